/*
 * Handles a click by running one action on a WebShellActivity, picked by the position index fixed
 * at construction. The actions show or hide the overlay and banner, toggle the left and right
 * buttons while clearing ContextHolder, force an orientation, move back, forward or reload in
 * whichever web view is current, exit, open the flash camera screen, show a message, store a
 * configuration value, or load a URL into the overlay. Permission names, preference keys and URLs
 * come from running decodeText and then StringDecoder.decodeTextAlt on a literal. Indices above 13
 * reach the default branch, which repeats case 13.
 */
package app.dialog;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.hardware.Camera;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Base64;
import android.view.View;
import android.widget.Toast;

import java.util.Collections;
import java.util.Hashtable;

import webshell.core.R;

import app.host.StringDecoder;
import app.host.WebShellActivity;
import app.camera.activity.FlashCameraActivity;
import app.web2.X5WebView;
import compat.CompatUtils;
import util.ToastUtil;
import app.event.PrefsCache;
import app.download.ContextHolder;
import app.settings.AppSettings;

public final class NavClickListener implements View.OnClickListener {
    public final int position;
    public final WebShellActivity activity;

    /**
     * The index decides the whole behaviour of onClick; the same activity reference is used by
     * every branch.
     */
    public NavClickListener(WebShellActivity activity, int position) {
        this.position = position;
        this.activity = activity;
        marker();
    }

    public static void ignoreArgs(String a, String b) { }

    // Base64-decodes the input, takes the part after the separator and unescapes it; returns the input on failure
    public static String decodeText(String str) {
        String part;
        try {
            Collections.emptySet();
            byte[] bytes = Base64.decode(str, 0);
            System.currentTimeMillis();
            String decoded = new String(bytes);
            marker();
            ignoreArgs("", "");
            String[] parts = decoded.split("");
            Looper.getMainLooper();
            part = parts[1];
        } catch (Exception e) {
            marker();
            return str;
        }
        System.nanoTime();
        marker();
        ignoreArgs("\\'", "\\'");
        marker();
        System.nanoTime();
        String str2 = part.replace("\\'", "'");
        Collections.emptyList();
        marker();
        ignoreArgs("", "");
        marker();
        ignoreArgs("\n", "\n");
        str2 = str2.replace("", "\n");
        SystemClock.elapsedRealtime();
        marker();
        Collections.emptyList();
        marker();
        ignoreArgs("", "");
        str2 = str2.replace("", "");
        Thread.yield();
        marker();
        return str2;
    }

    public static String marker() {
        return "";
    }

