// Stand-in for the X5 engine's GeolocationPermissionsCallback (the engine is not served by any registry here).
package com.tencent.smtt.export.external.interfaces;

public interface GeolocationPermissionsCallback {
    void invoke(String origin, boolean allow, boolean retain);
}
