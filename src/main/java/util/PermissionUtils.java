package util;

import android.os.Build;

public final class PermissionUtils {
    // POST_NOTIFICATIONS is a runtime permission from API 33 on.
    public static boolean isNotificationSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU;
    }
}
