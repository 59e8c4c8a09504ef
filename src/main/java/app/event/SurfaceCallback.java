package app.event;

// Marks a screen that draws a camera preview on a surface.
public interface SurfaceCallback {
}
