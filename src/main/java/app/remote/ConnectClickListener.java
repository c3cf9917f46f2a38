package app.remote;

import android.bluetooth.BluetoothAdapter;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.lanveria.rc4remote.MainActivity;

import connection.ConnectThread;

/**
 * Both modes start a new ConnectThread to deviceAddress and check the outcome 7 s later. The mode
 * only picks the failure message shown.
 */
public final class ConnectClickListener implements View.OnClickListener {
    public final BluetoothEventHandler handler;
    public final int mode;

    @Override
    public final void onClick(View view) {
        switch (mode) {
            case 0: {
                BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                MainActivity.connectThread =
                        new ConnectThread(bluetoothAdapter, MainActivity.deviceAddress);
                MainActivity.connectThread.start();

                Handler delayHandler = new Handler(Looper.getMainLooper());

                // The check runs on the main looper after a fixed 7000 ms, whether or not the
                // thread has finished.
                delayHandler.postDelayed(new ConnectionCheckTask(handler, 0), 7000);
                return;
            }
            default: {
                BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                MainActivity.connectThread =
                        new ConnectThread(bluetoothAdapter, MainActivity.deviceAddress);
                MainActivity.connectThread.start();

                Handler delayHandler = new Handler(Looper.getMainLooper());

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
