/*
 * Exercises FlashCameraActivity under Robolectric with native graphics, through the camera
 * singleton in CameraHolder. open() clears CameraHolder's static instance and camera before
 * creating the activity, so one test's camera state cannot carry into the next. The tests cover
 * view binding, the flash toggle, preview start and teardown, and decoding a QR code. The decode
 * tests finish on background work, so they either poll for a toast or idle the main looper before
 * asserting.
 */
package app.camera.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Looper;
import android.view.SurfaceView;

import androidx.activity.FollowUpTask;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.client.j2se.MatrixToImageWriter;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import capture.CameraHolder;
import preview.CameraWorker;
import project.app.R;

// onResume asks getSystemService for a hidden name and fails there, so the screen is created and
// each job is run from its own call.
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FlashCameraActivityTest {
    /**
     * Holds the activity that open() creates for the current test.
     */
    private FlashCameraActivity activity;

    @Before
    public void open() {
        // CameraHolder keeps the camera in static fields, which outlive the activity. Clearing
        // them makes each test open its own camera.
        CameraHolder.instance = null;
        CameraHolder.camera = null;
        activity = Robolectric.buildActivity(FlashCameraActivity.class).create().get();
    }

    /**
     * Polls up to 100 times at 50 ms, so about 5 seconds, and idles the main looper each time so
     * toasts posted from background work are delivered. It returns quietly on timeout and leaves
     * the caller's assertion to fail.
     */
    private void waitForToast() throws InterruptedException {
        for (int i = 0; i < 100 && ShadowToast.getTextOfLatestToast() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void createBindsViews() {
        assertNotNull(activity.previewView);
        assertNotNull(activity.galleryButton);
        assertNotNull(activity.helpLabel);
        // Creating the activity must already have set up the CameraHolder singleton.
        assertNotNull(CameraHolder.instance);
        activity.helpLabel.performClick();
        assertEquals(activity.getString(R.string.camera_help), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void flashButtonSwitchesDrawableAndFlashMode() {
        // The first click turns the flash on and shows drawable ay. The second turns it off, shows
        // b3, and leaves the camera's flash mode at "off".
        activity.flashButton.performClick();
        assertTrue(activity.flashOn);
        // Each getDrawable call returns a new Drawable, but drawables loaded from the same
        // resource share one ConstantState, so comparing constant states identifies the resource.
        assertSame(activity.getDrawable(R.drawable.ay).getConstantState(),
                activity.flashButton.getBackground().getConstantState());
        activity.flashButton.performClick();
        assertFalse(activity.flashOn);
        assertSame(activity.getDrawable(R.drawable.b3).getConstantState(),
                activity.flashButton.getBackground().getConstantState());
        assertEquals("off", CameraHolder.camera.getParameters().getFlashMode());
    }

    @Test
    public void surfaceCreatedStartsPreviewAndPauseStopsAll() {
        SurfaceView surface = activity.findViewById(R.id.dx);
        // Calling surfaceCreated with the SurfaceView's holder opens the camera and starts the
        // preview.
        activity.surfaceCreated(surface.getHolder());
        Camera camera = CameraHolder.camera;
        assertTrue(shadowOf(camera).isPreviewing());
        assertTrue(CameraHolder.instance.previewRunning);
        // The worker thread is captured before onPause, because onPause clears activity.worker.
        CameraWorker worker = activity.worker.worker;

        // onPause must stop the preview, release the camera, clear CameraHolder.camera and the
        // worker, and leave the worker thread no longer alive.
        activity.onPause();
        assertFalse(shadowOf(camera).isPreviewing());
        assertTrue(shadowOf(camera).isReleased());
        assertNull(CameraHolder.camera);
        assertNull(activity.worker);
        assertFalse(worker.isAlive());
    }

    @Test
    public void galleryPickRunsDecodeTask() throws Exception {
        activity.galleryButton.performClick();
        Intent pick = shadowOf(activity).getNextStartedActivity();
        // The path query's column and selection are hidden strings, so no path is found.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/1")));
        assertNull(activity.pickedPath);
        // With no path, decoding still reports through a toast posted later, so the test waits for
        // it before checking the message and the dialog.
        waitForToast();
        assertEquals(activity.getString(R.string.qr_not_found), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.progressDialog.isShowing());
    }

    @Test
    public void decodeTaskReadsQrCodeOfPickedPicture() throws Exception {
        File picture = File.createTempFile("qrcode", ".png");
        // ZXing encodes the URL into a 200 by 200 QR matrix and writes it as a PNG, giving the
        // decode job a real picture to read.
        MatrixToImageWriter.writeToPath(new QRCodeWriter().encode("https://qr.example/", BarcodeFormat.QR_CODE, 200, 200),
                "png", picture.toPath());
        activity.pickedPath = picture.getPath();
        // A fresh dialog is shown first so the test can prove that the job dismisses it when done.
        activity.progressDialog = new android.app.ProgressDialog(activity);
        activity.progressDialog.show();
        // The job runs on the test thread with the path set above. Idling the main looper then
        // delivers the toast with the decoded text and the dialog dismissal.
        new FollowUpTask(12, activity).run();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("https://qr.example/", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.progressDialog.isShowing());
        Files.delete(picture.toPath());
    }
}
