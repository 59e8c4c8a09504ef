/*
 * Robolectric tests that drive the system WebView's clients inside a fully set-up WebShellActivity
 * and check what a user would see: started intents, dialogs, toasts, view visibility, window flags
 * and saved files. Tests set static fields on AppSettings or InitApplication where they need them,
 * then call a callback on the WebViewClient, on the WebChromeClient or on the JavaScript bridge
 * found by its decoded name. Where a result arrives through a posted task, the main looper is
 * idled before the check. This class does not restore the static fields it writes.
 */
package browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.JsResult;
import android.webkit.PermissionRequest;
import android.webkit.WebChromeClient;
import android.webkit.WebViewClient;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import app.host.InitApplication;
import app.host.NewFilesRule;
import app.host.WebShellActivity;
import app.settings.AppSettings;
import app.shell.R;

@RunWith(RobolectricTestRunner.class)
public class SystemPageTest {
    private WebShellActivity activity;
    /**
     * Captured once after setup, so every test calls the chrome client that the activity installed
     * on systemWebView while starting.
     */
    private WebChromeClient chrome;
    @Rule
    public final NewFilesRule newFiles = new NewFilesRule();

    @Before
    public void start() {
        // setup() carries the activity through create, start and resume, so its views and clients
        // exist before any test body runs.
        activity = Robolectric.buildActivity(WebShellActivity.class).setup().get();
        chrome = shadowOf(activity.systemWebView).getWebChromeClient();
    }

    /**
     * Puts a new JsResult in holder[0] and returns flags that its receiver fills when the result
     * completes: index 0 marks completion and index 1 holds the outcome, so a confirm gives {true,
     * true} and a cancel gives {true, false}.
     */
    private static boolean[] answer(JsResult[] holder) {
        boolean[] confirmed = {false, false};
        holder[0] = new JsResult(result -> {
            confirmed[0] = true;
            confirmed[1] = result.getResult();
        });
        return confirmed;
    }

