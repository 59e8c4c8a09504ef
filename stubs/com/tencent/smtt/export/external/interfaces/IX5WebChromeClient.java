// Stand-in for the X5 engine's IX5WebChromeClient (the engine is not served by any registry here).
package com.tencent.smtt.export.external.interfaces;

public interface IX5WebChromeClient {
    interface CustomViewCallback {
        void onCustomViewHidden();
    }
}
