/*
 * Each instance is bound to one AdvanceRemote and picks its action by the type fixed at
 * construction. Any type other than 0 or 1 falls to the help dialog, not only 2. The listener
 * writes AdvanceRemote's editor, secondMode and views, and MainActivity's static packet state,
 * directly on the main thread where Android delivers clicks.
 */
package app.remote;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;

import com.lanveria.rc4remote.AdvanceRemote;
import com.lanveria.rc4remote.MainActivity;
import com.lanveria.rc4remote.R;

import task.DelayedTask;

/**
 * Click handler for AdvanceRemote. Type 0 flips the layout side, type 1 toggles gear mode, and
 * type 2 opens help.
 */
public final class AdvanceClickListener implements View.OnClickListener {

    public final int type;
    public final AdvanceRemote advanceRemote;

    @Override
    public final void onClick(View view) {
        AdvanceRemote advanceRemote = this.advanceRemote;
        switch (this.type) {
            case 0: {
                // "hand" stores 1 for right-to-left and 0 for left-to-right, as on BasicRemote.
                advanceRemote.editor = advanceRemote.getSharedPreferences("hand", Context.MODE_PRIVATE).edit();
                // The current direction decides the new one, so each click toggles, and the editor
                // is fetched fresh and kept on advanceRemote.
                if (advanceRemote.constraint1.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
                    advanceRemote.constraint1.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
                    advanceRemote.editor.putInt("hand", 0);
                } else {
                    advanceRemote.constraint1.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
                    advanceRemote.editor.putInt("hand", 1);
                }
                // apply() stores the choice asynchronously, so a reopened AdvanceRemote finds the
                // direction last picked.
                advanceRemote.editor.apply();
                return;
            }
            case 1: {
                // secondMode flips on every click, and button42 and button412 always show opposite
                // gear icons, so the pair reads as a swap.
                boolean secondMode = !advanceRemote.secondMode;
                advanceRemote.secondMode = secondMode;
                ImageView imageView = advanceRemote.button42;
                if (secondMode) {
                    imageView.setImageResource(R.drawable.doublegear);
                    advanceRemote.button412.setImageResource(R.drawable.singlegear);
                    advanceRemote.buttonblinka.setText("mode2");
                } else {
                    imageView.setImageResource(R.drawable.singlegear);
                    advanceRemote.button412.setImageResource(R.drawable.doublegear);
                    advanceRemote.buttonblinka.setText("mode1");
                }
                // Bit 3 of byte 6 goes out for one 21 ms tick, only while connectionState is 2.
                if (MainActivity.connectionState == 2) {
                    byte[] packet = MainActivity.servoPacket;
                    // The OR keeps any other flag bits in byte 6, such as those held down by
                    // AdvanceTouchListener.
                    packet[6] = (byte) (packet[6] | 8);
                    MainActivity.joystickActive = true;
                    // The Handler uses the main looper, so DelayedTask runs on the UI thread and
                    // clears bit 3 and joystickActive again.
                    new Handler(Looper.getMainLooper()).postDelayed(new DelayedTask(2), 21L);
                }
                return;
            }
            default: {
                AlertDialog.Builder builder = new AlertDialog.Builder(advanceRemote);
                builder.setTitle(R.string.letsstart);
                builder.setView(R.layout.advancehelp);
                // setCancelable(true) lets the back key or an outside tap close the dialog as well
                // as the positive button.
                builder.setPositiveButton(R.string.okay, new NoOpDialogListener(3));
                builder.setIcon(R.drawable.helpicon);
                builder.setCancelable(true);
                builder.create().show();
                return;
            }
        }
    }

    /**
     * type is final, so a listener keeps one action for its whole life.
     */
    public AdvanceClickListener(AdvanceRemote advanceRemote, int type) {
        this.type = type;
        this.advanceRemote = advanceRemote;
    }
}
