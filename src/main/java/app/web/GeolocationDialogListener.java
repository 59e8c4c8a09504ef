/*
 * Cancel handler for the location prompt: it only dismisses the dialog and does not call the
 * permission callback. mode and handler are stored but never read.
 */
package app.web;

import android.content.DialogInterface;

// Closes the location prompt without allowing it.
public final class GeolocationDialogListener implements DialogInterface.OnClickListener {
    public final int mode;
    public final X5ChromeClient handler;

    public GeolocationDialogListener(int mode, X5ChromeClient handler) {
        this.mode = mode;
        this.handler = handler;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
