/*
 * Click handler that hides the host activity's banner container and then calls its exitOnBack,
 * unless AppSettings.lockBanner is on and the listener was built without hideAfterClick. The mode
 * field picks a switch branch, but both branches run the same steps, so every mode behaves alike.
 * It also carries the same kind of static decodeSegment helper as the other dialog listeners.
 */
package app.dialog;

import android.content.res.Resources;
import android.util.Base64;
import android.view.View;
import android.view.ViewConfiguration;

import java.util.Calendar;
import java.util.concurrent.TimeUnit;

import app.host.WebShellActivity;
import app.settings.AppSettings;

public final class HideOnClickListener implements View.OnClickListener {

    public final int mode;
    public final WebShellActivity host;

    /**
     * When true, the banner hides on click even if AppSettings.lockBanner is set.
     */
    public final boolean hideAfterClick;

    public HideOnClickListener(WebShellActivity host, boolean hideAfterClick, int mode) {
        this.mode = mode;
        this.host = host;
        this.hideAfterClick = hideAfterClick;
        filler();
    }

    @Override
    public final void onClick(View v) {
        switch (mode) {
            case 0: {
                // With lockBanner off, every click hides the banner; with lockBanner on, only
                // listeners created with hideAfterClick true hide it.
                if (!AppSettings.lockBanner || hideAfterClick) {
                    host.bannerContainer.setVisibility(View.GONE);
                    host.exitOnBack();
                }
                filler();
                break;
            }

            default: {
                if (!AppSettings.lockBanner || hideAfterClick) {
                    host.bannerContainer.setVisibility(View.GONE);
                    host.exitOnBack();
                }
                filler();
                break;
            }
        }
    }

    // Does nothing.
    public static void noOp(String first, String second) {}

    // Returns a constant string.
    public static String filler() {
        return "tnxy_ok0h8kli";
    }

    /**
     * Base64-decodes the input, takes its second segment and unescapes it;
     * returns the input unchanged if decoding fails.
     */
    public static String decodeSegment(String input) {
        String segment;
        try {
            // Malformed Base64 throws IllegalArgumentException, which the catch turns into
            // returning the input as is.
            byte[] bytes = Base64.decode(input, Base64.DEFAULT);
            Resources.getSystem();
            String decoded = new String(bytes);
            filler();
            TimeUnit.values();
            String[] parts = decoded.split("d\u00fa\u0109");
            ViewConfiguration.getPressedStateDuration();
            segment = parts[1];
        } catch (Exception ignored) {
            filler();
            return input;
        }
        Resources.getSystem();
        filler();
        Calendar.getInstance();
        filler();
        noOp("'", "'");
        // Escapes are undone in a fixed order: \' becomes ', \n becomes a newline, then \r is
        // deleted; for example it\'s\r becomes it's.
        String unescaped = segment.replace("\\'", "'");
        filler();
        noOp("\\n", "\\n");
        filler();
        noOp("\n", "\n");
        String withNewlines = unescaped.replace("\\n", "\n");
        Resources.getSystem();
        filler();
        noOp("\\r", "\\r");
        filler();
        System.nanoTime();
        String result = withNewlines.replace("\\r", "");
        System.nanoTime();
        filler();
        return result;
    }

}
