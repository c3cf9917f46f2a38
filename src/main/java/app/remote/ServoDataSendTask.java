/*
 * Timer task that runs every 21 ms once ReconnectTask(0) schedules it. It steps the four servo
 * angles while their up or down flags are held, refreshes the packet checksum, and writes
 * servoPacket through socketManager when connected and active.
 */
package app.remote;

import android.util.Log;

import com.lanveria.rc4remote.MainActivity;

import java.util.TimerTask;

public final class ServoDataSendTask extends TimerTask {
    public final MainActivity activity;

    public ServoDataSendTask(MainActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void run() {
        // Each held flag moves its angle by 4 per tick, about 190 per second. Down wins when both
        // flags are held. The limit is tested before the step, so the angle can overshoot by up to
        // 3: from 174 it goes to 178, and from 3 to -1.
        if (MainActivity.remoteMode == 2 && MainActivity.angleUpdatesEnabled) {
            if (MainActivity.servoAngle1 > (2) && MainActivity.servo1Down) {
                MainActivity.servoAngle1 = MainActivity.servoAngle1 - 4;
                MainActivity.servoPacket[7] = (byte) MainActivity.servoAngle1;

                // Set only when an angle changes and never cleared here. Sending continues until a
                // release elsewhere clears it.
                MainActivity.joystickActive = true;
            } else if (MainActivity.servoAngle1 < 175 && MainActivity.servo1Up) {
                MainActivity.servoAngle1 = MainActivity.servoAngle1 + 4;
                MainActivity.servoPacket[7] = (byte) MainActivity.servoAngle1;

                MainActivity.joystickActive = true;
            }
            if (MainActivity.servoAngle2 > (2) && MainActivity.servo2Down) {
                MainActivity.servoAngle2 = MainActivity.servoAngle2 - 4;
                MainActivity.servoPacket[8] = (byte) MainActivity.servoAngle2;

                MainActivity.joystickActive = true;
            } else if (MainActivity.servoAngle2 < 175 && MainActivity.servo2Up) {
                MainActivity.servoAngle2 = MainActivity.servoAngle2 + 4;
                MainActivity.servoPacket[8] = (byte) MainActivity.servoAngle2;

                MainActivity.joystickActive = true;
            }
            if (MainActivity.servoAngle3 > (2) && MainActivity.servo3Down) {
                MainActivity.servoAngle3 = MainActivity.servoAngle3 - 4;
                MainActivity.servoPacket[9] = (byte) MainActivity.servoAngle3;

                MainActivity.joystickActive = true;
            } else if (MainActivity.servoAngle3 < 175 && MainActivity.servo3Up) {
                MainActivity.servoAngle3 = MainActivity.servoAngle3 + 4;
                MainActivity.servoPacket[9] = (byte) MainActivity.servoAngle3;

                MainActivity.joystickActive = true;
            }
            if (MainActivity.servoAngle4 > (2) && MainActivity.servo4Down) {
                MainActivity.servoAngle4 = MainActivity.servoAngle4 - 4;
                MainActivity.servoPacket[10] = (byte) MainActivity.servoAngle4;

                MainActivity.joystickActive = true;
            } else if (MainActivity.servoAngle4 < 175 && MainActivity.servo4Up) {
                MainActivity.servoAngle4 = MainActivity.servoAngle4 + 4;
                MainActivity.servoPacket[10] = (byte) MainActivity.servoAngle4;

                MainActivity.joystickActive = true;
            }

            Log.d("ContentValues", "angle1: " + MainActivity.servoAngle1);
            Log.d("ContentValues", "angle2: " + MainActivity.servoAngle2);
            Log.d("ContentValues", "angle3: " + MainActivity.servoAngle4);
            Log.d("ContentValues", "angle4: " + MainActivity.servoAngle3);
        }

        // Sum of bytes 2..10, stored low byte first in bytes 11 and 12
        activity.checksum = 0;

        for (int i = 2; i <= 10; i++) {

            // The & 0xff reads each byte as unsigned. Nine bytes sum to at most 2295, which fits
            // in the two checksum bytes. For example, a sum of 300 (0x12C) gives byte 11 = 0x2C
            // and byte 12 = 1.
            activity.checksum += (MainActivity.servoPacket[i] & 0xff);
        }

        MainActivity.servoPacket[11] = (byte) activity.checksum;
        MainActivity.servoPacket[12] = (byte) (activity.checksum >> 8);

        // The checksum is refreshed on every tick, but the packet is written only in state 2,
        // which the disconnect path replaces with 3, and only while some control holds
        // joystickActive.
        if (MainActivity.connectionState == 2 && MainActivity.joystickActive) {

            MainActivity.socketManager.write(
                    MainActivity.servoPacket
            );

            Log.d("ContentValues", "sending: " + MainActivity.servoPacket[6]);
        }
    }
}
