/* Stand-in for the AppLovin MAX SDK (stubs/, not the real SDK): only the members this app calls. */
package com.applovin.mediation.nativeAds;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;

public class MaxNativeAdView extends TextView {
    public MaxNativeAdView(Context context) {
        super(context);
        setText("MAX native ad");
        setTextColor(Color.BLACK);
        setBackgroundColor(0xFFB3E5FC);
        setPadding(24, 24, 24, 24);
    }
}
