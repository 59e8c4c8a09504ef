package app.core.main.camera.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

// The layer over the camera preview.
public class PreviewSurfaceView extends View {
    public PreviewSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
