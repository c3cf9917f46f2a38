/*
 * Lists paired Bluetooth devices whose name contains rc4- in any letter case, and offers an
 * add-device button. onCreate sets full screen and landscape, reads the bonded devices from the
 * default adapter, keeps the matching ones as DeviceInfo entries and hands them to
 * DeviceInfoAdapter. When a paired set exists but none of its devices match, the add button is
 * shown with a blinking fade; with no paired devices at all, the list gets no adapter.
 */
package com.lanveria.rc4remote;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowInsets;
import android.view.WindowInsetsController;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.remote.ActionClickListener;

import java.util.ArrayList;
import java.util.Set;

import app.remote.DeviceInfo;
import app.remote.DeviceInfoAdapter;

public class SelectDeviceActivity extends AppCompatActivity {

    public ImageView addDeviceButton;

    @Override

    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_device);

        // handles adding full screen
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            final WindowInsetsController insetsController = getWindow().getInsetsController();
            if (insetsController != null)
                insetsController.hide(WindowInsets.Type.statusBars());
        } else {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);



        RecyclerView deviceList = findViewById(R.id.recyclerViewDevice);
        // This reverse-layout manager is replaced by a top-down one whenever there are paired
        // devices, so it is kept only when there are none.
        deviceList.setLayoutManager(new LinearLayoutManager(this,
                RecyclerView.VERTICAL,
                true));

        BluetoothAdapter mBTAdapter = BluetoothAdapter.getDefaultAdapter();


        // add device button for when no devices are available
        addDeviceButton = findViewById(R.id.imageViewadddevice);
        // The listener receives the code 7 and this activity.
        addDeviceButton.setOnClickListener(new ActionClickListener(7, this));
        // end of add device button

                Set<BluetoothDevice> devices = mBTAdapter.getBondedDevices();
        ArrayList<DeviceInfo> anArrayList = new ArrayList<>();

        // An empty bonded set skips the filtering, the fade, the layout manager swap and the
        // adapter.
        if (devices.size() > 0) {
            // keep only paired devices whose name contains "RC4-"
            for (BluetoothDevice bt : devices) {
                String btName = bt.getName();
                String btDevice = bt.getAddress();
                DeviceInfo nao = new DeviceInfo(btName, btDevice);
                // This is a case-insensitive substring test, so "rc4-" anywhere in the name
                // matches; a device with no name yet never does. A DeviceInfo is built for every
                // device, but only matches are kept.
                if(btName != null && btName.toLowerCase().contains("RC4-".toLowerCase())) anArrayList.add(nao);
            }
            if(anArrayList.isEmpty()){
                addDeviceButton.setVisibility(View.VISIBLE);
                // Fades from 40 percent to full opacity over 150 ms after a 300 ms delay. With a
                // repeat count of 15 in REVERSE mode, it plays 16 times in alternating directions,
                // so the button blinks.
                Animation fadeIn = new AlphaAnimation(0.4f, 1.0f);
                fadeIn.setDuration(150);
                fadeIn.setStartOffset(300);

                fadeIn.setRepeatMode(Animation.REVERSE);
                fadeIn.setRepeatCount(15);

                addDeviceButton.startAnimation(fadeIn); //to start animation
            }


            RecyclerView.LayoutManager anotherLayoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);

            deviceList.setLayoutManager(anotherLayoutManager);

            deviceList.setNestedScrollingEnabled(true);

            // The adapter can receive an empty list when paired devices exist but none match the
            // name test.
            DeviceInfoAdapter deviceAdapter = new DeviceInfoAdapter(this, anArrayList);
            deviceList.setAdapter(deviceAdapter);

            RecyclerView.ItemAnimator deviceAnimation = new DefaultItemAnimator();
            deviceList.setItemAnimator(deviceAnimation);
        }


        final int BLUETOOTH_REQUEST_CODE = 12;
        // finishActivity ends any activity that this one started with request code 12.
        finishActivity(BLUETOOTH_REQUEST_CODE);

    }
}
