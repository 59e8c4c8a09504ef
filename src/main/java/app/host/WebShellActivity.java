/*
 * Builds the whole screen in onCreate, giving each control a listener object that holds this
 * activity and an action number. It then picks the X5 or the system web view from
 * AppSettings.useX5 and hides the other. currentWebView records that choice, and loadUrl and
 * updateNavButtons branch on it. The public fields are the state that listeners and tasks read and
 * change. They are filled in onCreate, so nothing may use them before it runs. File picking leaves
 * through showChooserDialog and returns in onActivityResult, which answers whichever upload
 * callback is set.
 */
package app.host;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.ValueCallback;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import alert.Dispatcher;
import app.actions.ClickActionHandler;
import app.actions.FocusActionHandler;
import app.actions.TaskRunner;
import app.dialog.CountdownHelper;
import app.dialog.DownloadStartListener;
import app.dialog.HideOnClickListener;
import app.dialog.NavClickListener;
import app.dialog.SubmitOnEnterListener;
import app.dialog.WebPageHandler;
import app.host.widget.ContentWebView;
import app.settings.AppSettings;
import app.shell.R;
import app.web.WebViewController;
import app.web.WebViewSetup;
import app.web2.X5WebView;
import browser.DataUrlDownloadTask;
import compat.CompatUtils;

// The main screen: URL bar, the page in the system or X5 view, navigation row, consent banner,
// overlay page and download panel.
public class WebShellActivity extends Activity {
    /**
     * Request code that ties onActivityResult back to showChooserDialog; results with any other
     * code are ignored.
     */
    static final int CHOOSE_FILE = 1;
    /**
     * Requested together by requestStartupPermissions when AppSettings.hasPermissions reports they
     * are not held.
     */
    static final String[] STARTUP_PERMISSIONS = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    public WebShellActivity activity;
    public Context context;
    /**
     * Both handlers post to the main looper, so work sent through either one runs on the UI
     * thread.
     */
    public Handler uiHandler;
    public Handler mainHandler;
    public EditText urlEdit;
    public TextView statusText;
    public View bannerContainer;
    public View overlayContainer;
    public View bottomBar;
    public Button leftButton;
    public Button rightButton;
    public ContentWebView systemWebView;
    public X5WebView x5WebView;
    /**
     * The web view in use, either x5WebView or systemWebView. It is compared by identity to decide
     * which view to drive.
     */
    public ViewGroup currentWebView;
    public ContentWebView overlayWebView;
    public PopupWindow menuPopup;
    /**
     * Set by loadUrl before the view starts loading.
     */
    public String currentUrl;
    /**
     * Pending upload callbacks. onActivityResult answers each one that is set and then clears all
     * three, so each callback is answered once per result.
     */
    public ValueCallback<Uri[]> systemUploadMessageArray;
    public com.tencent.smtt.sdk.ValueCallback<Uri[]> x5UploadMessageArray;
    public com.tencent.smtt.sdk.ValueCallback<Uri> x5UploadMessage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        activity = this;
        context = this;
        uiHandler = new Handler(Looper.getMainLooper());
        mainHandler = new Handler(Looper.getMainLooper());
        // Applied from the saved setting right after the layout is set, before any view is looked
        // up.
        setFullscreen(AppSettings.fullscreen);

        urlEdit = findViewById(R.id.url_edit);
        urlEdit.setOnKeyListener(new SubmitOnEnterListener(this));
        urlEdit.setOnFocusChangeListener(new FocusActionHandler(this, 1));
        findViewById(R.id.copy_button).setOnClickListener(new ClickActionHandler(this, urlEdit));

        int[] navButtons = {R.id.landscape_button, R.id.back_button, R.id.forward_button, R.id.portrait_button,
                R.id.reload_button, R.id.load_button, R.id.exit_button, R.id.camera_button, R.id.message_button};
        // Each button gets action i + 3, so the action follows the array order: landscape is 3,
        // back 4, forward 5, portrait 6, reload 7, load 8, exit 9, camera 10, message 11. Actions
        // 0 to 2 and 12 to 14 belong to other controls below. Reordering or growing the array
        // therefore changes or clashes with those numbers.
        for (int i = 0; i < navButtons.length; i++) {
            findViewById(navButtons[i]).setOnClickListener(new NavClickListener(this, i + 3));
        }
        // The home URL is read once, here, into a TaskRunner with mode 7. A later change to
        // AppSettings.homeUrl reaches loadHomeUrl but not this button.
        findViewById(R.id.home_button).setOnClickListener(
                new ClickActionHandler(this, new TaskRunner(this, 7, AppSettings.homeUrl), 0));

        bannerContainer = findViewById(R.id.banner);
        statusText = findViewById(R.id.status_text);
        findViewById(R.id.agree_button).setOnClickListener(new NavClickListener(this, 12));
        findViewById(R.id.decline_button).setOnClickListener(new HideOnClickListener(this, false, 0));
        findViewById(R.id.terms_link).setOnClickListener(new NavClickListener(this, 13));
        findViewById(R.id.privacy_link).setOnClickListener(new NavClickListener(this, 14));
        new CountdownHelper(this, 5000, 1000, 0).start();

        overlayContainer = findViewById(R.id.overlay);
        findViewById(R.id.overlay_close).setOnClickListener(new NavClickListener(this, 0));
        overlayWebView = findViewById(R.id.overlay_web_view);
        new WebViewController(null, overlayWebView, findViewById(R.id.overlay_progress), this);

        bottomBar = findViewById(R.id.bottom_bar);
        leftButton = findViewById(R.id.download_button);
        rightButton = findViewById(R.id.pause_button);
        rightButton.setOnClickListener(new NavClickListener(this, 2));
        findViewById(R.id.close_panel_button).setOnClickListener(new NavClickListener(this, 1));

