package app.config;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;

import app.actions.TaskRunner;

public final class ConfigValues {
    public static int value;

    // Announces the saved file and shows its dialog on the UI thread.
    public static void handleFile(Context context, File file) {
        new Handler(Looper.getMainLooper()).post(new TaskRunner(file, 12, context));
    }
}
