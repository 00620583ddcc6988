/* Stand-in for the AppLovin MAX SDK (stubs/, not the real SDK): only the members this app calls. */
package com.applovin.mediation.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import standin.Ads;

public class MaxAdView extends FrameLayout {
    private final String adUnitId;

    public MaxAdView(String adUnitId, Context context) {
        super(context);
        this.adUnitId = adUnitId;
    }

    /** A loaded banner shows a plain labelled box; a failed load shows nothing. */
    public void loadAd() {
        Ads.answer(adUnitId, () -> {
            removeAllViews();
            TextView label = new TextView(getContext());
            label.setText("MAX banner ad");
            label.setGravity(Gravity.CENTER);
            label.setTextColor(Color.BLACK);
            label.setBackgroundColor(0xFFFFE082);
            addView(label, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }, () -> {
        });
    }

    public void destroy() {
        removeAllViews();
    }
}
