package app.dialog;

import app.actions.ClickActionHandler;
import app.host.WebShellActivity;
import app.shell.R;
import util.ToastUtil;

// Shows a download's progress on the download panel and its end as a message.
public final class DownloadProgressListener {
    public final WebShellActivity activity;

    public DownloadProgressListener(ClickActionHandler handler) {
        this.activity = (WebShellActivity) handler.payload;
    }

    public void onProgress(final long done, final long total) {
        activity.mainHandler.post(() -> activity.leftButton.setText(
                total > 0 ? done * 100 / total + "%" : Long.toString(done)));
    }

    // error is null when the file was saved.
    public void onEnd(final String path, final Exception error) {
        activity.mainHandler.post(() -> {
            activity.leftButton.setText(R.string.download);
            activity.leftButton.setEnabled(true);
            activity.rightButton.setEnabled(false);
            ToastUtil.showMessage(activity, error == null
                    ? String.format(activity.getString(R.string.ar), path) : error.toString());
        });
    }
}
