/*
 * Handles focus changes according to a mode fixed at construction. Mode 0 forwards the change to a
 * SearchView's query-text focus listener. Any other mode treats the target as a WebShellActivity
 * and updates its URL field: gaining focus clears the field when the current page has a URL, and
 * losing focus shows the page title, cut to 14 characters plus "...", and hides the soft keyboard.
 * The runtime type of currentWebView decides whether the X5 view or the system web view is read.
 */
package app.actions;

import android.os.SystemClock;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;

import java.util.Calendar;
import java.util.Collections;
import java.util.concurrent.Executors;

import app.host.StringDecoder;
import app.host.WebShellActivity;
import app.web2.X5WebView;

public final class FocusActionHandler implements View.OnFocusChangeListener {
    public final int mode;
    public final KeyEvent.Callback target;

    /**
     * Stores the callback as target. Mode 0 needs a SearchView, and every other mode needs a
     * WebShellActivity.
     */
    public FocusActionHandler(KeyEvent.Callback callback, int mode) {
        this.mode = mode;
        this.target = callback;
        token();
    }

    /**
     * Decodes Base64, keeps the part after the marker and unescapes quotes, newlines and
     * carriage returns. Returns the input unchanged if it cannot be decoded or split.
     */
    public static String decodeSegment(String s) {
        // Works like the decoder in ClickActionHandler but with its own marker. The part between
        // the first two markers is kept, and undecodable or marker-less input is returned as
        // given.
        String content;
        try {
            System.nanoTime();
            byte[] decoded = Base64.decode(s, Base64.DEFAULT);
            Calendar.getInstance();
            String decodedStr = new String(decoded);
            token();
            logStep("f\u00f9\u010d", "f\u00f9\u010d");
            String[] parts = decodedStr.split("f\u00f9\u010d");
            Executors.defaultThreadFactory();
            // Throws ArrayIndexOutOfBoundsException when the marker is absent, and the catch block
            // turns that into returning the input.
            content = parts[1];
        } catch (Exception e) {
            token();
            return s;
        }
        Collections.emptyList();
        token();
        logStep("\\'", "\\'");
        token();
        logStep("'", "'");
        content = content.replace("\\'", "'");
        SystemClock.uptimeMillis();
        token();
        logStep("\\n", "\\n");
        token();
        content = content.replace("\\n", "\n");
        System.nanoTime();
        token();
        token();
        logStep("", "");
        // Removes a literal backslash-r entirely, after the \' and \n unescaping above.
        content = content.replace("\\r", "");
        token();
        return content;
    }

    /**
     * Returns a constant that every caller in this class discards.
     */
    public static String token() {
        return "ibfdiczju9qdbkilra4_v_fkffciap7hz69d68lm";
    }

    public static void logStep(String unused1, String unused2) {
        // Intentionally does nothing.
    }

    @Override // android.view.View.OnFocusChangeListener
    public final void onFocusChange(View view, boolean hasFocus) {
        switch (this.mode) {
            case 0:
                SearchView searchView = (SearchView) this.target;
                // Reads the SearchView's listener field directly and reports the SearchView
                // itself, not the view passed in, as the source of the change.
                View.OnFocusChangeListener onFocusChangeListener = searchView.mOnQueryTextFocusChangeListener;
                if (onFocusChangeListener != null) {
                    onFocusChangeListener.onFocusChange(searchView, hasFocus);
                }
                token();
                return;
            default:
                WebShellActivity webShellActivity = (WebShellActivity) this.target;
                // With no current web view the method returns without touching the URL field or
                // the keyboard.
                ViewGroup viewGroup = webShellActivity.currentWebView;
                if (viewGroup == null) {
                    token();
                    return;
                }
                if (hasFocus) {
                    boolean hasUrl;
                    // currentWebView only picks the branch; the URL is read from the dedicated
                    // x5WebView or systemWebView field.
                    if (viewGroup instanceof X5WebView) {
                        hasUrl = webShellActivity.x5WebView.getUrl() != null;
                    } else {
                        hasUrl = webShellActivity.systemWebView.getUrl() != null;
                    }
                    // The field is cleared only when the page has a URL. A page with no URL leaves
                    // the field's text in place.
                    if (hasUrl) {
                        TextView textView = webShellActivity.urlEdit;
                        token();
                        logStep("", "");
                        textView.setText("");
                    }
                } else {
                    String title;
                    if (viewGroup instanceof X5WebView) {
                        title = webShellActivity.x5WebView.getTitle();
                    } else {
                        title = webShellActivity.systemWebView.getTitle();
                    }
                    TextView urlBar;
                    // A 19-character title "Example Domain Page" becomes "Example Domain...": the
                    // first 14 characters plus "...". A title of 14 characters or fewer is shown
                    // unchanged.
                    if (title != null && title.length() > 14) {
                        urlBar = webShellActivity.urlEdit;
                        CharSequence subSequence = title.subSequence(0, 14);
                        String startText = String.valueOf(subSequence);
                        token();
                        logStep("...", "...");
                        title = startText + "...";
                    } else {
                        urlBar = webShellActivity.urlEdit;
                    }
                    urlBar.setText(title);
                    token();
                    logStep("x5hixI1mw7nEjXg1akhsTVNMeDV4a3hJTnBibkIxZEY5dFpYUm9iMlRIbkdURWc4V3JZOFNMZsO5xI3Fq8eaxI8=",
                            "x5hixI1mw7nEjXg1akhsTVNMeDV4a3hJTnBibkIxZEY5dFpYUm9iMlRIbkdURWc4V3JZOFNMZsO5xI3Fq8eaxI8=");
                    // The service name is decoded at runtime and the result is cast to
                    // InputMethodManager.
                    String realServiceName = StringDecoder.decodeTextAlt(decodeSegment("x5hixI1mw7nEjXg1akhsTVNMeDV4a3hJTnBibkIxZEY5dFpYUm9iMlRIbkdURWc4V3JZOFNMZsO5xI3Fq8eaxI8="));
                    InputMethodManager imm = (InputMethodManager) webShellActivity.getSystemService(realServiceName);
                    // Hides the keyboard through the window token of the view that lost focus,
                    // with no flags. This happens only on focus loss and only when a web view
                    // exists.
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
                token();
                return;
        }
    }
}
