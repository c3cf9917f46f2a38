package base;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lanveria.rc4remote.MainActivity;

/**
 * Reports a dropped Bluetooth link to MainActivity's handler as what 1 with arg1 -1. The int
 * argument is ignored.
 */
public final class DisconnectReceiver extends BroadcastReceiver {
    public final MainActivity activity;

    public DisconnectReceiver(int type, MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        if (BluetoothDevice.ACTION_ACL_DISCONNECTED.equals(intent.getAction())) {
            MainActivity.vibrationHandler.obtainMessage(1, -1, 0).sendToTarget();
        }
    }
}
