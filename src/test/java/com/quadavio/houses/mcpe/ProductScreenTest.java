/*
 * Covers the product screen reached from the main list's first row: its title and name, the
 * gallery pages Picasso fills, the description WebView after translation, and the extras Install
 * hands to ActivityInstall. firstProductIntent also serves InstallScreenTest to reach the same
 * product. The rate-dialog tests drive RateThisApp on a plain AppCompatActivity, where each
 * onCreate call counts one launch against a Config of install days, then launches.
 */
package com.quadavio.houses.mcpe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.quadavio.houses.mcpe.activities.ActivityInstall;
import com.quadavio.houses.mcpe.activities.ActivityProductDetail;
import com.quadavio.houses.mcpe.activities.MainActivity;
import com.quadavio.houses.mcpe.utilities.RateThisApp;
import com.quadavio.houses.mcpe.utilities.TranslateAPI;
import com.smarteist.autoimageslider.SliderView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class ProductScreenTest {

    @Before
    public void setUp() throws Exception {
        Host.start();
    }

    /** What a tap on the newest product of the list asks for. */
    static Intent firstProductIntent() throws InterruptedException {
        // A fresh main screen each time; the row click only records the intent, which is returned
        // without being started.
        RecyclerView list = Host.recentList(Robolectric.buildActivity(MainActivity.class).setup().get());
        list.getChildAt(0).performClick();
        return Host.nextStarted();
    }

    private static String description(ActivityProductDetail detail) {
        ShadowWebView.LoadDataWithBaseURL load = shadowOf((WebView) detail.findViewById(R.id.product_description)).getLastLoadDataWithBaseURL();
        // Empty until the WebView has been given data, so polling with contains works before the
        // first load.
        return load == null ? "" : load.data;
    }

    @Test
    public void productScreenShowsNameGalleryTranslatedDescriptionAndInstallOpensTheInstallScreen() throws Exception {
        ActivityProductDetail detail = Host.open(firstProductIntent(), ActivityProductDetail.class);
        assertEquals("Modern House", detail.getSupportActionBar().getTitle());
        assertEquals("Modern House", ((TextView) detail.findViewById(R.id.product_name)).getText().toString());

        // The slider's first child holds one view for each gallery page.
        ViewGroup pages = (ViewGroup) ((ViewGroup) detail.findViewById(R.id.imageSliderAPD)).getChildAt(0);
        // Two images come from the comma-separated gallery extra, and each page must hold
        // Picasso's drawable, not a placeholder.
        Host.runUntil(() -> pages.getChildCount() == 2 && loaded(pages, 0) && loaded(pages, 1), 10, "both gallery images");
        // One indicator dot for each page.
        assertEquals(2, ((ViewGroup) ((SliderView) detail.findViewById(R.id.imageSliderAPD)).getPagerIndicator()).getChildCount());

        // The [en] prefix marks translated text; the failure test expects the original description
        // without it.
        Host.runUntil(() -> description(detail).contains("[en] <p>A <b>modern house</b>"), 10, "the translation");

        detail.findViewById(R.id.btn_install).performClick();
        Intent install = Host.nextStarted();
        assertEquals(ActivityInstall.class.getName(), install.getComponent().getClassName());
        assertEquals("modern_house.mcworld", install.getStringExtra("item_archive_file"));
        assertEquals("house1.png", install.getStringExtra("product_image"));
        assertEquals("Modern House", install.getStringExtra("product_name"));
        assertEquals("Map", install.getStringExtra("product_status"));
        assertEquals("24 KB", install.getStringExtra("size_archive_file"));
    }

    /** Picasso puts its own drawable in once the image has come from the server. */
    private static boolean loaded(ViewGroup pages, int page) {
        return ((ImageView) pages.getChildAt(page)).getDrawable().getClass().getSimpleName().equals("PicassoDrawable");
    }

    @Test
    public void whenTranslationFailsTheListenerHearsWhyAndTheScreenShowsTheOriginalDescription() throws Exception {
        Intent intent = firstProductIntent();
        // The intent is built first, because the main list needs the servers.
        Host.serversDown(() -> {
            ActivityProductDetail detail = Host.open(intent, ActivityProductDetail.class);
            // A one-element array lets the anonymous listener hand its answer back to the test.
            String[] failure = new String[1];
            new TranslateAPI("auto", "en", "text").setTranslateListener(new TranslateAPI.TranslateListener() {
                public void onSuccess(String translatedText) {
                    failure[0] = "translated: " + translatedText;
                }

                public void onFailure(String errorText) {
                    failure[0] = errorText;
                }
            });
            Host.runUntil(() -> failure[0] != null, 10, "the translation's answer");
            // The trust manager's server down message must reach onFailure.
            assertTrue(failure[0], failure[0].contains("server down"));
            // On failure the screen shows the original description inside a body element.
            assertTrue(description(detail).contains("<body><p>A <b>modern house</b> with a pool and a garden.</p></body>"));
        });
    }

    private static AlertDialog rateDialogAfterLaunch(Activity activity) {
        RateThisApp.onCreate(activity);
        // onCreate counts the launch; the latest dialog is read only when showRateDialogIfNeeded
        // says it showed one.
        return RateThisApp.showRateDialogIfNeeded(activity) ? (AlertDialog) ShadowDialog.getLatestDialog() : null;
    }

    private static void choose(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        // Idling for 0 runs the work the button click posted.
        Host.idle(0);
    }

    @Test
    public void rateDialogComesOnceLaunchesAreMetLaterAsksAgainAndRateNowOpensTheStorePage() {
        Activity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // Zero days and two launches: the first launch gives no dialog, the second does. After the
        // neutral button the next launch is quiet and the one after asks again; after the positive
        // button a store intent for this package starts and no later launch asks.
        RateThisApp.init(new RateThisApp.Config(0, 2));
        assertEquals(null, rateDialogAfterLaunch(activity));
        choose(rateDialogAfterLaunch(activity), DialogInterface.BUTTON_NEUTRAL);
        assertEquals(null, rateDialogAfterLaunch(activity));
        choose(rateDialogAfterLaunch(activity), DialogInterface.BUTTON_POSITIVE);
        Intent store = Host.nextStarted();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertTrue(store.getDataString().endsWith("?id=com.quadavio.houses.mcpe"));
        assertEquals(null, rateDialogAfterLaunch(activity));
        assertEquals(null, rateDialogAfterLaunch(activity));
    }

    @Test
    public void rateDialogWaitsForTheInstallDaysAndNoThanksStopsIt() {
        Activity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // One install day is not yet reached, so no dialog; with 0 days it shows at once, and the
        // negative button stops it for good, starting no store page.
        RateThisApp.init(new RateThisApp.Config(1, 1));
        assertEquals(null, rateDialogAfterLaunch(activity));
        RateThisApp.init(new RateThisApp.Config(0, 1));
        choose(rateDialogAfterLaunch(activity), DialogInterface.BUTTON_NEGATIVE);
        assertEquals(null, rateDialogAfterLaunch(activity));
        assertEquals(null, Host.nextStarted());
    }
}
