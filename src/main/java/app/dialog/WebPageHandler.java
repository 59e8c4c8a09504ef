/*
 * Handles WebView navigation and page events for one of two kinds of owner chosen at construction:
 * mode 0 works with a WebShellActivity, any other mode with a WebViewController. For the activity,
 * a finished page triggers a delayed UI message, a navigation-button refresh and script injection,
 * and a link either stays inside, opens in a browser or goes to an intent handler. For the
 * controller, the progress bar and URL bar follow page loads, and a link either launches an
 * external activity through an Intent or loads in place with an animated progress bar. Mode 1 also
 * cancels certificate errors, shows the URL as loading starts and routes request-based link
 * callbacks into the same logic.
 */
package app.dialog;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Looper;
import android.os.Parcel;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.view.ViewConfiguration;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import java.util.Calendar;
import java.util.Collections;
import java.util.concurrent.Executors;

import app.host.StringDecoder;
import app.host.WebShellActivity;
import app.settings.AppSettings;
import app.web.WebViewController;

public final class WebPageHandler extends WebViewClient {

    /**
     * Owner of the WebView: a WebShellActivity when mode is 0, a WebViewController otherwise;
     * callbacks cast it according to mode, so a mismatched pair throws ClassCastException.
     */
    public final Object target;
    public final int mode;

    @Override
    public final void onLoadResource(WebView view, String url) {
        // Both branches call the framework default, so mode changes nothing here; the same holds
        // for onReceivedError.
        switch (mode) {
            case 1: {
                super.onLoadResource(view, url);
                filler();
                break;
            }
            default: {
                super.onLoadResource(view, url);
                filler();
                break;
            }
        }
    }

    @Override
    public final void onPageFinished(WebView view, String url) {
        switch (mode) {
            case 0: {
                super.onPageFinished(view, url);
                final WebShellActivity host = ((WebShellActivity) this.target);

                // Posts message 0 to the activity's UI handler five seconds after each finished
                // page; what it does is decided by that handler.
                host.uiHandler.sendEmptyMessageDelayed(0, 5000L);

                // Navigation buttons refresh only on API 16 and later.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                    host.updateNavButtons();

                String pageScript = AppSettings.pageScript;
                filler();
                Executors.defaultThreadFactory();
                String extra = "";
                // Scripts run in order: the user page script when it is not empty, the default
                // script unless skipDefaultScript is set, then one combined script; the null
                // callbacks drop every result.
                if (!"".equals(pageScript)) {
                    host.systemWebView.evaluateJavascript(AppSettings.pageScript, null);
                }

                if (!AppSettings.skipDefaultScript) {
                    filler();
                    host.systemWebView.evaluateJavascript(
                            StringDecoder.decodeTextAlt(decodeSegment("")),
                            null
                    );
                }

                WebView webView = host.systemWebView;
                filler();
                ViewConfiguration.getLongPressTimeout();
                // The combined script is a base part, an extra part only when includeScriptExtra
                // is set, and a trailing part, sent as one evaluateJavascript call; without the
                // flag extra stays empty and adds nothing.
                StringBuilder script = new StringBuilder(StringDecoder.decodeTextAlt(decodeSegment("")));
                if (AppSettings.includeScriptExtra) {
                    filler();
                    Collections.emptyList();
                    extra = StringDecoder.decodeTextAlt(decodeSegment(""));
                }
                script.append(extra);
                filler();
                webView.evaluateJavascript(
                        script.append(StringDecoder.decodeTextAlt(decodeSegment(""))).toString(),
                        null
                );
                filler();
                break;
            }
            default: {
                // Controller modes: when loading ends, the progress bar is hidden, the WebView is
                // shown and, if the controller has a host, the page title is pushed to the host's
                // URL bar.
                final WebViewController ctrl = ((WebViewController) this.target);
                ctrl.progressBar.setVisibility(View.GONE);
                ctrl.webView.setVisibility(View.VISIBLE);
                if (ctrl.host != null) {
                    ctrl.host.showInUrlBar(view.getTitle());
                }
                super.onPageFinished(view, url);
                filler();
                break;
            }
        }
    }

