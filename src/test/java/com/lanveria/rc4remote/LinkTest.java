/*
 * Follows the Bluetooth link from pairing to packets. It covers which paired devices the list
 * shows, connecting by tapping a row, and robot pings turning into vibration. It also covers a
 * dropped link offering reconnect, a failed connect offering retry, and the menu connecting again
 * after the socket dropped while it was stopped. The connection threads are reached through
 * MainActivity's static mConnectThread and mConnectedThread. Tests join them, then idle the main
 * looper so that results posted back to it get run.
 */
package com.lanveria.rc4remote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.os.Looper;
import android.os.Vibrator;
import android.provider.Settings;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.io.PipedOutputStream;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowVibrator;

public class LinkTest extends RobotHarness {
    private View screen() {
        return main.getWindow().getDecorView();
    }

    private void tap(String text) {
        // If no view shows the text, find returns null and performClick throws a
        // NullPointerException.
        find(screen(), text).performClick();
    }

    @Test
    public void deviceListShowsRobotsInAnyCaseAndOtherwiseOffersToAddOne() {
        // a paired device whose name is not known yet has none
        pair("RC4-test", "Headphones", "my rc4-two", null);
        startApp();
        SelectDeviceActivity list = open(SelectDeviceActivity.class, 0);
        RecyclerView rows = list.findViewById(R.id.recyclerViewDevice);
        assertEquals(2, rows.getAdapter().getItemCount());
        assertNotNull(find(rows, "my rc4-two"));
        assertNull(find(rows, "Headphones"));
        assertEquals(View.GONE, list.addDeviceButton.getVisibility());

        // Pairing only Headphones replaces the bonded set, which empties the list. The add button
        // then shows and opens the system Bluetooth settings.
        pair("Headphones");
        list = open(SelectDeviceActivity.class, 0);
        assertEquals(0, ((RecyclerView) list.findViewById(R.id.recyclerViewDevice)).getAdapter().getItemCount());
        assertEquals(View.VISIBLE, list.addDeviceButton.getVisibility());
        list.addDeviceButton.performClick();
        assertEquals(Settings.ACTION_BLUETOOTH_SETTINGS, started().getAction());
    }

    @Test
    public void tappingTheRobotConnectsAndControlsStreamPackets() throws Exception {
        BluetoothSocket socket = connect();
        assertEquals(Integer.valueOf(R.drawable.blueyes), main.menuIconIds.get(0));
        assertEquals("RC4-test", main.menuTitles.get(0));
        assertNotNull(find(screen(), main.getString(R.string.connectedstat)));
        // Nothing is sent while only the menu is open.
        assertEquals(0, received(socket).size());

        BasicRemote remote = open(BasicRemote.class, 1);
        // A 20 px drag upward is enough to start the timer sending. The checksum is the sum of
        // bytes 2 to 10, low byte first. For example, a sum of 0x3A2 puts 0xA2 in byte 11 and 0x03
        // in byte 12.
        drag(remote.button7, 0, -20);
        List<byte[]> packets = receivedAfterTicks(socket);
        assertFalse(packets.isEmpty());
        byte[] packet = packets.get(packets.size() - 1);
        assertEquals((byte) 0xAA, packet[0]);
        assertEquals((byte) 0xAA, packet[1]);
        int sum = checksum(packet);
        assertEquals((byte) sum, packet[11]);
        assertEquals((byte) (sum >> 8), packet[12]);
    }

    @Test
    public void pingsVibrateOnlyWhileARemoteIsOpen() throws Exception {
        BluetoothSocket socket = connect();
        ShadowVibrator vibrator = shadowOf((Vibrator) main.getSystemService(Context.VIBRATOR_SERVICE));
        // The sleep lets the read thread take the ping, and idle runs what it posted. With only
        // the menu open there must be no vibration. With the remote from entry 2 open, a ping
        // vibrates for 107 ms.
        ping(socket);
        Thread.sleep(100);
        idle(10);
        assertFalse(vibrator.isVibrating());

        open(AdvanceRemote.class, 2);
        ping(socket);
        await(vibrator::isVibrating);
        assertEquals(107, vibrator.getMilliseconds());
    }

