/*
 * Handles WebView chrome events by reading and updating the shared WebViewController. Fullscreen
 * video is shown by moving the custom view into the activity's decor view, and onHideCustomView
 * undoes this in reverse. JavaScript alerts and confirms become MessageDialogs whose buttons
 * settle the JsResult, page progress toggles the progress bar and WebView visibility, and file
 * choosers hand their callback to WebShellActivity. The customView and customViewCallback fields
 * stay set between a show and the following hide, and AppSettings.customViewDisabled turns the
 * whole fullscreen path off.
 */
package browser;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Message;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import app.dialog.MessageDialog;
import app.actions.TaskRunner;
import app.event.MessageEvent;
import app.host.InitApplication;
import app.host.WebShellActivity;
import app.web.PopupDismissThread;
import app.web.WebViewController;

import app.settings.AppSettings;

import app.bus.EventDispatcher;

import java.util.ArrayList;

import shell.main.R;

public final class ShellChromeClient extends WebChromeClient {
    public final WebViewController host;

    public ShellChromeClient(WebViewController webViewController) {
        this.host = webViewController;
        new ArrayList();
        token();
    }

    @Override
    public final boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
        return super.onCreateWindow(view, isDialog, isUserGesture, resultMsg);
    }

    @Override
    public final void onHideCustomView() {
        // When custom views are disabled, onShowCustomView has already refused the view, so there
        // is nothing to undo.
        if (!AppSettings.customViewDisabled) {
            WebViewController webViewController = this.host;
            if (webViewController.customView == null) {
                return;
            }
            // Orientation returns to landscape only when the setting equals the encoded value, and
            // to portrait for every other value.
            Context context = webViewController.context;
            ((Activity) context).setRequestedOrientation(AppSettings.screenOrientation.equals(decodeText("x5bFq8SPZWLEjWZhbHNlZWLEjceYZMSP")) ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            webViewController.customView.setVisibility(View.GONE);
            ((ViewGroup) ((Activity) context).getWindow().getDecorView()).removeView(webViewController.customView);
            // The view is detached and the field cleared before the WebView is notified, and only
            // then is the page view shown again.
            webViewController.customView = null;
            webViewController.customViewCallback.onCustomViewHidden();
            webViewController.webView.setVisibility(View.VISIBLE);
            // Fullscreen goes back to the user's setting instead of staying forced on as during
            // video.
            if (context instanceof WebShellActivity) {
                ((WebShellActivity) context).setFullscreen(AppSettings.fullscreen);
            }
        }
        token();
    }

    @Override
    public final boolean onJsAlert(WebView webView, String url, String message, JsResult jsResult) {
        WebViewController webViewController = this.host;
        try {
            Context context = webViewController.context;
            MessageDialog messageDialog = new MessageDialog(context);
            messageDialog.message = context.getString(R.string.au);
            messageDialog.htmlMessage = message;
            // JsResultListener gets the JsResult and a code; the alert uses 1 and 0 and the
            // confirm uses 3 and 2 for its confirm and cancel buttons.
            messageDialog.confirmListener = new JsResultListener(jsResult, 1);
            messageDialog.confirmText = context.getString(R.string.ak);
            messageDialog.cancelListener = new JsResultListener(jsResult, 0);
            messageDialog.cancelText = context.getString(R.string.ai);
            messageDialog.show();
        } catch (Exception unused) {
            // If the dialog cannot be built or shown, the result is cancelled so the page's script
            // is not left waiting.
            jsResult.cancel();
        }
        // Returning true tells the WebView that the app shows the dialog itself and will complete
        // the JsResult.
        return true;
    }

    @Override
    public final boolean onJsConfirm(WebView webView, String url, String message, JsResult jsResult) {
        WebViewController webViewController = this.host;
        Context context = webViewController.context;
        MessageDialog messageDialog = new MessageDialog(context);
        // Unlike onJsAlert there is no try here, so a failure while building the dialog
        // propagates.
        messageDialog.message = context.getString(R.string.av);
        messageDialog.htmlMessage = message;
        messageDialog.confirmListener = new JsResultListener(jsResult, 3);
        messageDialog.confirmText = context.getString(R.string.ak);
        messageDialog.cancelListener = new JsResultListener(jsResult, 2);
        messageDialog.cancelText = context.getString(R.string.ai);
        messageDialog.show();
        return true;
    }

    /**
     * Deferred to a TaskRunner on the UI thread, which receives this client and the request.
     */
    @Override
    public final void onPermissionRequest(PermissionRequest permissionRequest) {
        ((Activity) this.host.context).runOnUiThread(new TaskRunner(this, 10, permissionRequest));
        token();
    }

    @Override
    public final void onProgressChanged(WebView webView, int newProgress) {
        WebViewController webViewController = this.host;
        // Example: with the controller's progress at 96 and a new value of 50, the bar animates
        // from 96 to 100. This method never updates the stored progress itself.
        if (webViewController.progress >= 95 && newProgress >= 40) {
            webViewController.animateProgress(webViewController.progress, 100, 100);
        }
        // From 40 percent the bar is hidden, and from 60 the WebView is shown if it was hidden.
        if (newProgress >= 40 && webViewController.progressBar.getVisibility() == View.VISIBLE) {
            webViewController.progressBar.setVisibility(View.GONE);
        }
        if (newProgress >= 60 && webViewController.webView.getVisibility() != View.VISIBLE) {
            webViewController.webView.setVisibility(View.VISIBLE);
        }
        super.onProgressChanged(webView, newProgress);
        token();
    }

    @Override
    public final boolean onShowFileChooser(WebView webView, ValueCallback valueCallback, FileChooserParams fileChooserParams) {
        // Keeping the callback lets the activity deliver the picked files later; returning true
        // commits the app to invoking it.
        Context context = this.host.context;
        ((WebShellActivity) context).systemUploadMessageArray = valueCallback;
        ((WebShellActivity) context).showChooserDialog();
        return true;
    }

    @Override
    public final void onShowCustomView(View view, CustomViewCallback customViewCallback) {
        MessageEvent messageEvent = new MessageEvent(332341);
        EventDispatcher.getInstance().dispatch(messageEvent);
        // Both InitApplication flags are set on every call, whether or not custom views are
        // enabled.
        InitApplication.enabled = true;
        InitApplication.initialized = true;
        WebViewController webViewController = this.host;
        Context context = webViewController.context;
        if (!AppSettings.customViewDisabled && context instanceof WebShellActivity) {
            ((WebShellActivity) context).setFullscreen(true);
        }
        if (AppSettings.customViewDisabled) {
            // With custom views disabled, the view is refused at once and the WebView's visibility
            // is left untouched.
            customViewCallback.onCustomViewHidden();
        } else {
            webViewController.webView.setVisibility(View.GONE);
            // A second view arriving while one is shown is refused through its callback, and the
            // method returns before the popup step.
            if (webViewController.customView != null) {
                customViewCallback.onCustomViewHidden();
                super.onShowCustomView(view, customViewCallback);
                token();
                return;
            }
            // A view can have only one parent, so it is removed from any current parent before
            // being added to the decor view, where Android would otherwise throw.
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            webViewController.customView = view;
            ((ViewGroup) ((Activity) context).getWindow().getDecorView()).addView(webViewController.customView, layoutParams);
            // onHideCustomView later reads both fields to undo this.
            webViewController.customViewCallback = customViewCallback;
        }
        // The menu popup is anchored under view R.id.dm and handed to a PopupDismissThread.
        if (AppSettings.showFullscreenPopup) {
            WebShellActivity webShellActivity = (WebShellActivity) context;
            PopupWindow popupWindow = webShellActivity.menuPopup;
            popupWindow.showAsDropDown(webShellActivity.findViewById(R.id.dm));
            new PopupDismissThread(popupWindow).start();
        }
        super.onShowCustomView(view, customViewCallback);
        token();
    }

    @Override
    public final void onReceivedTitle(WebView webView, String title) {
        super.onReceivedTitle(webView, title);
        WebViewController webViewController = this.host;
        WebShellActivity webShellActivity = webViewController.host;
        // The controller may have no host activity, in which case the title is dropped.
        if (webShellActivity != null) {
            webShellActivity.showInUrlBar(title);
        }
        token();
    }

    @Override
    public final View getVideoLoadingProgressView() {
        WebViewController webViewController = this.host;
        // Inflated once, then reused for every later request.
        if (webViewController.loadingView == null) {
            webViewController.loadingView = LayoutInflater.from(webViewController.context).inflate(R.layout.ag, null);
        }
        token();
        return webViewController.loadingView;
    }

    @Override
    public final void onReceivedIcon(WebView webView, Bitmap bitmap) {
        super.onReceivedIcon(webView, bitmap);
        token();
    }

    @Override
    public final void onReceivedTouchIconUrl(WebView webView, String url, boolean precomposed) {
        super.onReceivedTouchIconUrl(webView, url, precomposed);
        token();
    }

    // Decodes an encoded string literal; returns the input unchanged if it cannot be decoded.
    public static String decodeText(String encoded) {
        try {
            // Same scheme as the other decodeText methods, with its own marker separating the
            // payload.
            return new String(Base64.decode(encoded, 0)).split("eb\u010d")[1].replace("\\'", "'").replace("\\n", "\n").replace("\\r", "");
        } catch (Exception unused) {
            token();
            return encoded;
        }
    }

    public static void noop(String first, String second) {}

    public static String token() {
        return "g5jxusqyi92enyl78jk8x6jdv";
    }
}
