/*
 * Tests the servo remote, menu entry 3. Its JoystickVmine pads write servo angles to bytes 7 to
 * 10. Its motor sticks fill bytes 2 to 5, or set direction bits in byte 6 in Arm mode, and its
 * buttons set further bits of byte 6. A SurfaceView shadow gives the pads a holder with a Surface
 * and a bitmap canvas, because the pads draw through their holder. Packets are read from the
 * shadowed socket after the 21 ms send timer has ticked.
 */
package com.lanveria.rc4remote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSurfaceView;

/**
 * Installs the shadow for every SurfaceView in this class's tests, so each pad's getHolder returns
 * the holder below.
 */
@Config(shadows = JoystickServosTest.SurfaceWithCanvas.class)
public class JoystickServosTest extends RobotHarness {
    /** Robolectric's surface holder has no surface to draw on: this one has, as a phone's does. */
    @Implements(SurfaceView.class)
    public static class SurfaceWithCanvas extends ShadowSurfaceView {
        /**
         * Each view's shadow keeps one holder in a field. That way touchPad passes surfaceCreated
         * the same holder that getHolder returns.
         */
        final FakeSurfaceHolder holder = new FakeSurfaceHolder() {
            @Override
            public Surface getSurface() {
                return new Surface();
            }

            @Override
            public Canvas lockCanvas() {
                // Every lock draws into a new 200 by 200 bitmap that is then dropped. The tests
                // never look at what is drawn.
                return new Canvas(Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888));
            }
        };

