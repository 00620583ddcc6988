/*
 * Process-wide state for the app's screens, reached through the static instance set in onCreate.
 * fetchAdId fills Constant's public static fields from a server reply by reflection, and those
 * flags and ids then decide which AdMob interstitials, app-open ad and native ads
 * initializeMobileAds loads and whether a MAX banner view is made. Native ads are cached in
 * nativeAdList and merged into the product rows by calling makeListItems and then makeListObjects.
 * The three AdMob interstitial slots are each handed out once and reloaded as they are taken. The
 * lifecycle callbacks track the resumed activity so the app-open ad has a screen to show over.
 */
package com.quadavio.houses.mcpe.activities;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.ViewGroup;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.Volley;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAdView;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.applovin.sdk.AppLovinSdk;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.nativead.NativeAd;
import com.quadavio.houses.mcpe.Config;
import com.quadavio.houses.mcpe.models.Product;
import com.quadavio.houses.mcpe.utilities.Constant;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Holds what the screens share: the Volley queue, the ad settings fetched at launch, the product
 * and object lists of the recent screen, and the loaded ads of both ad SDKs.
 */
public class MyApplication extends Application {
    /**
     * Assigned in onCreate, so getInstance returns null until the Application object has been
     * created.
     */
    private static MyApplication instance;
    private RequestQueue requestQueue;
    private AdLoader adLoader;
    /**
     * The activity resumed last; it is cleared only when that same activity is destroyed.
     */
    private Activity currentActivity;

    /**
     * Stays null until a settings reply has been applied, so callers can poll it to learn that
     * Constant holds the fetched values.
     */
    public JSONArray jsonArrayAd;
    /**
     * Shares its name with the method loadNativeAds: true means no native load was in flight at
     * the last check, false that one was still running.
     */
    public boolean loadNativeAds = false;
    /**
     * True from the moment the app-open ad is shown until it is dismissed.
     */
    public boolean isShowingAdOpen = false;
    public boolean interMaxReadyLoad = false;
    /**
     * Any of the three AdMob slots setting it means it does not tell which slot is loaded.
     */
    public boolean interAdmobReadyLoad = false;

    /**
     * items holds the products; listItems is a copy of them made by makeListItems; objects is
     * listItems with native ads inserted by makeListObjects.
     */
    public List<Product> items = new ArrayList<>();
    public List<Product> listItems = new ArrayList<>();
    public List<Object> objects = new ArrayList<>();
    public List<NativeAd> nativeAdList = new ArrayList<>();

    /**
     * One ad per slot; a slot is null while its ad is loading, after a failed load, or after a
     * getter has taken the ad.
     */
    public InterstitialAd mInterstitialAd, mInterstitialInstallAd, mInterstitialBtnAd;
    public MaxInterstitialAd maxInterstitialAd, maxInterstitialInstallAd, maxInterstitialBtnAd;
    public MaxAdView adViewBannerMax;

    public static synchronized MyApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // The app-open ad needs the activity on screen to show over.
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            public void onActivityCreated(Activity activity, Bundle bundle) {
            }

            public void onActivityStarted(Activity activity) {
            }

            public void onActivityResumed(Activity activity) {
                currentActivity = activity;
            }

            public void onActivityPaused(Activity activity) {
            }

            public void onActivityStopped(Activity activity) {
            }

