/*
 * Maps two touch buttons on the JoystickServos screen onto servoPacket[6]. Each press also sets
 * joystickActive and starts blinking, and each release clears them. The bits are changed by
 * read-modify-write, so one button leaves the other's bit alone. JoystickServoUpdater writes the
 * whole byte and can still replace both.
 */
package app.remote;

import android.view.MotionEvent;
import android.view.View;

import com.lanveria.rc4remote.JoystickServos;
import com.lanveria.rc4remote.MainActivity;

/**
 * Modes 0 and 1 hold bit 0x02 or 0x04 of servoPacket[6] while the view is pressed.
 */
public final class TouchButtonListener implements View.OnTouchListener {
    public final int mode;
    /**
     * Cast to JoystickServos in modes 0 and 1, so any other type throws ClassCastException on the
     * first touch.
     */
    public final Object target;

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        switch (mode) {
            case 0: {
                JoystickServos servosInstance = (JoystickServos) target;

                // MOVE also sets the bit, so it stays set during a drag. UP, POINTER_UP and CANCEL
                // clear it.
                if (motionEvent.getActionMasked() == MotionEvent.ACTION_DOWN || motionEvent.getActionMasked() == MotionEvent.ACTION_MOVE) {

                    // & 0xFF widens the byte to an unsigned int before the OR. For example, if
                    // byte 6 holds 0x04, a press gives 0x06 and a release gives 0x04 again.
                    int currentValue = MainActivity.servoPacket[6] & 0xFF;
                    MainActivity.servoPacket[6] = (byte) (currentValue | 0x02);

                    MainActivity.joystickActive = true;
                    servosInstance.startBlinkAnimation();

                } else if (motionEvent.getActionMasked() == MotionEvent.ACTION_UP ||
                        motionEvent.getActionMasked() == MotionEvent.ACTION_POINTER_UP ||
                        motionEvent.getActionMasked() == MotionEvent.ACTION_CANCEL) {

                    int currentValue = MainActivity.servoPacket[6] & 0xFF;
                    MainActivity.servoPacket[6] = (byte) (currentValue & ~0x02);

                    // This clears sending for the whole packet, even while the other button or the
                    // joystick is still held.
                    MainActivity.joystickActive = false;
                    servosInstance.stopBlinkAnimation();

                }
                // Returning true consumes ACTION_DOWN, which is what keeps MOVE and UP events for
                // this gesture coming to the listener.
                return true;
            }
            case 1: {
                JoystickServos servosInstance = (JoystickServos) target;

                if (motionEvent.getActionMasked() == MotionEvent.ACTION_DOWN ||
                        motionEvent.getActionMasked() == MotionEvent.ACTION_MOVE) {

                    int currentValue = MainActivity.servoPacket[6] & 0xFF;
                    MainActivity.servoPacket[6] = (byte) (currentValue | 0x04);

                    MainActivity.joystickActive = true;
                    servosInstance.startBlinkAnimation();
                } else if (motionEvent.getActionMasked() == MotionEvent.ACTION_UP ||
                        motionEvent.getActionMasked() == MotionEvent.ACTION_POINTER_UP ||
                        motionEvent.getActionMasked() == MotionEvent.ACTION_CANCEL) {

                    int currentValue = MainActivity.servoPacket[6] & 0xFF;
                    MainActivity.servoPacket[6] = (byte) (currentValue & ~0x04);

                    MainActivity.joystickActive = false;
                    servosInstance.stopBlinkAnimation();
                }
                return true;
            }

            default:

        }

        // Other modes leave the packet alone and do not consume the touch.
        return false;

    }

    public TouchButtonListener(final int mode, final Object target) {
        this.mode = mode;
        this.target = target;
    }
}
