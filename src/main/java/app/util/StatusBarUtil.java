package app.util;

public final class StatusBarUtil {
    // Text zoom of the web views, in percent.
    public static int textZoom = 100;
}
