/*
 * Backs the main menu RecyclerView with two parallel lists that must be the same length and in the
 * same order. getItemCount counts titles, while binding reads both lists at the same position.
 * Each bound row gets a click listener that passes its position to open. open sets
 * MainActivity.remoteMode before starting a remote screen, or hands a web page to ACTION_VIEW.
 */
package remote;

import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanveria.rc4remote.AdvanceRemote;
import com.lanveria.rc4remote.BasicRemote;
import com.lanveria.rc4remote.JoystickServos;
import com.lanveria.rc4remote.MainActivity;
import com.lanveria.rc4remote.R;
import com.lanveria.rc4remote.SelectDeviceActivity;

import java.util.ArrayList;

/**
 * The main menu: entry i shows iconIds[i] and titles[i]; a tap opens what the entry names.
 */
public final class MenuAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public static boolean permissionGranted;
    public final MainActivity activity;
    public final ArrayList<String> titles;
    public final ArrayList<Integer> iconIds;

    public MenuAdapter(MainActivity activity, ArrayList<String> titles, ArrayList<Integer> iconIds) {
        this.activity = activity;
        this.titles = titles;
        this.iconIds = iconIds;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The anonymous subclass is needed because RecyclerView.ViewHolder is abstract;
        // attachToRoot false leaves it to the RecyclerView to add the row.
        return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.menu_item, parent, false)) {
        };
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((ImageView) holder.itemView.findViewById(R.id.menuIcon)).setImageResource(iconIds.get(position));
        ((TextView) holder.itemView.findViewById(R.id.menuTitle)).setText(titles.get(position));
        holder.itemView.setOnClickListener(view -> open(position));
    }

    @Override
    public final int getItemCount() {
        // If iconIds is shorter than titles, binding one of the extra rows throws
        // IndexOutOfBoundsException.
        return titles.size();
    }

    // 0 device list, 1-3 the remotes (remoteMode 1, 2, 4), 4 help page, 5 contact page
    public final void open(int position) {
        // Positions follow the order of titles. The remote modes are 1, 2 and 4, so menu position
        // 3 sets mode 4, not 3.
        switch (position) {
            case 0:
                activity.startActivity(new Intent(activity, SelectDeviceActivity.class));
                return;
            case 1:
                MainActivity.remoteMode = 1;
                activity.startActivity(new Intent(activity, BasicRemote.class));
                return;
            case 2:
                MainActivity.remoteMode = 2;
                activity.startActivity(new Intent(activity, AdvanceRemote.class));
                return;
            case 3:
                MainActivity.remoteMode = 4;
                activity.startActivity(new Intent(activity, JoystickServos.class));
                return;
            case 4:
                // ACTION_VIEW with an https URI lets the system choose the app that opens the
                // page.
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.vendor.example/help")));
                return;
            // Any position past 4 lands here.
            default:
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.vendor.example")));
        }
    }
}
