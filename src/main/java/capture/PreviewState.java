package capture;

import android.view.SurfaceHolder;

// Where the camera preview is drawn.
public final class PreviewState {
    public SurfaceHolder surfaceHolder;
    public int rotation;
}
