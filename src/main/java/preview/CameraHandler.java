package preview;

import android.os.Handler;
import android.os.Looper;

import app.camera.activity.FlashCameraActivity;

// The camera screen's handler: starts the worker thread and keeps the screen's state.
public final class CameraHandler extends Handler {
    public final FlashCameraActivity activity;
    public final CameraWorker worker = new CameraWorker();
    public int state;

    public CameraHandler(FlashCameraActivity activity, Object decodeFormats, String characterSet) {
        super(Looper.getMainLooper());
        this.activity = activity;
        worker.start();
        state = 1;
    }
}
