/*
 * Runs the main menu screen of the remote. It shows a snapping horizontal menu, handles Bluetooth
 * permissions and enabling, and, when its intent carries a device name and address, saves the name
 * and starts a connect thread to that address. Much of its state is static and read or written by
 * other classes: the socket and threads, connectionState, remoteMode, joystickActive and the byte
 * packets. onCreate fills the packets and registers a receiver for dropped links; onStart
 * schedules a reconnect when a socket exists but is no longer connected; onResume shows the
 * connected device in the first menu item; a second back press closes the sockets and goes to the
 * home screen.
 */
package com.lanveria.rc4remote;

import android.Manifest;
import android.app.KeyguardManager;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowInsets;
import android.view.WindowInsetsController;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import base.DisconnectReceiver;
import base.ReconnectRunnable;

import bluetooth.BluetoothConnectThread;

import app.remote.ActionClickListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Timer;

import com.google.android.material.snackbar.Snackbar;

import app.remote.BluetoothEventHandler;
import app.remote.BluetoothReadThread;
import remote.MenuAdapter;
import app.remote.PermissionRequestListener;

import socket.SocketManager;

import util.PermissionUtils;

public class MainActivity extends AppCompatActivity {
    /**
     * These are static, so every instance and every other class sees the same values; each starts
     * at 90.
     */
    public static int servoAngle1 = 90, servoAngle2 = 90, servoAngle3 = 90, servoAngle4 = 90;
    public static boolean angleUpdatesEnabled = true;
    /**
     * While this is below 2, a back press only shows a hint. onBackPressed then sets it to 3, so
     * the next press goes on to exit.
     */
    public int backPressCount = 1;
    public String deviceName = null, lastDeviceName = null;
    public SharedPreferences.Editor editor;
    public boolean vibrationLockout = false;
    public static BluetoothEventHandler vibrationHandler;
    public int checksum;
    /**
     * final fixes only the array reference; onCreate writes its six bytes on every creation.
     */
    public final static byte[]  pingPacket = new byte[6];
    public static BluetoothSocket mbtSocket;
    public static BluetoothConnectThread mConnectThread;
    public static BluetoothReadThread mConnectedThread;
    public static String deviceAddress;
    public static boolean servo2Up, servo2Down, servo1Up, servo4Down, servo1Down, servo4Up, servo3Up, servo3Down;

    /**
     * Reassigned in onCreate to a new array holding its thirteen starting bytes.
     */
    public static byte[] servoPacket = new byte[13];
    public Timer timer;
    public ArrayList<String> menuTitles;
    public ArrayList<Integer> menuIconIds;
    public MenuAdapter menuAdapter;
    public RecyclerView menuList;
    public View rootLayout;
    public static int lastCommandCount = 0;
    public static SocketManager socketManager;
    public static int connectionState;// connection states : 0 : disconnected , 1:connecting, 2:connected
    // which remote is on screen: 1 basic, 2 advance, 4 servos, 0 none
    public static int remoteMode;
    /**
     * JoystickVmine sets this to true while a touch is active and to false on release or cancel.
     */
    public static boolean joystickActive;

    /**
     * final fixes only the array reference; onCreate fills its ten bytes.
     */
    public final static  byte[] commandPacket =   new byte[10];

    /**
     * Built with this activity. onCreate registers it and onDestroy unregisters it, so those two
     * calls must stay paired.
     */
    public final DisconnectReceiver disconnectReceiver = new DisconnectReceiver(3, this);

