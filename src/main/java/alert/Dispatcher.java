package alert;

import com.tencent.smtt.sdk.DownloadListener;

import app.actions.TaskRunner;
import app.event.TaskExecutor;

// Hands a download that the X5 page starts to the owner activity, off the UI thread.
public final class Dispatcher implements DownloadListener {
    public final Object owner;

    public Dispatcher(Object owner) {
        this.owner = owner;
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
        TaskExecutor.getInstance().execute(new TaskRunner(this, 8, url));
    }
}
