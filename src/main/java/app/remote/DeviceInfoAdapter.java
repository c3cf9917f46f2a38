/*
 * Shows DeviceInfo entries in a RecyclerView, one row each with a name and an address. Each row is
 * inflated once into a DeviceViewHolder and filled again in onBindViewHolder as it is recycled.
 * Each bound row gets an ItemClickListener that carries this adapter and the entry it shows.
 */
package app.remote;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.lanveria.rc4remote.R;

import java.util.ArrayList;
import java.util.List;

import ui.ItemClickListener;

public final class DeviceInfoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public final Context context;
    /**
     * Held by reference as passed in, so getItemCount follows later changes to that list. Every
     * element must be a DeviceInfo, or binding throws ClassCastException.
     */
    public final List devices;

    public DeviceInfoAdapter(Context context, ArrayList arrayList) {
        this.context = context;
        this.devices = arrayList;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup recyclerView, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; the parent is still
        // passed so the row's layout params come from it.
        View inflate = LayoutInflater.from(recyclerView.getContext()).inflate(R.layout.device_info_layout, recyclerView, false);
        return new DeviceViewHolder(inflate);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        DeviceViewHolder deviceViewHolder = (DeviceViewHolder) holder;
        DeviceInfo deviceInfo = (DeviceInfo) devices.get(i);
        String str = deviceInfo.name;
        deviceViewHolder.deviceNameView.setText(str);
        deviceViewHolder.deviceAddressView.setText(deviceInfo.address);
        // A new listener is set on every bind, so a recycled row reports the entry it shows now,
        // not an earlier one.
        deviceViewHolder.deviceInfoLayout.setOnClickListener(new ItemClickListener(this, 2, deviceInfo));
    }

    @Override
    public final int getItemCount() {
        return devices.size();
    }
}
