/*
 * Gathers static wrappers around platform APIs that exist only on newer Android releases:
 * permission checks and requests, accessibility action constants, build version fields, text
 * direction for a StaticLayout builder, WebResourceError details, the active network and themed
 * spinner adapters. Each wrapper forwards its argument and returns the platform result unchanged.
 * None of them checks Build.VERSION.SDK_INT, so callers must first confirm the running release
 * supports the API. NavClickListener does this by calling requestActivityPermissions only after
 * its Android M check. The class has only static members and is never instantiated. Its decodeText
 * uses the same Base64, separator and unescape steps as the copies in the dialog package, but with
 * its own separator.
 */
package compat;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.os.Build;
import android.os.SystemClock;
import android.text.StaticLayout.Builder;
import android.text.TextDirectionHeuristic;
import android.util.Base64;
import android.view.ViewConfiguration;
import android.view.accessibility.AccessibilityNodeInfo.AccessibilityAction;
import android.webkit.WebResourceError;
import android.widget.ThemedSpinnerAdapter;

import java.util.Calendar;
import java.util.Collections;

import app.host.WebShellActivity;

public abstract class CompatUtils {
    /**
     * Returns PackageManager.PERMISSION_GRANTED or PERMISSION_DENIED for the named permission, as
     * seen by this activity.
     */
    public static int checkActivityPermission(WebShellActivity activity, String s) {
        return activity.checkSelfPermission(s);
    }

    /**
     * Same check as the activity variant, for any Context, such as a service or the application.
     */
    public static int checkContextPermission(Context context, String s) {
        return context.checkSelfPermission(s);
    }

    public static AccessibilityAction getScrollLeftAction() {
        marker();
        return AccessibilityAction.ACTION_SCROLL_LEFT;
    }

    public static int getPreviewSdkInt() {
        return Build.VERSION.PREVIEW_SDK_INT;
    }

    public static String getBaseOs() {
        marker();
        return Build.VERSION.BASE_OS;
    }

    public static void ignoreArgs(String a, String b) { }

    public static AccessibilityAction getScrollRightAction() {
        marker();
        return AccessibilityAction.ACTION_SCROLL_RIGHT;
    }

    public static String marker() {
        return "uu99ugoikrz550vjwq44gh07z";
    }

    /**
     * Mutates and returns nothing; the caller keeps building the same Builder afterwards.
     */
    public static void setLayoutTextDirection(Builder builder, TextDirectionHeuristic textDirectionHeuristic) {
        builder.setTextDirection(textDirectionHeuristic);
        marker();
    }

    public static String getSecurityPatch() {
        String patch = Build.VERSION.SECURITY_PATCH;
        marker();
        return patch;
    }

    public static AccessibilityAction getScrollDownAction() {
        marker();
        return AccessibilityAction.ACTION_SCROLL_DOWN;
    }

    public static AccessibilityAction getContextClickAction() {
        marker();
        return AccessibilityAction.ACTION_CONTEXT_CLICK;
    }

    public static AccessibilityAction getScrollUpAction() {
        marker();
        return AccessibilityAction.ACTION_SCROLL_UP;
    }

    public static AccessibilityAction getShowOnScreenAction() {
        marker();
        return AccessibilityAction.ACTION_SHOW_ON_SCREEN;
    }

    public static AccessibilityAction getScrollToPositionAction() {
        marker();
        return AccessibilityAction.ACTION_SCROLL_TO_POSITION;
    }

    // Base64-decodes the input, takes the part after the separator and unescapes it; returns the input on failure
    public static String decodeText(String str) {
        String part;
        try {
            SystemClock.elapsedRealtime();
            byte[] bytes = Base64.decode(str, 0);
            Thread.currentThread();
            String decoded = new String(bytes);
            marker();
            ignoreArgs("c\u01dc\u0111", "c\u01dc\u0111");
            // A payload without this separator leaves one element, so parts[1] throws and the
            // catch returns the input unchanged.
            String[] parts = decoded.split("c\u01dc\u0111");
            SystemClock.uptimeMillis();
            part = parts[1];
        } catch (Exception e) {
            marker();
            return str;
        }
        ViewConfiguration.getLongPressTimeout();
        marker();
        ignoreArgs("\\'", "\\'");
        marker();
        // Quotes are unescaped before "\\n" becomes a newline, and "\\r" is removed last, so
        // "x\\r\\ny" becomes "x", a line break, "y".
        String str2 = part.replace("\\'", "'");
        SystemClock.uptimeMillis();
        marker();
        Calendar.getInstance();
        marker();
        str2 = str2.replace("\\n", "\n");
        Collections.emptySet();
        marker();
        ignoreArgs("\\r", "\\r");
        marker();
        str2 = str2.replace("\\r", "");
        Collections.emptyList();
        marker();
        return str2;
    }

    public static CharSequence getErrorDescription(WebResourceError webResourceError) {
        CharSequence description = webResourceError.getDescription();
        marker();
        return description;
    }

    /**
     * Can return null when the device has no default network, so callers must handle a null
     * Network.
     */
    public static Network getActiveNetwork(ConnectivityManager connectivityManager) {
        marker();
        return connectivityManager.getActiveNetwork();
    }

    public static int getErrorCode(WebResourceError webResourceError) {
        return webResourceError.getErrorCode();
    }

    /**
     * The result arrives later in the activity's onRequestPermissionsResult with request code 100,
     * which is how it can be told apart from other requests.
     */
    public static void requestActivityPermissions(WebShellActivity activity, String[] permissions) {
        activity.requestPermissions(permissions, 100);
        marker();
    }

    public static boolean isThemedSpinnerAdapter(Object object) {
        return object instanceof ThemedSpinnerAdapter;
    }

    /**
     * Throws ClassCastException for any other type; call isThemedSpinnerAdapter first.
     */
    public static ThemedSpinnerAdapter asThemedSpinnerAdapter(Object object) {
        marker();
        return (ThemedSpinnerAdapter) object;
    }

}
