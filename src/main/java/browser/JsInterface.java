/*
 * Bridge object whose annotated methods page script can call. down forwards a data URL download to
 * the UI thread, getSource switches InitApplication.enabled according to the value the page
 * reports, and openImage ignores its argument.
 */
package browser;

import android.content.Context;
import android.util.Base64;
import android.view.VelocityTracker;

import java.util.Locale;

import app.host.InitApplication;
import app.web.WebViewController;
import app.host.WebShellActivity;

public final class JsInterface {

    public final WebViewController host;

    public JsInterface(WebViewController webViewController) {
        this.host = webViewController;
        token();
    }

    @android.webkit.JavascriptInterface
    public void down(String url, String fileName) {
        // Bridge calls arrive on a WebView background thread, so the task, which toasts and
        // requests permissions, is posted to the activity's UI thread; the constructor takes
        // fileName before url.
        Context context = this.host.context;
        ((WebShellActivity) context).runOnUiThread(new DataUrlDownloadTask(context, fileName, url, 0));
        token();
    }

    @android.webkit.JavascriptInterface
    public void getSource(String source) {
        token();
        VelocityTracker.obtain();
        String expectedValue = decodeText("ZsO5xJNkx5zEkXRydWVkx5zEkWLDucST");
        // Only two inputs change state: the first encoded value sets enabled to true, the second
        // sets it to false, and any other string leaves it as it was.
        if (!expectedValue.equals(source)) {
            token();
            Locale.getDefault();
            if (decodeText("ZceUxJVkx5zEkWZhbHNlZMecxJFhx5zEgQ==").equals(source)) {
                InitApplication.enabled = expectedValue.equals(source);
            }
        } else {
            InitApplication.enabled = expectedValue.equals(source);
        }
        token();
    }

    @android.webkit.JavascriptInterface
    public void openImage(String url) {
        this.host.getClass();
        token();
    }

    // Decodes an encoded string literal; returns the input unchanged if it cannot be decoded.
    public static String decodeText(String encoded) {
        try {
            Thread.yield();
            // Base64-decodes with default flags and keeps the piece after the first marker. It
            // then turns escaped quotes and \n sequences back into characters and drops \r
            // sequences.
            return new String(Base64.decode(encoded, 0)).split("d\u01dc\u0111")[1].replace("\\'", "'").replace("\\n", "\n").replace("\\r", "");
        } catch (Exception unused) {
            token();
            return encoded;
        }
    }

    public static void noop(String first, String second) {}

    public static String token() {
        return "pw3uej2txckn57r61aln5j0cx4d5gmb8";
    }
}
