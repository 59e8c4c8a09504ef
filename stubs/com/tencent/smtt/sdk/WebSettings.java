// Stand-in for the X5 engine's WebSettings: without the engine's core, each setting goes to the
// system WebView's settings, as the engine does when it falls back to the system WebView.
package com.tencent.smtt.sdk;

public class WebSettings {
    public enum LayoutAlgorithm { NORMAL, SINGLE_COLUMN, NARROW_COLUMNS }

    public enum PluginState { ON, ON_DEMAND, OFF }

    public enum RenderPriority { NORMAL, HIGH, LOW }

    private final android.webkit.WebSettings system;

    WebSettings(android.webkit.WebSettings system) {
        this.system = system;
    }

    public void setBlockNetworkImage(boolean flag) { system.setBlockNetworkImage(flag); }

    public void setTextZoom(int textZoom) { system.setTextZoom(textZoom); }

    public void setJavaScriptEnabled(boolean flag) { system.setJavaScriptEnabled(flag); }

    public void setJavaScriptCanOpenWindowsAutomatically(boolean flag) { system.setJavaScriptCanOpenWindowsAutomatically(flag); }

    public void setAllowFileAccess(boolean allow) { system.setAllowFileAccess(allow); }

    public void setLayoutAlgorithm(LayoutAlgorithm algorithm) {
        system.setLayoutAlgorithm(android.webkit.WebSettings.LayoutAlgorithm.valueOf(algorithm.name()));
    }

    public void setSupportZoom(boolean support) { system.setSupportZoom(support); }

    public void setBuiltInZoomControls(boolean enabled) { system.setBuiltInZoomControls(enabled); }

    public void setDisplayZoomControls(boolean enabled) { system.setDisplayZoomControls(enabled); }

    public void setUseWideViewPort(boolean use) { system.setUseWideViewPort(use); }

    public void setSupportMultipleWindows(boolean support) { system.setSupportMultipleWindows(support); }

    public void setLoadWithOverviewMode(boolean overview) { system.setLoadWithOverviewMode(overview); }

    public void setUserAgentString(String ua) { system.setUserAgentString(ua); }

    /**
     * getUserAgentString is the only getter in this stub; the X5 WebSettings, like Android's, can
     * also read back other settings, for example through getTextZoom and getJavaScriptEnabled.
     */
    public String getUserAgentString() { return system.getUserAgentString(); }

    public static final int LOAD_DEFAULT = android.webkit.WebSettings.LOAD_DEFAULT;
    public static final int LOAD_NO_CACHE = android.webkit.WebSettings.LOAD_NO_CACHE;

    public void setCacheMode(int mode) { system.setCacheMode(mode); }

    public void setDatabaseEnabled(boolean flag) { system.setDatabaseEnabled(flag); }

    public void setDomStorageEnabled(boolean flag) { system.setDomStorageEnabled(flag); }

    public void setGeolocationEnabled(boolean flag) { system.setGeolocationEnabled(flag); }

    public void setPluginState(PluginState state) {
        system.setPluginState(android.webkit.WebSettings.PluginState.valueOf(state.name()));
    }

    public void setAppCacheEnabled(boolean flag) { system.setAppCacheEnabled(flag); }

    public void setAppCacheMaxSize(long size) { system.setAppCacheMaxSize(size); }

    public void setAppCachePath(String path) { system.setAppCachePath(path); }

    public void setDatabasePath(String path) { system.setDatabasePath(path); }

    public void setMixedContentMode(int mode) { system.setMixedContentMode(mode); }

    public void setLoadsImagesAutomatically(boolean flag) { system.setLoadsImagesAutomatically(flag); }

    public void setRenderPriority(RenderPriority priority) {
        system.setRenderPriority(android.webkit.WebSettings.RenderPriority.valueOf(priority.name()));
    }
}
