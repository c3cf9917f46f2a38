/*
 * Runs 7 s after a ConnectClickListener connection attempt. If connectionState is 2, it puts the
 * connected icon and device name into menu item 0. Otherwise it shows an indefinite snackbar with
 * an okay action: "unable to reconnect" for mode 0, "unable to connect" for any other mode.
 */
package app.remote;

import com.lanveria.rc4remote.MainActivity;
import com.lanveria.rc4remote.R;

import com.google.android.material.snackbar.Snackbar;

public final class ConnectionCheckTask implements Runnable {
    /**
     * Only selects the failure text; the success path is the same for every mode.
     */
    public final int mode;
    public final BluetoothEventHandler handler;

    public ConnectionCheckTask(final BluetoothEventHandler handler, final int mode) {
        this.mode = mode;
        this.handler = handler;
    }

    @Override
    public final void run() {
        Integer blueyes = R.drawable.blueyes;

        switch (mode) {
            case 0:
                // State 2 is set by ReconnectTask(0), which BluetoothEventHandler posts 10 ms
                // after a successful connect.
                if (MainActivity.connectionState == 2) {

                    handler.activity.menuIconIds.set(0, blueyes);
                    MainActivity activity = handler.activity;
                    activity.menuTitles.set(0, activity.deviceName);

                    activity.menuAdapter.notifyDataSetChanged();

                } else {
                    MainActivity activity = handler.activity;
                    Snackbar snackbar = Snackbar.make(activity.rootLayout, activity.getString(R.string.unablereconnect), Snackbar.LENGTH_INDEFINITE);

                    // The action is the no-op ActionClickListener(1).
                    snackbar.setAction(handler.activity.getString(R.string.okay),
                            new ActionClickListener(1));

                    snackbar.show();
                }
                break;

            // Covers mode 1 and every value other than 0.
            default:
                if (MainActivity.connectionState == 2) {

                    handler.activity.menuIconIds.set(0, blueyes);
                    MainActivity activity = handler.activity;
                    activity.menuTitles.set(0, activity.deviceName);

                    activity.menuAdapter.notifyDataSetChanged();

                } else {
                    MainActivity activity = handler.activity;
                    Snackbar snackbar = Snackbar.make(activity.rootLayout, activity.getString(R.string.unableconnect), Snackbar.LENGTH_INDEFINITE);

                    snackbar.setAction(handler.activity.getString(R.string.okay),
                            new ActionClickListener(1));

                    snackbar.show();
                }
                break;
        }
    }
}
