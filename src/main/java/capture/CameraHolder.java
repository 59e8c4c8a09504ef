package capture;

import android.content.Context;
import android.hardware.Camera;
import android.view.SurfaceHolder;

import java.io.IOException;

// The open camera and the state of its preview.
public final class CameraHolder {
    public static CameraHolder instance;
    public static Camera camera;

    public final Context context;
    public final PreviewState previewState = new PreviewState();
    public final FlashState flashState = new FlashState();
    public boolean previewRunning;
    public boolean previewCallbackKept;

    public CameraHolder(Context context) {
        this.context = context;
    }

    // Opens the camera if needed and starts its preview on the holder's surface.
    public void attach(SurfaceHolder holder) throws IOException {
        if (camera == null) {
            camera = Camera.open();
        }
        camera.setPreviewDisplay(holder);
        camera.startPreview();
        previewState.surfaceHolder = holder;
        previewRunning = true;
    }
}
