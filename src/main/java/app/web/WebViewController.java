/*
 * Configures a ContentWebView for the host activity. It attaches a page client, a chrome client
 * and a JavaScript interface, each of which receives this controller. It also loads the stored
 * text zoom, applies script, storage, cache, user-agent and layout settings, and styles the
 * progress bar. The public fields (settings, custom view and callback, loading view, progress) are
 * shared state that those clients can read and change. animateProgress drives progress through a
 * ValueAnimator whose listeners also receive this controller, and construction needs
 * InitApplication.instance to be set or it throws.
 */
package app.web;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.os.SystemClock;
import android.util.Base64;
import android.view.VelocityTracker;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.widget.ProgressBar;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

import app.dialog.WebPageHandler;
import app.host.InitApplication;
import app.host.StringDecoder;
import app.host.WebShellActivity;
import app.host.widget.ContentWebView;
import app.settings.AppSettings;
import app.util.StatusBarUtil;
import browser.JsInterface;
import browser.ShellChromeClient;

public final class WebViewController {
    public final WebShellActivity host;
    public final ContentWebView webView;
    public WebSettings settings;
    /**
     * Holds the running progress animation so the next animateProgress call can stop it.
     */
    public ValueAnimator progressAnimator;
    public View customView;
    public View loadingView;
    public final ProgressBar progressBar;
    public final Context context;
    public WebChromeClient.CustomViewCallback customViewCallback;
    public int progress = 0;

    public WebViewController(WebShellActivity host, ContentWebView webView, ProgressBar progressBar, WebShellActivity context) {
        new ArrayList<>();
        // These clients get this controller before any field below is assigned, so reading its
        // fields while they are being built would see null.
        WebPageHandler webPageHandler = new WebPageHandler(1, this);
        ShellChromeClient chromeClient = new ShellChromeClient(this);
        this.host = host;
        this.webView = webView;
        this.progressBar = progressBar;
        this.context = context;
        this.settings = this.webView.getSettings();
        JsInterface jsBridge = new JsInterface(this);
        constantValue();
        ignoreStrings("x5RkxInHmMeaxIk3cCtJeGF2RWc4ZWNaTVNEYW1GMllWOXZZbXJIbkdURWcyUER1Y1NEx5jHmsSJZMeUxIs=", "x5RkxInHmMeaxIk3cCtJeGF2RWc4ZWNaTVNEYW1GMllWOXZZbXJIbkdURWcyUER1Y1NEx5jHmsSJZMeUxIs=");
        // The name page scripts use for the bridge comes from the literal passed through
        // decodeString and then StringDecoder.decodeTextAlt.
        this.webView.addJavascriptInterface(jsBridge, StringDecoder.decodeTextAlt(decodeString("x5RkxInHmMeaxIk3cCtJeGF2RWc4ZWNaTVNEYW1GMllWOXZZbXJIbkdURWcyUER1Y1NEx5jHmsSJZMeUxIs=")));
        this.settings.setBlockNetworkImage(false);
        Context appContext = InitApplication.instance;
        // A missing application instance fails here with IllegalStateException, because the
        // preferences cannot be opened without it.
        if (appContext == null) {
            throw new IllegalStateException();
        }
        // The zoom already in StatusBarUtil.textZoom is the fallback when nothing is stored under
        // "ts".
        int defaultZoom = StatusBarUtil.textZoom;
        constantValue();
        VelocityTracker.obtain();
        if (AppSettings.preferences == null) {
            // Preferences are opened lazily and cached in the shared static, so whichever caller
            // comes first creates them.
            AppSettings.preferences = appContext.getSharedPreferences("spn", Context.MODE_MULTI_PROCESS);
        }
        constantValue();
        ignoreStrings("ts", "ts");
        StatusBarUtil.textZoom = AppSettings.preferences.getInt("ts", defaultZoom);
        // A stored text zoom below 50 is reset to 100 and saved
        if (StatusBarUtil.textZoom < 50) {
            StatusBarUtil.textZoom = 100;
            appContext = InitApplication.instance;
            if (appContext == null) {
                throw new IllegalStateException();
            }
            if (AppSettings.preferences == null) {
                AppSettings.preferences = appContext.getSharedPreferences("spn", Context.MODE_MULTI_PROCESS);
            }
            // For example, a stored 30 becomes 100, is written back synchronously with commit, and
            // 100 then reaches setTextZoom, while a stored 120 is used as is.
            AppSettings.preferences.edit().putInt("ts", StatusBarUtil.textZoom).commit();
        }
        this.settings.setTextZoom(StatusBarUtil.textZoom);
        WebSettings settings2 = webView.getSettings();
        settings2.setJavaScriptEnabled(true);
        settings2.setJavaScriptCanOpenWindowsAutomatically(true);
        settings2.setAllowFileAccess(true);
        settings2.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        settings2.setSupportZoom(false);
        settings2.setBuiltInZoomControls(false);
        settings2.setDisplayZoomControls(false);
        settings2.setUseWideViewPort(true);
        settings2.setSupportMultipleWindows(false);
        settings2.setLoadWithOverviewMode(true);
        String userAgent = AppSettings.userAgent;
        constantValue();
        ignoreStrings("", "");
        // An empty AppSettings.userAgent keeps the WebView's default agent; a null value still
        // reaches setUserAgentString, since equals is called on the literal.
        if (!"".equals(userAgent)) {
            settings2.setUserAgentString(AppSettings.userAgent);
        }
        int cacheMode;
        // With caching on, LOAD_DEFAULT lets HTTP cache rules decide; with it off, LOAD_NO_CACHE
        // fetches every resource from the network.
        if (AppSettings.cacheEnabled) {
            webView.getContext();
            cacheMode = WebSettings.LOAD_DEFAULT;
        } else {
            cacheMode = WebSettings.LOAD_NO_CACHE;
        }
        settings2.setCacheMode(cacheMode);
        settings2.setDatabaseEnabled(true);
        settings2.setDomStorageEnabled(true);
        settings2.setGeolocationEnabled(true);
        settings2.setPluginState(WebSettings.PluginState.ON_DEMAND);
        Context applicationContext = webView.getContext().getApplicationContext();
        constantValue();
        ignoreStrings("ZGXEi8eYx5rEiXc3cGx4SVhIbkdURWcyTmhZMmhseDV4a3hJUEZxMmJFaFE9PceYx5rEicecZcSN", "ZGXEi8eYx5rEiXc3cGx4SVhIbkdURWcyTmhZMmhseDV4a3hJUEZxMmJFaFE9PceYx5rEicecZcSN");
        // getDir creates this private app directory if it does not exist yet.
        applicationContext.getDir(StringDecoder.decodeTextAlt(decodeString("ZGXEi8eYx5rEiXc3cGx4SVhIbkdURWcyTmhZMmhseDV4a3hJUEZxMmJFaFE9PceYx5rEicecZcSN")), Context.MODE_MULTI_PROCESS).getPath();
        constantValue();
        // The database directory name is decoded by the same two-step path as the interface name.
        settings2.setDatabasePath(webView.getContext().getDir(StringDecoder.decodeTextAlt(decodeString("w7lixI3HmMeaxIl4NXpEdk1TSHg1eGt4SU5rWVhSaFltRnpaY2VjWk1TRHc3eGx4SWM9x5jHmsSJx5jHnMSP")), Context.MODE_MULTI_PROCESS).getPath());
        // Pages loaded over HTTPS will not load HTTP subresources.
        settings2.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        settings2.setLoadsImagesAutomatically(true);
        settings2.setRenderPriority(WebSettings.RenderPriority.HIGH);
        webView.setEnabled(true);
        webView.requestFocus();
        webView.requestFocus(View.FOCUS_DOWN);
        webView.requestFocusFromTouch();
        progressBar.setProgress(0);
        progressBar.setMax(100);
        progressBar.setBackgroundColor(Color.rgb(86, 146, 165));
        progressBar.setPadding(-5, 0, -5, 0);
        progressBar.setSecondaryProgress(0);
        webView.setWebViewClient(webPageHandler);
        webView.setWebChromeClient(chromeClient);
        constantValue();
    }

