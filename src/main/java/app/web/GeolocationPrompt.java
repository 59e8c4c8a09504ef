/*
 * Confirm handler for the location prompt that X5ChromeClient shows; it grants location access to
 * the origin it was given.
 */
package app.web;

import android.content.DialogInterface;

import com.tencent.smtt.export.external.interfaces.GeolocationPermissionsCallback;

// Allows the page's origin to use the location.
public final class GeolocationPrompt implements DialogInterface.OnClickListener {
    public final X5ChromeClient handler;
    public final GeolocationPermissionsCallback callback;
    public final String origin;

    public GeolocationPrompt(X5ChromeClient handler, GeolocationPermissionsCallback callback, String origin) {
        this.handler = handler;
        this.callback = callback;
        this.origin = origin;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Passing false as the third argument asks the callback not to retain the grant beyond
        // this request.
        callback.invoke(origin, true, false);
    }
}
