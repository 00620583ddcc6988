/* Stand-in for the Google Mobile Ads SDK (stubs/, not the real SDK): only the members this app calls. */
package com.google.android.gms.ads;

public class AdRequest {
    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
