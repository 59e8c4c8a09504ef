// Stand-in for the X5 engine's WebView: without the engine's core the X5 view hosts a system
// android.webkit.WebView, and the X5 clients and listeners are handed on to it.
package com.tencent.smtt.sdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.tencent.smtt.export.external.extension.interfaces.IX5WebViewExtension;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.export.external.interfaces.PermissionRequest;

public class WebView extends FrameLayout {
    private final android.webkit.WebView system;

    public WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        system = new android.webkit.WebView(context);
        addView(system, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public View getView() { return system; }

    public IX5WebViewExtension getX5WebViewExtension() { return null; }

    public WebSettings getSettings() { return new WebSettings(system.getSettings()); }

    public void loadUrl(String url) { system.loadUrl(url); }

    public String getUrl() { return system.getUrl(); }

    public String getTitle() { return system.getTitle(); }

    public boolean canGoBack() { return system.canGoBack(); }

    public void goBack() { system.goBack(); }

    public boolean canGoForward() { return system.canGoForward(); }

    public void goForward() { system.goForward(); }

    public void reload() { system.reload(); }

    public void evaluateJavascript(String script, ValueCallback<String> callback) {
        system.evaluateJavascript(script, callback == null ? null : callback::onReceiveValue);
    }

    public void addJavascriptInterface(Object object, String name) { system.addJavascriptInterface(object, name); }

    public void setDownloadListener(DownloadListener listener) { system.setDownloadListener(listener::onDownloadStart); }

    public void setWebViewClient(final WebViewClient client) {
        final WebView x5 = this;
        // Only link overriding, page start and page finish reach the X5 client in this stub; the
        // X5 engine passes on the rest of WebViewClient's callbacks too, such as onReceivedError.
        system.setWebViewClient(new android.webkit.WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(android.webkit.WebView view, String url) {
                return client.shouldOverrideUrlLoading(x5, url);
            }

            @Override
            public void onPageStarted(android.webkit.WebView view, String url, Bitmap favicon) {
                client.onPageStarted(x5, url, favicon);
            }

            @Override
            public void onPageFinished(android.webkit.WebView view, String url) {
                client.onPageFinished(x5, url);
            }
        });
    }

    public void setWebChromeClient(final WebChromeClient client) {
        final WebView x5 = this;
        // onCreateWindow is not passed on in this stub, so a request for a new window gets the
        // system WebView's default handling instead of the X5 client's.
        system.setWebChromeClient(new android.webkit.WebChromeClient() {
            @Override
            public View getVideoLoadingProgressView() { return client.getVideoLoadingProgressView(); }

            @Override
            public void onGeolocationPermissionsShowPrompt(String origin, android.webkit.GeolocationPermissions.Callback callback) {
                client.onGeolocationPermissionsShowPrompt(origin, callback::invoke);
            }

            @Override
            public void onHideCustomView() { client.onHideCustomView(); }

            @Override
            public boolean onJsAlert(android.webkit.WebView view, String url, String message, android.webkit.JsResult result) {
                return client.onJsAlert(x5, url, message, wrap(result));
            }

            @Override
            public boolean onJsConfirm(android.webkit.WebView view, String url, String message, android.webkit.JsResult result) {
                return client.onJsConfirm(x5, url, message, wrap(result));
            }

            @Override
            public void onPermissionRequest(final android.webkit.PermissionRequest request) {
                client.onPermissionRequest(new PermissionRequest() {
                    @Override
                    public String[] getResources() { return request.getResources(); }

                    @Override
                    public void grant(String[] resources) { request.grant(resources); }
                });
            }

            @Override
            public void onProgressChanged(android.webkit.WebView view, int newProgress) { client.onProgressChanged(x5, newProgress); }

            @Override
            public void onReceivedIcon(android.webkit.WebView view, Bitmap icon) { client.onReceivedIcon(x5, icon); }

            @Override
            public void onReceivedTitle(android.webkit.WebView view, String title) { client.onReceivedTitle(x5, title); }

            @Override
            public void onReceivedTouchIconUrl(android.webkit.WebView view, String url, boolean precomposed) {
                client.onReceivedTouchIconUrl(x5, url, precomposed);
            }

            @Override
            public void onShowCustomView(View view, CustomViewCallback callback) {
                client.onShowCustomView(view, callback::onCustomViewHidden);
            }

            @Override
            public boolean onShowFileChooser(android.webkit.WebView view, android.webkit.ValueCallback<Uri[]> callback,
                                             FileChooserParams params) {
                // The page's own chooser parameters are dropped and an empty object goes to the X5
                // client, where X5 passes the real accept types and mode.
                return client.onShowFileChooser(x5, callback::onReceiveValue, new WebChromeClient.FileChooserParams() {
                });
            }
        });
    }

    private static JsResult wrap(final android.webkit.JsResult result) {
        return new JsResult() {
            @Override
            public void confirm() { result.confirm(); }

            @Override
            public void cancel() { result.cancel(); }
        };
    }
}
