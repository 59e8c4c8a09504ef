/*
 * Runs when the process starts. It stores itself in the static instance and loads AppSettings,
 * then sets ContextHolder.context to itself and gives RegistryHolder a new ContextHolder. A
 * settings IOException is rethrown as IllegalStateException, so startup stops rather than going on
 * without settings.
 */
package app.host;

import android.app.Application;

import java.io.IOException;

import app.download.ContextHolder;
import app.download.RegistryHolder;
import app.settings.AppSettings;

public class InitApplication extends Application {
    public static InitApplication instance;
    public static boolean enabled;
    public static boolean initialized;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        try {
            AppSettings.load(this);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        ContextHolder.context = this;
        RegistryHolder.instance = new ContextHolder();
    }
}
