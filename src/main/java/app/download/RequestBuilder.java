/*
 * Callers set path and the options, then start() marks the request running, registers it in
 * ContextHolder and downloads on a new thread. That thread resolves the target file and fetches it
 * unless the file exists and force is off. It reports progress and the end to the listener.
 * ContextHolder.clear() can set running to false, which stops the copy between reads. Whatever
 * happens, the request leaves ContextHolder when its thread ends.
 */
package app.download;

import android.net.Uri;
import android.os.SystemClock;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import app.dialog.DownloadProgressListener;

// Downloads a URL to a file in the background.
public final class RequestBuilder {
    /**
     * minInterval starts at 0, so interval alone sets the pace unless minInterval is raised.
     */
    public static final class Config {
        public int minInterval;
    }

    public static final class RequestHandler {
        public final Config config = new Config();
    }

    public final String url;
    // The file to write, or a folder (ending in "/") that takes the URL's file name.
    public String path;
    // Downloads again when the file exists already.
    public boolean force;
    public Object tag;
    // Milliseconds between progress reports; handler.config.minInterval is the least.
    public int interval;
    public final RequestHandler handler = new RequestHandler();
    public DownloadProgressListener listener;
    /**
     * Volatile because ContextHolder.clear() writes it from another thread while the download
     * thread reads it between chunks.
     */
    public volatile boolean running;

    public RequestBuilder(String url) {
        this.url = url;
    }

    public void start() {
        running = true;
        // Registered before the thread starts, so clear() can reach the request from its first
        // read.
        ContextHolder.add(this);
        new Thread(this::download).start();
    }

    private void download() {
        File file = new File(path);
        if (path.endsWith("/") || file.isDirectory()) {
            file = new File(file, Uri.parse(url).getLastPathSegment());
        }
        try {
            // An existing file with force off is not fetched, yet it is still reported as saved
            // below.
            if (force || !file.exists()) {
                fetch(file);
            }
            // If running was cleared mid-copy, the loop has already stopped and no end is
            // reported.
            if (running && listener != null) {
                listener.onEnd(file.getPath(), null);
            }
        } catch (IOException e) {
            // A failure is reported even after a pause, with the exception passed in place of
            // success.
            if (listener != null) {
                listener.onEnd(file.getPath(), e);
            }
        } finally {
            // Runs in finally, so a finished, failed or paused request is always unmarked and
            // removed from ContextHolder.
            running = false;
            ContextHolder.remove(this);
        }
    }

    private void fetch(File file) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            long total = connection.getContentLengthLong();
            File folder = file.getParentFile();
            if (folder != null) {
                folder.mkdirs();
            }
            // For example, interval 0 with minInterval 500 reports at most every 500 ms. Because
            // lastReport starts at 0, the first chunk is normally reported at once.
            long every = Math.max(interval, handler.config.minInterval);
            long lastReport = 0;
            long done = 0;
            byte[] buffer = new byte[8192];
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                int n;
                // running is checked before each read, so a pause takes effect after at most one
                // more 8 KB buffer.
                while (running && (n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    done += n;
                    long now = SystemClock.uptimeMillis();
                    // total is -1 when the server sends no length, and DownloadProgressListener
                    // then shows the byte count instead of a percentage.
                    if (listener != null && now - lastReport >= every) {
                        lastReport = now;
                        listener.onProgress(done, total);
                    }
                }
            }
        } finally {
            connection.disconnect();
        }
    }
}
