package com.google.android.gms.ads;

/** Stand-in for the Google Mobile Ads SDK (stubs/, not the real SDK): only the members this app calls. */
public class AdRequest {
    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
