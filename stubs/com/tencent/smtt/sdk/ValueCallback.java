// Stand-in for the X5 engine's ValueCallback (the engine is not served by any registry here).
package com.tencent.smtt.sdk;

public interface ValueCallback<T> {
    void onReceiveValue(T value);
}
