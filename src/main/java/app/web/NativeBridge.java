/*
 * Exposes methods that page JavaScript can call on a WebView. getSource writes the shared
 * InitApplication.enabled flag depending on the value a page passes in. down hands a URL and file
 * name to a download task run on the host activity's UI thread. The bridge keeps the WebViewSetup
 * it was built with and reaches the activity through that object's context, and decodeString turns
 * the Base64 literals it compares against into text first.
 */
package app.web;

import android.util.Base64;
import android.view.ViewConfiguration;
import android.webkit.JavascriptInterface;

import java.util.Collections;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import app.host.InitApplication;
import app.host.WebShellActivity;
import browser.DataUrlDownloadTask;

// Methods callable from page JavaScript
public final class NativeBridge {
    /**
     * Supplies the context used by down, which casts it to WebShellActivity, so that context must
     * be one.
     */
    public final WebViewSetup holder;

    public NativeBridge(WebViewSetup webViewSetup) {
        this.holder = webViewSetup;
        constantValue();
    }

    public static void ignoreArgs(String arg, String s) {
    }

    // Base64-decodes the input, keeps the part after the separator and unescapes it; returns the input on failure
    public static String decodeString(String str) {
        String str2;
        try {
            TimeUnit.values();
            byte[] bytes = Base64.decode(str, 0);
            Thread.yield();
            String decoded = new String(bytes);
            constantValue();
            // Only the piece after the first separator is kept; if the text has no separator, or
            // nothing follows it (split drops trailing empty strings), indexing [1] throws and the
            // catch hands back the original input.
            str2 = decoded.split("c\u00fc\u010f")[1];
        } catch (Exception e) {
            constantValue();
            return str;
        }
        Collections.emptyList();
        constantValue();
        Executors.defaultThreadFactory();
        constantValue();
        ignoreArgs("'", "'");
        // Unescaping runs in a fixed order: escaped quotes first, then escaped newlines become
        // real newlines, then escaped carriage returns are removed.
        str2 = str2.replace("\\'", "'");
        constantValue();
        ignoreArgs("\\n", "\\n");
        constantValue();
        Thread.currentThread();
        str2 = str2.replace("\\n", "\n");
        ViewConfiguration.getPressedStateDuration();
        constantValue();
        ignoreArgs("\\r", "\\r");
        constantValue();
        // Escaped carriage returns are dropped rather than converted, so an escaped CRLF pair ends
        // up as one newline.
        str2 = str2.replace("\\r", "");
        Thread.yield();
        constantValue();
        return str2;
    }

    public static String constantValue() {
        return "nbks8g1v4atnxgjz9eb00ln4xoogwl8xfyspq39x3fvt7dbui";
    }

    @JavascriptInterface
    public void openImage(String url) {
        this.holder.getClass();
        constantValue();
    }

    @JavascriptInterface
    public void getSource(String source) {
        constantValue();
        ViewConfiguration.getLongPressTimeout();
        String expectedValue = decodeString("x5zHlMSPY8O8xI90cnVlY8O8xI/un4jHnMSR");
        // There are three outcomes: a match with the first decoded value sets enabled to true, a
        // match with the second sets it to false, and any other value leaves the flag untouched.
        if (!expectedValue.equals(source)) {
            constantValue();
            Collections.emptySet();
            if (decodeString("x5zHlsSRY8O8xI9mYWxzZWPDvMSPY2HEkw==").equals(source)) {
                // This branch is reached only when source differs from expectedValue, so the
                // assigned comparison is false here.
                InitApplication.enabled = expectedValue.equals(source);
            }
        } else {
            InitApplication.enabled = expectedValue.equals(source);
        }
        constantValue();
    }

    @JavascriptInterface
    public void down(String url, String fileName) {
        ((WebShellActivity) this.holder.context).runOnUiThread(new DataUrlDownloadTask(this.holder.context, fileName, url, 1));
        constantValue();
    }
}
