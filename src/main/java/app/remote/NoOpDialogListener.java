/*
 * Ignores its constructor argument and every click, so a dialog button using it only closes the
 * dialog.
 */
package app.remote;

import android.content.DialogInterface;

public final class NoOpDialogListener implements DialogInterface.OnClickListener {
    public NoOpDialogListener(int i) {
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
    }
}