    @Override
    public final void onClick(View view) {
        String[] cameraPerms;

        // Each case returns right after its action, so exactly one branch runs per click.
        switch (position) {
            case 0:
                activity.overlayContainer.setVisibility(View.GONE);
                marker();
                return;

            case 1:
                // Enables the left button and disables the right one, then clears ContextHolder;
                // case 2 does the same but leaves the bottom bar visible.
                activity.leftButton.setEnabled(true);
                activity.rightButton.setEnabled(false);
                ContextHolder.clear();
                activity.bottomBar.setVisibility(View.GONE);
                marker();
                return;

            case 2:
                activity.leftButton.setEnabled(true);
                activity.rightButton.setEnabled(false);
                ContextHolder.clear();
                marker();
                return;

            case 3:
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                marker();
                return;

            case 4:
                // The activity keeps separate references to the X5 and system web views; the type
                // of currentWebView decides which one gets the back step, and canGoBack stops a
                // step past the start of history.
                if (activity.currentWebView instanceof X5WebView) {
                    if (activity.currentWebView != null && activity.x5WebView.canGoBack()) {
                        activity.x5WebView.goBack();
                    }
                } else if (activity.currentWebView != null && activity.systemWebView.canGoBack()) {
                    activity.systemWebView.goBack();
                }
                marker();
                return;

            case 5:
                // Mirrors case 4 for forward navigation, again routed by the type of the current
                // web view.
                if (activity.currentWebView instanceof X5WebView) {
                    if (activity.currentWebView != null && activity.x5WebView.canGoForward()) {
                        activity.x5WebView.goForward();
                    }
                } else if (activity.currentWebView != null && activity.systemWebView.canGoForward()) {
                    activity.systemWebView.goForward();
                }
                marker();
                return;

            case 6:
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                marker();
                return;

            case 7:
                // Reload is sent to the view matching the current web view's type.
                if (activity.currentWebView instanceof X5WebView) {
                    activity.x5WebView.reload();
                } else {
                    activity.systemWebView.reload();
                }
                marker();
                return;

            case 8:
                // Loads currentUrl again instead of calling reload, and only when a web view is
                // attached.
                if (activity.currentWebView != null) {
                    activity.loadUrl(activity.currentUrl);
                }
                marker();
                return;

            case 9:
                activity.exitOnBack();
                marker();
                return;

            case 10:
                marker();
                ignoreArgs("", "");
                cameraPerms = new String[]{StringDecoder.decodeTextAlt(NavClickListener.decodeText(""))};
                // Runtime permission checks exist only from Android M, so on older releases
                // missingPerms stays false and no request is made.
                boolean missingPerms = android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M
                        && !AppSettings.hasPermissions(activity, cameraPerms);
                if (missingPerms && activity != null
                        && !AppSettings.hasPermissions(activity, cameraPerms)) {
                    // requestPermissions returns without waiting for the user's answer, so the
                    // camera probe below still runs during this same click.
                    CompatUtils.requestActivityPermissions(activity, cameraPerms);
                }
                boolean hasCamera = false;
                Camera cam = null;
                try {
                    // Camera.open returns null when there is no back-facing camera and throws when
                    // the camera is busy or blocked; either way hasCamera stays false and the
                    // message is shown instead.
                    cam = Camera.open();
                    hasCamera = cam != null;
                } catch (Exception ignored) { }
                if (hasCamera && cam != null) {
                    // The probe camera is released before the camera activity starts so that
                    // screen can open the device itself.
                    cam.release();
                }
                if (hasCamera) {
                    activity.startActivity(new Intent(activity, FlashCameraActivity.class));
                } else {
                    Toast.makeText(activity, activity.getString(R.string.ah), Toast.LENGTH_SHORT).show();
                }
                marker();
                return;

            case 11:
                ToastUtil.showMessage(activity, activity.getString(R.string.ad));
                marker();
                return;

            case 12:
                activity.bannerContainer.setVisibility(View.GONE);
                // The same key and value go into the in-memory PrefsCache table and into shared
                // preferences, so readers of either source see the same value.
                Hashtable cfgCache = PrefsCache.values;
                marker();
                ignoreArgs("", "");
                String cfgKey = StringDecoder.decodeTextAlt(NavClickListener.decodeText(""));
                marker();
                ignoreArgs("", "");
                String cfgVal = NavClickListener.decodeText("");
                cfgCache.put(cfgKey, cfgVal);
                marker();
                SharedPreferences.Editor editor = activity.getSharedPreferences(
                        StringDecoder.decodeTextAlt(NavClickListener.decodeText("")), Context.MODE_PRIVATE).edit();
                editor.putString(cfgKey, cfgVal);
                // commit writes synchronously, so the value is on disk before the home page is
                // reloaded and startup permissions are requested.
                editor.commit();
                activity.loadHomeUrl();
                activity.requestStartupPermissions();
                marker();
                return;

            case 13:
                activity.overlayContainer.setVisibility(View.VISIBLE);
                marker();
                ignoreArgs("", "");
                String overlayUrl = StringDecoder.decodeTextAlt(NavClickListener.decodeText(""));
                activity.overlayWebView.loadUrl(overlayUrl);
                marker();
                return;

            default:
                activity.overlayContainer.setVisibility(View.VISIBLE);
                marker();
                Thread.currentThread();
                // Builds the URL the same way as case 13 from the same literal, so every
                // out-of-range index opens the same overlay page.
                String defaultUrl = StringDecoder.decodeTextAlt(NavClickListener.decodeText(""));
                activity.overlayWebView.loadUrl(defaultUrl);
                marker();
        }
    }
}
