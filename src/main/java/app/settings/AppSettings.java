/*
 * Keeps the app's settings in static fields that any class can read, plus two helpers: one checks
 * runtime permissions and one writes Base64 data to a file. The fields keep their initial values
 * until load copies values in from the settings.properties asset.
 */
package app.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.util.Base64;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

// The app's settings, read at start from assets/settings.properties.
public final class AppSettings {
    public static String homeUrl = "";
    public static boolean useX5;
    public static String userAgent = "";
    public static boolean cacheEnabled;
    public static String pageScript = "";
    public static boolean skipDefaultScript;
    public static boolean includeScriptExtra;
    public static String internalUrlPatterns = "";
    public static boolean fullscreen;
    public static String screenOrientation = "";
    public static boolean customViewDisabled;
    public static boolean showFullscreenPopup;
    public static boolean lockBanner;
    public static SharedPreferences preferences;

    public static void load(Context context) throws IOException {
        Properties p = new Properties();
        // If the asset is missing, open throws IOException, and load passes it to its caller
        // before any field has changed.
        try (InputStream in = context.getAssets().open("settings.properties")) {
            p.load(in);
        }
        // A string key that is missing from the file leaves the field at its current value, so a
        // second load keeps earlier values for any key it lacks.
        homeUrl = p.getProperty("homeUrl", homeUrl);
        // Boolean keys work differently: a missing key gives null, which parseBoolean turns into
        // false, and only the text "true" in any letter case gives true. For example, "yes" or "1"
        // both give false.
        useX5 = Boolean.parseBoolean(p.getProperty("useX5"));
        userAgent = p.getProperty("userAgent", userAgent);
        cacheEnabled = Boolean.parseBoolean(p.getProperty("cacheEnabled"));
        pageScript = p.getProperty("pageScript", pageScript);
        skipDefaultScript = Boolean.parseBoolean(p.getProperty("skipDefaultScript"));
        includeScriptExtra = Boolean.parseBoolean(p.getProperty("includeScriptExtra"));
        internalUrlPatterns = p.getProperty("internalUrlPatterns", internalUrlPatterns);
        fullscreen = Boolean.parseBoolean(p.getProperty("fullscreen"));
        screenOrientation = p.getProperty("screenOrientation", screenOrientation);
        customViewDisabled = Boolean.parseBoolean(p.getProperty("customViewDisabled"));
        showFullscreenPopup = Boolean.parseBoolean(p.getProperty("showFullscreenPopup"));
        lockBanner = Boolean.parseBoolean(p.getProperty("lockBanner"));
    }

    /**
     * Stops at the first permission that is not granted and returns false; an empty array returns
     * true.
     */
    public static boolean hasPermissions(Context context, String[] permissions) {
        for (String permission : permissions) {
            if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    // Writes the Base64 payload of a data URL to the file at path.
    public static void writeData(String base64, String path) throws IOException {
        try (FileOutputStream out = new FileOutputStream(path)) {
            // The whole payload is decoded in memory before it is written. Bad Base64 makes decode
            // throw IllegalArgumentException rather than IOException, and by then the output file
            // has already been opened and left empty.
            out.write(Base64.decode(base64, Base64.DEFAULT));
        }
    }
}
