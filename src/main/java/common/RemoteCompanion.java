package common;

import android.app.Activity;

/**
 * The handle a remote screen gives its runnables.
 */
public final class RemoteCompanion {
    public static int code;
    public final Activity remote;

    public RemoteCompanion(Activity remote) {
        this.remote = remote;
    }
}
