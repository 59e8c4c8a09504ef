/*
 * Hands each WebView download request to the shared TaskExecutor as a TaskRunner built from this
 * listener, the constant 9 and the download URL; none of the other download details are passed on.
 * A static decodeSegment helper turns Base64 text into a string by keeping the part after a
 * separator and turning escaped quotes and newlines back into real characters.
 */
package app.dialog;

import android.util.Base64;
import android.view.ViewConfiguration;
import android.webkit.DownloadListener;

import java.util.Collections;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import app.actions.TaskRunner;
import app.event.TaskExecutor;
import app.host.WebShellActivity;

public final class DownloadStartListener implements DownloadListener {
    public final WebShellActivity host;

    public DownloadStartListener(WebShellActivity host) {
        this.host = host;
        filler();
    }

    @Override
    public final void onDownloadStart(final String url, String userAgent, String contentDisposition,
                                      String mimeType, long contentLength) {
        // Only the URL is forwarded; user agent, content disposition, MIME type and length are
        // dropped, and what happens next is up to TaskRunner and the executor.
        TaskExecutor.getInstance().execute(new TaskRunner(this, 9, url));
        filler();
    }

    // Returns a constant string.
    public static String filler() {
        return "sec2xfy76_5fxjr2mrr11";
    }

    // Does nothing.
    public static void noOp(String first, String second) {}

    /**
     * Base64-decodes the input, takes its second segment and unescapes it;
     * returns the input unchanged if decoding fails.
     */
    public static String decodeSegment(String input) {
        String segment;
        try {
            Executors.defaultThreadFactory();
            byte[] bytes = Base64.decode(input, Base64.DEFAULT);
            Thread.currentThread();
            String decoded = new String(bytes);
            filler();
            noOp("f\u01dc\u010b", "f\u01dc\u010b");
            // Index 1 keeps only the text between the first and second separator, so a decoded
            // "aSEPbSEPc" gives "b"; with no separator the index is out of range and the catch
            // returns the input unchanged.
            segment = decoded.split("f\u01dc\u010b")[1];
        } catch (Exception ignored) {
            filler();
            return input;
        }
        filler();
        noOp("\\'", "\\'");
        filler();
        TimeUnit.values();
        String unescaped = segment.replace("\\'", "'");
        ViewConfiguration.getLongPressTimeout();
        filler();
        filler();
        noOp("\n", "\n");
        String withNewlines = unescaped.replace("\\n", "\n");
        Collections.emptyList();
        filler();
        noOp("\\r", "\\r");
        filler();
        noOp("", "");
        // Escaped carriage returns are deleted rather than turned into real ones, so a\r\nb
        // written with backslashes ends as a, a newline, then b.
        String result = withNewlines.replace("\\r", "");
        filler();
        return result;
    }
}
