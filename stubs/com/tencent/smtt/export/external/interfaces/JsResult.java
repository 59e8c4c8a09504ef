// Stand-in for the X5 engine's JsResult (the engine is not served by any registry here).
package com.tencent.smtt.export.external.interfaces;

public interface JsResult {
    void confirm();

    void cancel();
}
