/*
 * Settles the JsResult of an android.webkit page dialog when a button is tapped, so the page's
 * waiting script can continue. The button index is ignored; only mode counts.
 */
package browser;

import android.content.DialogInterface;
import android.webkit.JsResult;

// Answers a page's JS dialog: modes 0 and 2 cancel, 1 and 3 confirm.
public final class JsResultListener implements DialogInterface.OnClickListener {
    public final JsResult result;
    public final int mode;

    public JsResultListener(JsResult result, int mode) {
        this.result = result;
        this.mode = mode;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (mode == 1 || mode == 3) {
            result.confirm();
        } else {
            result.cancel();
        }
    }
}
