/*
 * Opens AdvanceRemote through RobotHarness, presses its views with synthetic touch and click
 * events, and reads the packets the socket received to check which bytes each control changes.
 * hold presses a view and waits until a condition on MainActivity state holds or about two seconds
 * pass. It then releases the view and returns every packet sent meanwhile. Several tests also
 * check that joystickActive is off again once the controls are released.
 */
package com.lanveria.rc4remote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;
import android.view.View;

import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class AdvanceRemoteTest extends RobotHarness {
    private AdvanceRemote remote;

    /** Holds a button until the condition holds and returns the packets sent meanwhile. */
    private List<byte[]> hold(View button, BooleanSupplier until) throws Exception {
        touch(button, MotionEvent.ACTION_DOWN, 1, 1);
        List<byte[]> packets = receivedAfterTicks(socket);
        // Polls every 20 ms for at most 100 rounds, about two seconds, so a condition that never
        // holds cannot hang the test.
        for (int i = 0; i < 100 && !until.getAsBoolean(); i++) Thread.sleep(20);
        touch(button, MotionEvent.ACTION_UP, 1, 1);
        // The 30 ms pause outlasts a 21 ms tick, so packets sent around the release are collected
        // too.
        Thread.sleep(30);
        packets.addAll(received(socket));
        return packets;
    }

    @Test
    public void joysticksDriveTheirPacketBytes() throws Exception {
        remote = openRemote(AdvanceRemote.class, 2);
        assertSticksDrive(socket, remote.button17, remote.button20);
        release(remote.button17);
        release(remote.button20);
        assertFalse(MainActivity.joystickActive);
    }

    @Test
    public void servoButtonsStepTheirAngleByFourATickWithinItsLimits() throws Exception {
        remote = openRemote(AdvanceRemote.class, 2);
        List<byte[]> up = hold(remote.m1in, () -> MainActivity.servoAngle1 >= 175);
        // Packet byte 7 follows servoAngle1, and holding the up button leaves it at 178.
        assertEquals(178, last(up, 7));
        for (int i = 1; i < up.size(); i++) {
            // & 0xFF reads each byte as 0-255, because angles above 127 are negative as Java
            // bytes.
            int step = (up.get(i)[7] & 0xFF) - (up.get(i - 1)[7] & 0xFF);
            // A step of 0 is accepted for consecutive packets that repeat the same angle.
            assertTrue(step == 4 || step == 0);
        }
        // Holding the down button until the angle is 2 or less ends at exactly 2.
        assertEquals(2, last(hold(remote.m1down, () -> MainActivity.servoAngle1 <= 2), 7));

        View[][] pairs = {{remote.m2in, remote.m2down}, {remote.s3in, remote.s3down}, {remote.s4in, remote.s4down}};
        for (int pair = 0; pair < 3; pair++) {
            // Bytes 8, 9 and 10 are checked with the in and down buttons of servos 2, 3 and 4.
            int index = 8 + pair;
            // () -> true releases after a single check, so this is a short press, and the
            // assertions only need the angle above 90 and then below it.
            assertTrue(last(hold(pairs[pair][0], () -> true), index) > 90);
            assertTrue(last(hold(pairs[pair][1], () -> MainActivity.servoPacket[index] < 90), index) < 90);
        }
        assertFalse(MainActivity.joystickActive);
    }

    @Test
    public void flagButtonsHoldTheirBitWhilePressed() throws Exception {
        remote = openRemote(AdvanceRemote.class, 2);
        View[] buttons = {remote.button12pink, remote.button13green, remote.button81, remote.button91, remote.button61, remote.button51};
        int[] bits = {0x02, 0x04, 0x10, 0x20, 0x40, 0x80};
        for (int i = 0; i < buttons.length; i++) {
            touch(buttons[i], MotionEvent.ACTION_DOWN, 1, 1);
            List<byte[]> packets = receivedAfterTicks(socket);
            // Masking checks only this button's bit in the last packet, whatever else byte 6
            // holds.
            assertEquals(bits[i], last(packets, 6) & bits[i]);
            assertNotNull(remote.buttonblinka.getAnimation());
            touch(buttons[i], MotionEvent.ACTION_UP, 1, 1);
            // Byte 6 reads zero after the release, so no other bit was left set.
            assertEquals(0, MainActivity.servoPacket[6]);
            assertFalse(MainActivity.joystickActive);
            // a press the system cancels lets go as a release does
            touch(buttons[i], MotionEvent.ACTION_DOWN, 1, 1);
            touch(buttons[i], MotionEvent.ACTION_CANCEL, 1, 1);
            assertEquals(0, MainActivity.servoPacket[6]);
            assertFalse(MainActivity.joystickActive);
        }
    }

    @Test
    public void oneShotButtonSendsOnePacketWithBitZero() throws Exception {
        remote = openRemote(AdvanceRemote.class, 2);
        // performClick sends a click rather than a touch, so bit 0 is a one-shot command, not a
        // held flag.
        remote.button11s.performClick();
        List<byte[]> packets = receivedAfterTicks(socket);
        // Exactly one packet is expected for the single click.
        assertEquals(1, packets.size());
        byte[] packet = packets.get(0);
        assertEquals(1, packet[6] & 1);
        // Bytes 11 and 12 hold the checksum, low byte first.
        assertEquals(checksum(packet), (packet[11] & 0xFF) | (packet[12] & 0xFF) << 8);
        // The live packet has bit 0 cleared again once it has been sent.
        assertEquals(0, MainActivity.servoPacket[6] & 1);
    }

    @Test
    public void gearHandAndHelpWorkAsOnTheBasicRemote() throws Exception {
        remote = openRemote(AdvanceRemote.class, 2);
        assertGearPulses(remote.button42, remote.button412, remote.buttonblinka);

        // One click gives LTR, so the screen opened right-to-left.
        remote.hands.performClick();
        assertEquals(View.LAYOUT_DIRECTION_LTR, remote.constraint1.getLayoutDirection());
        // A freshly opened AdvanceRemote reads the saved hand preference and also starts
        // left-to-right.
        assertEquals(View.LAYOUT_DIRECTION_LTR, open(AdvanceRemote.class, 2).constraint1.getLayoutDirection());

        remote.findViewById(R.id.imageView9).performClick();
        // The help dialog is found by the advance_help text in its decor view.
        assertNotNull(find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), remote.getString(R.string.advance_help)));
    }
}
