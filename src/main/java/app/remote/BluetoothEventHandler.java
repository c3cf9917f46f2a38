/*
 * Reacts to Bluetooth events delivered on the given looper. Message what 1 carries a connection
 * result in arg1, and message what 2 carries a six-byte packet read from the socket. On arg1 1, it
 * tells the active remote screen (modes 1, 2 and 4) that it is connected, shows the device in menu
 * item 0 and posts ReconnectTask(0), which starts the periodic servo sender. On arg1 -1, it stops
 * the timer, reports the loss, clears the socket and device names, and sets connectionState to 3.
 * A packet equal to pingPacket is forwarded to the active screen and triggers a vibration, which
 * is throttled through vibrationLockout.
 */
package app.remote;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Vibrator;
import android.util.Log;

import com.lanveria.rc4remote.AdvanceRemote;
import com.lanveria.rc4remote.BasicRemote;
import com.lanveria.rc4remote.JoystickServos;
import com.lanveria.rc4remote.MainActivity;
import com.lanveria.rc4remote.R;

import java.util.Arrays;

import com.google.android.material.snackbar.Snackbar;

import haptics.HapticEffects;

public final class BluetoothEventHandler extends Handler {
    /**
     * ConnectClickListener, ConnectionCheckTask and ReconnectTask reach the menu lists, timer and
     * lockout flag through this field.
     */
    public final MainActivity activity;
    /**
     * Used only below API 26. From Oreo on, a Vibrator is fetched from the system service so that
     * a VibrationEffect can be played.
     */
    public final Vibrator vibrator;

    public BluetoothEventHandler(final MainActivity activity,
                                 final Looper looper,
                                 final Vibrator vibrator
    ) {
        // handleMessage runs on the thread of this looper, so its menu and snackbar work is
        // ordered with everything else posted there.
        super(looper);

        this.activity = activity;
        this.vibrator = vibrator;
    }

    @Override
    public final void handleMessage(Message message) {
        switch (message.what) {

            case 1:

                // The disconnected icon, kept for the shared cleanup after the switch, which sets
                // menu item 0 again in every disconnect case.
                Integer blueno = R.drawable.blunot;

                // Only arg1 -1 reaches the cleanup below. Every other arg1 returns first, and
                // only 1 changes anything.
                if (message.arg1 != -1) {
                    if (message.arg1 == 1) {

                        if (MainActivity.remoteMode == 1) {
                            BasicRemote.sendStateMessage(true);
                        } else if (MainActivity.remoteMode == 2) {
                            AdvanceRemote.sendStateMessage(true);
                        } else if (MainActivity.remoteMode == 4) {
                            JoystickServos.sendStateMessage(true);
                        }

                        activity.menuIconIds.set(0, R.drawable.blueyes);
                        activity.menuTitles.set(0, activity.deviceName);

                        activity.menuAdapter.notifyDataSetChanged();

                        Snackbar.make(activity.rootLayout, activity.getString(R.string.connectedstat), Snackbar.LENGTH_LONG).show();

                        Handler connectedHandler = new Handler(Looper.getMainLooper());
                        // After 10 ms, ReconnectTask(0) sets connectionState to 2 and schedules
                        // ServoDataSendTask. Until then, that task writes nothing, because it
                        // requires state 2.
                        connectedHandler.postDelayed(new ReconnectTask(this, 0), 10);
                    }

                    return;

                } else {
                    activity.menuIconIds.set(0, R.drawable.blunot);
                    activity.menuTitles.set(0, activity.getString(R.string.blue_name));

                    // Cancelling stops ServoDataSendTask. Setting the field to null makes
                    // ReconnectTask(0) build a fresh Timer on the next connect, since it only
                    // creates one when the field is null.
                    if (activity.timer != null) {
                        activity.timer.cancel();
                        activity.timer = null;
                    }

                    Log.d("ContentValues",
                            "new timer activated, active threads: " + Thread.activeCount());

                    activity.menuAdapter.notifyDataSetChanged();

                    if (MainActivity.remoteMode == 1) {

                        BasicRemote.sendStateMessage(false);
                    } else if (MainActivity.remoteMode == 2) {

                        AdvanceRemote.sendStateMessage(false);
                    } else if (MainActivity.remoteMode == 4) {

                        JoystickServos.sendStateMessage(false);
                    } else if (MainActivity.remoteMode == 0) {

                        // Only mode 0 gets an indefinite snackbar, and connectionState decides
                        // which one. State 2 (was connected) shows "connection lost" with a
                        // reconnect action. State 1 shows "connection failed" with a retry action.
                        // Any other state shows nothing.
                        Snackbar snackbar = Snackbar.make(activity.rootLayout, activity.getString(R.string.connectionlost), Snackbar.LENGTH_INDEFINITE);

                        snackbar.setAction(activity.getString(R.string.reconnect), new ConnectClickListener(this, 0));

                        if (MainActivity.connectionState == 2) {
                            snackbar.show();
                        } else if (MainActivity.connectionState == 1) {
                            snackbar = Snackbar.make(activity.rootLayout, activity.getString(R.string.connectionfailed), Snackbar.LENGTH_INDEFINITE);

                            snackbar.setAction(activity.getString(R.string.retry), new ConnectClickListener(this, 1));

                            snackbar.show();
                        }
                    }
                }

                // Runs for arg1 -1 in every mode. Setting state 3 keeps ServoDataSendTask from
                // writing to the dropped socket.
                MainActivity.mbtSocket = null;
                activity.deviceName = null;
                activity.lastDeviceName = null;

                activity.menuIconIds.set(0, blueno);
                activity.menuTitles.set(0, activity.getString(R.string.blue_name));
                activity.menuAdapter.notifyDataSetChanged();
                MainActivity.connectionState = 3;

                break;
            case 2:
                // obj must be a byte[]. The arrays are compared by content, so each cloned packet
                // from the read thread can match. Packets other than pingPacket are ignored.
                if (Arrays.equals((byte[]) message.obj, MainActivity.pingPacket)) {


                    if (MainActivity.remoteMode == 1) {
                        BasicRemote.handler.obtainMessage(2).sendToTarget();
                    } else if (MainActivity.remoteMode == 2) {
                        AdvanceRemote.handler.obtainMessage(2).sendToTarget();
                    } else if (MainActivity.remoteMode == 4) {
                        JoystickServos.handler.obtainMessage(2).sendToTarget();
                    }

                    // The non-short-circuit | and & give the same result as "mode is 1, 2 or 4 and
                    // not locked out". The lockout turns on here, and ReconnectTask(1) clears it
                    // 207 ms later. Pings arriving in between are still forwarded but do not
                    // vibrate.
                    if ((MainActivity.remoteMode == 1 || (MainActivity.remoteMode == 2 | MainActivity.remoteMode == 4)) &
                            !activity.vibrationLockout) {
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                            vibrator.vibrate(107);
                        } else {
                            Vibrator v = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
                            v.vibrate(HapticEffects.feedbackEffect());
                        }

                        activity.vibrationLockout = true;
                        Handler delayHandler = new Handler(Looper.getMainLooper());
                        delayHandler.postDelayed(new ReconnectTask(this, 1), 207);
                    }
                }
                break;
            default:
        }
    }


}
