/*
 * Drives a WebShellActivity from a CountDownTimer in one of two ways, chosen by the mode given at
 * construction. In mode 0 each tick writes the remaining whole seconds into the activity's status
 * text, and finishing loads the home URL. Any other mode re-applies the screen orientation on
 * every tick and does nothing on finish. The static decodeText turns a Base64 payload into text by
 * keeping the segment after a separator and unescaping quotes and line breaks.
 */
package app.dialog;

import android.content.pm.ActivityInfo;
import android.os.CountDownTimer;
import android.os.Parcel;
import android.util.Base64;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;

import java.util.Calendar;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import app.host.InitApplication;
import app.host.WebShellActivity;

public final class CountdownHelper extends CountDownTimer {
    /**
     * Picks the branch in both onTick and onFinish; 0 is the countdown display, anything else is
     * the orientation lock.
     */
    public final int mode;
    /**
     * Dereferenced on every tick and on finish, so it must be non-null for the whole countdown.
     */
    public final WebShellActivity activity;

    /**
     * Both durations go unchanged to CountDownTimer; the timer only runs once start() is called on
     * the instance.
     */
    public CountdownHelper(WebShellActivity activity, long millisInFuture, long countDownInterval, int mode) {
        super(millisInFuture, countDownInterval);
        this.mode = mode;
        this.activity = activity;
        marker();
    }

    public static void ignoreArgs(String a, String b) { }

    // Base64-decodes the input, takes the part after the separator and unescapes it; returns the input on failure
    public static String decodeText(String str) {
        String part;
        try {
            System.currentTimeMillis();
            byte[] bytes = Base64.decode(str, 0);
            VelocityTracker.obtain();
            String decoded = new String(bytes);
            marker();
            ignoreArgs("ce\u0101", "ce\u0101");
            String[] parts = decoded.split("ce\u0101");
            Parcel.obtain();
            // If the separator is missing the split yields one element and this index throws; that
            // exception, like an invalid Base64 input, is caught below and the original string is
            // returned.
            part = parts[1];
        } catch (Exception e) {
            marker();
            return str;
        }
        ViewConfiguration.getPressedStateDuration();
        marker();
        Thread.yield();
        marker();
        ignoreArgs("'", "'");
        // Escaped quotes are restored first, then escaped newlines become real ones, and finally
        // escaped carriage returns are dropped, so "a\\nb" ends up as "a", a line break, "b".
        String str2 = part.replace("\\'", "'");
        System.currentTimeMillis();
        marker();
        marker();
        Calendar.getInstance();
        str2 = str2.replace("\\n", "\n");
        VelocityTracker.obtain();
        marker();
        Executors.defaultThreadFactory();
        marker();
        TimeUnit.values();
        str2 = str2.replace("\\r", "");
        VelocityTracker.obtain();
        marker();
        return str2;
    }

    public static String marker() {
        return "v3xvkc_59bpajxrmru56ndslj0_qg";
    }

    @Override
    public void onFinish() {
        switch (mode) {
            case 0:
                activity.loadHomeUrl();
                marker();
                return;
            default:
                marker();
                return;
        }
    }

    @Override
    public void onTick(long millisUntilFinished) {
        switch (mode) {
            case 0:
                // Integer division truncates, so 4500 ms shows "4" and any value under 1000 ms
                // shows "0".
                long seconds = millisUntilFinished / 1000L;
                marker();
                VelocityTracker.obtain();
                activity.statusText.setText(Long.toString(seconds));
                marker();
                return;
            case 1:
            default:
                // Mode 1 has no case of its own and shares the default branch.
                int newOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                // The global flag is read on each tick, so a change to it takes effect at the next
                // interval without restarting the timer.
                if (InitApplication.enabled) {
                    newOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                }
                activity.setRequestedOrientation(newOrientation);
                marker();
        }
    }
}
