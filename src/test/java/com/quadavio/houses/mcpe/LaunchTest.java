/*
 * Starts the app from its launcher intent into ActivitySplash and checks what the splash does with
 * the ad settings in MyApplication.jsonArrayAd: which ad SDK it starts, when it asks for
 * MainActivity, and what happens offline or when it is left early. launchUntilSettings waits for
 * the real settings fetch. launchWithOwnSettings runs under Host.serversDown, sets jsonArrayAd
 * itself and lets the body set Constant switches before moving looper time. The asserted toast
 * counts and start times follow from the looper time each test advances with Host.idle.
 */
package com.quadavio.houses.mcpe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;

import com.android.volley.RequestQueue;
import com.quadavio.houses.mcpe.activities.ActivitySplash;
import com.quadavio.houses.mcpe.activities.MainActivity;
import com.quadavio.houses.mcpe.activities.MyApplication;
import com.quadavio.houses.mcpe.utilities.Constant;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    private Application app;
    /**
     * Kept so a test can pause, stop and destroy the splash it launched.
     */
    private ActivityController<ActivitySplash> splash;

    @Before
    public void setUp() throws Exception {
        Host.start();
        app = RuntimeEnvironment.getApplication();
    }

    private void launch() {
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Proves the manifest's launcher entry is the splash, not MainActivity.
        assertEquals(ActivitySplash.class.getName(), launcher.getComponent().getClassName());
        splash = Robolectric.buildActivity(ActivitySplash.class, launcher).setup();
    }

    /** Splash until the ad settings have come from the catalogue API. */
    private void launchUntilSettings() throws InterruptedException {
        launch();
        Host.idle(1000);
        // A step of 0 only runs tasks already due, while the 10 ms real sleep in each round lets
        // the network reply arrive.
        Host.runUntil(() -> MyApplication.getInstance().jsonArrayAd != null, 0, "the ad settings");
    }

    /** Splash with the servers down, handed the ad settings that the body sets, as fetchAdId would. */
    private void launchWithOwnSettings(Host.ThrowingRunnable body) throws Exception {
        Host.serversDown(() -> {
            launch();
            Host.idle(1000);
            // A non-null array takes the place of a fetched reply, so the Constant switches the
            // body sets pick the splash's path.
            MyApplication.getInstance().jsonArrayAd = new JSONArray("[{}]");
            body.run();
            // A settings fetch that reaches the servers only after they are back must not set a
            // later test's ad switches.
            Field queue = MyApplication.class.getDeclaredField("requestQueue");
            // The queue is read by reflection; cancelAll with a filter that accepts every request
            // drops each one still pending.
            queue.setAccessible(true);
            ((RequestQueue) queue.get(MyApplication.getInstance())).cancelAll(request -> true);
        });
    }

    @Test
    public void launchFetchesAdSettingsStartsAdMobAndOpensMainOnceNativeAdsAreLoaded() throws Exception {
        // Uptime moves with the looper clock, so the later check shows that Main was asked for
        // before splashTime ran out.
        long start = SystemClock.uptimeMillis();
        launchUntilSettings();
        // The settings fetched from the catalogue turn AdMob native ads on, with unit id
        // admob-native.
        assertTrue(Constant.isAdmobNativeAd);
        assertEquals("admob-native", Constant.ad_native_id);
        Host.idle(2000);
        // Two more seconds let the application load its QUANTITY_AD native ads and the
        // interstitial.
        assertEquals(Constant.QUANTITY_AD, MyApplication.getInstance().nativeAdList.size());
        assertNotNull(MyApplication.getInstance().mInterstitialAd);
        assertTrue(SystemClock.uptimeMillis() - start < Constant.splashTime);
        // Opening the started intent as MainActivity, and waiting for its list, proves the splash
        // asked for Main.
        Host.recentList(Host.open(Host.nextStarted(), MainActivity.class));
    }

    @Test
    public void offlineSplashSaysNoInternetEverySecondUntilTheNetworkComes() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        launch();
        Host.idle(3000);
        // With no active network, 3000 ms gives three toasts, one for each second, and no settings
        // fetch.
        assertEquals(3, ShadowToast.shownToastCount());
        assertEquals(app.getString(R.string.no_internet), ShadowToast.getTextOfLatestToast());
        assertNull(MyApplication.getInstance().jsonArrayAd);

        // The saved NetworkInfo comes back; within the next second's retry the fetch starts and
        // fills jsonArrayAd.
        shadowOf(connectivity).setActiveNetworkInfo(online);
        Host.idle(1000);
        Host.runUntil(() -> MyApplication.getInstance().jsonArrayAd != null, 0, "the ad settings");
    }

    @Test
    public void maxSettingsStartAppLovinAndOpenMainAtTheNextTick() throws Exception {
        launchWithOwnSettings(() -> {
            // With the MAX interstitial switch on, one second of looper time is enough for Main to
            // be asked for.
            Constant.isMaxInterAd = true;
            Host.idle(1000);
            assertEquals(MainActivity.class.getName(), Host.nextStarted().getComponent().getClassName());
        });
    }

    @Test
    public void withEveryAdOffTheSplashLastsItsWholeTime() throws Exception {
        launchWithOwnSettings(() -> {
            // With every switch off, nothing is started 3000 ms before splashTime, and Main comes
            // once those last 3000 ms pass.
            Host.idle(Constant.splashTime - 3000);
            assertNull(Host.nextStarted());
            Host.idle(3000);
            assertEquals(MainActivity.class.getName(), Host.nextStarted().getComponent().getClassName());
        });
    }

    @Test
    public void leavingTheSplashStopsItsNetworkRetriesAndItsTimer() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        launch();
        // The splash is destroyed before any looper time passes; no toast in the next 3000 ms
        // shows its retries were removed.
        splash.pause().stop().destroy();
        Host.idle(3000);
        assertEquals(0, ShadowToast.shownToastCount());

        shadowOf(connectivity).setActiveNetworkInfo(online);
        launchWithOwnSettings(() -> {
            Constant.isMaxInterAd = true;
            // Same for the timer: after destroy, a second with MAX on must start nothing.
            splash.pause().stop().destroy();
            Host.idle(1000);
            assertNull(Host.nextStarted());
        });
    }
}
