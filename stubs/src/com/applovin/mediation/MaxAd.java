package com.applovin.mediation;

/** Stand-in for the AppLovin MAX SDK (stubs/, not the real SDK): only the members this app calls. */
public interface MaxAd {
    String getAdUnitId();
}
