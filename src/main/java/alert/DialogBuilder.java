/*
 * Builds a platform AlertDialog from the AlertParams it owns. Callers fill params and the negative
 * listener first, then call create(), which copies them into an AlertDialog.Builder. The negative
 * button is added only when a negative listener was set. Each call to create() makes a new dialog.
 */
package alert;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import app.shell.R;

public final class DialogBuilder {
    public final AlertParams params;

    public DialogBuilder(Context context) {
        this.params = new AlertParams(context);
    }

    public void setNegativeListener(DialogInterface.OnClickListener listener) {
        params.negativeListener = listener;
    }

    public AlertDialog create() {
        AlertDialog.Builder builder = new AlertDialog.Builder(params.context)
                .setTitle(params.title)
                .setMessage(params.message)
                .setPositiveButton(params.positiveText, params.positiveListener);
        if (params.negativeListener != null) {
            // The negative button's label comes from a string resource, not from params.
            builder.setNegativeButton(R.string.ak, params.negativeListener);
        }
        return builder.create();
    }
}
