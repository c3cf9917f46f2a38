package base;

import android.bluetooth.BluetoothAdapter;

import com.google.android.material.snackbar.Snackbar;
import com.lanveria.rc4remote.MainActivity;

import bluetooth.BluetoothConnectThread;

/**
 * Runs after onStart found a dropped socket: hides the "please wait" bar and connects again to
 * deviceAddress. The int argument is ignored.
 */
public final class ReconnectRunnable implements Runnable {
    public final MainActivity activity;
    public final Snackbar bar;

    public ReconnectRunnable(MainActivity activity, int type, Snackbar bar) {
        this.activity = activity;
        this.bar = bar;
    }

    @Override
    public final void run() {
        bar.dismiss();
        MainActivity.connectionState = 1;
        MainActivity.mConnectThread = new BluetoothConnectThread(BluetoothAdapter.getDefaultAdapter(), MainActivity.deviceAddress);
        MainActivity.mConnectThread.start();
    }
}
