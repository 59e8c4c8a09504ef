/*
 * Key listener for the host's URL field: pressing Enter loads whatever text the field holds
 * through host.loadUrl, and every key, Enter included, is left unconsumed. A static decodeSegment
 * helper, like the one in the other dialog listeners, turns Base64 text into a string by keeping
 * the part after a separator and undoing escaped quotes, newlines and carriage returns.
 */
package app.dialog;

import android.content.res.Resources;
import android.os.Parcel;
import android.os.SystemClock;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.View;

import java.util.Calendar;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import app.host.WebShellActivity;

public final class SubmitOnEnterListener implements View.OnKeyListener {

    public final WebShellActivity host;

    public SubmitOnEnterListener(WebShellActivity host) {
        this.host = host;
        filler();
    }

    // Does nothing.
    public static void noOp(String first, String second) {}

    // Returns a constant string.
    public static String filler() {
        return "k6vlr5b2v31nsaebwla1jgptt12dejm";
    }

    /**
     * Base64-decodes the input, takes its second segment and unescapes it;
     * returns the input unchanged if decoding fails.
     */
    public static String decodeSegment(String input) {
        String segment;
        try {
            Parcel.obtain();
            byte[] bytes = Base64.decode(input, Base64.DEFAULT);
            System.currentTimeMillis();
            String decoded = new String(bytes);
            filler();
            TimeUnit.values();
            // A decoded string with no separator leaves parts with one element, so parts[1] throws
            // and the catch returns the input unchanged.
            String[] parts = decoded.split("\u00f9\u01da\u0109");
            Calendar.getInstance();
            segment = parts[1];
        } catch (Exception ignored) {
            filler();
            return input;
        }
        Thread.currentThread();
        filler();
        System.nanoTime();
        filler();
        noOp("'", "'");
        String unescaped = segment.replace("\\'", "'");
        SystemClock.uptimeMillis();
        filler();
        Locale.getDefault();
        filler();
        Resources.getSystem();
        String withNewlines = unescaped.replace("\\n", "\n");
        TimeUnit.values();
        filler();
        noOp("\\r", "\\r");
        filler();
        noOp("", "");
        String result = withNewlines.replace("\\r", "");
        Thread.currentThread();
        filler();
        return result;
    }

    @Override
    public final boolean onKey(View v, int keyCode, KeyEvent event) {
        // Matching only ACTION_DOWN loads once per press, since the same Enter press also arrives
        // as ACTION_UP.
        if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN)
            host.loadUrl(host.urlEdit.getText().toString());
        // Returning false lets the view's own key handling still run, so the field sees Enter too.
        return false;
    }

}
