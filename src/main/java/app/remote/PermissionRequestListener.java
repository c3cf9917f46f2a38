/*
 * Requests BLUETOOTH_SCAN and BLUETOOTH_CONNECT on click, under request code 2, so the result
 * reaches the activity's permission callback with that code. Mode 0 always requests them. Any
 * other mode requests them only on Android 12 (API S) or later, where these runtime permissions
 * exist, and does nothing on older versions.
 */
package app.remote;

import android.Manifest;
import android.os.Build;
import android.view.View;

import androidx.core.app.ActivityCompat;

import com.lanveria.rc4remote.MainActivity;

public final class PermissionRequestListener implements View.OnClickListener {
    public final MainActivity activity;
    public final int mode;

    @Override
    public final void onClick(View view) {
        switch (mode) {
            case 0:
                // Unlike the other modes, this one skips the version check.
                ActivityCompat.requestPermissions(
                        activity,
                        new String[]{
                                Manifest.permission.BLUETOOTH_SCAN,
                                Manifest.permission.BLUETOOTH_CONNECT
                        },
                        2
                );
                return;
            default:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    ActivityCompat.requestPermissions(
                            activity,
                            new String[]{
                                    Manifest.permission.BLUETOOTH_SCAN,
                                    Manifest.permission.BLUETOOTH_CONNECT
                            },
                            2
                    );
                    return;
                } else
                    return;
        }

    }

    public PermissionRequestListener(MainActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }
}
