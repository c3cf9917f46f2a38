package com.lanveria.rc4remote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.io.InputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBluetoothSocket;

/**
 * Runs the app from its start with Robolectric's Bluetooth shadows standing in for the robot: a
 * paired "RC4-test" whose socket records what the app writes and can be fed the robot's replies.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "land")
public abstract class RobotHarness {
    static final String ROBOT = "00:11:22:33:44:55";
    static final byte[] PING = {(byte) 0xFA, 1, (byte) 0xFA, 1, (byte) 0xFA, 1};
    BluetoothAdapter adapter;
    ActivityController<MainActivity> menu;
    MainActivity main;
    BluetoothSocket socket;

    @Before
    public void resetApp() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
        adapter = BluetoothAdapter.getDefaultAdapter();
        // the app keeps its link in static fields, which outlive a test
        MainActivity.connectionState = 0;
        MainActivity.mbtSocket = null;
        MainActivity.joystickActive = false;
        MainActivity.servoAngle1 = MainActivity.servoAngle2 = MainActivity.servoAngle3 = MainActivity.servoAngle4 = 90;
        BasicRemote.lastState = AdvanceRemote.lastState = JoystickServos.lastState = null;
    }

    @After
    public void stopSending() {
        if (main != null && main.timer != null) main.timer.cancel();
    }

    void pair(String... names) {
        HashSet<BluetoothDevice> devices = new HashSet<>();
        for (int i = 0; i < names.length; i++) {
            BluetoothDevice device = adapter.getRemoteDevice(i == 0 ? ROBOT : "00:11:22:33:44:6" + i);
            shadowOf(device).setName(names[i]);
            devices.add(device);
        }
        shadowOf(adapter).setBondedDevices(devices);
    }

    /** The launcher screen, handing over to the main menu after its delay. */
    MainActivity startApp() {
        Robolectric.buildActivity(SplashScreen.class).setup();
        idle(3000);
        return openMenu(started());
    }

    MainActivity openMenu(Intent intent) {
        if (menu != null) menu.pause().stop().destroy();
        menu = Robolectric.buildActivity(MainActivity.class, intent).setup();
        main = menu.get();
        return main;
    }

    /** From the app's start: the device list, a tap on the robot's row, the link up. */
    BluetoothSocket connect() throws Exception {
        socket = tapRobot(true);
        assertEquals(2, MainActivity.connectionState);
        return socket;
    }

    /** Taps the robot's row in the device list; the robot answers the connect or is off. */
    BluetoothSocket tapRobot(boolean robotOn) throws Exception {
        pair("RC4-test");
        startApp();
        SelectDeviceActivity list = open(SelectDeviceActivity.class, 0);
        BluetoothSocket robot = robotSocket();
        // a phone takes a while to connect: the outcome comes once the menu is back on screen
        shadowOf(robot).blockConnect();
        ((RecyclerView) list.findViewById(R.id.recyclerViewDevice)).getChildAt(0).performClick();
        openMenu(started());
        if (robotOn) shadowOf(robot).unblockConnect(); else robot.close();
        MainActivity.mConnectThread.join();
        idle(10);
        return robot;
    }

    /** Connects, then opens a remote from the menu. */
    <T extends Activity> T openRemote(Class<T> remote, int entry) throws Exception {
        connect();
        T activity = open(remote, entry);
        received(socket);
        return activity;
    }

    BluetoothSocket robotSocket() throws Exception {
        return adapter.getRemoteDevice(ROBOT).createRfcommSocketToServiceRecord(bluetooth.BluetoothConnectThread.SERIAL_UUID);
    }

    Intent tapMenu(int entry) {
        RecyclerView list = main.findViewById(R.id.recyclerviewfirst);
        list.scrollToPosition(entry);
        settle();
        list.findViewHolderForAdapterPosition(entry).itemView.performClick();
        return started();
    }

    /** Taps a menu entry and opens the screen it starts. */
    <T extends Activity> T open(Class<T> screen, int entry) {
        T activity = Robolectric.buildActivity(screen, tapMenu(entry)).setup().get();
        settle();
        return activity;
    }

    /** The last activity the app started (Robolectric hands the newest first); forgets the rest. */
    static Intent started() {
        Intent last = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) ;
        return last;
    }

    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    static void settle() {
        idle(100);
    }

    /** Runs the main looper until the condition holds: other threads post to it. */
    static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The 13-byte packets the robot has received since the last call. */
    static List<byte[]> received(BluetoothSocket socket) throws Exception {
        InputStream sink = shadowOf(socket).getOutputStreamSink();
        List<byte[]> packets = new ArrayList<>();
        while (sink.available() >= 13) packets.add(sink.readNBytes(13));
        return packets;
    }

    /** Lets the 21 ms send timer run a few ticks (until a packet came, at most three seconds) and returns what arrived. */
    static List<byte[]> receivedAfterTicks(BluetoothSocket socket) throws Exception {
        List<byte[]> packets = new ArrayList<>();
        for (int i = 0; i < 75 && (i < 2 || packets.isEmpty()); i++) {
            Thread.sleep(40);
            packets.addAll(received(socket));
        }
        return packets;
    }

    /** Whether the robot receives nothing for a few ticks, once what was under way has arrived. */
    static boolean quiet(BluetoothSocket socket) throws Exception {
        Thread.sleep(50);
        received(socket);
        Thread.sleep(100);
        return received(socket).isEmpty();
    }

    static void ping(BluetoothSocket socket) throws Exception {
        ShadowBluetoothSocket robot = shadowOf(socket);
        robot.getInputStreamFeeder().write(PING);
        robot.getInputStreamFeeder().flush();
    }

    /** The phone reports the robot's link gone. */
    static void dropLink() {
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(BluetoothDevice.ACTION_ACL_DISCONNECTED));
        settle();
    }

    /** Taps "reconnect" on the screen's bar and waits the 7 s after which the app tells the outcome. */
    static void reconnectFrom(View screen) throws InterruptedException {
        find(screen, screen.getContext().getString(R.string.reconnect)).performClick();
        MainActivity.mConnectThread.join();
        idle(7000);
    }

    static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    /** Drags a joystick from its centre by (dx, dy) in pixels, keeping the finger down. */
    static void drag(View joystick, float dx, float dy) {
        float cx = joystick.getWidth() / 2f, cy = joystick.getHeight() / 2f;
        touch(joystick, MotionEvent.ACTION_DOWN, cx, cy);
        touch(joystick, MotionEvent.ACTION_MOVE, cx + dx, cy + dy);
    }

    static void release(View joystick) {
        touch(joystick, MotionEvent.ACTION_UP, joystick.getWidth() / 2f, joystick.getHeight() / 2f);
    }

    /** The TextView under root that shows the text (bars, dialogs, rows), or null. */
    static View find(View root, CharSequence text) {
        if (root instanceof TextView && text.toString().equals(((TextView) root).getText().toString())) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Drags one stick to 60 and the other to 45 degrees at full strength; checks the bytes every remote computes for them. */
    static void assertSticksDrive(BluetoothSocket socket, View bytes2and3, View bytes4and5) throws Exception {
        drag(bytes2and3, 500, -866);
        drag(bytes4and5, 500, -500);
        List<byte[]> packets = receivedAfterTicks(socket);
        assertEquals(0x80, last(packets, 2));
        assertEquals(0xEE, last(packets, 3));
        assertEquals(0xDA, last(packets, 4));
        assertEquals(0x25, last(packets, 5));

        // full strength along an axis: the positive side ends at 0xFF, not wrapped to the opposite end 0x00
        int[][] axes = {{0, -1000, 3}, {-1000, 0, 2}, {1000, 0, 4}, {0, 1000, 5}};
        for (int[] axis : axes) {
            drag(axis[2] < 4 ? bytes2and3 : bytes4and5, axis[0], axis[1]);
            assertEquals((byte) 0xFF, MainActivity.servoPacket[axis[2]]);
        }
        // just right of straight up drives byte 4 right as up-right does; down-right drives byte 5 down as down does
        drag(bytes4and5, 176, -1000);
        assertTrue((MainActivity.servoPacket[4] & 0xFF) > 0x80);
        drag(bytes4and5, 1000, 1000);
        assertTrue((MainActivity.servoPacket[5] & 0xFF) > 0x80);
    }

    /** Taps a remote's gear: the gear images swap, the status reads mode2, bit 3 goes out for one tick. */
    void assertGearPulses(ImageView gear, ImageView otherGear, TextView status) throws Exception {
        gear.performClick();
        assertEquals(R.drawable.doublegear, shadowOf(gear.getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.singlegear, shadowOf(otherGear.getDrawable()).getCreatedFromResId());
        assertEquals("mode2", status.getText().toString());
        assertEquals(8, last(receivedAfterTicks(socket), 6) & 8);
        idle(21);
        assertTrue(quiet(socket));
        assertEquals(0, MainActivity.servoPacket[6] & 8);
    }

    static int last(List<byte[]> packets, int index) {
        return packets.get(packets.size() - 1)[index] & 0xFF;
    }

    static int checksum(byte[] packet) {
        int sum = 0;
        for (int i = 2; i <= 10; i++) sum += packet[i] & 0xFF;
        return sum;
    }
}