        @Implementation
        @Override
        protected SurfaceHolder getHolder() {
            return holder;
        }
    }

    private JoystickServos remote;

    /** Creates the stick's surface, as the system does once it is laid out, and touches it at (x, y). */
    private static void touchPad(JoystickVmine pad, int action, float x, float y) {
        // Only ACTION_DOWN creates the surface, so each gesture on a pad has to begin with a down.
        SurfaceHolder holder = ((SurfaceWithCanvas) Shadow.extract(pad)).holder;
        if (action == MotionEvent.ACTION_DOWN) pad.surfaceCreated(holder);
        touch(pad, action, x, y);
    }

    @Test
    public void servoPadsSetTheFourAnglesAndOpeningCentresThem() throws Exception {
        remote = openRemote(JoystickServos.class, 3);
        JoystickVmine p = remote.findViewById(R.id.p), g = remote.findViewById(R.id.g);
        // A touch at the right edge, mid-height, gives 180 in byte 7. Moving to top centre gives
        // 90 in byte 7 and 180 in byte 8, so x sets byte 7 and height sets byte 8.
        touchPad(p, MotionEvent.ACTION_DOWN, p.getWidth() - 1, p.getHeight() / 2);
        assertEquals(180, last(receivedAfterTicks(socket), 7));
        touchPad(p, MotionEvent.ACTION_MOVE, p.centerX, 0);
        List<byte[]> packets = receivedAfterTicks(socket);
        assertEquals(90, last(packets, 7));
        assertEquals(180, last(packets, 8));
        touchPad(p, MotionEvent.ACTION_UP, p.centerX, 0);
        assertFalse(MainActivity.joystickActive);
        // Lifting the finger clears joystickActive but keeps the angle, so byte 8 stays at 180
        // rather than re-centring.
        assertEquals((byte) 180, MainActivity.servoPacket[8]);

        // The top-right corner of pad g drives both of its bytes, 9 and 10, to 180.
        touchPad(g, MotionEvent.ACTION_DOWN, g.getWidth() - 1, 0);
        packets = receivedAfterTicks(socket);
        assertEquals(180, last(packets, 9));
        assertEquals(180, last(packets, 10));
        // a gesture the system cancels ends as a release does
        touchPad(g, MotionEvent.ACTION_CANCEL, g.getWidth() - 1, 0);
        assertFalse(MainActivity.joystickActive);
        // Once nothing is held, the timer sends no further packets.
        assertTrue(quiet(socket));

        // reopening with the link up sends one tick with all four servos centred; onCreate is
        // enough, as the rest of setup() moves the clock past the 21 ms pulse before a tick may come
        Robolectric.buildActivity(JoystickServos.class).create();
        packets = receivedAfterTicks(socket);
        // The first packet to arrive carries the centred angles. After one more 21 ms of looper
        // time nothing else comes, so exactly one tick was sent.
        for (int i = 7; i <= 10; i++) assertEquals(90, packets.get(0)[i]);
        idle(21);
        assertTrue(quiet(socket));
    }

    @Test
    public void motorJoysticksDriveBytesTwoToFiveAndArmModeSendsDirections() throws Exception {
        remote = openRemote(JoystickServos.class, 3);
        assertSticksDrive(socket, remote.button17servo, remote.button20servo);
        release(remote.button17servo);
        release(remote.button20servo);

        // button6 toggles between wheel and Arm. In Arm mode the stick shows the ppp background.
        remote.button6.performClick();
        assertEquals("Arm", remote.button6.getText().toString());
        assertEquals(R.drawable.ppp, shadowOf(remote.button17servo.getBackground()).getCreatedFromResId());
        // Each row is a drag of dx and dy in pixels, then the expected byte 6. Up, right, down and
        // left give 0x10, 0x20, 0x40 and 0x80, while byte 3 stays at 0x80.
        int[][] directions = {{0, -500, 0x10}, {500, 0, 0x20}, {0, 500, 0x40}, {-500, 0, 0x80}};
        for (int[] direction : directions) {
            drag(remote.button17servo, direction[0], direction[1]);
            List<byte[]> packets = receivedAfterTicks(socket);
            assertEquals(direction[2], last(packets, 6));
            assertEquals(0x80, last(packets, 3));
            release(remote.button17servo);
        }
        remote.button6.performClick();
        assertEquals("wheel", remote.button6.getText().toString());
    }

    @Test
    public void pinkAndGreenHoldTheirBitsAndOneShotSendsBitZeroOnce() throws Exception {
        remote = openRemote(JoystickServos.class, 3);
        // The shift 2 << i gives bit 1 (2) for pink and bit 2 (4) for green. Each bit holds only
        // while its button is pressed, and an up or a cancel clears it.
        View[] buttons = {remote.button12pinkservo, remote.button13greenservo};
        for (int i = 0; i < 2; i++) {
            touch(buttons[i], MotionEvent.ACTION_DOWN, 1, 1);
            assertEquals(2 << i, last(receivedAfterTicks(socket), 6));
            touch(buttons[i], MotionEvent.ACTION_UP, 1, 1);
            assertEquals(0, MainActivity.servoPacket[6]);
            // a press the system cancels lets go as a release does
            touch(buttons[i], MotionEvent.ACTION_DOWN, 1, 1);
            touch(buttons[i], MotionEvent.ACTION_CANCEL, 1, 1);
            assertEquals(0, MainActivity.servoPacket[6]);
            assertFalse(MainActivity.joystickActive);
        }
        assertTrue(quiet(socket));
        // The one-shot button produces exactly one packet, with 1 in byte 6, and nothing after it.
        remote.button11sservo.performClick();
        List<byte[]> packets = receivedAfterTicks(socket);
        assertEquals(1, packets.size());
        assertEquals(1, packets.get(0)[6]);
    }

    @Test
    public void gearHandAndHelpWorkAsOnTheBasicRemote() throws Exception {
        remote = openRemote(JoystickServos.class, 3);
        // Runs the same gear check as the basic remote, on this remote's gear, other gear and
        // status views.
        assertGearPulses(remote.servo, remote.button412servo, remote.buttonblinkaservo);

        remote.handservo.performClick();
        assertEquals(View.LAYOUT_DIRECTION_LTR, remote.constraint2.getLayoutDirection());
        // open taps menu entry 3 again and builds a second JoystickServos. It must start
        // left-to-right from the saved choice.
        assertEquals(View.LAYOUT_DIRECTION_LTR, open(JoystickServos.class, 3).constraint2.getLayoutDirection());

        remote.findViewById(R.id.imageView9).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(find(dialog.getWindow().getDecorView(), remote.getString(R.string.servo_help)));
        // The help dialog carries the robot image as its icon, besides the servo help text.
        ImageView icon = dialog.findViewById(android.R.id.icon);
        assertEquals(R.drawable.agreerobotpng, shadowOf(icon.getDrawable()).getCreatedFromResId());
    }
}
