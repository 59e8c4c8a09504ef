/*
 * Runs real downloads against a local HttpServer through WebShellActivity's download panel.
 * start() binds the server to a free local port and serves two paths. One returns a small body at
 * once. The other sends 1 KiB of a 1 MiB body, then blocks on the release latch, so a test can act
 * while the transfer is still running. startDownload fires the WebView download listener, waits
 * for the bottom panel and presses its start button. waitFor polls with the main looper idled so
 * results posted from download threads reach the views.
 */
package app.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;
import android.view.View;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import app.host.NewFilesRule;
import app.host.WebShellActivity;
import app.shell.R;

@RunWith(RobolectricTestRunner.class)
public class DownloadTest {
    /**
     * The exact bytes /file.bin serves, compared with the saved file.
     */
    private static final byte[] BODY = "served bytes".getBytes();

    private WebShellActivity activity;
    private HttpServer server;
    /**
     * Holds the /slow.bin response partway through until a test or stop() counts it down.
     */
    private final CountDownLatch release = new CountDownLatch(1);
    @Rule
    public final NewFilesRule newFiles = new NewFilesRule();

    @Before
    public void start() throws Exception {
        activity = Robolectric.buildActivity(WebShellActivity.class).setup().get();
        // Port 0 lets the system pick a free port. url() reads the actual port back from the
        // server address.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/file.bin", exchange -> {
            // Declaring the exact body length lets the client know when the download is complete.
            exchange.sendResponseHeaders(200, BODY.length);
            exchange.getResponseBody().write(BODY);
            exchange.close();
        });
        server.createContext("/slow.bin", exchange -> {
            // 1 << 20 is 1048576 bytes. 1024 are sent and flushed now, and the remaining 1047552
            // follow only after the latch opens or after 10 seconds.
            exchange.sendResponseHeaders(200, 1 << 20);
            OutputStream out = exchange.getResponseBody();
            out.write(new byte[1024]);
            out.flush();
            // If the client has already closed the connection, the second write fails. That
            // failure is swallowed so the handler still closes the exchange.
            try {
                release.await(10, TimeUnit.SECONDS);
                out.write(new byte[(1 << 20) - 1024]);
            } catch (Exception e) {
                // the client went away
            }
            exchange.close();
        });
        server.start();
    }

    @After
    public void stop() {
        // Counting down first releases a /slow.bin handler that is still waiting, before the
        // server stops with no grace delay.
        release.countDown();
        server.stop(0);
    }

    private String url(String name) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/" + name;
    }

    /**
     * Polls up to 100 times at 50 ms and idles the main looper each round. The final assertTrue
     * makes a timeout fail the test.
     */
    private void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    private void startDownload(String name) throws InterruptedException {
        // Calls the system WebView's download listener as a page would. Only the URL carries
        // meaning here, and the length is 0.
        shadowOf(activity.systemWebView).getDownloadListener().onDownloadStart(url(name), "", "", "", 0);
        waitFor(() -> activity.bottomBar.getVisibility() == View.VISIBLE);
        activity.leftButton.performClick();
    }

    @Test
    public void pageDownloadShowsPanelAndStartDownloadsServedBytes() throws Exception {
        startDownload("file.bin");
        // While a download runs, start is disabled and pause is enabled. Start becomes enabled
        // again when the download finishes.
        assertFalse(activity.leftButton.isEnabled());
        assertTrue(activity.rightButton.isEnabled());
        waitFor(() -> activity.leftButton.isEnabled());
        // The target path is a hidden string: the file lands in the working folder under that name.
        String path = ShadowToast.getTextOfLatestToast().substring("Saved to ".length());
        assertArrayEquals(BODY, Files.readAllBytes(new File(path).toPath()));
    }

    @Test
    public void pauseStopsRunningDownloadAndCloseHidesPanel() throws Exception {
        startDownload("slow.bin");
        // The running download appears in the shared ContextHolder.requests list, which is how the
        // test gets hold of it.
        waitFor(() -> !ContextHolder.requests.isEmpty());
        RequestBuilder request = ContextHolder.requests.get(0);
        // Pressing pause must clear the request's running flag and swap which button is enabled.
        activity.rightButton.performClick();
        assertFalse(request.running);
        assertTrue(activity.leftButton.isEnabled());
        assertFalse(activity.rightButton.isEnabled());
        // Releasing the latch lets the server finish. The test then waits for the stopped request
        // to leave the list before closing the panel.
        release.countDown();
        waitFor(ContextHolder.requests::isEmpty);
        activity.findViewById(R.id.close_panel_button).performClick();
        assertEquals(View.GONE, activity.bottomBar.getVisibility());
    }

    @Test
    public void x5DownloadShowsPanelForItsUrl() throws Exception {
        // The Dispatcher's download callback must lead to the same panel and save flow as the
        // system WebView's listener.
        new alert.Dispatcher(activity).onDownloadStart(url("file.bin"), "", "", "", 0);
        waitFor(() -> activity.bottomBar.getVisibility() == View.VISIBLE);
        activity.leftButton.performClick();
        waitFor(() -> activity.leftButton.isEnabled());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Saved to "));
    }

    @Test
    public void dataUrlIsSavedByTheAppWithoutPanel() throws Exception {
        // Saving data URLs writes to storage, so the permission is granted first.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // handleLink returns false for an ordinary http URL.
        assertFalse(activity.handleLink(activity, url("file.bin")));
        shadowOf(activity.systemWebView).getDownloadListener()
                .onDownloadStart("data:image/png;base64,iVBORw0KGgo=", "", "", "image/png", 8);
        // With no file name, the hidden name alphabet is empty and the save ends in its failure message.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        // A data URL is saved by the app directly, so the download panel never appears.
        assertEquals(View.GONE, activity.bottomBar.getVisibility());
    }
}
