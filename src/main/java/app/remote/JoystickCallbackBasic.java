/*
 * Turns BasicRemote joystick moves into servo bytes in MainActivity's shared servoPacket, with the
 * same speed and sector arithmetic as JoystickCallbackAdvance. Type 0 writes bytes 4 and 5 over
 * eight 45-degree sectors; every other type writes bytes 2 and 3 over four 90-degree sectors. On
 * release, both paths centre their bytes and stop the blink by clearing BasicRemote.blinking and
 * the button's animation directly. Both end by zeroing byte 6.
 */
package app.remote;

import com.lanveria.rc4remote.BasicRemote;
import com.lanveria.rc4remote.MainActivity;

import common.RemoteCompanion;
import joystick.MoveListener;

public final class JoystickCallbackBasic implements MoveListener {

    public final int type;
    public final BasicRemote basicRemote;

    @Override
    public final void onJoystickMoved(int angle, int strength) {
        // default is written before case 0, but Java matches by label, so type 0 still reaches
        // case 0 and only other values run this block.
        switch (this.type) {
            default: {
                BasicRemote basicRemote = this.basicRemote;
                RemoteCompanion companion = BasicRemote.companion;
                basicRemote.getClass();
                // Strength is scaled and offset by 45; anything below 46 counts as released
                int speed = (int) (strength * 0.55d + 45.0d);
                double radians = (angle * 2 * Math.PI) / 360.0d;
                double abs = Math.abs(Math.cos(radians));
                double abs2 = Math.abs(Math.sin(radians));
                // Set true first and cleared only in the release branch, so it stays true while
                // the stick is outside the dead zone.
                MainActivity.joystickActive = true;
                basicRemote.startBlinkAnimation();
                if (speed < 46) {
                    // -128 as a byte is 0x80, the centre position
                    byte[] packet = MainActivity.servoPacket;
                    packet[2] = -128;
                    packet[3] = -128;
                    MainActivity.joystickActive = false;
                    // Clearing the flag and the animation here undoes the startBlinkAnimation call
                    // made just above for this same event.
                    basicRemote.blinking = false;
                    basicRemote.buttonblink.clearAnimation();
                } else {
                    if (angle >= 45 && angle <= 135) {
                        byte[] packet = MainActivity.servoPacket;
                        // Capped at 255: at speed 100 straight up, 128 * 1 + 128 = 256 would
                        // become 0 in the byte cast.
                        packet[3] = (byte) Math.min(255, (int) (speed * 128 / 100 * abs2 + 128.0d));
                        packet[2] = -128;
                    } else if (angle >= 225 && angle <= 315) {
                        byte[] packet = MainActivity.servoPacket;
                        packet[3] = (byte) (int) (IntMath.mulDiv(speed, -1, 128, 100) * abs2 + 128.0d);
                        packet[2] = -128;
                    } else if ((angle <= 315 || angle > 360) && (angle >= 45 || angle < 0)) {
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
                }
                // Runs on every move, release included, so flag bits set elsewhere in byte 6 last
                // only until the next joystick event.
                MainActivity.servoPacket[6] = 0;
                return;
            }
            case 0: {
                BasicRemote basicRemote = this.basicRemote;
                RemoteCompanion companion = BasicRemote.companion;
                basicRemote.getClass();
                // Same speed mapping as above: strength 0 gives 45, which is treated as release.
                int speed = (int) (strength * 0.55d + 45.0d);
                double radians = (angle * 2 * Math.PI) / 360.0d;
                double abs = Math.abs(Math.cos(radians));
                double abs2 = Math.abs(Math.sin(radians));
                MainActivity.joystickActive = true;
                basicRemote.startBlinkAnimation();
                // The test is inverted compared with the default path: the moving sectors come
                // first and the release branch is the else.
                if (speed >= 46) {
                    double degrees = angle;
                    // Shared sector edges go to the first matching test; e.g. exactly 22.5 lands
                    // in the 22.5..67.5 diagonal, not in the sector around 0.
                    if (degrees >= 67.5d && degrees <= 112.5d) {
                        byte[] packet = MainActivity.servoPacket;
                        double scaled = IntMath.mulDiv(speed, -1, 128, 100);
                        packet[5] = (byte) (int) (abs2 * scaled + 128.0d);
                        // Unlike the other sectors, byte 4 here uses the signed cosine, so it
                        // moves slightly to one side of centre or the other depending on which
                        // side of 90 degrees the stick is.
                        packet[4] = (byte) (int) (scaled * -Math.cos(radians) + 128.0d);
                    } else if (degrees >= 22.5d && degrees <= 67.5d) {
                        byte[] packet = MainActivity.servoPacket;
                        packet[5] = (byte) (int) (IntMath.mulDiv(speed, -1, 128, 100) * abs2 + 128.0d);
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
                } else {
                    byte[] packet = MainActivity.servoPacket;
                    packet[4] = -128;
                    packet[5] = -128;
                    MainActivity.joystickActive = false;
                    basicRemote.blinking = false;
                    basicRemote.buttonblink.clearAnimation();
                }
                // Zeroed after either branch, the same as in the default path.
                MainActivity.servoPacket[6] = 0;
                return;
            }
        }
    }

    public JoystickCallbackBasic(BasicRemote basicRemote, int type) {
        this.type = type;
        this.basicRemote = basicRemote;
    }
}
