package com.quadavio.houses.mcpe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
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

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class InstallScreenTest {

    @Before
    public void setUp() throws Exception {
        Host.start();
    }

    /** The install screen as the product screen's Install button opens it. */
    private static ActivityInstall installScreen(Intent product) {
        Host.open(product, ActivityProductDetail.class).findViewById(R.id.btn_install).performClick();
        return Host.open(Host.nextStarted(), ActivityInstall.class);
    }

    private static boolean shown(ActivityInstall install, int id) {
        return install.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private static boolean deleteShown(ActivityInstall install) {
        return ((Toolbar) install.findViewById(R.id.toolbar)).getMenu().findItem(R.id.archive_delete).isVisible();
    }

    @Test
    public void installDownloadsTheArchiveThenOpenHandsItOnAndDeleteRemovesIt() throws Exception {
        ActivityInstall install = installScreen(ProductScreenTest.firstProductIntent());
        File archive = new File(install.getFilesDir(), "modern_house.mcworld");
        assertEquals("Size: 24 KB", ((TextView) install.findViewById(R.id.product_size_install)).getText().toString());
        assertFalse(deleteShown(install));

        install.findViewById(R.id.btn_install_finish).performClick();
        assertTrue(shown(install, R.id.btn_cancel_finish));
        Host.runUntil(() -> shown(install, R.id.btn_open_finish), 10, "the download");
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
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        install.findViewById(R.id.btn_open_finish).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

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
        assertEquals("Download Cancelled", ShadowToast.getTextOfLatestToast());
        // The task ends on its own later and reports its cancellation once more.
        Host.runUntil(() -> ShadowToast.shownToastCount() == 2, 10, "the task's end");
        assertFalse(new File(install.getFilesDir(), "modern_house.mcworld").exists());
        assertTrue(shown(install, R.id.btn_install_finish));
        assertFalse(shown(install, R.id.btn_cancel_finish));
    }

    @Test
    public void aDownloadThatFailsLeavesInstallShowing() throws Exception {
        Intent product = ProductScreenTest.firstProductIntent();
        Host.serversDown(() -> downloadFails(product, "modern_house.mcworld"));
        product.putExtra("item_archive_file", "not_on_the_panel.mcworld");
        downloadFails(product, "not_on_the_panel.mcworld");
    }

    private static void downloadFails(Intent product, String archive) throws Exception {
        ActivityInstall install = installScreen(product);
        install.findViewById(R.id.btn_install_finish).performClick();
        Host.runUntil(() -> !shown(install, R.id.btn_cancel_finish), 10, "the download's end");
        assertTrue(shown(install, R.id.btn_install_finish));
        assertFalse(shown(install, R.id.btn_open_finish));
        assertFalse(new File(install.getFilesDir(), archive).exists());
    }
}
