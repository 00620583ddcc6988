/* Stand-in for the AppLovin MAX SDK (stubs/, not the real SDK): only the members this app calls. */
package com.applovin.mediation.ads;

import android.app.Activity;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;

import standin.Ads;

public class MaxInterstitialAd {
    private final String adUnitId;
    private MaxAdListener listener;
    private boolean ready;

    /**
     * This stub ignores the activity argument, unlike the real SDK, which keeps it to show the ad
     * on.
     */
    public MaxInterstitialAd(String adUnitId, Activity activity) {
        this.adUnitId = adUnitId;
    }

    public void setListener(MaxAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        MaxAd ad = () -> adUnitId;
        Ads.answer(adUnitId, () -> {
            ready = true;
            if (listener != null) listener.onAdLoaded(ad);
        }, () -> {
            if (listener != null) listener.onAdLoadFailed(adUnitId, () -> "No fill");
        });
    }

    public boolean isReady() {
        return ready;
    }

    /** Shows nothing: reports displayed, then hidden. */
    public void showAd() {
        if (!ready) return;
        ready = false;
        MaxAd ad = () -> adUnitId;
        MaxAdListener shown = listener;
        if (shown != null) {
            shown.onAdDisplayed(ad);
            Ads.post(() -> shown.onAdHidden(ad));
        }
    }

    public void destroy() {
        ready = false;
        listener = null;
    }
}
