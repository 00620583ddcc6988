/*
 * Checks the main list held in MyApplication: items from the catalogue, listItems built from them,
 * and objects, which mixes in loaded NativeAds and feeds MainActivity's RecyclerView.
 * mainWithNativeAds sets the native-ad switch and unit id, waits for the application to finish
 * loading ads, and only then builds the activity, so the list is made with whatever ads loaded.
 * adPositions calls makeListItems then makeListObjects directly, testing where ads go without the
 * network. The refresh tests call the SwipeRefreshLayout's listener by hand under changed
 * connectivity or Host.serversDown.
 */
package com.quadavio.houses.mcpe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.gms.ads.nativead.NativeAd;
import com.quadavio.houses.mcpe.activities.ActivityProductDetail;
import com.quadavio.houses.mcpe.activities.AdViewHolder;
import com.quadavio.houses.mcpe.activities.MainActivity;
import com.quadavio.houses.mcpe.activities.MyApplication;
import com.quadavio.houses.mcpe.models.Product;
import com.quadavio.houses.mcpe.utilities.Constant;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    /**
     * The application singleton, whose lists are shared by every activity built in a test.
     */
    private MyApplication app;

    @Before
    public void setUp() throws Exception {
        Host.start();
        app = MyApplication.getInstance();
    }

    private MainActivity mainWithNativeAds(String adUnitId) throws InterruptedException {
        Constant.isAdmobNativeAd = true;
        Constant.ad_native_id = adUnitId;
        app.loadNativeAds();
        // The boolean field loadNativeAds, not the method of that name, is polled until loading
        // ends.
        Host.runUntil(() -> app.loadNativeAds, 10, "the native ads");
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void listShowsRecentProductsNewestFirstWithNativeAdsAndOpensTheTappedProduct() throws Exception {
        RecyclerView list = Host.recentList(mainWithNativeAds("admob-native"));
        List<String> rows = new ArrayList<>();
        // Each object becomes its product name, or ad for anything that is not a Product.
        for (Object row : app.objects) {
            rows.add(row instanceof Product ? ((Product) row).getProduct_name() : "ad");
        }
        // Five products, newest first, with one ad at index 2.
        assertEquals("[Modern House, Beach Villa, ad, Castle Addon, Wooden Cabin, Farm House]", rows.toString());
        // The ad row is also bound as an AdViewHolder, not only placed in objects.
        assertTrue(list.findViewHolderForAdapterPosition(Constant.FIRST_POSITION_AD) instanceof AdViewHolder);
        assertEquals("Modern House", ((TextView) list.getChildAt(0).findViewById(R.id.product_name)).getText());

        list.getChildAt(0).performClick();
        Intent detail = Host.nextStarted();
        assertEquals(ActivityProductDetail.class.getName(), detail.getComponent().getClassName());
        assertEquals(5, detail.getLongExtra("product_id", 0));
        assertEquals("Modern House", detail.getStringExtra("title"));
        // The gallery extra is passed as stored, space before the comma included.
        assertEquals("house2.png ,house3.png", detail.getStringExtra("item_gallery"));
        assertEquals("modern_house.mcworld", detail.getStringExtra("item_archive_file"));
    }

    @Test
    public void withNoNativeAdLoadedTheListHoldsOnlyProducts() throws Exception {
        // With an empty unit id no ad is expected to load, so objects holds only the 5 products,
        // equal to listItems.
        Host.recentList(mainWithNativeAds(""));
        assertEquals(5, app.objects.size());
        assertTrue(app.objects.equals(app.listItems));
    }

    @Test
    public void adsGoInAtTheFirstPositionThenEveryDeltaRowsWhileAdsAndRowsLast() {
        // Ads are added straight to nativeAdList, so makeListObjects has QUANTITY_AD of them to
        // place.
        for (int i = 0; i < Constant.QUANTITY_AD; i++) {
            app.nativeAdList.add(new NativeAd("ad " + i, "", ""));
        }
        // With 10 products ads land at 2, 6 and 10 of objects; each ad shifts later rows by one,
        // so the gaps of 4 hold three products each. With 3 products one ad still goes in at 2;
        // with 2 products none does.
        assertEquals("[2, 6, 10]", adPositions(10));
        assertEquals("[2]", adPositions(3));
        assertEquals("[]", adPositions(2));
        // Leaving one ad fills only the first slot even with 10 products; an empty list places
        // none.
        app.nativeAdList.subList(1, Constant.QUANTITY_AD).clear();
        assertEquals("[2]", adPositions(10));
        app.nativeAdList.clear();
        assertEquals("[]", adPositions(10));
    }

    private String adPositions(int products) {
        // A fresh list each call keeps products from adding up across calls.
        app.items = new ArrayList<>();
        for (int i = 0; i < products; i++) {
            app.items.add(new Product());
        }
        app.makeListItems();
        app.makeListObjects();
        List<Integer> positions = new ArrayList<>();
        for (int i = 0; i < app.objects.size(); i++) {
            if (app.objects.get(i) instanceof NativeAd) {
                positions.add(i);
            }
        }
        // Every product must still be there, with nothing in objects but products and ads.
        assertEquals(products + positions.size(), app.objects.size());
        return positions.toString();
    }

    @Test
    public void pullToRefreshWaitsTwoSecondsThenFetchesAgainOrSaysNoInternet() throws Exception {
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = screen.get();
        Host.recentList(main);
        SwipeRefreshLayout swipe = main.findViewById(R.id.swipeRefreshLayout);
        Field listenerField = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listenerField.setAccessible(true);
        // SwipeRefreshLayout keeps its listener in a private field, read by reflection so the test
        // can call onRefresh as a pull would.
        SwipeRefreshLayout.OnRefreshListener pull = (SwipeRefreshLayout.OnRefreshListener) listenerField.get(swipe);

        ConnectivityManager connectivity = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        // Set as the gesture would set it, so the test can see the screen clear it.
        swipe.setRefreshing(true);
        pull.onRefresh();
        // No toast in the first 1990 ms, then the toast at 2000 ms: the refresh waits two seconds
        // before checking the network.
        Host.idle(1990);
        assertEquals(0, ShadowToast.shownToastCount());
        Host.idle(10);
        assertEquals(main.getString(R.string.no_internet), ShadowToast.getTextOfLatestToast());
        assertFalse(swipe.isRefreshing());

        shadowOf(connectivity).setActiveNetworkInfo(online);
        // Emptying items first makes the refetch visible once all 5 products are back.
        app.items = new ArrayList<>();
        pull.onRefresh();
        Host.idle(2000);
        Host.runUntil(() -> app.items.size() == 5, 10, "the products fetched again");

        // Leaving the screen before the two seconds are up.
        pull.onRefresh();
        // The screen goes before its two seconds are up; the test only needs the following idle to
        // run without throwing.
        screen.pause().stop().destroy();
        Host.idle(2000);
    }

    @Test
    public void anErrorReplyStopsTheSpinnerAndLeavesTheListEmpty() throws Exception {
        Host.serversDown(() -> {
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            SwipeRefreshLayout swipe = main.findViewById(R.id.swipeRefreshLayout);
            // With the servers down the first fetch fails; waiting for the spinner to stop waits
            // for that error.
            Host.runUntil(() -> !swipe.isRefreshing(), 10, "the error");
            assertEquals(0, ((RecyclerView) main.findViewById(R.id.recycler_view)).getAdapter().getItemCount());
        });
    }
}
