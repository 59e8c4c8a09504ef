package app.download;

public final class RegistryHolder {
    // Set up by the Application at start.
    public static ContextHolder instance;
}
