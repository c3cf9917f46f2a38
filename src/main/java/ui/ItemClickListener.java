package ui;

import android.content.Intent;
import android.view.View;

import com.lanveria.rc4remote.MainActivity;

import app.remote.DeviceInfo;
import app.remote.DeviceInfoAdapter;

/**
 * A tap on a device row: back to the one MainActivity, which connects to the device named in the
 * extras. The int argument is ignored.
 */
public final class ItemClickListener implements View.OnClickListener {
    public final DeviceInfoAdapter adapter;
    public final DeviceInfo device;

    public ItemClickListener(DeviceInfoAdapter adapter, int type, DeviceInfo device) {
        this.adapter = adapter;
        this.device = device;
    }

    @Override
    public final void onClick(View view) {
        Intent intent = new Intent(adapter.context, MainActivity.class);
        // Clears the device list and recreates MainActivity, whose onCreate reads the extras.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("deviceName", device.name);
        intent.putExtra("deviceAddress", device.address);
        adapter.context.startActivity(intent);
    }
}
