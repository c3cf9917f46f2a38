/*
 * Picks the status button anew for each message from type: 3 selects BasicRemote, 2 selects
 * AdvanceRemote, and any other type is treated as JoystickServos. The remote passed in must match
 * that cast, or handleMessage throws ClassCastException. Other what values, and link arg1 values
 * other than -1 and 1, change nothing.
 */
package ui;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Button;

import com.google.android.material.snackbar.Snackbar;
import com.lanveria.rc4remote.AdvanceRemote;
import com.lanveria.rc4remote.BasicRemote;
import com.lanveria.rc4remote.JoystickServos;
import com.lanveria.rc4remote.MainActivity;
import com.lanveria.rc4remote.R;

import app.remote.ConnectClickListener;
import app.remote.ReconnectCheckRunnable;

/**
 * Status of a remote screen (type 3 BasicRemote, 2 AdvanceRemote, 4 JoystickServos). what 1 is the
 * link: arg1 -1 up (green), 1 lost (red, and on BasicRemote a bar offering to reconnect). what 2 is
 * a ping from the robot: the status button blinks briefly.
 */
public final class StatusHandler extends Handler {
    public final Activity remote;
    public final int type;

    public StatusHandler(Activity remote, Looper looper, int type) {
        super(looper);
        this.remote = remote;
        this.type = type;
    }

    @Override
    public final void handleMessage(Message message) {
        Button status;
        // The button lookup runs before the switch, so even ignored messages need a remote of the
        // matching class.
        if (type == 3) {
            status = ((BasicRemote) remote).buttonblink;
        } else if (type == 2) {
            status = ((AdvanceRemote) remote).buttonblinka;
        } else {
            status = ((JoystickServos) remote).buttonblinkaservo;
        }
        switch (message.what) {
            case 1:
                if (message.arg1 == -1) {
                    status.setBackgroundColor(Color.rgb(0, 255, 0));
                } else if (message.arg1 == 1) {
                    status.setBackgroundColor(Color.rgb(255, 0, 0));
                    if (type == 3) {
                        // LENGTH_INDEFINITE keeps the bar up until it is dismissed, and its
                        // reconnect action passes MainActivity.vibrationHandler to
                        // ConnectClickListener.
                        Snackbar bar = Snackbar.make(((BasicRemote) remote).constraint, remote.getString(R.string.connectionlost), Snackbar.LENGTH_INDEFINITE);
                        bar.setAction(remote.getString(R.string.reconnect), new ConnectClickListener(MainActivity.vibrationHandler, 2));
                        bar.show();
                    }
                }
                return;
            case 2:
                if (type == 3) {
                    ((BasicRemote) remote).startBlinkAnimation();
                    // On BasicRemote the 100 ms follow-up is ReconnectCheckRunnable with the
                    // companion, not a stopBlinkAnimation call as on the other two screens.
                    postDelayed(new ReconnectCheckRunnable(BasicRemote.companion, 0), 100);
                } else if (type == 2) {
                    ((AdvanceRemote) remote).startBlinkAnimation();
                    // The method reference is bound to this remote, and postDelayed runs it on
                    // this handler's looper 100 ms later.
                    postDelayed(((AdvanceRemote) remote)::stopBlinkAnimation, 100);
                } else {
                    ((JoystickServos) remote).startBlinkAnimation();
                    postDelayed(((JoystickServos) remote)::stopBlinkAnimation, 100);
                }
                return;
            default:
        }
    }
}
