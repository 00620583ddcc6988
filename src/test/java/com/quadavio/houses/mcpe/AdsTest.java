/*
 * Robolectric tests of how MyApplication and the main, product and install screens choose, show
 * and release ads. Before each test the ad settings are fetched into Constant and applied. The
 * tests then flip Constant flags to steer which ad a screen picks and check which ad is taken,
 * shown or released.
 */
package com.quadavio.houses.mcpe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.applovin.mediation.ads.MaxAdView;
import com.applovin.mediation.nativeAds.MaxNativeAdView;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.quadavio.houses.mcpe.activities.ActivityInstall;
import com.quadavio.houses.mcpe.activities.ActivityProductDetail;
import com.quadavio.houses.mcpe.activities.MainActivity;
import com.quadavio.houses.mcpe.activities.MyApplication;
import com.quadavio.houses.mcpe.utilities.Constant;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    private MyApplication app;

    @Before
    public void setUp() throws Exception {
        app = MyApplication.getInstance();
        app.fetchAdId();
        // The reply must be applied before any test sets a flag, because fetchAdId overwrites
        // Constant's fields with the values it fetches.
        Host.runUntil(() -> app.jsonArrayAd != null, 10, "the ad ids");
        Host.start();
    }

    private static boolean shown(View view) {
        return view.getVisibility() == View.VISIBLE;
    }

    @Test
    public void productScreenShowsTheFirstReadyInterstitialInShowInterOrder() throws Exception {
        // The assertions below follow this order of choice: AdMob main slot first, then MAX, then
        // the AdMob install slot.
        Constant.isAdmobInterAd = true;
        Constant.isMaxInterAd = true;
        Constant.isAdmobInterInstallAd = true;
        Intent product = ProductScreenTest.firstProductIntent();
        app.initializeMobileAds();
        Host.runUntil(() -> app.mInterstitialAd != null && app.mInterstitialInstallAd != null
                && app.maxInterstitialAd.isReady(), 10, "the interstitials");

        InterstitialAd admob = app.mInterstitialAd;
        // With AdMob main on, the product screen takes that same ad object and the MAX ad stays
        // ready, so it was not shown.
        assertSame(admob, Robolectric.buildActivity(ActivityProductDetail.class, product).create().get().mInterstitialAd);
        assertTrue(app.maxInterstitialAd.isReady());

        Constant.isAdmobInterAd = false;
        // With AdMob main off, no AdMob ad is taken and MAX is shown, which leaves it not ready
        // until idling lets its hidden callback load it again.
        assertNull(Robolectric.buildActivity(ActivityProductDetail.class, product).create().get().mInterstitialAd);
        assertFalse(app.maxInterstitialAd.isReady());
        Host.idle(0);
        assertTrue("shown, then loaded again", app.maxInterstitialAd.isReady());

        Constant.isMaxInterAd = false;
        // With both earlier choices off, the install slot's ad is the one taken, and the getter's
        // reload fills the slot again.
        InterstitialAd install = app.mInterstitialInstallAd;
        assertSame(install, Robolectric.buildActivity(ActivityProductDetail.class, product).create().get().mInterstitialAd);
        Host.idle(0);
        assertNotNull("loaded again", app.mInterstitialInstallAd);
    }

    @Test
    public void nativeSlotFallsBackFromAdMobToMaxNativeToTheSharedMaxBannerToNothingAndLeavingRefillsTheCache() throws Exception {
        Intent product = ProductScreenTest.firstProductIntent();
        Constant.isAdmobNativeAd = true;
        app.loadNativeAds();
        // Waits until no native load is running, so the cache is full before the screen opens.
        Host.runUntil(() -> app.loadNativeAds, 10, "the native ads");
        ActivityController<ActivityProductDetail> screen = Robolectric.buildActivity(ActivityProductDetail.class, product).setup();
        ActivityProductDetail detail = screen.get();
        assertTrue(shown(detail.findViewById(R.id.my_template_product_detail)));
        assertEquals("Test ad 1", ((TextView) detail.findViewById(R.id.ad_headline)).getText().toString());
        detail.onBackPressed();
        // Going back removes the shown ad from the cache; after the screen stops and the looper
        // runs, the cache is full again.
        assertEquals(Constant.QUANTITY_AD - 1, app.nativeAdList.size());
        screen.pause().stop();
        Host.idle(0);
        assertEquals(Constant.QUANTITY_AD, app.nativeAdList.size());

        // An empty cache makes the screen fall back to the MAX native ad.
        app.nativeAdList.clear();
        Constant.isMaxNativeAd = true;
        detail = Host.open(product, ActivityProductDetail.class);
        ViewGroup maxNative = detail.findViewById(R.id.native_ad_layout_product_detail);
        assertTrue(shown(maxNative) && maxNative.getChildAt(0) instanceof MaxNativeAdView);
        assertFalse(shown(detail.findViewById(R.id.my_template_product_detail)));

        app.nativeAdList.clear();
        // With the MAX native id empty, the screen moves on to the shared banner.
        Constant.max_ad_native_id = "";
        Constant.isMaxBannerAd = true;
        app.adViewBannerMax = new MaxAdView("max-banner", app);
        detail = Host.open(product, ActivityProductDetail.class);
        ViewGroup banner = detail.findViewById(R.id.banner_max_ad_view_apd);
        assertTrue(shown(banner) && banner.getChildAt(0) == app.adViewBannerMax);
        assertFalse(shown(detail.findViewById(R.id.native_ad_layout_product_detail)));
        detail.findViewById(R.id.btn_install).performClick();
        ActivityInstall install = Host.open(Host.nextStarted(), ActivityInstall.class);
        // The banner is one view with one parent, so opening the install screen moves it out of
        // the product screen.
        assertSame("the install screen takes the banner over", install.findViewById(R.id.banner_max_ad_view_ai), app.adViewBannerMax.getParent());
        assertEquals("MAX banner ad", ((TextView) app.adViewBannerMax.getChildAt(0)).getText().toString());

        Host.start();
        detail = Host.open(product, ActivityProductDetail.class);
        // After Host.start, with the native cache still empty, none of the four ad views is
        // visible.
        for (int id : new int[]{R.id.my_template_product_detail, R.id.native_ad_layout_product_detail, R.id.ic_load_ad, R.id.banner_max_ad_view_apd}) {
            assertFalse(shown(detail.findViewById(id)));
        }
    }

    @Test
    public void listPreloadsTheMaxInterstitialsAndDestroysThemWhenItGoes() throws Exception {
        Constant.isMaxInterAd = true;
        Constant.isMaxInterInstallAd = true;
        Constant.isMaxInterBtnAd = true;
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        Host.runUntil(() -> app.maxInterstitialAd.isReady() && app.maxInterstitialInstallAd.isReady()
                && app.maxInterstitialBtnAd.isReady(), 10, "the MAX interstitials");
        // Expected to be true once all three MAX interstitials are ready.
        assertTrue(app.interMaxReadyLoad);
        Host.recentList(main.get());

        // Destroying the main screen must leave all three not ready and clear the flag.
        main.pause().stop().destroy();
        assertFalse(app.maxInterstitialAd.isReady() || app.maxInterstitialInstallAd.isReady() || app.maxInterstitialBtnAd.isReady());
        assertFalse(app.interMaxReadyLoad);
    }
}
