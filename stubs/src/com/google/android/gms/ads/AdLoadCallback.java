/* Stand-in for the Google Mobile Ads SDK (stubs/, not the real SDK): only the members this app calls. */
package com.google.android.gms.ads;

public abstract class AdLoadCallback<AdT> {
    public void onAdLoaded(AdT ad) {
    }

    public void onAdFailedToLoad(LoadAdError error) {
    }
}
