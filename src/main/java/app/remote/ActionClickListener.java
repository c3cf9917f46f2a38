/*
 * Handles several unrelated click actions, picked by an integer type fixed at construction. The
 * send path is used by type 0 and by every type not otherwise listed. It works on MainActivity's
 * shared servoPacket buffer in place: it raises a flag bit, recomputes the two checksum bytes, and
 * writes the buffer to MainActivity.socketManager only when connectionState is 2. It then lowers
 * the bit again, and MainActivity.angleUpdatesEnabled stays false the whole time. Only types 6 and
 * 7 read the activity field, so the one-argument constructor, which leaves it null, suits the
 * other types.
 */
package app.remote;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;
import android.util.Log;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.lanveria.rc4remote.AdvanceRemote;
import com.lanveria.rc4remote.JoystickServos;
import com.lanveria.rc4remote.MainActivity;

import common.RemoteCompanion;

/**
 * Sends the current servo packet once with bit 0 of byte 6 raised. Type 1 does nothing and serves
 * as the action of the reconnect-failure bar.
 * Type 6 moves MainActivity's menu one entry back and type 7 opens the system's Bluetooth settings.
 */
public final class ActionClickListener implements View.OnClickListener {
    /**
     * Selects the branch in onClick; values other than 0, 1, 6 and 7 fall through to the default
     * send path.
     */
    public final int type;
    /**
     * Must be a MainActivity for type 6, because that branch casts it; it may be null for types
     * that never read it.
     */
    public final Activity activity;

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.type) {
            case 0: {
                RemoteCompanion companion = AdvanceRemote.companion;
                // Angle updates stay off for the whole send and are turned back on at the end.
                MainActivity.angleUpdatesEnabled = false;
                Log.d("ContentValues", "angle1: " + MainActivity.servoAngle1);
                Log.d("ContentValues", "angle2: " + MainActivity.servoAngle2);
                Log.d("ContentValues", "angle3: " + MainActivity.servoAngle4);
                Log.d("ContentValues", "angle4: " + MainActivity.servoAngle3);
                byte[] flags = MainActivity.servoPacket;
                // Sets bit 0 and leaves the other bits as they are; e.g. 0x08 becomes 0x09.
                flags[6] = (byte) (flags[6] & 0xff | 1);
                // Checksum over bytes 2..10, stored little-endian in bytes 11 and 12
                int sum = 0;
                // Each byte is read unsigned through & 255; nine bytes of at most 255 sum to at
                // most 2295, which fits in the two bytes. Example: a sum of 1000 (0x03E8) puts
                // 0xE8 in byte 11 and 0x03 in byte 12.
                for (int index = 2; index <= 10; index++) {
                    sum += MainActivity.servoPacket[index] & 255;
                }
                byte[] packet = MainActivity.servoPacket;
                packet[11] = (byte) sum;
                packet[12] = (byte) (sum >> 8);
                // Only state 2 sends. Otherwise the buffer is still updated and the bit is still
                // cleared below, and this branch queues nothing for later.
                if (MainActivity.connectionState == 2) {
                    MainActivity.socketManager.write(packet);
                }
                Log.d("ContentValues", "sending: " + ((int) MainActivity.servoPacket[6]));
                byte[] cleared = MainActivity.servoPacket;
                // Clearing bit 0 right after the write means the flag goes out in this one packet
                // only; e.g. 0x09 returns to 0x08.
                cleared[6] = (byte) (cleared[6] & 0xff & ~1);
                Log.d("ContentValues", "sending modified: " + ((int) MainActivity.servoPacket[6]));
                MainActivity.angleUpdatesEnabled = true;
                return;
            }
            case 1: {
                // Reads a static value and discards it; the Snackbar that owns this listener
                // closes by itself when its action is tapped.
                int code = RemoteCompanion.code;
                return;
            }
            case 6: {
                MainActivity mainActivity = (MainActivity) this.activity;
                LinearLayoutManager manager = (LinearLayoutManager) mainActivity.menuList.getLayoutManager();
                // Scrolls to the entry before the first visible one, floored at 0: first visible 3
                // scrolls to 2, and first visible 0 stays at 0.
                mainActivity.menuList.smoothScrollToPosition(Math.max(manager.findFirstVisibleItemPosition() - 1, 0));
                return;
            }
            case 7: {
                // Opens the platform's Bluetooth settings screen, started from the stored
                // activity.
                this.activity.startActivity(new Intent(Settings.ACTION_BLUETOOTH_SETTINGS));
                return;
            }
            default: {
                // Same send sequence as type 0; only the companion read first differs, and it is
                // not used afterwards.
                RemoteCompanion companion = JoystickServos.companion;
                MainActivity.angleUpdatesEnabled = false;
                Log.d("ContentValues", "angle1: " + MainActivity.servoAngle1);
                Log.d("ContentValues", "angle2: " + MainActivity.servoAngle2);
                Log.d("ContentValues", "angle3: " + MainActivity.servoAngle4);
                Log.d("ContentValues", "angle4: " + MainActivity.servoAngle3);
                byte[] flags = MainActivity.servoPacket;
                flags[6] = (byte) (flags[6] & 0xff | 1);
                // Checksum over bytes 2..10, stored little-endian in bytes 11 and 12
                int sum = 0;
                for (int index = 2; index <= 10; index++) {
                    sum += MainActivity.servoPacket[index] & 255;
                }
                byte[] packet = MainActivity.servoPacket;
                packet[11] = (byte) sum;
                packet[12] = (byte) (sum >> 8);
                if (MainActivity.connectionState == 2) {
                    MainActivity.socketManager.write(packet);
                }
                Log.d("ContentValues", "sending: " + ((int) MainActivity.servoPacket[6]));
                byte[] cleared = MainActivity.servoPacket;
                cleared[6] = (byte) (cleared[6] & 0xff & ~1);
                Log.d("ContentValues", "sending modified: " + ((int) MainActivity.servoPacket[6]));
                MainActivity.angleUpdatesEnabled = true;
                return;
            }
        }
    }

    public ActionClickListener(int type) {
        this(type, null);
    }

    public ActionClickListener(int type, Activity activity) {
        this.type = type;
        this.activity = activity;
    }
}
