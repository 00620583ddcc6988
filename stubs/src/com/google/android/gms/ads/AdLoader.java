/* Stand-in for the Google Mobile Ads SDK (stubs/, not the real SDK): only the members this app calls. */
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.nativead.NativeAd;

import standin.Ads;

public class AdLoader {
    private final String adUnitId;
    private NativeAd.OnNativeAdLoadedListener nativeListener;
    private AdListener adListener;
    private int pending;

    private AdLoader(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /** Each of the count answers comes on the main thread: a native ad, or a failure. */
    public void loadAds(AdRequest request, int count) {
        // The count has no cap in this stub, while the real SDK loads at most five ads per call.
        pending += count;
        for (int i = 1; i <= count; i++) {
            final String headline = "Test ad " + i;
            Ads.answer(adUnitId, () -> {
                pending--;
                nativeListener.onNativeAdLoaded(new NativeAd(headline, "A sample native ad", "Open"));
            }, () -> {
                pending--;
                adListener.onAdFailedToLoad(new LoadAdError("No fill for ad unit '" + adUnitId + "'"));
            });
        }
    }

    public boolean isLoading() {
        return pending > 0;
    }

    public static class Builder {
        private final AdLoader loader;

        public Builder(Context context, String adUnitId) {
            loader = new AdLoader(adUnitId);
        }

        public Builder forNativeAd(NativeAd.OnNativeAdLoadedListener listener) {
            loader.nativeListener = listener;
            return this;
        }

        public Builder withAdListener(AdListener listener) {
            loader.adListener = listener;
            return this;
        }

        public AdLoader build() {
            return loader;
        }
    }
}