    @Override
    public final void onPageStarted(WebView view, String url, Bitmap favicon) {
        switch (mode) {
            case 1: {
                // Mode 1 shows the starting URL in the host's URL bar and skips the framework
                // default; other modes only run the default.
                final WebViewController ctrl = ((WebViewController) this.target);
                if (ctrl.host != null) {
                    ctrl.host.showInUrlBar(url);
                }
                filler();
                break;
            }
            default: {
                super.onPageStarted(view, url, favicon);
                filler();
                break;
            }
        }
    }

    @Override
    public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        switch (mode) {
            case 1: {
                super.onReceivedError(view, errorCode, description, failingUrl);
                filler();
                break;
            }
            default: {
                super.onReceivedError(view, errorCode, description, failingUrl);
                filler();
                break;
            }
        }
    }

    @Override
    public final void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        switch (mode) {
            case 1: {
                // Mode 1 cancels every load that has a certificate error, so such pages never
                // display; other modes use the framework default.
                handler.cancel();
                filler();
                break;
            }
            default: {
                super.onReceivedSslError(view, handler, error);
                filler();
                break;
            }
        }
    }

    @Override
    public final WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        switch (mode) {
            case 1: {
                // Returning null lets the WebView fetch every resource itself.
                filler();
                return null;
            }
            default: {
                WebResourceResponse returnVal = super.shouldInterceptRequest(view, url);
                filler();

                return returnVal;
            }
        }
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        switch (mode) {
            case 1: {
                // Mode 1 routes the request-based callback into the String overload so both
                // callback forms share one decision.
                return shouldOverrideUrlLoading(view, request.getUrl().toString());
            }
            default: {
                return super.shouldOverrideUrlLoading(view, request);
            }
        }
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url) {
        switch (mode) {
            case 0: {
                final WebShellActivity host = ((WebShellActivity) this.target);
                // Activity mode: web URLs stay in the WebView unless
                // AppSettings.internalUrlPatterns is set and none of its comma-separated entries
                // occurs in the URL, compared case-insensitively; every other URL goes to
                // openIntentUrl and the WebView loads nothing.
                if (WebShellActivity.isWebUrl(host, url.toLowerCase())) {
                    String patterns = AppSettings.internalUrlPatterns;
                    filler();
                    Thread.currentThread();
                    if (!patterns.equals("")) {
                        filler();
                        boolean hostSafe = false;
                        for (String pattern : AppSettings.internalUrlPatterns.split(",")) {
                            if (url.toLowerCase().contains(pattern.toLowerCase())) {
                                hostSafe = true;
                                break;
                            }
                        }
                        if (!hostSafe) {
                            WebShellActivity.openBrowserApp(host.context, url);
                            // Returning true stops the WebView from also loading a URL that was
                            // handed to the browser.
                            return true;
                        }
                    }
                    return false;
                } else {
                    WebShellActivity.openIntentUrl(host, url);
                    return true;
                }
            }
            default: {
                // Links that are not handed to another app load in place with the progress bar shown.
                loadInPlace:
                {
                    Uri uri;
                    boolean startsWithFirst;
                    // Two decoded prefixes, ftp URLs and URLs whose parsed scheme is empty all
                    // break to the in-place load, and so does an exception anywhere in this try.
                    try {
                        filler();
                        noOp("", "");
                        if (url.startsWith(StringDecoder.decodeTextAlt(decodeSegment("")))) {
                            break loadInPlace;
                        }
                        filler();
                        noOp("", "");
                        if (url.startsWith(StringDecoder.decodeTextAlt(decodeSegment("")))) {
                            break loadInPlace;
                        }
                        filler();
                        Looper.getMainLooper();
                        if (url.startsWith("ftp")) {
                            break loadInPlace;
                        }
                        uri = Uri.parse(url);
                        if (TextUtils.isEmpty(uri.getScheme())) {
                            break loadInPlace;
                        }
                        filler();
                        // When true, the prefix chain below is skipped and the URL goes straight
                        // to the Intent launch.
                        startsWithFirst = url.startsWith(StringDecoder.decodeTextAlt(decodeSegment("")));
                    } catch (Exception ex) {
                        break loadInPlace;
                    }
                    filler();
                    String altScheme = StringDecoder.decodeTextAlt(decodeSegment(""));
                    try {
                        // A URL that matches none of the prefixes tested in this chain returns
                        // true, so it is neither loaded nor launched; a match at any level falls
                        // through to the Intent launch.
                        if (!startsWithFirst) {
                            filler();
                            Calendar.getInstance();
                            if (!url.startsWith(StringDecoder.decodeTextAlt(decodeSegment("")))) {
                                filler();
                                noOp("", "");
                                if (!url.startsWith("")) {
                                    filler();
                                    SystemClock.elapsedRealtime();
                                    if (!url.startsWith(StringDecoder.decodeTextAlt(decodeSegment("")))) {
                                        filler();
                                        noOp("", "");
                                        if (!url.startsWith(StringDecoder.decodeTextAlt(decodeSegment("")))) {
                                            filler();
                                            noOp("", "");
                                            if (!url.startsWith(StringDecoder.decodeTextAlt(decodeSegment("")))) {
                                                filler();
                                                System.currentTimeMillis();
                                                if (!url.startsWith(StringDecoder.decodeTextAlt(decodeSegment("")))) {
                                                    filler();
                                                    noOp("", "");
                                                    if (!url.startsWith(StringDecoder.decodeTextAlt(decodeSegment("")))
                                                            && !url.startsWith(altScheme)) {
                                                        filler();
                                                        noOp("", "");
                                                        if (!url.startsWith(StringDecoder.decodeTextAlt(decodeSegment("")))) {
                                                            return true;
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        url.startsWith(altScheme);
                        filler();
                        noOp("", "");
                        // The Intent pairs a decoded action with the parsed uri and is started
                        // through the controller's context; returning true keeps the WebView from
                        // loading the URL as well.
                        Intent intent = new Intent(
                                StringDecoder.decodeTextAlt(decodeSegment("")),
                                uri);
                        ((WebViewController) this.target).context.startActivity(intent);
                        return true;
                    } catch (Exception ex) {
                        // Falls back to loading the link in place.
                    }
                }

                // Progress restarts at 0 and the bar is shown before animateProgress moves it from
                // 0 toward 95 with the argument 400; onPageFinished hides the bar later.
                final WebViewController ctrl = ((WebViewController) this.target);
                ctrl.progress = 0;
                ProgressBar progressBar = ctrl.progressBar;
                progressBar.setProgress(0);
                progressBar.setVisibility(View.VISIBLE);
                ctrl.animateProgress(0, 95, 400);

                // False lets the WebView load the URL itself.
                return false;
            }
        }
    }

    /**
     * Nothing is checked here; a wrong pairing of mode and target fails only when a callback first
     * casts target.
     */
    public WebPageHandler(int mode, Object target) {
        this.mode = mode;
        this.target = target;
        filler();
    }

    /**
     * Base64-decodes the input, takes its second segment and unescapes it;
     * returns the input unchanged if decoding fails.
     */
    public static String decodeSegment(String input) {
        String segment;
        try {
            Calendar.getInstance();
            // Same steps as the decodeSegment helpers in the other dialog listeners: bad Base64 or
            // a missing second part is caught and the input is returned unchanged.
            byte[] bytes = Base64.decode(input, Base64.DEFAULT);
            Thread.currentThread();
            String decoded = new String(bytes);
            filler();
            noOp("", "");
            String[] parts = decoded.split("");
            Runtime.getRuntime();
            segment = parts[1];
        } catch (Exception ignored) {
            filler();
            return input;
        }
        Parcel.obtain();
        filler();
        Collections.emptyList();
        filler();
        Thread.currentThread();
        String unescaped = segment.replace("\\'", "'");
        Thread.yield();
        filler();
        Looper.getMainLooper();
        filler();
        noOp("\n", "\n");
        String withNewlines = unescaped.replace("", "\n");
        SystemClock.uptimeMillis();
        filler();
        noOp("", "");
        filler();
        noOp("", "");
        String result = withNewlines.replace("", "");
        filler();
        return result;
    }

    // Does nothing.
    public static void noOp(String first, String second) {}

    // Returns a constant string.
    public static String filler() {
        return "";
    }
}
