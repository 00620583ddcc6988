/* Stand-in for the AppLovin MAX SDK (stubs/, not the real SDK): only the members this app calls. */
package com.applovin.mediation;

public interface MaxAd {
    String getAdUnitId();
}