    @Test
    public void aPingSplitOverTwoReadsStillVibratesAndTheReaderEndsWithTheRobotsStream() throws Exception {
        BluetoothSocket socket = connect();
        ShadowVibrator vibrator = shadowOf((Vibrator) main.getSystemService(Context.VIBRATOR_SERVICE));
        open(AdvanceRemote.class, 2);
        PipedOutputStream robot = shadowOf(socket).getInputStreamFeeder();
        // The first half of the ping goes alone, and the reader is allowed to take it and wait
        // before the second half arrives.
        robot.write(PING, 0, 3);
        readerWaits(socket);
        // the ping's rest and six other bytes come before the screen handles the ping
        robot.write(PING, 3, 3);
        robot.write(new byte[6]);
        readerWaits(socket);
        shadowOf(Looper.getMainLooper()).idle();
        // The vibration shows the reader joined the two halves of the ping even with other bytes
        // after them.
        assertTrue(vibrator.isVibrating());

        // Closing the feeder ends the robot's stream. The read thread has one second to finish.
        robot.close();
        MainActivity.mConnectedThread.join(1000);
        assertFalse(MainActivity.mConnectedThread.isAlive());
    }

    /** Waits until the read thread has taken every byte sent and waits for more. */
    private static void readerWaits(BluetoothSocket socket) throws Exception {
        // Polls for at most 200 rounds of 10 ms. It stops once no bytes are unread and the read
        // thread sits in a timed wait, which is taken as the thread waiting for more input.
        for (int i = 0; i < 200 && (socket.getInputStream().available() > 0
                || MainActivity.mConnectedThread.getState() != Thread.State.TIMED_WAITING); i++) Thread.sleep(10);
    }

    @Test
    public void droppedLinkOffersReconnectAndReportsTheOutcome() throws Exception {
        BluetoothSocket socket = connect();
        dropLink();
        // A drop swaps the menu's first icon to blunot and shows the connection-lost bar.
        assertEquals(Integer.valueOf(R.drawable.blunot), main.menuIconIds.get(0));
        assertNotNull(find(screen(), main.getString(R.string.connectionlost)));
        reconnectFrom(screen());
        assertEquals(2, MainActivity.connectionState);
        assertEquals(Integer.valueOf(R.drawable.blueyes), main.menuIconIds.get(0));

        // the robot is gone: the reconnect fails and 7 s later says so
        dropLink();
        socket.close();
        reconnectFrom(screen());
        assertNotNull(find(screen(), main.getString(R.string.unablereconnect)));
        assertNotNull(find(screen(), main.getString(R.string.okay)));
    }

    @Test
    public void failedConnectOffersRetryAndReportsTheOutcome() throws Exception {
        // The robot socket is closed before the connect unblocks, so the connect fails. Retry
        // starts another connect thread, and 7 s after it ends the screen reports the failure.
        tapRobot(false);
        assertNotNull(find(screen(), main.getString(R.string.connectionfailed)));
        tap(main.getString(R.string.retry));
        MainActivity.mConnectThread.join();
        idle(7000);
        assertNotNull(find(screen(), main.getString(R.string.unableconnect)));
    }

    @Test
    public void returningToTheMenuWithADroppedSocketConnectsAgain() throws Exception {
        BluetoothSocket socket = connect();
        open(BasicRemote.class, 1);
        // The menu is stopped while a remote is open, and the socket drops in the meantime.
        menu.pause().stop();
        socket.close();
        // the robot is back on: its next connection is a new socket
        ShadowBluetoothDevice.reset();
        Thread before = MainActivity.mConnectThread;
        // On resume the menu first shows please_wait and keeps the old thread. Within 1700 ms a
        // new connect thread replaces it and brings the link to state 2 on a connected socket.
        menu.restart().resume();
        idle(0);
        assertNotNull(find(screen(), main.getString(R.string.please_wait)));
        assertSame(before, MainActivity.mConnectThread);
        idle(1700);
        assertNotSame(before, MainActivity.mConnectThread);
        MainActivity.mConnectThread.join();
        idle(10);
        assertEquals(2, MainActivity.connectionState);
        assertTrue(MainActivity.mbtSocket.isConnected());
    }
}