    public static void ignoreStrings(String value, String ignored) {
    }

    // Base64-decodes the input, keeps the part after the separator and unescapes it; returns the input on failure
    public static String decodeString(String str) {
        String str3;
        try {
            SystemClock.uptimeMillis();
            byte[] decode = Base64.decode(str, 0);
            Calendar.getInstance();
            String str2 = new String(decode);
            constantValue();
            ignoreStrings("\u01d8\u01da\u0109", "\u01d8\u01da\u0109");
            // This uses the same scheme as NativeBridge.decodeString but with a different
            // separator, so literals encoded for one class do not decode in the other.
            String[] split = str2.split("\u01d8\u01da\u0109");
            Runtime.getRuntime();
            str3 = split[1];
        } catch (Exception e) {
            constantValue();
            return str;
        }
        TimeUnit.values();
        constantValue();
        System.nanoTime();
        constantValue();
        String replace = str3.replace("\\'", "'");
        Collections.emptySet();
        constantValue();
        ignoreStrings("\\n", "\\n");
        constantValue();
        ignoreStrings("\n", "\n");
        String replace2 = replace.replace("\\n", "\n");
        Thread.yield();
        constantValue();
        Thread.currentThread();
        constantValue();
        SystemClock.elapsedRealtime();
        // For example, a kept piece reading it\'s\nok\r comes out as it's, a newline, then ok.
        String replace3 = replace2.replace("\\r", "");
        constantValue();
        return replace3;
    }

    public static String constantValue() {
        return "v5ekxfoyyrrfw4rbholscihp3n99p9q";
    }

    public final void animateProgress(int from, int to, int duration) {
        ValueAnimator valueAnimator = this.progressAnimator;
        // Update listeners are removed before cancel, so cancel's end callbacks still reach
        // AnimationEndListener but no stale progress values are pushed.
        if (valueAnimator != null && valueAnimator.isRunning()) {
            this.progressAnimator.removeAllUpdateListeners();
            this.progressAnimator.cancel();
        }
        // For example, from 20 to 80 over 300 ms with the decelerate interpolator moves quickly at
        // first and slows as it nears 80.
        this.progressAnimator = ValueAnimator.ofInt(from, to);
        this.progressAnimator.addUpdateListener(new AnimationUpdateListener(0, this));
        this.progressAnimator.addListener(new AnimationEndListener(0, this));
        this.progressAnimator.setDuration(duration);
        this.progressAnimator.setInterpolator(new DecelerateInterpolator());
        this.progressAnimator.start();
        constantValue();
    }
}
