/*
 * Configures an X5 web view and its progress bar for the host activity in one constructor pass. It
 * registers a JavaScript bridge and restores the saved text zoom from shared preferences. It then
 * applies script, storage, cache and layout settings from AppSettings and attaches a web client
 * and a chrome client that both receive this instance. animateProgress drives the bar through one
 * replaceable ValueAnimator.
 */
package app.web;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.ProgressBar;

import com.tencent.smtt.export.external.extension.interfaces.IX5WebViewExtension;
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;

import java.io.File;

import app.settings.AppSettings;
import app.dialog.BrowserWebClient;
import app.host.InitApplication;
import app.host.StringDecoder;
import app.host.WebShellActivity;
import app.web2.X5WebView;
import app.util.StatusBarUtil;

public final class WebViewSetup {
	/**
	 * Base64-decodes the input, splits the text on a separator literal, keeps the second piece and
	 * applies its replacements. Any exception, including index 1 being absent when the split
	 * yields fewer than two pieces, returns the input unchanged.
	 */
	public static String decode(String encoded) {
		try {
			String decodeString = new String(Base64.decode(encoded, Base64.DEFAULT));
			return decodeString.split("")[1].replace("\\'", "'").replace("", "\n").replace("", "");
		} catch (Exception e) {
			return encoded;
		}
	}

	public final WebShellActivity host;
	public final ProgressBar progressBar;
	public final X5WebView webView;
	public WebSettings settings;

