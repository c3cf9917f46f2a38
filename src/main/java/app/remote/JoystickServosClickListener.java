package app.remote;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.lanveria.rc4remote.JoystickServos;
import com.lanveria.rc4remote.MainActivity;
import com.lanveria.rc4remote.R;

import common.DialogParams;
import common.RemoteCompanion;
import io.github.controlwear.virtual.joystick.android.JoystickView;
import task.DelayedTask;
import widget.DialogBuilder;

/**
 * Click handler for JoystickServos. Type 0 toggles gear mode, type 1 switches between arm and
 * wheel, type 2 opens help, and any other type flips the layout side.
 */
public final class JoystickServosClickListener implements View.OnClickListener {
    public final int type;
    public final JoystickServos joystickServos;

    @Override
    public final void onClick(View view) {
        switch (this.type) {
            case 0: {
                JoystickServos joystickServos = this.joystickServos;
                RemoteCompanion companion = JoystickServos.companion;
                joystickServos.getClass();
                // joystickActive is set on every gear toggle, even when not connected.
                MainActivity.joystickActive = true;
                boolean secondMode = !joystickServos.secondMode;
                joystickServos.secondMode = secondMode;
                ImageView imageView = joystickServos.gearView;
                if (secondMode) {
                    imageView.setImageResource(R.drawable.doublegear);
                    joystickServos.altGearView.setImageResource(R.drawable.singlegear);
                    joystickServos.modeText.setText("mode2");
                } else {
                    imageView.setImageResource(R.drawable.singlegear);
                    joystickServos.altGearView.setImageResource(R.drawable.doublegear);
                    joystickServos.modeText.setText("mode1");
                }
                // Bit 3 of byte 6 is set, and DelayedTask(4) is posted after 21 ms, only while
                // connectionState is 2.
                if (MainActivity.connectionState == 2) {
                    byte[] packet = MainActivity.servoPacket;
                    packet[6] = (byte) (packet[6] | 8);
                    new Handler(Looper.getMainLooper()).postDelayed(new DelayedTask(4), 21L);
                    return;
                }
                return;
            }
            case 1: {
                JoystickServos joystickServos = this.joystickServos;
                // Each toggle changes the label, background and knob drawable together; keep the
                // three in step.
                boolean armMode = !joystickServos.armMode;
                joystickServos.armMode = armMode;
                JoystickView joystickView;
                int ringRes;
                if (armMode) {
                    joystickServos.joystickLabel.setText("Arm");
                    joystickServos.joystick.setBackgroundResource(R.drawable.ppp);
                    joystickView = joystickServos.joystick;
                    ringRes = R.drawable.fadingring;
                } else {
                    joystickServos.joystickLabel.setText("wheel");
                    joystickServos.joystick.setBackgroundResource(R.drawable.pictureee);
                    joystickView = joystickServos.joystick;
                    ringRes = R.drawable.pinkring;
                }
                joystickView.setButtonDrawable(joystickServos.getDrawable(ringRes));
                return;
            }
            case 2: {
                JoystickServos joystickServos = this.joystickServos;
                RemoteCompanion companion = JoystickServos.companion;
                // The image is loaded with a fresh theme from the same resources and shown in the
                // help dialog.
                Drawable drawable = joystickServos.getResources().getDrawable(R.drawable.agreerobotpng, joystickServos.getResources().newTheme());
                DialogBuilder builder = new DialogBuilder(joystickServos);
                DialogParams params = (DialogParams) builder.params;
                params.title = params.context.getText(R.string.letsstart);
                builder.setView(R.layout.servohelp);
                builder.setPositiveButton(new NoOpDialogListener(2));
                DialogParams dialogParams = (DialogParams) builder.params;
                dialogParams.iconId = R.drawable.helpicon;
                dialogParams.cancelable = true;
                dialogParams.image = drawable;
                builder.create().show();
                return;
            }
            default: {
                JoystickServos joystickServos = this.joystickServos;
                RemoteCompanion companion = JoystickServos.companion;
                // As in BasicRemote, "hand" stores 1 for right-to-left and 0 for left-to-right,
                // written asynchronously by apply.
                joystickServos.editor = joystickServos.getSharedPreferences("hand", 0).edit();
                if (joystickServos.rootLayout.getLayoutDirection() == 1) {
                    joystickServos.rootLayout.setLayoutDirection(0);
                    joystickServos.editor.putInt("hand", 0);
                } else {
                    joystickServos.rootLayout.setLayoutDirection(1);
                    joystickServos.editor.putInt("hand", 1);
                }
                joystickServos.editor.apply();
                return;
            }
        }
    }

    public JoystickServosClickListener(JoystickServos joystickServos, int type) {
        this.type = type;
        this.joystickServos = joystickServos;
    }
}
