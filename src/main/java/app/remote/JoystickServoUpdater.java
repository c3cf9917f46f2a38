/*
 * Turns joystick moves into servo bytes in the shared MainActivity.servoPacket, which
 * ServoDataSendTask sends every 21 ms while joystickActive is set. Mode 0 drives bytes 4 and 5
 * across eight 45° sectors. Other modes drive bytes 2 and 3 across four 90° sectors, or in button
 * mode write a direction code into byte 6. Every move sets joystickActive and starts blinking. A
 * release resets the axes to 0x80 and stops both.
 */
package app.remote;

import com.lanveria.rc4remote.JoystickServos;
import com.lanveria.rc4remote.MainActivity;
import joystick.MoveListener;

public final class JoystickServoUpdater implements MoveListener {
    /**
     * 0 selects the eight-sector mapping for bytes 4 and 5; any other value selects the
     * four-sector mapping for bytes 2 and 3.
     */
    public final int mode;
    public final JoystickServos servos;

    @Override
    public final void onJoystickMoved(int angle, int strength) {
        switch (mode) {
            case 0: {
                final int servo1Init = 45;

                JoystickServos servosInstance = this.servos;
                int servo1Angle, servo2Angle, servo3Angle, servo4Angle;

                // Strength is scaled to an offset of at least 45. For example, strength 100 gives
                // (int)(55 + 45) = 100, strength 2 gives 46, and strength 1 gives (int)45.55 = 45,
                // which counts as a release.
                servo1Angle = (int) (strength * 0.55 + servo1Init);
                // The angle is in degrees and converted to radians. Only the magnitude of cos and
                // sin is kept (but for byte 4 near straight up, which takes the sign of cos); the
                // branch chosen by angle decides which bytes are written.
                double servox2 = Math.cos(angle * 2 * Math.PI / 360);
                servox2 = Math.abs(servox2);
                double servoy2 = Math.sin(angle * 2 * Math.PI / 360);
                servoy2 = Math.abs(servoy2);

                // Set before the sector test so that every move except a release makes
                // ServoDataSendTask send.
                MainActivity.joystickActive = true;
                servosInstance.startBlinkAnimation();

                // Release puts both axes back to centre, clears joystickActive and calls
                // stopBlinkAnimation.
                if (servo1Angle < servo1Init + 1) {
                    // -128 is the byte 0x80, which is 128 unsigned. That is the same centre
                    // produced by the +128 offset in the formulas below.
                    final byte min = -128;
                    MainActivity.servoPacket[4] = min;
                    MainActivity.servoPacket[5] = min;

                    MainActivity.joystickActive = false;
                    servosInstance.stopBlinkAnimation();

                } else if ((angle >= 67.5) && (angle <= 112.5)) {
                    // angle is an int, so the half-degree bounds split the sectors between whole
                    // degrees (67|68 and so on). Where bounds touch, the first matching branch
                    // wins.
                    double scaled = IntMath.mulDiv(servo1Angle, -1, 128, 100);
                    servo3Angle = (int) (servoy2 * scaled + 128);
                    servo2Angle = (int) (scaled * -Math.cos(angle * 2 * Math.PI / 360) + 128);

                    MainActivity.servoPacket[5] = (byte) servo3Angle;
                    MainActivity.servoPacket[4] = (byte) servo2Angle;
                } else if ((angle >= 22.5) && (angle <= 67.5)) {
                    servo3Angle = (int) (IntMath.mulDiv(servo1Angle, -1, 128, 100) * servoy2 + 128);
                    servo2Angle = (int) (servo1Angle * 128 / 100 * servox2 + 128);

                    MainActivity.servoPacket[5] = (byte) servo3Angle;
                    MainActivity.servoPacket[4] = (byte) servo2Angle;
                } else if ((angle >= 112.5) && (angle <= 157.5)) {
                    double scaled = IntMath.mulDiv(servo1Angle, -1, 128, 100);
                    servo3Angle = (int) (servoy2 * scaled + 128);
                    servo2Angle = (int) (scaled * servox2 + 128);

                    MainActivity.servoPacket[5] = (byte) servo3Angle;
                    MainActivity.servoPacket[4] = (byte) servo2Angle;

                } else if ((angle >= 202.5) && (angle <= 247.5)) {
                    // Unclamped because |sin| here is at most about 0.924. At strength 100,
                    // 100*128/100 = 128 and 128*0.924 + 128 ≈ 246, which stays below 256.
                    servo3Angle = (int) (servo1Angle * 128 / 100 * servoy2 + 128);
                    servo2Angle = (int) (IntMath.mulDiv(servo1Angle, -1, 128, 100) * servox2 + 128);

                    MainActivity.servoPacket[5] = (byte) servo3Angle;
                    MainActivity.servoPacket[4] = (byte) servo2Angle;
                } else if ((angle >= 292.5) && (angle <= 337.5)) {
                    servo3Angle = (int) (servo1Angle * 128 / 100 * servoy2 + 128);
                    servo2Angle = (int) (servo1Angle * 128 / 100 * servox2 + 128);

                    MainActivity.servoPacket[5] = (byte) servo3Angle;
                    MainActivity.servoPacket[4] = (byte) servo2Angle;
                } else if ((angle >= 247.5) && (angle <= 292.5)) {
                    // Straight down. The clamp matters: at 270°, strength 100 gives 128*1.0 + 128
                    // = 256, which would wrap to byte 0 without Math.min. Byte 4 stays centred.
                    servo3Angle = Math.min(255, (int) (servo1Angle * 128 / 100 * servoy2 + 128));

                    MainActivity.servoPacket[5] = (byte) servo3Angle;
                    MainActivity.servoPacket[4] = -128;
                } else if (((angle >= 337.5) && (angle <= 360)) || ((angle <= 22.5) && (angle >= 0))) {
                    // Straight right, from 338° through 22°. Byte 4 follows |cos| with the same
                    // 255 clamp, and byte 5 is centred.
                    servo2Angle = Math.min(255, (int) (servo1Angle * 128 / 100 * servox2 + 128));

                    MainActivity.servoPacket[4] = (byte) servo2Angle;
                    MainActivity.servoPacket[5] = -128;
                } else if ((angle >= 157.5) && (angle <= 202.5)) {
                    // Straight left. Byte 4 uses the mulDiv-scaled value with |cos|, and byte 5 is
                    // centred.
                    servo2Angle = (int) (IntMath.mulDiv(servo1Angle, -1, 128, 100) * servox2 + 128);

                    MainActivity.servoPacket[4] = (byte) servo2Angle;
                    MainActivity.servoPacket[5] = -128;

                }

                servo4Angle = MainActivity.servoPacket[6];

                return;
            }
            default:
                JoystickServos servosInstance = this.servos;
                int servo1Angle, servo2Angle, servo3Angle;

                // Uses the same scaling as mode 0. Note that servo1Angle*128/100 is integer
                // division before the double multiply: 46*128/100 = 58.
                servo1Angle = (int) (strength * 0.55 + 45);
                double servox2 = Math.cos(angle * 2 * Math.PI / 360);
                servox2 = Math.abs(servox2);
                double servoy2 = Math.sin(angle * 2 * Math.PI / 360);
                servoy2 = Math.abs(servoy2);

                MainActivity.joystickActive = true;
                servosInstance.startBlinkAnimation();

                // In button mode the direction is sent as a flag in byte 6 instead of axis values
                if (servo1Angle < 46) {
                    // A release clears the direction code only in button mode. Bytes 2 and 3 are
                    // centred in both cases.
                    if (servosInstance.buttonMode) {
                        MainActivity.servoPacket[6] = 0;
                    }
                    final byte min = -128;
                    MainActivity.servoPacket[2] = min;
                    MainActivity.servoPacket[3] = min;

                    MainActivity.joystickActive = false;
                    servosInstance.stopBlinkAnimation();
                } else if (angle >= 45 && angle <= 135) {
                    if (servosInstance.buttonMode) {
                        MainActivity.servoPacket[6] = 0;
                        int servo4MinAngle = 16;
                        // The direction code replaces the whole of byte 6, including any 0x02 or
                        // 0x04 bits held by TouchButtonListener.
                        MainActivity.servoPacket[6] = (byte) servo4MinAngle;
                    } else {
                        servo2Angle = Math.min(255, (int) (servo1Angle * 128 / 100 * servoy2 + 128));

                        MainActivity.servoPacket[3] = (byte) servo2Angle;
                        MainActivity.servoPacket[2] = -128;
                    }
                } else if (angle >= 225 && angle <= 315) {
                    if (servosInstance.buttonMode) {
                        MainActivity.servoPacket[6] = 0;
                        int servo4MaxAngle = 64;
                        MainActivity.servoPacket[6] = (byte) servo4MaxAngle;
                    } else {
                        servo2Angle = (int) (IntMath.mulDiv(servo1Angle, -1, 128, 100) * servoy2 + 128);

                        MainActivity.servoPacket[3] = (byte) servo2Angle;
                        MainActivity.servoPacket[2] = -128;
                    }
                } else if ((angle > 315 && angle <= 360) || (angle < 45 && angle >= 0)) {
                    if (servosInstance.buttonMode) {
                        MainActivity.servoPacket[6] = 0;
                        int servo4MaxAngle = 32;
                        MainActivity.servoPacket[6] = (byte) servo4MaxAngle;
                    } else {
                        servo3Angle = (int) (IntMath.mulDiv(servo1Angle, -1, 128, 100) * servox2 + 128);

                        MainActivity.servoPacket[2] = (byte) servo3Angle;
                        MainActivity.servoPacket[3] = -128;
                    }
                } else if (angle > 135 && angle < 225) {
                    if (servosInstance.buttonMode) {
                        MainActivity.servoPacket[6] = 0;
                        int servo4MaxAngle = 128;
                        // 128 cast to byte is -128, the bit pattern 0x80.
                        MainActivity.servoPacket[6] = (byte) servo4MaxAngle;
                    } else {
                        servo2Angle = Math.min(255, (int) (servo1Angle * 128 / 100 * servox2 + 128));

                        MainActivity.servoPacket[2] = (byte) servo2Angle;
                        MainActivity.servoPacket[3] = -128;
                    }
                }
                // Outside button mode, every move zeroes byte 6, which also clears the
                // touch-button bits.
                if ((!servosInstance.buttonMode)) {
                    MainActivity.servoPacket[6] = 0;
                }
                return;
        }
    }

    public JoystickServoUpdater(JoystickServos servos, int mode) {
        this.mode = mode;
        this.servos = servos;

    }
}
