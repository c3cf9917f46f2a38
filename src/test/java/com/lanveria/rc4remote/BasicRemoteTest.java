/*
 * Runs the basic remote, menu entry 1, against the shadowed robot that RobotHarness connects
 * before each test. The tests check four things: the packet bytes the remote leaves in
 * MainActivity.servoPacket, the colour, text and blink animation of its status button, its gear
 * images and its layout direction. The link lives in static MainActivity fields, and the harness
 * resets them and BasicRemote.lastState before every test.
 */
package com.lanveria.rc4remote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowDialog;

public class BasicRemoteTest extends RobotHarness {
    private BasicRemote remote;

    /**
     * The cast works only while the remote paints the status button with a plain colour. The tests
     * read full green as linked and full red as lost.
     */
    private int statusColor() {
        return ((ColorDrawable) remote.buttonblink.getBackground()).getColor();
    }

    @Test
    public void joysticksDriveTheirPacketBytesAndReleaseCentresThem() throws Exception {
        remote = openRemote(BasicRemote.class, 1);
        // assertSticksDrive leaves both sticks held down. While any stick is held the status
        // button carries a blink animation.
        assertSticksDrive(socket, remote.button7, remote.button10);
        assertNotNull(remote.buttonblink.getAnimation());

        // Letting go of both sticks clears the shared joystickActive flag, puts 0x80 back in bytes
        // 2 to 5 and removes the animation.
        release(remote.button7);
        release(remote.button10);
        assertFalse(MainActivity.joystickActive);
        for (int i = 2; i <= 5; i++) assertEquals((byte) 0x80, MainActivity.servoPacket[i]);
        assertNull(remote.buttonblink.getAnimation());
    }

    @Test
    public void gearSwapsItsImagesAndSendsBitThreeForOneTick() throws Exception {
        remote = openRemote(BasicRemote.class, 1);
        // assertGearPulses has already tapped button32 once, into mode2. This second tap toggles
        // back to mode1 and the single-gear image.
        assertGearPulses(remote.button32, remote.button312, remote.buttonblink);
        remote.button32.performClick();
        assertEquals("mode1", remote.buttonblink.getText().toString());
        assertEquals(R.drawable.singlegear, shadowOf(remote.button32.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void handSideFlipsAndANewRemoteKeepsIt() throws Exception {
        remote = openRemote(BasicRemote.class, 1);
        // The remote opens right-to-left. After the hand button flips it, a newly built
        // BasicRemote also opens left-to-right, so the choice outlives the activity that made it.
        assertEquals(View.LAYOUT_DIRECTION_RTL, remote.constraint.getLayoutDirection());
        remote.hand.performClick();
        assertEquals(View.LAYOUT_DIRECTION_LTR, remote.constraint.getLayoutDirection());
        BasicRemote next = Robolectric.buildActivity(BasicRemote.class).setup().get();
        assertEquals(View.LAYOUT_DIRECTION_LTR, next.constraint.getLayoutDirection());
    }

    @Test
    public void helpIconOpensTheHelpDialog() throws Exception {
        remote = openRemote(BasicRemote.class, 1);
        remote.imageView9.performClick();
        // find walks the dialog's views for a TextView with exactly this text.
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertNotNull(find(dialog, remote.getString(R.string.basic_help)));
        assertNotNull(find(dialog, remote.getString(R.string.letsstart)));
    }

    @Test
    public void lostLinkTurnsRedAndItsReconnectActionReportsTheOutcome() throws Exception {
        remote = openRemote(BasicRemote.class, 1);
        assertEquals(Color.rgb(0, 255, 0), statusColor());
        // The disconnect broadcast turns the button red. The reconnect succeeds because the socket
        // is still open, so connectionState reaches 2 and the button turns green again.
        dropLink();
        assertEquals(Color.rgb(255, 0, 0), statusColor());
        reconnectFrom(remote.getWindow().getDecorView());
        assertEquals(Color.rgb(0, 255, 0), statusColor());
        assertEquals(2, MainActivity.connectionState);

        // the robot is gone: 7 s after the reconnect the screen says it failed
        dropLink();
        // With the socket closed the reconnect fails. reconnectFrom has already waited out the 7
        // s, so the red colour and the failure text are the final state.
        socket.close();
        reconnectFrom(remote.getWindow().getDecorView());
        assertEquals(Color.rgb(255, 0, 0), statusColor());
        assertNotNull(find(remote.getWindow().getDecorView(), remote.getString(R.string.unablereconnect)));
    }

    @Test
    public void aLinkMadeAgainFromTheDeviceListTurnsRedWhenItDrops() throws Exception {
        remote = openRemote(BasicRemote.class, 1);
        dropLink();
        socket.close();
        reconnectFrom(remote.getWindow().getDecorView());

        // the robot is back on: connected again from the menu's device list, a new remote opens green
        ShadowBluetoothDevice.reset();
        remote = openRemote(BasicRemote.class, 1);
        assertEquals(Color.rgb(0, 255, 0), statusColor());
        dropLink();
        assertEquals(Color.rgb(255, 0, 0), statusColor());
        assertNotNull(find(remote.getWindow().getDecorView(), remote.getString(R.string.reconnect)));
    }

    @Test
    public void pingBlinksTheStatusButtonBriefly() throws Exception {
        remote = openRemote(BasicRemote.class, 1);
        ping(socket);
        // The read thread posts the ping's effect to the main looper, so await pumps the looper
        // until the animation appears. 100 ms of looper time later the blink is over.
        await(() -> remote.buttonblink.getAnimation() != null);
        assertNotNull(remote.buttonblink.getAnimation());
        idle(100);
        assertNull(remote.buttonblink.getAnimation());
    }
}