    @Test
    public void internalPatternsKeepMatchingLinksAndSendOthersToBrowser() {
        // Patterns form a comma-separated list, and the upper-case, www-prefixed host below still
        // counts as a match, so matching ignores case and does not need the host to equal a
        // pattern.
        AppSettings.internalUrlPatterns = "example.com,example.org";
        WebViewClient client = shadowOf(activity.systemWebView).getWebViewClient();
        assertFalse(client.shouldOverrideUrlLoading(activity.systemWebView, "https://www.EXAMPLE.org/page"));
        // False keeps the load inside the view; true means the activity handled the link itself by
        // starting an ACTION_VIEW intent for it.
        assertTrue(client.shouldOverrideUrlLoading(activity.systemWebView, "https://other.net/"));
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://other.net/", browser.getDataString());
        // A tel: link matches no pattern either, so it goes out the same way with its data
        // unchanged.
        assertTrue(client.shouldOverrideUrlLoading(activity.systemWebView, "tel:123"));
        assertEquals("tel:123", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void pageFinishRunsScriptsAndUpdatesButtons() {
        AppSettings.pageScript = "document.title='x'";
        // Called directly on the client without a real load, so only the page-finish handling
        // runs.
        shadowOf(activity.systemWebView).getWebViewClient().onPageFinished(activity.systemWebView, "https://a.example/");
        assertNotNull(shadowOf(activity.systemWebView).getLastEvaluatedJavascript());
        // Expects the back button to be disabled because the view has no earlier page to return
        // to.
        assertFalse(activity.findViewById(R.id.back_button).isEnabled());
    }

    @Test
    public void overlayLinkLoadsInPlaceWithProgressBar() {
        WebViewClient client = shadowOf(activity.overlayWebView).getWebViewClient();
        View bar = activity.findViewById(R.id.overlay_progress);
        // The overlay view keeps this link in place and shows its own progress bar at once.
        assertFalse(client.shouldOverrideUrlLoading(activity.overlayWebView, "https://link.example/"));
        assertEquals(View.VISIBLE, bar.getVisibility());
        // The bar is hidden by a task on the main looper that runs within one second of idle time.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertEquals(View.GONE, bar.getVisibility());
    }

    @Test
    public void jsAlertConfirmsAndJsConfirmCancels() {
        JsResult[] result = new JsResult[1];
        boolean[] answered = answer(result);
        // Returning true claims the alert, so the page waits on the result until the dialog
        // answers it.
        assertTrue(chrome.onJsAlert(activity.systemWebView, "https://a/", "hello", result[0]));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.au), shadowOf(dialog).getTitle().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // AlertDialog delivers button clicks through a handler message, so the looper has to run
        // before the JsResult is completed.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(answered[0] && answered[1]);

        // Replaces result[0] with a fresh JsResult for the confirm dialog; the returned flags are
        // not needed, because cancellation is read from the shadow.
        answer(result);
        chrome.onJsConfirm(activity.systemWebView, "https://a/", "sure?", result[0]);
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.av), shadowOf(dialog).getTitle().toString());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(result[0]).wasCancelled());
    }

    @Test
    public void permissionRequestIsGranted() {
        String[] granted = new String[1];
        // An anonymous PermissionRequest that asks only for video capture; grant keeps the first
        // resource it receives.
        chrome.onPermissionRequest(new PermissionRequest() {
            @Override public Uri getOrigin() { return Uri.parse("https://a/"); }
            @Override public String[] getResources() { return new String[]{RESOURCE_VIDEO_CAPTURE}; }
            @Override public void grant(String[] resources) { granted[0] = resources[0]; }
            @Override public void deny() { }
        });
        assertEquals(PermissionRequest.RESOURCE_VIDEO_CAPTURE, granted[0]);
    }

    @Test
    public void fileChooserHandsPickedFileOrNullToPage() {
        Uri[][] received = new Uri[2][];
        // Returning true means the activity will call the callback itself; it starts a picker
        // intent, which the next line reads back.
        assertTrue(chrome.onShowFileChooser(activity.systemWebView, value -> received[0] = value, null));
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Uri picked = Uri.parse("content://files/a.txt");
        // Delivering RESULT_OK with the picked URI as data hands the page a one-element array
        // holding that URI.
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(picked));
        assertEquals(picked, received[0][0]);

        // Preset to an empty array so that the null check below proves the callback ran with null,
        // rather than never ran at all.
        received[1] = new Uri[0];
        chrome.onShowFileChooser(activity.systemWebView, value -> received[1] = value, null);
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        assertNull(received[1]);
    }

    @Test
    public void customViewGoesFullscreenWithPopupAndBack() {
        // Set before the call so that the popup opens along with the fullscreen view.
        AppSettings.showFullscreenPopup = true;
        View video = new View(activity);
        boolean[] hidden = {false};
        // The flag records whether the page's hide callback was called.
        chrome.onShowCustomView(video, () -> hidden[0] = true);
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        assertSame(decor, video.getParent());
        // FLAG_FULLSCREEN is one bit of the window flags, so it is tested with a mask.
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        assertTrue(InitApplication.enabled);
        assertTrue(activity.menuPopup.isShowing());

        // Hiding undoes the fullscreen state: the video leaves the decor view, the page callback
        // is told, the system WebView is visible again and the fullscreen bit is cleared.
        chrome.onHideCustomView();
        assertNull(video.getParent());
        assertTrue(hidden[0]);
        assertEquals(View.VISIBLE, activity.systemWebView.getVisibility());
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) == 0);
    }

    @Test
    public void disabledCustomViewIsRefused() {
        // With custom views disabled, the callback is told at once that the view is hidden, and
        // the page stays on screen.
        AppSettings.customViewDisabled = true;
        boolean[] hidden = {false};
        chrome.onShowCustomView(new View(activity), () -> hidden[0] = true);
        assertTrue(hidden[0]);
        assertEquals(View.VISIBLE, activity.systemWebView.getVisibility());
    }

    @Test
    public void progressHidesBarAndTitleGoesToUrlBar() {
        View bar = activity.findViewById(R.id.progress);
        // Made visible first so that GONE afterwards proves the progress call hid it; a progress
        // of 60 is already enough to hide it.
        bar.setVisibility(View.VISIBLE);
        chrome.onProgressChanged(activity.systemWebView, 60);
        assertEquals(View.GONE, bar.getVisibility());
        // The page title, not the URL, ends up in the URL field.
        chrome.onReceivedTitle(activity.systemWebView, "Page title");
        assertEquals("Page title", activity.urlEdit.getText().toString());
    }

    @Test
    public void bridgeDownSavesDataUrlAndShowsFileDialog() throws Exception {
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The bridge is the object registered as a JavaScript interface under the decoded name,
        // cast back to JsInterface so its methods can be called directly.
        JsInterface bridge = (JsInterface) shadowOf(activity.systemWebView).getJavascriptInterface(
                findBridgeName());
        // A base64 data URL; the test expects its decoded bytes, hello, to be written to the file.
        bridge.down("data:text/plain;base64,aGVsbG8=", "note.txt");
        // The folder and the name prefix are hidden strings: the file lands in the working folder,
        // its name mangled by the empty suffix that the type detection replaces.
        String path = ShadowToast.getTextOfLatestToast().substring("Saved to ".length());
        // The path is whatever follows the fixed toast prefix, and the file there must hold the
        // decoded text.
        assertEquals("hello", new String(Files.readAllBytes(new File(path).toPath())));
        // The file dialog appears only after the queued main-looper tasks run.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.b6), shadowOf(dialog).getTitle().toString());
    }

    @Test
    public void bridgeDownWithUnknownTypeSavesNothing() {
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        JsInterface bridge = (JsInterface) shadowOf(activity.systemWebView).getJavascriptInterface(findBridgeName());
        // An unknown MIME type: the save is expected to stop before any file or dialog appears.
        bridge.down("data:application/x-no-such-type;base64,aGVsbG8=", "");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        // The rule's added() list must stay empty, so nothing was written.
        assertTrue(newFiles.added().isEmpty());
    }

    @Test
    public void bridgeGetSourceSwitchesEnabled() {
        JsInterface bridge = (JsInterface) shadowOf(activity.systemWebView).getJavascriptInterface(findBridgeName());
        // Starts from false so that the effect of the first call can be seen.
        InitApplication.enabled = false;
        // The first decoded argument turns enabled on, an unrelated string leaves it as it is, and
        // the second decoded argument below turns it off.
        bridge.getSource(JsInterface.decodeText("ZsO5xJNkx5zEkXRydWVkx5zEkWLDucST"));
        assertTrue(InitApplication.enabled);
        bridge.getSource("something else");
        assertTrue(InitApplication.enabled);
        bridge.getSource(JsInterface.decodeText("ZceUxJVkx5zEkWZhbHNlZMecxJFhx5zEgQ=="));
        assertFalse(InitApplication.enabled);
    }

    /**
     * Chains two decoders over an encoded literal to get the name the bridge is registered under;
     * each bridge test looks the bridge up by this name.
     */
    private String findBridgeName() {
        return app.host.StringDecoder.decodeTextAlt(app.web.WebViewController.decodeString(
                "x5RkxInHmMeaxIk3cCtJeGF2RWc4ZWNaTVNEYW1GMllWOXZZbXJIbkdURWcyUER1Y1NEx5jHmsSJZMeUxIs="));
    }
}
