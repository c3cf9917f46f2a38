/*
 * Runs a delayed step for BasicRemote, picked by type: type 0 stops the blink animation, and any
 * other type shows the outcome of a reconnect. Both cast the companion's remote to BasicRemote, so
 * this runnable works only when that remote is a BasicRemote.
 */
package app.remote;

import android.graphics.Color;
import android.view.View;

import com.lanveria.rc4remote.BasicRemote;
import com.lanveria.rc4remote.MainActivity;
import com.lanveria.rc4remote.R;

import common.RemoteCompanion;
import com.google.android.material.snackbar.Snackbar;

public final class ReconnectCheckRunnable implements Runnable {

    public final int type;
    public final RemoteCompanion activity;

    @Override
    public final void run() {
        switch (this.type) {
            case 0: {
                // Clears both the flag and the running animation, the same as a joystick release
                // does.
                BasicRemote basicRemote = (BasicRemote) this.activity.remote;
                basicRemote.blinking = false;
                basicRemote.buttonblink.clearAnimation();
                return;
            }
            default: {
                int code = RemoteCompanion.code;
                RemoteCompanion companion = this.activity;
                companion.getClass();
                int state = MainActivity.connectionState;
                BasicRemote basicRemote = (BasicRemote) companion.remote;
                // State 2 turns the button green. Any other state leaves the colour as it is and
                // shows an indefinite Snackbar, which stays until its action is tapped.
                if (state == 2) {
                    basicRemote.buttonblink.setBackgroundColor(Color.rgb(0, 255, 0));
                    return;
                }
                View view = basicRemote.constraint;
                String string = basicRemote.getString(R.string.unablereconnect);
                Snackbar bar = Snackbar.make(view, string, Snackbar.LENGTH_INDEFINITE);
                // Type 1 of ActionClickListener does nothing, so tapping okay only dismisses the
                // bar.
                bar.setAction(basicRemote.getString(R.string.okay), new ActionClickListener(1));
                bar.show();
                return;
            }
        }
    }

    public ReconnectCheckRunnable(RemoteCompanion companion, int type) {
        this.type = type;
        this.activity = companion;
    }
}
