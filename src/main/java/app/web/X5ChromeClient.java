/*
 * Handles page-level callbacks of an X5 WebView for a WebViewSetup holder. It shows the app's own
 * dialogs for JS alerts, JS confirms and location prompts. It moves fullscreen video onto the
 * window's decor view and back again. It also drives the holder's progress bar and web view
 * visibility from load progress, shows titles in the host's URL bar, and passes file-chooser
 * callbacks to the activity. All shared state lives in the holder, and many methods cast
 * holder.context to Activity or WebShellActivity, so the holder must be built with such a context.
 */
package app.web;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Message;
import android.os.Parcel;
import android.text.TextUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import app.R;
import app.actions.TaskRunner;
import app.bus.EventDispatcher;
import app.dialog.MessageDialog;
import app.event.MessageEvent;
import app.host.InitApplication;
import app.host.StringDecoder;
import app.host.WebShellActivity;
import app.settings.AppSettings;

import com.tencent.smtt.export.external.interfaces.GeolocationPermissionsCallback;
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.export.external.interfaces.PermissionRequest;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public final class X5ChromeClient extends WebChromeClient {
    /**
     * Holds the context, views, custom-view slot and progress state that every callback here reads
     * or writes.
     */
    public final WebViewSetup holder;

    public X5ChromeClient(WebViewSetup webViewSetup) {
        this.holder = webViewSetup;
        new ArrayList<>();
        constantValue();
    }

    public static void ignoreArgs(String arg, String str) {
    }

    public static String constantValue() {
        return "";
    }

    // Base64-decodes the input, keeps the part after the separator and unescapes it; returns the input on failure
    public static String decodeString(String str) {
        String str2;
        try {
            Collections.emptyList();
            // Flag 0 is Base64.DEFAULT. Malformed input throws IllegalArgumentException, which the
            // catch below turns into returning the input.
            byte[] bytes = Base64.decode(str, 0);
            Thread.yield();
            String str3 = new String(bytes);
            constantValue();
            ignoreArgs("", "");
            String[] split = str3.split("");
            Parcel.obtain();
            // If split gives fewer than two parts, this index throws
            // ArrayIndexOutOfBoundsException, and the input comes back unchanged.
            str2 = split[1];
        } catch (Exception e) {
            constantValue();
            return str;
        }
        constantValue();
        ignoreArgs("\\'", "\\'");
        constantValue();
        ignoreArgs("'", "'");
        // Turns escaped quotes back into plain quote characters.
        String replace = str2.replace("\\'", "'");
        constantValue();
        ignoreArgs("", "");
        constantValue();
        Resources.getSystem();
        String replace2 = replace.replace("", "\n");
        TimeUnit.values();
        constantValue();
        VelocityTracker.obtain();
        constantValue();
        ignoreArgs("", "");
        String replace3 = replace2.replace("", "");
        Calendar.getInstance();
        constantValue();
        return replace3;
    }

    @Override
    public final View getVideoLoadingProgressView() {
        WebViewSetup webViewSetup = this.holder;
        // The loading view is inflated once and cached in the holder, so every later call returns
        // the same view.
        if (webViewSetup.fullscreenView == null) {
            webViewSetup.fullscreenView = LayoutInflater.from(webViewSetup.context).inflate(R.layout.ag, null);
        }
        constantValue();
        return webViewSetup.fullscreenView;
    }

    @Override
    public final boolean onCreateWindow(WebView webView, boolean isDialog, boolean isUserGesture, Message message) {
        return super.onCreateWindow(webView, isDialog, isUserGesture, message);
    }

    @Override
    public final void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissionsCallback geolocationPermissionsCallback) {
        WebViewSetup webViewSetup = this.holder;
        constantValue();
        ignoreArgs("", "");
        String decodeString = StringDecoder.decodeTextAlt(decodeString(""));
        // Any exception while the dialog is built or shown denies the origin at once. For example,
        // new URL throws MalformedURLException when the current URL is null or not absolute.
        try {
            MessageDialog messageDialog = new MessageDialog(webViewSetup.context);
            messageDialog.message = webViewSetup.context.getString(R.string.au);
            StringBuilder sb = new StringBuilder(decodeString);
            // The message uses the host of the page currently loaded, which is not necessarily the
            // same as the requesting origin.
            StringBuilder append = sb.append(new URL(webViewSetup.webView.getUrl()).getHost());
            constantValue();
            Thread.currentThread();
            messageDialog.htmlMessage = append.append(StringDecoder.decodeTextAlt(decodeString(""))).toString();
            constantValue();
            Collections.emptySet();
            String decodeTextAlt = StringDecoder.decodeTextAlt(decodeString(""));
            // Confirm grants through GeolocationPrompt; cancel only dismisses the dialog through
            // GeolocationDialogListener.
            GeolocationPrompt geolocationPrompt = new GeolocationPrompt(this, geolocationPermissionsCallback, origin);
            messageDialog.confirmText = decodeTextAlt;
            messageDialog.confirmListener = geolocationPrompt;
            constantValue();
            ignoreArgs("", "");
            String cancelText = StringDecoder.decodeTextAlt(decodeString(""));
            GeolocationDialogListener geolocationDialogListener = new GeolocationDialogListener(0, this);
            messageDialog.cancelText = cancelText;
            messageDialog.cancelListener = geolocationDialogListener;
            messageDialog.show();
        } catch (Exception e) {
            geolocationPermissionsCallback.invoke(origin, false, false);
        }
        super.onGeolocationPermissionsShowPrompt(origin, geolocationPermissionsCallback);
        constantValue();
    }

    @Override
    public final void onHideCustomView() {
        // When custom views are disabled, onShowCustomView never attached one, so there is nothing
        // to undo.
        if (!AppSettings.customViewDisabled) {
            WebViewSetup webViewSetup = this.holder;
            // Returns early when no video view is showing, for example on a second hide after
            // customView has been cleared.
            if (webViewSetup.customView == null) {
                constantValue();
                return;
            }
            Context context = webViewSetup.context;
            Activity activity = (Activity) context;
            String orientation = AppSettings.screenOrientation;
            constantValue();
            Executors.defaultThreadFactory();
            // Landscape is requested only when screenOrientation equals the result of
            // decodeString; any other setting gives portrait.
            activity.setRequestedOrientation(!orientation.equals(decodeString("")) ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            webViewSetup.customView.setVisibility(View.GONE);
            ((ViewGroup) ((Activity) context).getWindow().getDecorView()).removeView(webViewSetup.customView);
            // customView is cleared before the callback runs, so the next onShowCustomView sees an
            // empty slot and accepts the new view instead of refusing it.
            webViewSetup.customView = null;
            webViewSetup.customViewCallback.onCustomViewHidden();
            webViewSetup.webView.setVisibility(View.VISIBLE);
            // Puts back the fullscreen setting from AppSettings, replacing the forced fullscreen
            // set when the view was shown.
            if (context instanceof WebShellActivity) {
                ((WebShellActivity) context).setFullscreen(AppSettings.fullscreen);
            }
        }
        constantValue();
    }

    @Override
    public final boolean onJsAlert(WebView webView, String url, String message, JsResult jsResult) {
        WebViewSetup webViewSetup = this.holder;
        try {
            Context context = webViewSetup.context;
            try {
                MessageDialog messageDialog = new MessageDialog(context);
                messageDialog.message = context.getString(R.string.au);
                // Page text is HTML-escaped, so markup in an alert shows up as literal text in
                // htmlMessage.
                messageDialog.htmlMessage = message == null ? null : TextUtils.htmlEncode(message);
                messageDialog.confirmText = context.getString(R.string.ak);
                messageDialog.confirmListener = new JsResultListener(jsResult, 1);
                messageDialog.cancelText = context.getString(R.string.ai);
                messageDialog.cancelListener = new JsResultListener(jsResult, 0);
                messageDialog.show();
            } catch (Exception e) {
                // If the dialog cannot be built or shown, the result is cancelled so the page's
                // script does not stay blocked.
                jsResult.cancel();
            }
        } catch (Exception e) {
        }
        // Returning true tells the engine this client handles the alert, so it shows no dialog of
        // its own; a JsResultListener settles the result later.
        return true;
    }

    @Override
    public final boolean onJsConfirm(WebView webView, String url, String message, JsResult jsResult) {
        WebViewSetup webViewSetup = this.holder;
        MessageDialog messageDialog = new MessageDialog(webViewSetup.context);

        Context context = webViewSetup.context;
        messageDialog.message = context.getString(R.string.av);
        messageDialog.htmlMessage = message == null ? null : TextUtils.htmlEncode(message);
        messageDialog.confirmText = context.getString(R.string.ak);
        // Modes 3 and 2 make the page's confirm() return true and false respectively.
        messageDialog.confirmListener = new JsResultListener(jsResult, 3);
        messageDialog.cancelText = context.getString(R.string.ai);
        messageDialog.cancelListener = new JsResultListener(jsResult, 2);
        messageDialog.show();
        return true;
    }

    /**
     * Runs the permission request on the UI thread as TaskRunner task 11; TaskRunner decides how
     * the request is answered.
     */
    @Override
    public final void onPermissionRequest(PermissionRequest permissionRequest) {
        ((Activity) this.holder.context).runOnUiThread(new TaskRunner(this, 11, permissionRequest));
        constantValue();
    }

    @Override
    public final void onProgressChanged(WebView webView, int newProgress) {
        WebViewSetup webViewSetup = this.holder;
        int state = webViewSetup.state;
        // state is the bar's animated value, written by AnimationUpdateListener in mode 1. Once it
        // reaches 95 and the page is at least 40% loaded, the holder animates from state to 100.
        if (state >= 95 && newProgress >= 40) {
            webViewSetup.animateProgress(state, 100, 100);
        }
        // The two thresholds differ, so at 50% the bar is already hidden while the web view may
        // still be hidden; at 60% the web view is shown.
        if (newProgress >= 40 && webViewSetup.progressBar.getVisibility() == View.VISIBLE) {
            webViewSetup.progressBar.setVisibility(View.GONE);
        }
        if (newProgress >= 60 && webViewSetup.webView.getVisibility() != View.VISIBLE) {
            webViewSetup.webView.setVisibility(View.VISIBLE);
        }
        super.onProgressChanged(webView, newProgress);
        constantValue();
    }

    @Override
    public final void onReceivedIcon(WebView webView, Bitmap bitmap) {
        super.onReceivedIcon(webView, bitmap);
        constantValue();
    }

    @Override
    public final void onReceivedTitle(WebView webView, String title) {
        super.onReceivedTitle(webView, title);

        WebViewSetup webViewSetup = this.holder;
        webViewSetup.getClass();
        WebShellActivity host = webViewSetup.host;

        // host is null when the holder has no WebShellActivity, and then the title is dropped.
        if (host != null) {
            host.showInUrlBar(title);
        }

        constantValue();
    }

    @Override
    public final void onReceivedTouchIconUrl(WebView webView, String url, boolean precomposed) {
        super.onReceivedTouchIconUrl(webView, url, precomposed);
        constantValue();
    }

    @Override
    public final void onShowCustomView(View view, IX5WebChromeClient.CustomViewCallback customViewCallback) {
        // Sends event 332341 and sets both InitApplication flags before any fullscreen work, even
        // when custom views are disabled.
        MessageEvent messageEvent = new MessageEvent(332341);
        EventDispatcher.getInstance().dispatch(messageEvent);
        InitApplication.enabled = true;
        InitApplication.initialized = true;
        // Fullscreen is forced only when custom views are allowed and the context is a
        // WebShellActivity.
        if (!AppSettings.customViewDisabled && (this.holder.context instanceof WebShellActivity)) {
            ((WebShellActivity) this.holder.context).setFullscreen(true);
        }
        if (AppSettings.customViewDisabled) {
            // With custom views disabled, the callback is told at once that the view is hidden, so
            // the engine ends its fullscreen request.
            customViewCallback.onCustomViewHidden();
        } else {
            this.holder.webView.setVisibility(View.GONE);
            // A second view arriving while one is showing is refused: its callback is told it is
            // hidden and the existing view stays in place.
            if (this.holder.customView != null) {
                customViewCallback.onCustomViewHidden();
                super.onShowCustomView(view, customViewCallback);
                constantValue();
                return;
            }
            // A view can have only one parent, so it is detached first; otherwise addView would
            // throw IllegalStateException.
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            this.holder.customView = view;
            ((ViewGroup) ((Activity) this.holder.context).getWindow().getDecorView()).addView(this.holder.customView, layoutParams);
            // The callback is kept so onHideCustomView can report the removal to the engine.
            this.holder.customViewCallback = customViewCallback;
        }
        // The cast here requires a WebShellActivity context. PopupDismissThread closes the menu
        // popup after two seconds.
        if (AppSettings.showFullscreenPopup) {
            WebShellActivity webShellActivity = (WebShellActivity) this.holder.context;
            PopupWindow popupWindow = webShellActivity.menuPopup;
            popupWindow.showAsDropDown(webShellActivity.findViewById(R.id.dm));
            new PopupDismissThread(popupWindow).start();
        }
        super.onShowCustomView(view, customViewCallback);
        constantValue();
    }

    /**
     * Stores the multi-file callback on the activity; it must be answered once the chooser dialog
     * finishes.
     */
    @Override
    public final boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> valueCallback, WebChromeClient.FileChooserParams fileChooserParams) {
        ((WebShellActivity) this.holder.context).x5UploadMessageArray = valueCallback;
        ((WebShellActivity) this.holder.context).showChooserDialog();
        // Returning true tells the engine the chooser is handled here.
        return true;
    }

    /**
     * Single-file variant; its callback goes to x5UploadMessage rather than the array field.
     */
    @Override
    public final void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
        ((WebShellActivity) this.holder.context).x5UploadMessage = valueCallback;
        ((WebShellActivity) this.holder.context).showChooserDialog();
        constantValue();
    }
}
