// Stand-in for the X5 engine's PermissionRequest (the engine is not served by any registry here).
package com.tencent.smtt.export.external.interfaces;

public interface PermissionRequest {
    String[] getResources();

    void grant(String[] resources);
}