        TextView menuView = new TextView(this);
        menuView.setText(R.string.ad);
        menuPopup = new PopupWindow(menuView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        ProgressBar progressBar = findViewById(R.id.progress);
        systemWebView = findViewById(R.id.system_web_view);
        x5WebView = findViewById(R.id.x5_web_view);
        // Only one engine is set up per creation. X5 gets WebViewSetup and a Dispatcher for
        // downloads, while the system view gets WebViewController, WebPageHandler and
        // DownloadStartListener. The unused view is set to GONE so it takes no space.
        if (AppSettings.useX5) {
            new WebViewSetup(this, x5WebView, progressBar, this);
            // The Dispatcher keeps this activity as its owner, which FollowUpTask mode 10 casts
            // back to WebShellActivity.
            x5WebView.setDownloadListener(new Dispatcher(this));
            currentWebView = x5WebView;
            systemWebView.setVisibility(View.GONE);
        } else {
            new WebViewController(this, systemWebView, progressBar, this);
            systemWebView.setWebViewClient(new WebPageHandler(0, this));
            systemWebView.setDownloadListener(new DownloadStartListener(this));
            currentWebView = systemWebView;
            x5WebView.setVisibility(View.GONE);
        }
    }

    public void loadUrl(String url) {
        currentUrl = url;
        if (currentWebView == x5WebView) {
            x5WebView.loadUrl(url);
        } else {
            systemWebView.loadUrl(url);
        }
    }

    /**
     * Reads AppSettings.homeUrl at call time.
     */
    public void loadHomeUrl() {
        loadUrl(AppSettings.homeUrl);
    }

    // Saves what the app saves itself (a data: URL); returns false for every other link.
    public boolean handleLink(Activity activity, String url) {
        // For example, "data:text/plain,hi" is handed to DataUrlDownloadTask on the UI thread and
        // gives true, while an https link gives false and is left to the caller.
        if (!url.startsWith("data:")) {
            return false;
        }
        activity.runOnUiThread(new DataUrlDownloadTask(activity, "", url, 0));
        return true;
    }

    public void exitOnBack() {
        finish();
    }

    /**
     * FLAG_FULLSCREEN hides the status bar while it is set, and clearing it brings the bar back.
     */
    public void setFullscreen(boolean fullscreen) {
        if (fullscreen) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    // Shows the URL or title of the page in the URL bar.
    public void showInUrlBar(String text) {
        urlEdit.setText(text);
    }

    // Lets the user pick a file for the page's upload field.
    public void showChooserDialog() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT).addCategory(Intent.CATEGORY_OPENABLE).setType("*/*");
        startActivityForResult(Intent.createChooser(intent, getString(R.string.b6)), CHOOSE_FILE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != CHOOSE_FILE) {
            return;
        }
        // A cancelled pick or a missing result gives null, and each set callback is still answered
        // with that null, which ends the page's file request.
        Uri picked = resultCode == RESULT_OK && data != null ? data.getData() : null;
        // The array callbacks get a one-item array, while the single-Uri X5 callback gets the Uri
        // itself.
        Uri[] pickedArray = picked == null ? null : new Uri[]{picked};
        if (systemUploadMessageArray != null) {
            systemUploadMessageArray.onReceiveValue(pickedArray);
        }
        if (x5UploadMessageArray != null) {
            x5UploadMessageArray.onReceiveValue(pickedArray);
        }
        if (x5UploadMessage != null) {
            x5UploadMessage.onReceiveValue(picked);
        }
        // Clearing after answering keeps a later result from reaching a callback that has already
        // been answered.
        systemUploadMessageArray = null;
        x5UploadMessageArray = null;
        x5UploadMessage = null;
    }

    public void updateNavButtons() {
        boolean x5 = currentWebView == x5WebView;
        // Back and forward are enabled from the history of whichever view is current.
        findViewById(R.id.back_button).setEnabled(x5 ? x5WebView.canGoBack() : systemWebView.canGoBack());
        findViewById(R.id.forward_button).setEnabled(x5 ? x5WebView.canGoForward() : systemWebView.canGoForward());
    }

    public void requestStartupPermissions() {
        if (!AppSettings.hasPermissions(this, STARTUP_PERMISSIONS)) {
            CompatUtils.requestActivityPermissions(this, STARTUP_PERMISSIONS);
        }
    }

    // True when files may be saved; asks for the permission otherwise.
    public boolean checkStoragePermission() {
        String[] storage = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // Returns false right after asking, even if the user then grants the permission, so the
        // caller must try again after the answer.
        if (AppSettings.hasPermissions(this, storage)) {
            return true;
        }
        CompatUtils.requestActivityPermissions(this, storage);
        return false;
    }

    public static boolean isWebUrl(Context context, String url) {
        return url.startsWith("http://") || url.startsWith("https://");
    }

    /**
     * Unlike openIntentUrl, this method catches nothing, so an ActivityNotFoundException from
     * startActivity reaches the caller.
     */
    public static void openBrowserApp(Context context, String url) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    // Opens a non-web link (intent:, tel:, mailto: ...) in the app that handles it, if there is one.
    public static void openIntentUrl(Context context, String url) {
        try {
            // intent: URLs are parsed as full intents with URI_INTENT_SCHEME, and any other
            // scheme, such as tel:123, becomes a plain ACTION_VIEW of the URL.
            Intent intent = url.startsWith("intent:")
                    ? Intent.parseUri(url, Intent.URI_INTENT_SCHEME) : new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            context.startActivity(intent);
        } catch (Exception e) {
            // No app handles the link: the page stays.
        }
    }
}