            public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
            }

            public void onActivityDestroyed(Activity activity) {
                // The check matters when another activity has resumed in the meantime: destroying
                // the older one then keeps the newer reference.
                if (currentActivity == activity) {
                    currentActivity = null;
                }
            }
        });
    }

    /**
     * The queue is made lazily on the first request, from the application context so it is not
     * tied to any activity; later calls reuse it.
     */
    public <T> void addToRequestQueue(Request<T> request) {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        requestQueue.add(request);
    }

    /**
     * The reply is an array of objects whose keys are Constant's field names, e.g.
     * [{"isAdmobNativeAd": true, "ad_native_id": "..."}]; each key sets that field.
     */
    public void fetchAdId() {
        // The URL is GET_AD_ID followed directly by the app token.
        addToRequestQueue(new JsonArrayRequest(Constant.GET_AD_ID + Config.TOKEN_APP, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                for (int i = 0; i < response.length(); i++) {
                    JSONObject settings = response.optJSONObject(i);
                    for (Iterator<String> keys = settings.keys(); keys.hasNext(); ) {
                        String key = keys.next();
                        try {
                            // getField finds public fields only; an unknown key throws
                            // NoSuchFieldException, which the catch below logs before it moves on
                            // to the next key.
                            Field field = Constant.class.getField(key);
                            // The field's type picks the JSON getter: String uses getString, int
                            // uses getInt, and any other type takes the boolean branch. For
                            // example, {"QUANTITY_AD": 3} sets an int field QUANTITY_AD to 3. The
                            // target is null because the fields are static, and a value that
                            // cannot be read or set throws and only that key is skipped.
                            field.set(null, field.getType() == String.class ? settings.getString(key)
                                    : field.getType() == int.class ? settings.getInt(key) : (Object) settings.getBoolean(key));
                        } catch (Exception e) {
                            Log.d("INFO", "Ad setting skipped: " + key);
                        }
                    }
                }
                // Runs after every key has been applied, so the banner uses the fetched
                // max_ad_banner_id; each reply with the flag set replaces the previous view.
                if (Constant.isMaxBannerAd) {
                    adViewBannerMax = new MaxAdView(Constant.max_ad_banner_id, MyApplication.this);
                }
                // Assigned last, so a caller that sees it non-null knows Constant is already
                // updated.
                jsonArrayAd = response;
            }
        }, e -> Log.e("INFO", "Ad settings: " + e)));
    }

    /**
     * Reads the flags and ids from Constant, so fetchAdId's reply must have arrived first. The
     * slot numbers passed to loadInter select the field each ad fills.
     */
    public void initializeMobileAds() {
        MobileAds.initialize(this);
        if (Constant.isAdmobInterAd) loadInter(Constant.ad_inter_id, 0);
        if (Constant.isAdmobInterInstallAd) loadInter(Constant.ad_inter_install_id, 1);
        if (Constant.isAdmobInterBtnAd) loadInter(Constant.ad_inter_btn_id, 2);
        if (Constant.isAdmobOpenAd) loadOpenAd();
        // Called whatever the flags say, because loadNativeAds checks isAdmobNativeAd itself.
        loadNativeAds();
    }

    public void initializeAppLovinSdk() {
        AppLovinSdk.getInstance(this).initializeSdk();
    }

    /** Fills the native ad cache up to Constant.QUANTITY_AD; loadNativeAds is true once it is done. */
    public void loadNativeAds() {
        // For example, QUANTITY_AD of 3 with one ad cached gives 2 ads to request.
        int missing = Constant.QUANTITY_AD - nativeAdList.size();
        // Nothing is loaded when native ads are off, the cache is full, or a load is running. The
        // flag is then true unless an existing loader is still loading.
        if (!Constant.isAdmobNativeAd || missing <= 0 || (adLoader != null && adLoader.isLoading())) {
            loadNativeAds = adLoader == null || !adLoader.isLoading();
            return;
        }
        adLoader = new AdLoader.Builder(this, Constant.ad_native_id)
                .forNativeAd(nativeAd -> {
                    nativeAdList.add(nativeAd);
                    // loadAds with a count calls this once per ad, so the flag turns true only
                    // when the loader reports that nothing is pending, after the last ad of the
                    // batch.
                    loadNativeAds = !adLoader.isLoading();
                })
                .withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError error) {
                        Log.d("INFO", "Native ad failed: " + error.getMessage());
                        loadNativeAds = !adLoader.isLoading();
                    }
                })
                .build();
        // The whole shortfall is requested in one batch.
        adLoader.loadAds(new AdRequest.Builder().build(), missing);
    }

    /**
     * makeListObjects reads listItems, so call this first to pick up changes in items.
     */
    public void makeListItems() {
        listItems.clear();
        listItems.addAll(items);
    }

    /**
     * The products with the cached native ads put in: the first at Constant.FIRST_POSITION_AD, then
     * one every Constant.LIST_AD_DELTA rows, while ads and products last.
     */
    public void makeListObjects() {
        // For example, with FIRST_POSITION_AD 2, LIST_AD_DELTA 5, ten products and three ads, ads
        // go in at 2 and then 7 (size 12), and 12 is not below 12, so only two are placed. Because
        // the index counts rows of the grown list, four products sit between those ads, and no ad
        // is ever appended after the last product.
        objects.clear();
        objects.addAll(listItems);
        int ad = 0;
        for (int i = Constant.FIRST_POSITION_AD; i < objects.size() && ad < nativeAdList.size(); i += Constant.LIST_AD_DELTA) {
            // The insert shifts every later row down by one.
            objects.add(i, nativeAdList.get(ad++));
        }
    }

    /** Releases the cached native ad that the screens show, the first; loadNativeAds refills. */
    public void removeNativeAd() {
        if (nativeAdList.size() > 0) {
            // The ad is destroyed as it leaves the cache; with an empty cache nothing happens, and
            // no reload starts here.
            nativeAdList.remove(0).destroy();
        }
    }

    /**
     * Returns the loaded ad once and clears the slot, then starts the next load. The result is
     * null if nothing has loaded yet, or if a second call comes before the reload finishes.
     */
    public InterstitialAd getInterAd() {
        InterstitialAd ad = mInterstitialAd;
        mInterstitialAd = null;
        loadInter(Constant.ad_inter_id, 0);
        return ad;
    }

    public InterstitialAd getInterInstallAd() {
        InterstitialAd ad = mInterstitialInstallAd;
        mInterstitialInstallAd = null;
        loadInter(Constant.ad_inter_install_id, 1);
        return ad;
    }

    public InterstitialAd getInterBtnAd() {
        InterstitialAd ad = mInterstitialBtnAd;
        mInterstitialBtnAd = null;
        loadInter(Constant.ad_inter_btn_id, 2);
        return ad;
    }

    /** slot 0 is mInterstitialAd, 1 mInterstitialInstallAd, 2 mInterstitialBtnAd. */
    private void loadInter(String adUnitId, final int slot) {
        // The callback fills the slot later; a failure leaves the slot null and only logs, so the
        // next getter call is what tries again.
        InterstitialAd.load(this, adUnitId, new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd ad) {
                if (slot == 0) mInterstitialAd = ad;
                else if (slot == 1) mInterstitialInstallAd = ad;
                else mInterstitialBtnAd = ad;
                interAdmobReadyLoad = true;
            }

            @Override
            public void onAdFailedToLoad(LoadAdError error) {
                Log.d("INFO", "Interstitial failed: " + error.getMessage());
            }
        });
    }

    private void loadOpenAd() {
        AppOpenAd.load(this, Constant.ad_open_id, new AdRequest.Builder().build(), new AppOpenAd.AppOpenAdLoadCallback() {
            @Override
            public void onAdLoaded(AppOpenAd ad) {
                // Without a resumed activity the loaded ad is neither shown nor kept.
                if (currentActivity == null) return;
                ad.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        isShowingAdOpen = false;
                    }
                });
                // Set before show; the dismissal callback above clears it.
                isShowingAdOpen = true;
                ad.show(currentActivity);
            }
        });
    }

    public void loadMaxInterstitial() {
        // maxInterstitialAd must already be assigned, or this throws NullPointerException; only
        // the listener is attached here.
        maxInterstitialAd.setListener(reloading(maxInterstitialAd));
    }

    public void loadMaxInterstitialInstall() {
        maxInterstitialInstallAd.setListener(reloading(maxInterstitialInstallAd));
    }

    public void loadMaxInterstitialBtn() {
        maxInterstitialBtnAd.setListener(reloading(maxInterstitialBtnAd));
    }

    /** Loads the ad again once it has been shown, and 3 seconds after a failed load. */
    private MaxAdListener reloading(final MaxInterstitialAd ad) {
        return new MaxAdListener() {
            public void onAdLoaded(MaxAd maxAd) {
            }

            public void onAdDisplayed(MaxAd maxAd) {
            }

            public void onAdHidden(MaxAd maxAd) {
                // Loads a new ad once the shown one is closed, so the next show has a ready ad.
                ad.loadAd();
            }

            public void onAdLoadFailed(String adUnitId, MaxError error) {
                Log.d("INFO", "MAX interstitial failed: " + error.getMessage());
                // The listener stays attached, so every failed load schedules another attempt 3000
                // ms later until one succeeds.
                new Handler().postDelayed(ad::loadAd, 3000);
            }
        };
    }

    /** The banner view is shared by the screens: it leaves its last screen before the next adds it. */
    public void loadMaxBanner() {
        // A view can have only one parent, so this must run before the next screen adds the
        // banner, or addView throws IllegalStateException. adViewBannerMax must be non-null.
        if (adViewBannerMax.getParent() != null) {
            ((ViewGroup) adViewBannerMax.getParent()).removeView(adViewBannerMax);
        }
    }
}
