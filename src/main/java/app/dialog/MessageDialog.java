/*
 * Callers fill the public fields, then show() builds and shows a fresh AlertDialog from them on
 * every call. The message field becomes the title, and htmlMessage is parsed as legacy-mode HTML
 * into the body.
 */
package app.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Html;

// A dialog with a title, an HTML message and confirm and cancel buttons.
public final class MessageDialog {
    public final Context context;
    public String message;
    public String htmlMessage;
    public String confirmText;
    public DialogInterface.OnClickListener confirmListener;
    public String cancelText;
    public DialogInterface.OnClickListener cancelListener;

    public MessageDialog(Context context) {
        this.context = context;
    }

    public void show() {
        // A null htmlMessage leaves the dialog without a body. Because setCancelable is false,
        // back presses and taps outside the dialog do not close it, so only the buttons do.
        new AlertDialog.Builder(context)
                .setTitle(message)
                .setMessage(htmlMessage == null ? null : Html.fromHtml(htmlMessage, Html.FROM_HTML_MODE_LEGACY))
                .setPositiveButton(confirmText, confirmListener)
                .setNegativeButton(cancelText, cancelListener)
                .setCancelable(false)
                .show();
    }
}
