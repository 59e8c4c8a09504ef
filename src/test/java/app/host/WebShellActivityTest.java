/*
 * Tests the behaviour of WebShellActivity's main screen when it uses the system WebView: the start
 * countdown, the URL bar, the button row, the agreement banner and the overlay page. The tests
 * drive the screen through clicks and listener calls. They then check the URL that Robolectric's
 * WebView shadow last loaded, toasts, requested orientation, permission requests and whether the
 * activity is finishing.
 */
package app.host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import app.camera.activity.FlashCameraActivity;
import app.shell.R;

@RunWith(RobolectricTestRunner.class)
public class WebShellActivityTest {
    /**
     * JUnit creates a new instance for each test, so every test starts from a freshly set-up
     * activity.
     */
    private final WebShellActivity activity = Robolectric.buildActivity(WebShellActivity.class).setup().get();

    private String loaded() {
        // Returns null until something has been loaded into the system WebView.
        return shadowOf(activity.systemWebView).getLastLoadedUrl();
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
    }

    @Test
    public void startsFromManifestAndLoadsHomeUrlWhenCountdownEnds() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof InitApplication);
        assertSame(activity.systemWebView, activity.currentWebView);
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, activity.systemWebView.getSettings().getMixedContentMode());
        // Nothing is loaded at first. Two seconds in, the status label reads "2", and six seconds
        // in, the home URL has been loaded.
        assertNull(loaded());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("2", activity.statusText.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals("https://www.example.com/", loaded());
    }

    @Test
    public void enterInUrlBarLoadsTypedUrl() {
        activity.urlEdit.setText("https://typed.example/");
        // A single ENTER key-down is enough to load the text in the URL bar and record it as
        // currentUrl.
        activity.urlEdit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        assertEquals("https://typed.example/", loaded());
        assertEquals("https://typed.example/", activity.currentUrl);
    }

    @Test
    public void focusOnUrlBarClearsItOnlyWithPageLoaded() {
        activity.urlEdit.setText("Title");
        // Before any page has loaded, focusing the bar keeps its text. After loadHomeUrl, the same
        // focus clears it.
        activity.urlEdit.getOnFocusChangeListener().onFocusChange(activity.urlEdit, true);
        assertEquals("Title", activity.urlEdit.getText().toString());
        activity.loadHomeUrl();
        activity.urlEdit.getOnFocusChangeListener().onFocusChange(activity.urlEdit, true);
        assertEquals("", activity.urlEdit.getText().toString());
    }

    @Test
    public void navigationButtonsActOnThePage() {
        // Two history entries give back and forward something to act on. The checks count calls on
        // the view, not where it ends up.
        shadowOf(activity.systemWebView).pushEntryToHistory("https://a.example/");
        shadowOf(activity.systemWebView).pushEntryToHistory("https://b.example/");
        click(R.id.back_button);
        assertEquals(1, shadowOf(activity.systemWebView).getGoBackInvocations());
        click(R.id.forward_button);
        assertEquals(1, shadowOf(activity.systemWebView).getGoForwardInvocations());
        click(R.id.reload_button);
        assertEquals(1, shadowOf(activity.systemWebView).getReloadInvocations());
        activity.currentUrl = "https://current.example/";
        // The load button loads currentUrl, and the home button loads the home URL.
        click(R.id.load_button);
        assertEquals("https://current.example/", loaded());
        click(R.id.home_button);
        assertEquals("https://www.example.com/", loaded());
    }

    @Test
    public void orientationButtons() {
        click(R.id.landscape_button);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        click(R.id.portrait_button);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
    }

    @Test
    public void messageAndExitButtons() {
        click(R.id.message_button);
        // The message button shows string resource ad as a toast, and the exit button finishes the
        // activity.
        assertEquals(activity.getString(R.string.ad), ShadowToast.getTextOfLatestToast());
        click(R.id.exit_button);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void cameraButtonOpensCameraScreen() {
        click(R.id.camera_button);
        Intent started = shadowOf(activity).getNextStartedActivity();
        // The camera button starts FlashCameraActivity by explicit component.
        assertEquals(FlashCameraActivity.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void bannerAgreeHidesItLoadsHomeAndAsksPermissions() {
        // Agreeing hides the banner, loads the home page and requests at least one permission.
        click(R.id.agree_button);
        assertEquals(View.GONE, activity.bannerContainer.getVisibility());
        assertEquals("https://www.example.com/", loaded());
        assertTrue(shadowOf(activity).getLastRequestedPermission().requestedPermissions.length > 0);
    }

    @Test
    public void bannerDeclineHidesItAndExits() {
        click(R.id.decline_button);
        assertEquals(View.GONE, activity.bannerContainer.getVisibility());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void lockedBannerStaysOnDecline() {
        // When the banner is locked, declining leaves it visible and the activity running.
        app.settings.AppSettings.lockBanner = true;
        click(R.id.decline_button);
        assertEquals(View.VISIBLE, activity.bannerContainer.getVisibility());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void bannerLinksOpenOverlayAndCloseHidesIt() {
        // Each banner link shows the overlay with some URL loaded in its own WebView. The close
        // button hides the overlay again.
        click(R.id.terms_link);
        assertEquals(View.VISIBLE, activity.overlayContainer.getVisibility());
        assertTrue(shadowOf(activity.overlayWebView).getLastLoadedUrl() != null);
        click(R.id.overlay_close);
        assertEquals(View.GONE, activity.overlayContainer.getVisibility());
        click(R.id.privacy_link);
        assertEquals(View.VISIBLE, activity.overlayContainer.getVisibility());
    }
}
