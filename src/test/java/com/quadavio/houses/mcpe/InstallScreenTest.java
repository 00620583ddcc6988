/*
 * Drives the install screen the way a user reaches it: installScreen opens the first product from
 * the main list, clicks its Install button and starts the ActivityInstall that click asked for.
 * Each test clicks the screen's buttons, then steps the main looper with Host.runUntil until the
 * expected button shows or hides, and checks the archive file under the app's files directory and
 * the toolbar's delete item. Failures come from Host.serversDown, from a default ResponseCache
 * that cuts the body short, and from an archive name changed in the intent. Host.start runs before
 * each test, so every Boolean switch in Constant is off.
 */
package com.quadavio.houses.mcpe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.quadavio.houses.mcpe.activities.ActivityInstall;
import com.quadavio.houses.mcpe.activities.ActivityProductDetail;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.SequenceInputStream;
import java.lang.reflect.Field;
import java.net.CacheRequest;
import java.net.CacheResponse;
import java.net.ResponseCache;
import java.net.SecureCacheResponse;
import java.net.URI;
import java.net.URLConnection;
import java.security.Principal;
import java.security.cert.Certificate;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class InstallScreenTest {

    @Before
    public void setUp() throws Exception {
        // Constant's Boolean fields are static and outlive a test, so they are cleared here before
        // each one.
        Host.start();
    }

    /** The install screen as the product screen's Install button opens it. */
    private static ActivityInstall installScreen(Intent product) {
        // Only the Install click records a started intent; nextStarted takes it, and open asserts
        // that it names ActivityInstall before building it.
        Host.open(product, ActivityProductDetail.class).findViewById(R.id.btn_install).performClick();
        return Host.open(Host.nextStarted(), ActivityInstall.class);
    }

    /**
     * Only VISIBLE counts, so a view that is GONE or INVISIBLE both read as not shown.
     */
    private static boolean shown(ActivityInstall install, int id) {
        return install.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private static boolean deleteShown(ActivityInstall install) {
        // Reads the menu item's visible flag, not whether the toolbar is drawn on screen.
        return ((Toolbar) install.findViewById(R.id.toolbar)).getMenu().findItem(R.id.archive_delete).isVisible();
    }

    @Test
    public void installDownloadsTheArchiveThenOpenHandsItOnAndDeleteRemovesIt() throws Exception {
        ActivityInstall install = installScreen(ProductScreenTest.firstProductIntent());
        // The file name is the product's item_archive_file extra, and the archive is expected
        // directly under getFilesDir.
        File archive = new File(install.getFilesDir(), "modern_house.mcworld");
        // Before any download the size text comes from the intent's size extra, and delete stays
        // hidden because no archive exists yet.
        assertEquals("Size: 24 KB", ((TextView) install.findViewById(R.id.product_size_install)).getText().toString());
        assertFalse(deleteShown(install));

        // Cancel must be showing straight after the click, before the looper has run any task.
        install.findViewById(R.id.btn_install_finish).performClick();
        assertTrue(shown(install, R.id.btn_cancel_finish));
        // Open appears only when the download completes, so this waits in 10 ms looper steps, for
        // at most 1000 rounds.
        Host.runUntil(() -> shown(install, R.id.btn_open_finish), 10, "the download");
        // 24231 bytes is the same Content-Length the DroppedAfterTwoChunks cache announces, so the
        // whole archive was written.
        assertEquals(24231, archive.length());
        assertEquals(100, ((ProgressBar) install.findViewById(R.id.progressBarInstallAct)).getProgress());
        assertEquals("Map downloaded!", ((TextView) install.findViewById(R.id.progressTextView)).getText().toString());
        assertFalse(shown(install, R.id.btn_install_finish));
        assertTrue(deleteShown(install));

        install.findViewById(R.id.btn_open_finish).performClick();
        Intent view = Host.nextStarted();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("content://com.quadavio.houses.mcpe.provider/files/modern_house.mcworld", view.getDataString());
        assertTrue((view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // With activity checks on, starting an intent no activity can handle throws
        // ActivityNotFoundException, so the second Open click must show a dialog in that case
        // instead.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        install.findViewById(R.id.btn_open_finish).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        // clickMenuItem fires the toolbar's delete item; the 300 ms of looper time lets the
        // removal and the button changes run.
        shadowOf(install).clickMenuItem(R.id.archive_delete);
        Host.idle(300);
        assertFalse(archive.exists());
        assertTrue(shown(install, R.id.btn_install_finish));
        assertFalse(deleteShown(install));
    }

    @Test
    public void cancelStopsTheDownloadDeletesThePartialFileAndShowsInstallAgain() throws Exception {
        ActivityInstall install = installScreen(ProductScreenTest.firstProductIntent());
        install.findViewById(R.id.btn_install_finish).performClick();
        install.findViewById(R.id.btn_cancel_finish).performClick();
        // The task is read from the field named im through reflection, using the get helper below.
        Field task = ActivityInstall.class.getDeclaredField("im");
        // AsyncTask turns FINISHED only after its closing callback has run on the main thread, so
        // the toast and the file removal are done once this returns.
        Host.runUntil(() -> ((AsyncTask<?, ?, ?>) get(task, install)).getStatus() == AsyncTask.Status.FINISHED, 10, "the task's end");
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals("Download Cancelled", ShadowToast.getTextOfLatestToast());
        assertFalse(new File(install.getFilesDir(), "modern_house.mcworld").exists());
        assertTrue(shown(install, R.id.btn_install_finish));
        assertFalse(shown(install, R.id.btn_cancel_finish));
    }

    @Test
    public void aDownloadThatFailsLeavesInstallShowing() throws Exception {
        Intent product = ProductScreenTest.firstProductIntent();
        // First failure: every HTTPS handshake fails, so the download never starts its body.
        Host.serversDown(() -> downloadFails(product, "modern_house.mcworld"));
        // Second failure: the response cache answers the archive with 8192 bytes, then an
        // IOException. Setting it back to null in finally keeps later connections in this JVM off
        // it.
        ResponseCache.setDefault(new DroppedAfterTwoChunks());
        try {
            downloadFails(product, "modern_house.mcworld");
        } finally {
            ResponseCache.setDefault(null);
        }
        // The intent is changed in place, so this comes last: the two earlier calls still use the
        // real archive name.
        product.putExtra("item_archive_file", "not_on_the_panel.mcworld");
        downloadFails(product, "not_on_the_panel.mcworld");
    }

    private static void downloadFails(Intent product, String archive) throws Exception {
        ActivityInstall install = installScreen(product);
        install.findViewById(R.id.btn_install_finish).performClick();
        // Cancel hiding marks the end of the download whichever way it went; waiting on Open
        // instead would hang on failure.
        Host.runUntil(() -> !shown(install, R.id.btn_cancel_finish), 10, "the download's end");
        assertTrue(shown(install, R.id.btn_install_finish));
        assertFalse(shown(install, R.id.btn_open_finish));
        // No file, not even a partial one, may stay under the archive's name.
        assertFalse(new File(install.getFilesDir(), archive).exists());
    }

    private static Object get(Field field, Object owner) {
        try {
            // setAccessible lets the read work whatever the field's access; an
            // IllegalAccessException becomes a test failure.
            field.setAccessible(true);
            return field.get(owner);
        } catch (IllegalAccessException e) {
            throw new AssertionError(e);
        }
    }

    /** Answers the archive's download with its length and 8 KB of it, then the connection drops. */
    private static final class DroppedAfterTwoChunks extends ResponseCache {
        @Override
        public CacheResponse get(URI uri, String method, Map<String, List<String>> requestHeaders) {
            // A null answer tells the connection nothing is cached, so every other request goes to
            // the network as usual.
            if (!uri.getPath().endsWith(".mcworld")) {
                return null;
            }
            return new SecureCacheResponse() {
                public Map<String, List<String>> getHeaders() {
                    Map<String, List<String>> headers = new HashMap<>();
                    // The null key holds the status line, as in the header maps of
                    // HttpURLConnection.
                    headers.put(null, Collections.singletonList("HTTP/1.1 200 OK"));
                    // The announced length is the full archive's, so the reader expects 24231
                    // bytes but gets only the first 8192.
                    headers.put("Content-Length", Collections.singletonList("24231"));
                    return headers;
                }

                public InputStream getBody() {
                    // SequenceInputStream moves on to the second stream once the 8192 zero bytes
                    // are used up, and every read there throws, so the failure comes mid-download.
                    return new SequenceInputStream(new ByteArrayInputStream(new byte[8192]), new InputStream() {
                        public int read() throws IOException {
                            throw new IOException("connection reset");
                        }
                    });
                }

                public String getCipherSuite() {
                    return null;
                }

                public List<Certificate> getLocalCertificateChain() {
                    return null;
                }

                public List<Certificate> getServerCertificateChain() {
                    return null;
                }

                public Principal getPeerPrincipal() {
                    return null;
                }

                public Principal getLocalPrincipal() {
                    return null;
                }
            };
        }

        @Override
        public CacheRequest put(URI uri, URLConnection connection) {
            // Returning null stores nothing, so no response is cached for a later test.
            return null;
        }
    }
}
