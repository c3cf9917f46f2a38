/*
 * Handles JoystickServos buttons, picked by type: a mode toggle (0), an arm/wheel switch of the
 * joystick's look (1), a help dialog (2), and a left/right hand layout swap saved to preferences
 * for any other value. The state it changes lives on the JoystickServos instance passed in. The
 * exception is the mode toggle, which also sets MainActivity.joystickActive and, while connected,
 * flags MainActivity's shared servoPacket and schedules a DelayedTask.
 */
package app.remote;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.lanveria.rc4remote.JoystickServos;
import com.lanveria.rc4remote.MainActivity;
import com.lanveria.rc4remote.R;

import androidx.appcompat.app.AlertDialog;

import common.RemoteCompanion;
import io.github.controlwear.virtual.joystick.android.JoystickView;
import task.DelayedTask;

public final class JoystickServosClickListener implements View.OnClickListener {
    /**
     * 0 toggles the mode, 1 switches arm/wheel and 2 shows help; every other value swaps the hand
     * layout.
     */
    public final int type;
    public final JoystickServos joystickServos;

    @Override
    public final void onClick(View view) {
        switch (this.type) {
            case 0: {
                JoystickServos joystickServos = this.joystickServos;
                RemoteCompanion companion = JoystickServos.companion;
                joystickServos.getClass();
                // Set on every toggle, connected or not, unlike the BasicRemote toggle, which sets
                // it only in state 2.
                MainActivity.joystickActive = true;
                boolean secondMode = !joystickServos.secondMode;
                joystickServos.secondMode = secondMode;
                ImageView imageView = joystickServos.servo;
                if (secondMode) {
                    imageView.setImageResource(R.drawable.doublegear);
                    joystickServos.button412servo.setImageResource(R.drawable.singlegear);
                    joystickServos.buttonblinkaservo.setText("mode2");
                } else {
                    imageView.setImageResource(R.drawable.singlegear);
                    joystickServos.button412servo.setImageResource(R.drawable.doublegear);
                    joystickServos.buttonblinkaservo.setText("mode1");
                }
                if (MainActivity.connectionState == 2) {
                    byte[] packet = MainActivity.servoPacket;
                    // Bit 3 of byte 6 is raised only in state 2; DelayedTask with type 4 then runs
                    // on the main looper 21 ms later.
                    packet[6] = (byte) (packet[6] | 8);
                    new Handler(Looper.getMainLooper()).postDelayed(new DelayedTask(4), 21L);
                    return;
                }
                return;
            }
            case 1: {
                JoystickServos joystickServos = this.joystickServos;
                // Each tap flips buttonMode: true shows the "Arm" label, background and fading
                // ring, and false shows the "wheel" ones.
                boolean armMode = !joystickServos.buttonMode;
                joystickServos.buttonMode = armMode;
                JoystickView joystickView;
                int ringRes;
                if (armMode) {
                    joystickServos.button6.setText("Arm");
                    joystickServos.button17servo.setBackgroundResource(R.drawable.ppp);
                    joystickView = joystickServos.button17servo;
                    ringRes = R.drawable.fadingring;
                } else {
                    joystickServos.button6.setText("wheel");
                    joystickServos.button17servo.setBackgroundResource(R.drawable.pictureee);
                    joystickView = joystickServos.button17servo;
                    ringRes = R.drawable.pinkring;
                }
                // The ring drawable is loaded through the activity, so it is resolved with the
                // activity's theme.
                joystickView.setButtonDrawable(joystickServos.getDrawable(ringRes));
                return;
            }
            case 2: {
                JoystickServos joystickServos = this.joystickServos;
                RemoteCompanion companion = JoystickServos.companion;
                // The icon is loaded with a new theme made from the activity's resources, not with
                // the activity's own theme.
                Drawable drawable = joystickServos.getResources().getDrawable(R.drawable.agreerobotpng, joystickServos.getResources().newTheme());
                AlertDialog.Builder builder = new AlertDialog.Builder(joystickServos);
                builder.setTitle(R.string.letsstart);
                builder.setView(R.layout.servohelp);
                // The no-op listener leaves closing the dialog to the dialog's own button
                // handling.
                builder.setPositiveButton(R.string.okay, new NoOpDialogListener(2));
                builder.setCancelable(true);
                builder.setIcon(drawable);
                builder.create().show();
                return;
            }
            default: {
                JoystickServos joystickServos = this.joystickServos;
                RemoteCompanion companion = JoystickServos.companion;
                joystickServos.prefsorder = joystickServos.getSharedPreferences("hand", Context.MODE_PRIVATE).edit();
                // Each tap flips constraint2's direction and stores 0 for left-to-right or 1 for
                // right-to-left under "hand"; the BasicRemote listener writes this same file and
                // key.
                if (joystickServos.constraint2.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
                    joystickServos.constraint2.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
                    joystickServos.prefsorder.putInt("hand", 0);
                } else {
                    joystickServos.constraint2.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
                    joystickServos.prefsorder.putInt("hand", 1);
                }
                joystickServos.prefsorder.apply();
                return;
            }
        }
    }

    public JoystickServosClickListener(JoystickServos joystickServos, int type) {
        this.type = type;
        this.joystickServos = joystickServos;
    }
}
