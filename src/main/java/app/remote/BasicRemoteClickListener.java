/*
 * Handles three BasicRemote buttons, picked by type: a help dialog (0), a mode toggle (1), and a
 * left/right hand layout swap for any other type. The toggle and the swap change fields and views
 * on the BasicRemote held here, so the listener must be built with the activity it updates. While
 * connected, the mode toggle also flags MainActivity's shared servoPacket and leaves follow-up
 * work to a DelayedTask on the main thread.
 */
package app.remote;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.lanveria.rc4remote.BasicRemote;
import com.lanveria.rc4remote.MainActivity;
import com.lanveria.rc4remote.R;

import androidx.appcompat.app.AlertDialog;

import common.RemoteCompanion;
import task.DelayedTask;

public final class BasicRemoteClickListener implements View.OnClickListener {

    /**
     * 0 shows help and 1 toggles the mode; every other value swaps the hand layout.
     */
    public final int type;
    public final BasicRemote basicRemote;

    @Override
    public final void onClick(View view) {
        switch (this.type) {
            case 0: {
                BasicRemote basicRemote = this.basicRemote;
                RemoteCompanion companion = BasicRemote.companion;
                basicRemote.getClass();
                // The activity is the dialog's context. The positive button's listener does
                // nothing, so that button only closes the dialog.
                AlertDialog.Builder builder = new AlertDialog.Builder(basicRemote);
                builder.setTitle(R.string.letsstart);
                builder.setView(R.layout.basichelp);
                builder.setPositiveButton(R.string.okay, new NoOpDialogListener(1));
                builder.setIcon(R.drawable.helpicon);
                builder.setCancelable(true);
                builder.create().show();
                return;
            }
            case 1: {
                BasicRemote basicRemote = this.basicRemote;
                boolean secondMode = !basicRemote.secondMode;
                basicRemote.secondMode = secondMode;
                ImageView imageView = basicRemote.button32;
                // The two gear images always get opposite icons, and the label names the mode just
                // switched to.
                if (secondMode) {
                    imageView.setImageResource(R.drawable.doublegear);
                    basicRemote.button312.setImageResource(R.drawable.singlegear);
                    basicRemote.buttonblink.setText("mode2");
                } else {
                    imageView.setImageResource(R.drawable.singlegear);
                    basicRemote.button312.setImageResource(R.drawable.doublegear);
                    basicRemote.buttonblink.setText("mode1");
                }
                if (MainActivity.connectionState == 2) {
                    byte[] packet = MainActivity.servoPacket;
                    // Bit 3 of byte 6 is raised only in state 2; e.g. 0x00 becomes 0x08.
                    // DelayedTask with type 2 then runs on the main looper 21 ms later.
                    packet[6] = (byte) (packet[6] | 8);
                    MainActivity.joystickActive = true;
                    new Handler(Looper.getMainLooper()).postDelayed(new DelayedTask(2), 21L);
                    return;
                }
                return;
            }
            default: {
                BasicRemote basicRemote = this.basicRemote;
                RemoteCompanion companion = BasicRemote.companion;
                basicRemote.prefsEditor = basicRemote.getSharedPreferences("hand", Context.MODE_PRIVATE).edit();
                // The current direction decides the new one, so each tap flips it. Under the key
                // "hand", 0 is stored for left-to-right and 1 for right-to-left.
                if (basicRemote.constraint.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
                    basicRemote.constraint.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
                    basicRemote.prefsEditor.putInt("hand", 0);
                } else {
                    basicRemote.constraint.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
                    basicRemote.prefsEditor.putInt("hand", 1);
                }
                // apply() writes the "hand" preferences in the background, so the click returns
                // without waiting for storage.
                basicRemote.prefsEditor.apply();
                return;
            }
        }
    }

    public BasicRemoteClickListener(BasicRemote basicRemote, int type) {
        this.type = type;
        this.basicRemote = basicRemote;
    }
}
