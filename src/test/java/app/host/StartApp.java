/*
 * Runs one Robolectric test as a program: it starts WebShellActivity, lets six seconds of
 * main-looper time pass, prints the visible view tree with indentation, and ends by printing the
 * URL of whichever web view is current.
 */
package app.host;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

// Starts the app under Robolectric and prints what its main screen holds.
public final class StartApp {
    public static void main(String[] args) {
        // The exit status is 0 when the screen test passes and 1 otherwise.
        System.exit(JUnitCore.runClasses(Screen.class).wasSuccessful() ? 0 : 1);
    }

    /**
     * Robolectric can only emulate Android inside a test runner, so the work lives in a nested
     * test class that main runs through JUnitCore.
     */
    @RunWith(RobolectricTestRunner.class)
    public static final class Screen {
        @Test
        public void show() {
            WebShellActivity activity = Robolectric.buildActivity(WebShellActivity.class).setup().get();
            // Advancing the main looper by six seconds lets timed work such as the start countdown
            // run before the tree is printed.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
            print(activity.getWindow().getDecorView(), "");
            String url = activity.currentWebView == activity.x5WebView
                    ? activity.x5WebView.getUrl() : activity.systemWebView.getUrl();
            System.out.println("web view loaded: " + url);
        }

        static void print(View view, String indent) {
            // A hidden view is skipped together with its whole subtree.
            if (view.getVisibility() != View.VISIBLE) {
                return;
            }
            // Only ids in the app's resource package, whose top byte is 0x7f, are looked up.
            // Framework ids and generated ids would otherwise be passed to getResourceEntryName.
            String id = view.getId() > 0 && (view.getId() >>> 24) == 0x7f
                    ? " #" + view.getResources().getResourceEntryName(view.getId()) : "";
            String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
            System.out.println(indent + view.getClass().getSimpleName() + id + text);
            // WebView is a ViewGroup, but its internal children are not printed.
            if (view instanceof ViewGroup && !(view instanceof android.webkit.WebView)) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    print(((ViewGroup) view).getChildAt(i), indent + "  ");
                }
            }
        }
    }
}
