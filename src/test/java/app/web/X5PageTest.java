/*
 * Checks WebShellActivity when AppSettings.useX5 makes the X5 view current. The checks go through
 * the Android WebView that x5WebView.getView() returns, using the clients and JavaScript interface
 * registered on it. start() captures that inner view and its chrome client. Tests call client
 * callbacks directly, answer any dialog through clickLatestDialog, and check the effects on the
 * activity: the URL bar, the progress bar, full-screen views, picked files, saved files and
 * InitApplication.enabled.
 */
package app.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
import android.webkit.JsResult;
import android.webkit.PermissionRequest;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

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

// The X5 page on the stand-in engine, whose inner system view gets the engine's clients.
@RunWith(RobolectricTestRunner.class)
public class X5PageTest {
    private WebShellActivity activity;
    private WebView inner;
    private WebChromeClient chrome;
    @Rule
    public final NewFilesRule newFiles = new NewFilesRule();

    @Before
    public void start() {
        // The flag is set before the activity is built, so setup picks the X5 view and hides the
        // system one.
        AppSettings.useX5 = true;
        activity = Robolectric.buildActivity(WebShellActivity.class).setup().get();
        inner = (WebView) activity.x5WebView.getView();
        // The chrome client is read from the inner view, which is where its callbacks are
        // delivered.
        chrome = shadowOf(inner).getWebChromeClient();
    }

    private void clickLatestDialog(int button) {
        // Clicking the latest dialog's button and then idling the main looper runs any work the
        // button's handler posts.
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void x5ViewIsShownAndLoadsPages() {
        assertSame(activity.x5WebView, activity.currentWebView);
        assertEquals(View.GONE, activity.systemWebView.getVisibility());
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, inner.getSettings().getMixedContentMode());
        activity.loadHomeUrl();
        assertEquals("https://www.example.com/", shadowOf(inner).getLastLoadedUrl());
    }

    @Test
    public void linkLoadsInPlaceWithProgressAndPageHandsUrlAndTitleToBar() {
        WebViewClient client = shadowOf(inner).getWebViewClient();
        ProgressBar bar = activity.findViewById(R.id.progress);
        // Returning false lets the view load the link itself. The progress bar is shown while it
        // loads.
        assertFalse(client.shouldOverrideUrlLoading(inner, "https://link.example/"));
        assertEquals(View.VISIBLE, bar.getVisibility());
        // onPageStarted writes the page's URL into the URL bar, and onPageFinished hides the
        // progress bar.
        client.onPageStarted(inner, "https://link.example/", null);
        assertEquals("https://link.example/", activity.urlEdit.getText().toString());
        client.onPageFinished(inner, "https://link.example/");
        assertEquals(View.GONE, bar.getVisibility());
    }

