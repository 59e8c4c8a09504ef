/*
 * Drives the WebViewSetup's progress bar and its host's URL bar from X5 page events. A link
 * restarts the bar at zero, makes it visible and starts its animation. A finished page hides the
 * bar and shows the web view. The host, when set, receives the URL first and then the title.
 */
package app.dialog;

import android.graphics.Bitmap;
import android.view.View;

import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import app.web.WebViewSetup;

// X5 page client: links load in place with the progress bar shown; URL and title go to the URL bar.
public final class BrowserWebClient extends WebViewClient {
    public final int mode;
    public final WebViewSetup setup;

    public BrowserWebClient(int mode, WebViewSetup setup) {
        this.mode = mode;
        this.setup = setup;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        setup.state = 0;
        setup.progressBar.setProgress(0);
        setup.progressBar.setVisibility(View.VISIBLE);
        setup.animateProgress(0, 95, 400);
        // Returning false lets the X5 view load the link itself.
        return false;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        if (setup.host != null) {
            setup.host.showInUrlBar(url);
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        setup.progressBar.setVisibility(View.GONE);
        setup.webView.setVisibility(View.VISIBLE);
        if (setup.host != null) {
            // At finish, the URL bar switches from the URL shown in onPageStarted to the page
            // title.
            setup.host.showInUrlBar(view.getTitle());
        }
    }
}
