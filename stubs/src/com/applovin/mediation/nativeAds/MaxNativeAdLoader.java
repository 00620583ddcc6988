/* Stand-in for the AppLovin MAX SDK (stubs/, not the real SDK): only the members this app calls. */
package com.applovin.mediation.nativeAds;

import android.content.Context;

import com.applovin.mediation.MaxAd;

import standin.Ads;

public class MaxNativeAdLoader {
    private final String adUnitId;
    private final Context context;
    private MaxNativeAdListener listener;

    public MaxNativeAdLoader(String adUnitId, Context context) {
        this.adUnitId = adUnitId;
        this.context = context;
    }

    public void setNativeAdListener(MaxNativeAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        MaxAd ad = () -> adUnitId;
        Ads.answer(adUnitId, () -> listener.onNativeAdLoaded(new MaxNativeAdView(context), ad),
                () -> listener.onNativeAdLoadFailed(adUnitId, () -> "No fill"));
    }

    /** The stand-in holds nothing to release. */
    public void destroy(MaxAd ad) {
    }
}
