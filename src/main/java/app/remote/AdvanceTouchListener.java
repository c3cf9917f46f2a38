/*
 * Turns each touch event into pressed or released, and writes that to one MainActivity flag chosen
 * by type. It then sets joystickActive and starts or stops the blink on the same remote.
 * ACTION_MOVE counts as pressed, so a finger sliding on the button keeps the flag on. Any type
 * outside 0-12 falls to servo1Up.
 */
package app.remote;

import android.view.MotionEvent;
import android.view.View;

import com.lanveria.rc4remote.AdvanceRemote;
import com.lanveria.rc4remote.MainActivity;

/**
 * Hold buttons of AdvanceRemote. While the view is pressed its flag is on: types 0-2, 5-8 and 13
 * are the servo flags ServoDataSendTask steps the angles by, types 3, 4 and 9-12 hold a bit of
 * servoPacket[6].
 */
public final class AdvanceTouchListener implements View.OnTouchListener {
    public final int type;
    public final AdvanceRemote advanceRemote;

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        int action = motionEvent.getActionMasked();
        boolean pressed;
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
            pressed = true;
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_POINTER_UP
                || action == MotionEvent.ACTION_CANCEL) {
            pressed = false;
        } else {
            // Other actions, such as ACTION_POINTER_DOWN, are consumed without change, so the flag
            // keeps its last value.
            return true;
        }
        switch (type) {
            case 0: MainActivity.servo1Down = pressed; break;
            case 1: MainActivity.servo2Down = pressed; break;
            case 2: MainActivity.servo2Up = pressed; break;
            case 3: holdBit(0x02, pressed); break;
            case 4: holdBit(0x04, pressed); break;
            case 5: MainActivity.servo3Up = pressed; break;
            case 6: MainActivity.servo3Down = pressed; break;
            case 7: MainActivity.servo4Down = pressed; break;
            case 8: MainActivity.servo4Up = pressed; break;
            case 9: holdBit(0x10, pressed); break;
            case 10: holdBit(0x20, pressed); break;
            case 11: holdBit(0x40, pressed); break;
            case 12: holdBit(0x80, pressed); break;
            default: MainActivity.servo1Up = pressed;
        }
        // joystickActive follows the latest event of any of these listeners, so releasing one
        // button clears it even while another is still held.
        MainActivity.joystickActive = pressed;
        if (pressed) {
            advanceRemote.startBlinkAnimation();
        } else {
            advanceRemote.stopBlinkAnimation();
        }
        return true;
    }

    // Read-modify-write of one bit, so other flags in byte 6 survive.
    public static void holdBit(int bit, boolean pressed) {
        // & 0xFF reads the byte unsigned; for example 0x82 with bit 0x02 released becomes 0x80,
        // and the high bit is kept.
        int currentValue = MainActivity.servoPacket[6] & 0xFF;
        MainActivity.servoPacket[6] = (byte) (pressed ? currentValue | bit : currentValue & ~bit);
    }

    public AdvanceTouchListener(AdvanceRemote advanceRemote, int type) {
        this.type = type;
        this.advanceRemote = advanceRemote;
    }
}