    @Test
    public void jsAlertConfirmsAndJsConfirmCancels() {
        boolean[] confirmed = {false};
        // The alert is handled by the app, so the call returns true. Its message reaches the
        // dialog unchanged, "<" included, and the positive button confirms through the JsResult
        // receiver.
        assertTrue(chrome.onJsAlert(inner, "https://a/", "a < b", new JsResult(r -> confirmed[0] = true)));
        assertEquals("a < b", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        clickLatestDialog(DialogInterface.BUTTON_POSITIVE);
        assertTrue(confirmed[0]);

        JsResult result = new JsResult(r -> { });
        chrome.onJsConfirm(inner, "https://a/", "sure?", result);
        // The negative button on a confirm dialog cancels the JsResult.
        clickLatestDialog(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(shadowOf(result).wasCancelled());
    }

    @Test
    public void geolocationPromptAllowsOrDenies() {
        // The prompt is raised for the origin of a loaded page.
        activity.loadUrl("https://maps.example/");
        String[] allowed = {null};
        chrome.onGeolocationPermissionsShowPrompt("https://maps.example",
                (origin, allow, retain) -> allowed[0] = origin + " " + allow + " " + retain);
        // Allowing grants the origin with allow true and retain false.
        clickLatestDialog(DialogInterface.BUTTON_POSITIVE);
        assertEquals("https://maps.example true false", allowed[0]);

        allowed[0] = null;
        chrome.onGeolocationPermissionsShowPrompt("https://maps.example",
                (origin, allow, retain) -> allowed[0] = origin);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Denying dismisses the dialog without calling the callback, so allowed stays null.
        clickLatestDialog(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(dialog.isShowing());
        assertNull(allowed[0]);
    }

    @Test
    public void permissionRequestIsGranted() {
        String[] granted = new String[1];
        // The request asks only for audio capture, and the chrome client grants that resource.
        chrome.onPermissionRequest(new PermissionRequest() {
            @Override public Uri getOrigin() { return Uri.parse("https://a/"); }
            @Override public String[] getResources() { return new String[]{RESOURCE_AUDIO_CAPTURE}; }
            @Override public void grant(String[] resources) { granted[0] = resources[0]; }
            @Override public void deny() { }
        });
        assertEquals(PermissionRequest.RESOURCE_AUDIO_CAPTURE, granted[0]);
    }

    @Test
    public void fileChoosersGetThePickedFile() {
        Uri picked = Uri.parse("content://files/b.png");
        Uri[][] array = new Uri[1][];
        // onShowFileChooser returns true and starts a picker. The result's data Uri then comes
        // back as a one-element array.
        assertTrue(chrome.onShowFileChooser(inner, value -> array[0] = value, null));
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(picked));
        assertEquals(picked, array[0][0]);

        // openFileChooser is the engine's older call; the engine calls it on the handler itself.
        X5ChromeClient handler = new X5ChromeClient(
                new WebViewSetup(activity, activity.x5WebView, activity.findViewById(R.id.progress), activity));
        Uri[] single = new Uri[1];
        handler.openFileChooser(value -> single[0] = value, "image/*", "");
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(picked));
        assertEquals(picked, single[0]);
    }

    @Test
    public void customViewGoesFullscreenAndBack() {
        View video = new View(activity);
        boolean[] hidden = {false};
        // The custom view is added to the window's decor view and the X5 view is hidden. Hiding it
        // removes the view, calls the callback and shows the X5 view again.
        chrome.onShowCustomView(video, () -> hidden[0] = true);
        assertSame(activity.getWindow().getDecorView(), video.getParent());
        assertEquals(View.GONE, activity.x5WebView.getVisibility());
        chrome.onHideCustomView();
        assertNull(video.getParent());
        assertTrue(hidden[0]);
        assertEquals(View.VISIBLE, activity.x5WebView.getVisibility());
    }

    @Test
    public void progressHidesBarAndTitleGoesToUrlBar() {
        View bar = activity.findViewById(R.id.progress);
        bar.setVisibility(View.VISIBLE);
        // A progress value of 50 already hides the bar, and a received title replaces the URL bar
        // text.
        chrome.onProgressChanged(inner, 50);
        assertEquals(View.GONE, bar.getVisibility());
        chrome.onReceivedTitle(inner, "X5 title");
        assertEquals("X5 title", activity.urlEdit.getText().toString());
    }

    @Test
    public void bridgeSavesDataUrlAndSwitchesEnabled() throws Exception {
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Fetches the NativeBridge that the activity registered as a JavaScript interface on the
        // inner view.
        NativeBridge bridge = (NativeBridge) shadowOf(inner).getJavascriptInterface("");
        // The data URL is saved under the given name. The path is taken from the "Saved to "
        // toast, and the file must hold the text "x5".
        bridge.down("data:text/plain;base64,eDU=", "x5.txt");
        String path = ShadowToast.getTextOfLatestToast().substring("Saved to ".length());
        assertEquals("x5", new String(Files.readAllBytes(new File(path).toPath())));

        // enabled is cleared first so the first getSource call is seen to set it. The second
        // encoded argument clears it again.
        InitApplication.enabled = false;
        bridge.getSource(NativeBridge.decodeString("x5zHlMSPY8O8xI90cnVlY8O8xI/un4jHnMSR"));
        assertTrue(InitApplication.enabled);
        bridge.getSource(NativeBridge.decodeString("x5zHlsSRY8O8xI9mYWxzZWPDvMSPY2HEkw=="));
        assertFalse(InitApplication.enabled);
    }

    @Test
    public void navigationButtonsActOnX5View() {
        shadowOf(inner).pushEntryToHistory("https://a.example/");
        shadowOf(inner).pushEntryToHistory("https://b.example/");
        activity.findViewById(R.id.back_button).performClick();
        assertEquals(1, shadowOf(inner).getGoBackInvocations());
        activity.findViewById(R.id.forward_button).performClick();
        assertEquals(1, shadowOf(inner).getGoForwardInvocations());
        activity.findViewById(R.id.reload_button).performClick();
        assertEquals(1, shadowOf(inner).getReloadInvocations());
        // On the X5 screen, focusing the URL bar clears the typed text.
        activity.urlEdit.setText("typed");
        activity.urlEdit.getOnFocusChangeListener().onFocusChange(activity.urlEdit, true);
        assertEquals("", activity.urlEdit.getText().toString());
    }
}
