/*
 * Runs a Looper on its own thread. handler is assigned inside run before ready counts down, so
 * other threads must await ready before using handler.
 */
package preview;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.CountDownLatch;

import project.app.R;

// A looper thread for camera work; a R.id.dp message ends it.
public final class CameraWorker extends Thread {
    public final CountDownLatch ready = new CountDownLatch(1);
    public Handler handler;

    @Override
    public void run() {
        Looper.prepare();
        handler = new Handler(Looper.myLooper(), message -> {
            // Every message is consumed, and only R.id.dp quits the loop.
            if (message.what == R.id.dp) {
                Looper.myLooper().quit();
            }
            return true;
        });
        ready.countDown();
        Looper.loop();
    }
}
