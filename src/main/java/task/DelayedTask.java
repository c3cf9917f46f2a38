package task;

import com.lanveria.rc4remote.MainActivity;

/**
 * Posted 21 ms after a one-tick command: ends the pulse by clearing bit 3 of servoPacket[6] and
 * joystickActive. The int argument is ignored.
 */
public final class DelayedTask implements Runnable {
    public DelayedTask(int type) {
    }

    @Override
    public final void run() {
        MainActivity.servoPacket[6] = (byte) (MainActivity.servoPacket[6] & ~8);
        MainActivity.joystickActive = false;
    }
}
