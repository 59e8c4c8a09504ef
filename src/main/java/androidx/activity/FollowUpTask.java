/*
 * Runs one follow-up chosen by mode and casts obj to the type that mode expects, without checks,
 * so obj must match the mode. Both download modes unwrap a TaskRunner to reach the
 * WebShellActivity and the URL, then reveal the download panel with its left button bound to that
 * URL. Every other mode decodes the picture chosen in FlashCameraActivity with ZXing. It then
 * hands the result to the UI thread, where the progress dialog is closed and the decoded text, or
 * a not-found message, is shown.
 */
package androidx.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

import alert.Dispatcher;
import app.actions.ClickActionHandler;
import app.actions.TaskRunner;
import app.camera.activity.FlashCameraActivity;
import app.dialog.DownloadStartListener;
import app.host.WebShellActivity;
import project.app.R;
import util.ToastUtil;

/**
 * Follow-up task chosen by mode: 10 and 11 show the download panel for the URL of an X5 (10) or
 * system (11) download task; 12 reads the QR code in the picture FlashCameraActivity picked.
 */
public final class FollowUpTask implements Runnable {
    public final int mode;
    public final Object obj;

    public FollowUpTask(int mode, Object obj) {
        this.mode = mode;
        this.obj = obj;
    }

    @Override
    public void run() {
        switch (mode) {
            case 10: {
                TaskRunner runner = (TaskRunner) obj;
                // The runner's target is the Dispatcher that WebShellActivity registers on its X5
                // view, and that Dispatcher's owner is the activity itself.
                showPanel((WebShellActivity) ((Dispatcher) runner.target).owner, (String) runner.argument);
                return;
            }
            case 11: {
                TaskRunner runner = (TaskRunner) obj;
                // Here the runner's target is a DownloadStartListener, and the panel is shown on
                // its host.
                showPanel(((DownloadStartListener) runner.target).host, (String) runner.argument);
                return;
            }
            // Any mode other than 10 and 11 lands here, so obj must be the FlashCameraActivity.
            default: {
                final FlashCameraActivity activity = (FlashCameraActivity) obj;
                final String text = decodeQrCode(activity.pickedPath);
                // runOnUiThread moves the dialog and the message onto the UI thread. The decoded
                // text is captured in a final local before the hand-off.
                activity.runOnUiThread(() -> {
                    activity.progressDialog.dismiss();
                    ToastUtil.showMessage(activity, text != null ? text : activity.getString(R.string.qr_not_found));
                });
            }
        }
    }

    private static void showPanel(WebShellActivity activity, String url) {
        activity.bottomBar.setVisibility(View.VISIBLE);
        // Each call replaces the left button's listener, so the panel always acts on the newest
        // URL.
        activity.leftButton.setOnClickListener(new ClickActionHandler(activity, url, 2));
    }

    // Returns the text of the QR code in the picture, or null when there is none.
    private static String decodeQrCode(String path) {
        // A null path and a file that BitmapFactory cannot decode both give null, the same result
        // as a picture that holds no code.
        Bitmap bitmap = path == null ? null : BitmapFactory.decodeFile(path);
        if (bitmap == null) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // One ARGB int per pixel, row by row with stride width. For example, a 1000 by 800 picture
        // fills 800,000 ints.
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        try {
            // HybridBinarizer reduces the luminance to black and white. decode throws when it
            // finds no supported code, and the catch turns that into null.
            return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
                    new RGBLuminanceSource(width, height, pixels)))).getText();
        } catch (Exception e) {
            return null;
        }
    }
}
