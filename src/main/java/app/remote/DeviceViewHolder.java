/*
 * Holds one device row's name text, address text and clickable container, each looked up once when
 * the row is created.
 */
package app.remote;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanveria.rc4remote.R;

public final class DeviceViewHolder extends RecyclerView.ViewHolder {
    public final TextView deviceNameView;
    public final TextView deviceAddressView;
    public final LinearLayout deviceInfoLayout;

    /**
     * findViewById runs only here, so DeviceInfoAdapter can rebind a recycled row without
     * searching its view tree again.
     */
    public DeviceViewHolder(View view) {
        super(view);
        this.deviceNameView = (TextView) view.findViewById(R.id.textViewDeviceName);
        this.deviceAddressView = (TextView) view.findViewById(R.id.textViewDeviceAddress);
        this.deviceInfoLayout = (LinearLayout) view.findViewById(R.id.linearLayoutDeviceInfo);
    }
}
