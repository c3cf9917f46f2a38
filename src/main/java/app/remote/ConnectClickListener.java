/*
 * Starts a new Bluetooth connection attempt on click and checks the result 7 s later on the main
 * looper. BluetoothEventHandler attaches mode 0 to its reconnect action and mode 1 to its retry
 * action. Mode 2 targets BasicRemote's device and reports the result to BasicRemote.companion.
 */
package app.remote;

import android.bluetooth.BluetoothAdapter;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.lanveria.rc4remote.BasicRemote;
import com.lanveria.rc4remote.MainActivity;

import bluetooth.BluetoothConnectThread;

/**
 * Every mode starts a new BluetoothConnectThread to deviceAddress and checks the outcome 7 s later.
 * Modes 0 and 1 pick the failure message shown on the menu; mode 2 reports to the BasicRemote.
 */
public final class ConnectClickListener implements View.OnClickListener {
    /**
     * Only the check tasks of modes other than 2 read this, to reach the activity. Mode 2 never
     * uses it.
     */
    public final BluetoothEventHandler handler;
    public final int mode;

    @Override
    public final void onClick(View view) {
        switch (mode) {
            case 0: {
                BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                MainActivity.mConnectThread =
                        new BluetoothConnectThread(bluetoothAdapter, MainActivity.deviceAddress);
                MainActivity.mConnectThread.start();

                Handler delayHandler = new Handler(Looper.getMainLooper());

                // The check reads connectionState once, at 7000 ms. A connection that reaches
                // state 2 after that moment is reported as a failure.
                delayHandler.postDelayed(new ConnectionCheckTask(handler, 0), 7000);
                return;
            }
            case 2: {
                BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                MainActivity.mConnectThread =
                        new BluetoothConnectThread(bluetoothAdapter, BasicRemote.deviceAddress);
                MainActivity.mConnectThread.start();

                Handler delayHandler = new Handler(Looper.getMainLooper());

                delayHandler.postDelayed(new ReconnectCheckRunnable(BasicRemote.companion, 1), 7000);
                return;
            }
            default: {
                BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                MainActivity.mConnectThread =
                        new BluetoothConnectThread(bluetoothAdapter, MainActivity.deviceAddress);
                MainActivity.mConnectThread.start();

                Handler delayHandler = new Handler(Looper.getMainLooper());

                // Handles mode 1 and any other value besides 0 and 2. ConnectionCheckTask(1)
                // differs from mode 0 only in the failure text it shows.
                delayHandler.postDelayed(new ConnectionCheckTask(handler, 1), 7000);
                return;
            }
        }
    }

    public ConnectClickListener(BluetoothEventHandler handler, final int mode) {
        this.mode = mode;
        this.handler = handler;
    }
}
