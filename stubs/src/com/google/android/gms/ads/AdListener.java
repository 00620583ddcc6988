package com.google.android.gms.ads;

/** Stand-in for the Google Mobile Ads SDK (stubs/, not the real SDK): only the members this app calls. */
public abstract class AdListener {
    public void onAdFailedToLoad(LoadAdError error) {
    }
}
