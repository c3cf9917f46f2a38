/*
 * Turns AdvanceRemote joystick moves into servo bytes in MainActivity's shared servoPacket buffer.
 * Type 0 writes bytes 4 and 5 over eight 45-degree sectors, so diagonals move both bytes. Any
 * other type writes bytes 2 and 3 over four 90-degree sectors, moving one byte and centring the
 * other. Both paths turn strength into a speed and treat a low speed as release: they centre their
 * bytes and stop the blink animation, and otherwise keep it running. Only the second path also
 * zeroes byte 6 at the end.
 */
package app.remote;

import com.lanveria.rc4remote.AdvanceRemote;
import com.lanveria.rc4remote.MainActivity;

import common.RemoteCompanion;
import joystick.MoveListener;

public final class JoystickCallbackAdvance implements MoveListener {

    /**
     * 0 picks the bytes 4 and 5 path; any other value picks the bytes 2 and 3 path.
     */
    public final int type;
    public final AdvanceRemote advanceRemote;

    @Override
    public final void onJoystickMoved(int angle, int strength) {
        int type = this.type;
        AdvanceRemote advanceRemote = this.advanceRemote;
        switch (type) {
            case 0: {
                RemoteCompanion companion = AdvanceRemote.companion;
                advanceRemote.getClass();
                // Strength is scaled and offset by 45; anything below 46 counts as released
                int speed = (int) (strength * 0.55d + 45.0d);
                // Only the magnitudes of cos and sin are kept (but for byte 4 near straight up,
                // which takes the sign of cos), so the sector branch below decides which bytes move.
                double radians = (angle * 2 * Math.PI) / 360.0d;
                double abs = Math.abs(Math.cos(radians));
                double abs2 = Math.abs(Math.sin(radians));
                // Set before the release check and cleared again in the release branch, so it ends
                // true only while the stick is outside the dead zone.
                MainActivity.joystickActive = true;
                advanceRemote.startBlinkAnimation();
                // Example: strength 100 gives speed 100; strength 2 gives 46.1, cut to 46, which
                // counts as moving; strength 0 gives 45 and takes this release branch.
                if (speed < 46) {
                    // -128 as a byte is 0x80, the centre position
                    byte[] packet = MainActivity.servoPacket;
                    packet[4] = -128;
                    packet[5] = -128;
                    MainActivity.joystickActive = false;
                    advanceRemote.stopBlinkAnimation();
                } else {
                    double degrees = angle;
                    // Neighbouring sectors share their edges and the first matching test wins;
                    // e.g. exactly 67.5 takes this branch, not the next one.
                    if (degrees >= 67.5d && degrees <= 112.5d) {
                        byte[] packet = MainActivity.servoPacket;
                        double scaled = IntMath.mulDiv(speed, -1, 128, 100);
                        packet[5] = (byte) (int) (abs2 * scaled + 128.0d);
                        packet[4] = (byte) (int) (scaled * -Math.cos(radians) + 128.0d);
                    } else if (degrees >= 22.5d && degrees <= 67.5d) {
                        byte[] packet = MainActivity.servoPacket;
                        packet[5] = (byte) (int) (IntMath.mulDiv(speed, -1, 128, 100) * abs2 + 128.0d);
                        // speed * 128 / 100 is integer arithmetic: speed 46 gives 5888 / 100 = 58,
                        // and speed 100 gives 128.
                        packet[4] = (byte) (int) (speed * 128 / 100 * abs + 128.0d);
                    } else if (degrees >= 112.5d && degrees <= 157.5d) {
                        byte[] packet = MainActivity.servoPacket;
                        double scaled = IntMath.mulDiv(speed, -1, 128, 100);
                        packet[5] = (byte) (int) (abs2 * scaled + 128.0d);
                        packet[4] = (byte) (int) (scaled * abs + 128.0d);
                    } else if (degrees >= 202.5d && degrees <= 247.5d) {
                        byte[] packet = MainActivity.servoPacket;
                        packet[5] = (byte) (int) (speed * 128 / 100 * abs2 + 128.0d);
                        packet[4] = (byte) (int) (IntMath.mulDiv(speed, -1, 128, 100) * abs + 128.0d);
                    } else if (degrees >= 292.5d && degrees <= 337.5d) {
                        byte[] packet = MainActivity.servoPacket;
                        packet[5] = (byte) (int) (speed * 128 / 100 * abs2 + 128.0d);
                        packet[4] = (byte) (int) (speed * 128 / 100 * abs + 128.0d);
                    } else if (degrees >= 247.5d && degrees <= 292.5d) {
                        byte[] packet = MainActivity.servoPacket;
                        // Math.min caps the value: at speed 100 and 270 degrees, |sin| is 1, and
                        // 128 + 128 = 256 becomes 255 (0xFF).
                        packet[5] = (byte) Math.min(255, (int) (speed * 128 / 100 * abs2 + 128.0d));
                        packet[4] = -128;
                    } else if ((degrees >= 337.5d && angle <= 360) || (degrees <= 22.5d && angle >= 0)) {
                        byte[] packet = MainActivity.servoPacket;
                        packet[4] = (byte) Math.min(255, (int) (speed * 128 / 100 * abs + 128.0d));
                        packet[5] = -128;
                    } else if (degrees >= 157.5d && degrees <= 202.5d) {
                        byte[] packet = MainActivity.servoPacket;
                        packet[4] = (byte) (int) (IntMath.mulDiv(speed, -1, 128, 100) * abs + 128.0d);
                        packet[5] = -128;
                    }
                }
                return;
            }
            default: {
                RemoteCompanion companion = AdvanceRemote.companion;
                advanceRemote.getClass();
                // Strength is scaled and offset by 45; anything below 46 counts as released
                int speed = (int) (strength * 0.55d + 45.0d);
                double radians = (angle * 2 * Math.PI) / 360.0d;
                double abs = Math.abs(Math.cos(radians));
                double abs2 = Math.abs(Math.sin(radians));
                MainActivity.joystickActive = true;
                advanceRemote.startBlinkAnimation();
                if (speed < 46) {
                    byte[] packet = MainActivity.servoPacket;
                    packet[2] = -128;
                    packet[3] = -128;
                    MainActivity.joystickActive = false;
                    advanceRemote.stopBlinkAnimation();
                } else {
                    // Angles in 45..135 and in 225..315 set byte 3 and centre byte 2; the other
                    // angles set byte 2 and centre byte 3.
                    if (angle >= 45 && angle <= 135) {
                        byte[] packet = MainActivity.servoPacket;
                        packet[3] = (byte) Math.min(255, (int) (speed * 128 / 100 * abs2 + 128.0d));
                        packet[2] = -128;
                    } else if (angle >= 225 && angle <= 315) {
                        byte[] packet = MainActivity.servoPacket;
                        packet[3] = (byte) (int) (IntMath.mulDiv(speed, -1, 128, 100) * abs2 + 128.0d);
                        packet[2] = -128;
                    } else if (angle <= 315 || angle > 360) {
                        if (angle >= 45 || angle < 0) {
                            // Exactly 135 and 225 were already taken by the tests above, so the
                            // strict bounds here lose no angle.
                            if (angle > 135 && angle < 225) {
                                byte[] packet = MainActivity.servoPacket;
                                packet[2] = (byte) Math.min(255, (int) (speed * 128 / 100 * abs + 128.0d));
                                packet[3] = -128;
                            }
                        } else {
                            byte[] packet = MainActivity.servoPacket;
                            packet[2] = (byte) (int) (IntMath.mulDiv(speed, -1, 128, 100) * abs + 128.0d);
                            packet[3] = -128;
                        }
                    } else {
                        byte[] packet = MainActivity.servoPacket;
                        packet[2] = (byte) (int) (IntMath.mulDiv(speed, -1, 128, 100) * abs + 128.0d);
                        packet[3] = -128;
                    }
                }
                // Zeroing byte 6 on every move drops any flag bits that button handlers set, such
                // as bit 3 from the mode toggles.
                MainActivity.servoPacket[6] = 0;
                return;
            }
        }
    }

    public JoystickCallbackAdvance(AdvanceRemote advanceRemote, int type) {
        this.type = type;
        this.advanceRemote = advanceRemote;
    }
}
