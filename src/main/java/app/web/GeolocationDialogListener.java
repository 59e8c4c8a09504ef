package app.web;

import android.content.DialogInterface;

// Closes the location prompt without allowing it.
public final class GeolocationDialogListener implements DialogInterface.OnClickListener {
    public final int mode;
    public final WebChromeHandler2 handler;

    public GeolocationDialogListener(int mode, WebChromeHandler2 handler) {
        this.mode = mode;
        this.handler = handler;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