    @Override
    public final void onStart() {
        super.onStart();

        // Reads the name that onCreate stored under key "device" when a connection was started.
        // Because onStart runs after onCreate, this replaces the name taken from the intent, and
        // it is null if nothing has been stored yet.
        SharedPreferences recievedPreferences = getSharedPreferences("device", Context.MODE_PRIVATE);
        deviceName = recievedPreferences.getString("device", null);

        // a socket exists but is no longer connected
        if (mbtSocket != null && !mbtSocket.isConnected()) {
            // The snackbar is built even when it will not be shown, because the delayed
            // ReconnectRunnable receives it either way.
            Snackbar msgBar = Snackbar.make(rootLayout, getString(R.string.please_wait), Snackbar.LENGTH_LONG);
            // check if device is in locked state

            boolean isLocked = ((KeyguardManager) getApplicationContext().getSystemService(Context.KEYGUARD_SERVICE)).isKeyguardLocked();
            boolean showMessage = true;

            // While the keyguard is locked, the message is skipped and the menu scrolls back to
            // its first item instead; the reconnect is still posted.
            if (isLocked) {
                menuList.smoothScrollToPosition(0);
                showMessage = false;
            }

            if (showMessage) msgBar.show();

            // The runnable gets this activity, the code 10 and the snackbar, and runs on the main
            // thread 1700 ms later.
            new Handler(Looper.getMainLooper()).postDelayed(new ReconnectRunnable(this, 10, msgBar),
                    1700);
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Landscape orientation and keep-screen-on are applied before the layout is inflated.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_main);


        // handles adding full screen
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // On API 30 and above, only the status bars are hidden through the insets controller;
            // older versions use the full-screen window flag instead.
            final WindowInsetsController insetsController = getWindow().getInsetsController();
            if (insetsController != null)
                insetsController.hide(WindowInsets.Type.statusBars());

                // these are the users with android version less that 11
        } else {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        // The menu's RecyclerView gets a PagerSnapHelper, so scrolling settles on a single item.
        menuList = findViewById(R.id.recyclerviewfirst);
        //for snapping item to center
        PagerSnapHelper snapHelper = new PagerSnapHelper();
        snapHelper.attachToRecyclerView(menuList);

        ImageView leftArrowButton = findViewById(R.id.buttonPrevious);

        // The listener receives the code 6 and this activity.
        leftArrowButton.setOnClickListener(new ActionClickListener(6,this));

        // The array is static, so these values persist across activity instances and are rewritten
        // on each onCreate.
        pingPacket[0] = (byte) 250;
        pingPacket[1] = (byte) 1;
        pingPacket[2] = (byte) 250;
        pingPacket[3] = (byte) 1;
        pingPacket[4] = (byte) 250;
        pingPacket[5] = (byte) 1;


        rootLayout = findViewById(R.id.actlayfirst);

        menuTitles = new ArrayList<>();
        menuIconIds = new ArrayList<>();

        // Starts with the same 0xaa 0xaa header as commandPacket and ends with the same 0x02 end
        // byte.
        servoPacket = new byte[]{(byte) 0xaa,
                (byte) 0xaa,
                (byte) 0x80,
                (byte) 0x80,
                (byte) 0x80,
                (byte) 0x80,
                (byte) 0x00,
                (byte) 0x5A,
                (byte) 0x5A,
                (byte) 0x5A,
                (byte) 0x5A,
                (byte) 0x00,
                (byte) 0x02};


        // menuTitles and menuIconIds are parallel lists, where index i of one belongs with index i
        // of the other. Index 0 is the Bluetooth item, which onResume rewrites when a device is
        // connected.
        menuTitles.addAll(Arrays.asList(
                getString(R.string.blue_name)
                , getString(R.string.basic)
                , getString(R.string.advance)
                , getString(R.string.servospecial)
                , getString(R.string.help)
                , getString(R.string.call_name)
        ));
        menuIconIds.addAll(Arrays.asList(
                        R.drawable.blunot
                        , R.drawable.joybase
                        , R.drawable.joyadvance
                        , R.drawable.armic
                        , R.drawable.questionmarkgroup
                        , R.drawable.contactus
                )
        );


        timer = new Timer();

        // The adapter gets the two list objects themselves, so later set calls on them show up
        // after notifyDataSetChanged.
        menuAdapter = new MenuAdapter(this, menuTitles, menuIconIds);

        // single-row horizontal menu
        GridLayoutManager layoutManager = new GridLayoutManager(this, 1, GridLayoutManager.HORIZONTAL, false);
        menuList.setLayoutManager(layoutManager);
        menuList.setHasFixedSize(true);
        // set adapter on RecyclerView
        menuList.setAdapter(menuAdapter);

        // on android 12 and above the bluetooth permissions are asked for on first launch;
        // later launches show a message with an approve action instead.
        int currentAPI = Build.VERSION.SDK_INT;
        final String[] BLE_PERMISSIONS = {Manifest.permission.BLUETOOTH_SCAN
                , Manifest.permission.BLUETOOTH_CONNECT
                , Manifest.permission.BLUETOOTH_ADVERTISE
                , Manifest.permission.READ_PHONE_STATE
                , Manifest.permission.VIBRATE
        };


        // The permission path runs only on API 31 and above when the scan or connect permission is
        // missing. In every other case, including older versions, the else branch starts the
        // enable-Bluetooth request without checking whether Bluetooth is already on.
        if (currentAPI >= Build.VERSION_CODES.S
                && (ContextCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_SCAN)
                != PackageManager.PERMISSION_GRANTED ||
                ContextCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_CONNECT)
                        != PackageManager.PERMISSION_GRANTED)
        ) {

            if (currentAPI >= Build.VERSION_CODES.S) {
                // my_first_time reads as true until this branch stores false, so the system
                // permission dialog is attempted only on the first launch; later launches get the
                // snackbar instead.
                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
                if (prefs.getBoolean("my_first_time", true)) {

                    //the app is being launched for first time
                    Log.d("Comments", "First time");

                    // record the fact that the app has been started at least once
                    prefs.edit().putBoolean("my_first_time", false).apply();

                    if (currentAPI >= Build.VERSION_CODES.S) {
                        // shouldShowRequestPermissionRationale returns false for a permission that
                        // has never been asked for, so on a first launch the rationale clause lets
                        // the request go ahead.
                        boolean hasPermissionDenied = !PermissionUtils.isNotificationSupported() &&
                                TextUtils.equals(
                                        Manifest.permission.POST_NOTIFICATIONS,
                                        Manifest.permission.BLUETOOTH_SCAN
                                )

                                        ||
                                        // no rationale should be shown for the scan permission
                                        Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                                                !ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.BLUETOOTH_SCAN);

                        // request BLE permissions
                        if (hasPermissionDenied) {
                            // Request code 2 routes the answer to the case 2 branch of
                            // onRequestPermissionsResult. The array also asks for advertise, phone
                            // state and vibrate.
                            ActivityCompat.requestPermissions(this, BLE_PERMISSIONS, 2);
                            Log.d("ContentValues", "requestPermission: is it not showing??????????????????????????");
                        }
                    }

                } else {
                    // permission was asked for before and is still not granted

                    Snackbar msgBar = Snackbar.make(rootLayout, "BLUETOOTH permission is not granted so you may not connect to your robot", Snackbar.LENGTH_INDEFINITE);
                    // PermissionRequestListener gets code 0 here and code 1 from the denied-result
                    // path.
                    msgBar.setAction("approve", new PermissionRequestListener(this, 0 ));
                    msgBar.show();
                }
            }
        } else {
            // ask the user to turn bluetooth on
            startActivity(new Intent(
                    BluetoothAdapter.ACTION_REQUEST_ENABLE
            ));
        }

        // A connection starts only when a name came with the intent and state is neither 1 nor 2,
        // so recreating the activity while connecting or connected starts no second thread.
        deviceName = getIntent().getStringExtra("deviceName");
        if (deviceName != null && connectionState != 2 && connectionState != 1) {

            lastDeviceName = deviceName;
            SharedPreferences sharedPreferences = getSharedPreferences("device", Context.MODE_PRIVATE);

            // The saved name is what onStart later reads back under the same file and key.
            editor = sharedPreferences.edit();

            editor.putString("device", lastDeviceName);
            editor.apply();

            // Setting state 1 before the thread starts blocks any further connect from onCreate
            // while this one is in progress.
            connectionState = 1;

            deviceAddress = getIntent().getStringExtra("deviceAddress");
            // The address is copied into static fields of three other screen classes, in addition
            // to this one.
            BasicRemote.deviceAddress = deviceAddress;
            AdvanceRemote.deviceAddress = deviceAddress;
            JoystickServos.deviceAddress = deviceAddress;

            BluetoothAdapter mbtAdapter = BluetoothAdapter.getDefaultAdapter();

            // the first parameter is the adapter, the second is the device address
            mConnectThread = new BluetoothConnectThread(mbtAdapter, deviceAddress);
            mConnectThread.start();

        }

        // Disconnect receiver: to detect if the bluetooth link is dropped
        final IntentFilter filter = new IntentFilter();
        // This broadcast arrives for any remote device whose link drops, not only the connected
        // one.
        filter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
        registerReceiver(disconnectReceiver, filter);


        Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);


        // Bound to the main looper and the vibrator. It is static, so other classes can reach it,
        // and onBackPressed removes all of its pending callbacks and messages.
        vibrationHandler = new BluetoothEventHandler(this, Looper.getMainLooper(), vibrator);


        // default command packet: header 0xaa 0xaa, four 0x80 bytes, three zero bytes, end byte 0x02
        commandPacket[0] = (byte) 0xaa;
        commandPacket[1] = (byte) 0xaa;
        commandPacket[2] = (byte) 0x80;
        commandPacket[3] = (byte) 0x80;
        commandPacket[4] = (byte) 0x80;
        commandPacket[5] = (byte) 0x80;
        commandPacket[6] = (byte) 0x00;
        commandPacket[7] = (byte) 0x00;
        commandPacket[8] = (byte) 0x00;
        commandPacket[9] = (byte) 0x02;


        // Each extra is read as a string. A known key and value pair opens a web page or store
        // listing in a browser, and several pairs in one intent each start their own activity.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            for (String key : getIntent().getExtras().keySet()) {
                String value = getIntent().getExtras().getString(key);
                if (key.equals("lanveria") && value.equals("home")) {
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://www.vendor.example"));
                    startActivity(browserIntent);
                }
                if (key.equals("lanveria") && value.equals("help")) {
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://www.vendor.example/help"));
                    startActivity(browserIntent);
                }
                if (key.equals("lanveria") && value.equals("pbot")) {
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://shop.vendor.example/product/coding-robot"));
                    startActivity(browserIntent);
                }
                if (key.equals("update") && value.equals("True")) {
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/store/apps/details?id=com.lanveria.pbotapp"));
                    startActivity(browserIntent);
                }
                if (key.equals("shopping") && value.equals("True")) {
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://shop.vendor.example"));
                    startActivity(browserIntent);
                }
                if (key.equals("shopping") && value.equals("redirect")) {
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://www.vendor.example/push-notifications"));
                    startActivity(browserIntent);
                }
                if (key.equals("updateRc4") && value.equals("True")) {
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/store/apps/details?id=com.lanveria.rc4remote"));
                    startActivity(browserIntent);
                }
            }
        }


    }

    @Override
    public final void onResume() {
        super.onResume();

        // Coming back here resets the command counter and sets remoteMode to 0, meaning that no
        // remote is on screen.
        lastCommandCount = 0;
        remoteMode = 0;
        // When connected, menu item 0 switches to the connected icon and the device name that
        // onStart read from preferences.
        if (connectionState == 2) {
            menuIconIds.set(0, R.drawable.blueyes);
            menuTitles.set(0, deviceName);
            menuAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public final void onDestroy() {
        // onCreate registered the disconnect receiver on this activity.
        unregisterReceiver(disconnectReceiver);
        super.onDestroy();
    }


    @Override
    public final void onBackPressed() {

        // On a first press (count 1), a toast is shown, the count is set to 3, and
        // BackPressRunnable is posted for 2000 ms; while the count stays at 3, the next press goes
        // on to exit.
        if (backPressCount < 2) {
            Toast.makeText(this, getString(R.string.press_back), Toast.LENGTH_SHORT).show();
            backPressCount = 3;
            new Handler(Looper.getMainLooper()).postDelayed(new BackPressRunnable(14, this), 2000);
            return;
        }
        // Pending vibration work is dropped before leaving.
        vibrationHandler.removeCallbacksAndMessages(null);

        // Sockets are closed only in state 2. Each close has its own try, so a failure on the
        // first close still lets the second run.
        if (connectionState == 2) {
            // close the read thread's socket and the connection socket
            try {
                mConnectedThread.socket.close();
            } catch (IOException e) {
                Log.d("ContentValues", "cancel failed");
            }
            try {
                mbtSocket.close();
            } catch (IOException e) {
                Log.d("ContentValues", "cancel failed");
            }
            // reset device name
            deviceName = null;
        }


        // The activity is not finished; it sends the user to the home screen, starting that
        // activity in a new task.
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        return;
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode,
                                           String[] permissions,
                                           int[] grantResults) {
        // Only request code 2 is handled here; any other code goes to the superclass.
        switch (requestCode) {
            case 2:
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 &&

                        grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // MenuAdapter.permissionGranted records the outcome as a static flag, set on
                    // both the granted and the denied path.
                    MenuAdapter.permissionGranted = true;
                    // permission was granted
                    Log.d("ContentValues", "Request permission success");

                    BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                    if (!bluetoothAdapter.isEnabled()) {
                        // turn on bluetooth if it is off
                        Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                        startActivity(enableBtIntent);                    }
                } else {

                    Log.e("ContentValues", "Request permission failed");
                    MenuAdapter.permissionGranted = false;
                    // The indefinite snackbar stays until dismissed, and its approve action passes
                    // code 1 to PermissionRequestListener.
                    Snackbar msgBar = Snackbar.make(rootLayout, getString(R.string.permissionnotgranted), Snackbar.LENGTH_INDEFINITE);
                    msgBar.setAction(getString(R.string.approve), new PermissionRequestListener(this, 1));
                    msgBar.show();
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
