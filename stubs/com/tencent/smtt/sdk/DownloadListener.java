// Stand-in for the X5 engine's DownloadListener (the engine is not served by any registry here).
package com.tencent.smtt.sdk;

public interface DownloadListener {
    void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength);
}