	public WebViewSetup(WebShellActivity browserActivity, X5WebView browserView, ProgressBar progress,
			WebShellActivity parent) {
		// Both clients receive this before any field is assigned, so during their construction
		// host, webView, progressBar, context and settings are still null.
		BrowserWebClient webClient = new BrowserWebClient(1, this);
		X5ChromeClient chromeClient = new X5ChromeClient(this);
		this.host = browserActivity;
		this.webView = browserView;
		this.progressBar = progress;
		this.context = parent;
		this.settings = browserView.getSettings();
		NativeBridge nativeBridge = new NativeBridge(this);

		// Page scripts reach the bridge through a global whose name comes from decode followed by
		// StringDecoder.decodeTextAlt.
		browserView.addJavascriptInterface(nativeBridge, StringDecoder.decodeTextAlt(decode("")));
		this.settings.setBlockNetworkImage(false);

		Context app = InitApplication.instance;
		if (app == null) {
			throw new IllegalStateException();
		}
		int textZoom = StatusBarUtil.textZoom;
		SharedPreferences preferences = AppSettings.preferences;

		// Preferences are opened lazily and cached in the static AppSettings.preferences so later
		// callers reuse them.
		if (preferences == null) {
			AppSettings.preferences = app.getSharedPreferences("", Context.MODE_MULTI_PROCESS);
		}
		SharedPreferences prefs = AppSettings.preferences;

		// The stored zoom defaults to the current StatusBarUtil.textZoom. Example: a stored 30
		// fails the check below, becomes 100 and is committed, while a stored 120 goes straight to
		// setTextZoom.
		StatusBarUtil.textZoom = prefs.getInt("", textZoom);

		// 文字缩放低于 50 时重置为 100 并保存
		if (StatusBarUtil.textZoom < 50) {
			StatusBarUtil.textZoom = 100;
			app = InitApplication.instance;
			if (app == null) {
				throw new IllegalStateException();
			}
			textZoom = StatusBarUtil.textZoom;
			if (AppSettings.preferences == null) {
				AppSettings.preferences = app.getSharedPreferences("", Context.MODE_MULTI_PROCESS);
			}
			// commit writes synchronously, so the corrected zoom is stored before setup continues.
			AppSettings.preferences.edit().putInt("", textZoom).commit();
		}
		textZoom = StatusBarUtil.textZoom;
		this.settings.setTextZoom(textZoom);
		WebSettings webSettings = browserView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webSettings.setAllowFileAccess(true);
		// 适应内容大小
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		webSettings.setSupportZoom(false);
		webSettings.setBuiltInZoomControls(false);
		webSettings.setDisplayZoomControls(false);
		webSettings.setUseWideViewPort(true);
		webSettings.setSupportMultipleWindows(false);
		webSettings.setLoadWithOverviewMode(true);
		// 自定义 UA
		String customUserAgent = AppSettings.userAgent;
		if (!"".equals(customUserAgent)) {
			webSettings.setUserAgentString(AppSettings.userAgent);
		}

		int mode;
		// One flag drives both this cache mode and the AppCache switch below. True gives
		// LOAD_DEFAULT with AppCache on, and false gives LOAD_NO_CACHE with AppCache off.
		if (AppSettings.cacheEnabled) {
			mode = WebSettings.LOAD_DEFAULT;
		} else {
			mode = WebSettings.LOAD_NO_CACHE;
		}
		webSettings.setCacheMode(mode);
		webSettings.setDatabaseEnabled(true);
		webSettings.setDomStorageEnabled(true);

		webSettings.setGeolocationEnabled(true);
		webSettings.setPluginState(WebSettings.PluginState.ON_DEMAND);

		// 启用 AppCache
		webSettings.setAppCacheEnabled(AppSettings.cacheEnabled);
		webSettings.setAppCacheMaxSize(Long.MAX_VALUE);
		// 设置App缓存目录
		Context applicationContext = browserView.getContext().getApplicationContext();
		String cacheDirName = StringDecoder.decodeTextAlt((decode("")));
		// getDir creates the directory in private app storage if it is missing, so the path exists
		// before the engine receives it.
		String cacheDirPath = applicationContext.getDir(cacheDirName, Context.MODE_MULTI_PROCESS).getPath();
		webSettings.setAppCachePath(cacheDirPath);
		// 设置数据库目录
		Context dbContext = browserView.getContext();
		String dbDirName = StringDecoder.decodeTextAlt(decode(""));
		File dbDir = dbContext.getDir(dbDirName, Context.MODE_MULTI_PROCESS);
		String dbPath = dbDir.getPath();
		webSettings.setDatabasePath(dbPath);

		webSettings.setMixedContentMode(1);
		// 设置图片加载
		webSettings.setLoadsImagesAutomatically(true); // 允许加载图片
		webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
		IX5WebViewExtension extension;
		// The tuning bundle, made of two booleans and one integer under decoded keys, is sent only
		// when an extension is available.
		if (browserView.getX5WebViewExtension() != null) {
			Bundle data = new Bundle();
			data.putBoolean(StringDecoder.decodeTextAlt(decode("")), true);
			data.putBoolean(StringDecoder.decodeTextAlt(decode("")), false);
			data.putInt(StringDecoder.decodeTextAlt(decode("")), 1);
			extension = browserView.getX5WebViewExtension();
			extension.invokeMiscMethod(StringDecoder.decodeTextAlt(decode("")), data);
		}
		// The extension is fetched again, so scroll bar fading is turned off whenever one exists,
		// separately from the block above.
		extension = browserView.getX5WebViewExtension();
		if (extension != null) {
			extension.setScrollBarFadingEnabled(false);
		}
		browserView.setEnabled(true);
		browserView.requestFocus();
		browserView.requestFocus(View.FOCUS_DOWN);
		browserView.requestFocusFromTouch();

		// Set initial progress
		progress.setProgress(0);
		// The bar spans 0 to 100, so animateProgress(0, 100, 500) fills it over half a second.
		progress.setMax(100);
		int barColor = Color.rgb(0x56, 0x92, 0xA5);
		this.progressBar.setBackgroundColor(barColor);

		progress.setPadding(-5, 0, -5, 0);
		progress.setSecondaryProgress(0);

		this.webView.setWebViewClient(webClient);
		this.webView.setWebChromeClient(chromeClient);
	}

	public final void animateProgress(int from, int to, int duration) {
		// Update listeners are removed before cancelling, so the old animator stops pushing values
		// into the bar. Its end listener stays attached and still receives the cancel.
		if (this.progressAnimator != null && this.progressAnimator.isRunning()) {
			this.progressAnimator.removeAllUpdateListeners();
			this.progressAnimator.cancel();
		}
		this.progressAnimator = ValueAnimator.ofInt(from, to);
		this.progressAnimator.addUpdateListener(new AnimationUpdateListener(1, this));
		this.progressAnimator.addListener(new AnimationEndListener(1, this));
		this.progressAnimator.setDuration(duration);
		this.progressAnimator.setInterpolator(new DecelerateInterpolator());
		this.progressAnimator.start();
	}

	public View fullscreenView;
	/**
	 * customView, customViewCallback and fullscreenView are never assigned here, so each stays
	 * null until a holder of this instance sets it.
	 */
	public IX5WebChromeClient.CustomViewCallback customViewCallback;
	public View customView;
	public int state = 0;
	public final Context context;
	/**
	 * This is null until the first animateProgress call, which is why the running check tests for
	 * null first.
	 */
	public ValueAnimator progressAnimator;
}
