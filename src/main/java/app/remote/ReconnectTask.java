/*
 * Runnable posted by BluetoothEventHandler. Mode 0 runs 10 ms after a connect, marks the state
 * connected, and schedules ServoDataSendTask every 21 ms with no initial delay. Any other mode
 * ends the 207 ms vibration lockout.
 */
package app.remote;

import android.util.Log;

import com.lanveria.rc4remote.MainActivity;

import java.util.Timer;

public final class ReconnectTask implements Runnable {
    public final BluetoothEventHandler handler;
    public final int mode;

    public ReconnectTask(final BluetoothEventHandler handler, final int mode) {
        this.mode = mode;
        this.handler = handler;
    }

    @Override
    public final void run() {

        switch (mode) {
            case 0: {
                MainActivity.connectionState = 2;

                MainActivity activity = handler.activity;

                // An existing timer is reused, so each further connect adds another
                // ServoDataSendTask to the same timer.
                if (activity.timer == null) {
                    activity.timer = new Timer();
                    Log.d("ContentValues",
                            "new timer activated, active threads: " + Thread.activeCount());
                }

                activity.timer.schedule(new ServoDataSendTask(activity), 0, 21);
                return;
            }
            default: {
                handler.activity.vibrationLockout = false;
                return;
            }
        }
    }
}
