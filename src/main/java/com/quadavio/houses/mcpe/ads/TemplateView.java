/*
 * A custom view that inflates its own native ad layout when constructed and fills it from a
 * NativeAd. setNativeAd copies the headline, body and call-to-action into their views, then gives
 * the ad to the NativeAdView, which registers it with that view.
 */
package com.quadavio.houses.mcpe.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.quadavio.houses.mcpe.R;

/**
 * Lays out a native ad (headline, body, call to action) inside the SDK's NativeAdView.
 */
public class TemplateView extends FrameLayout {

    private final NativeAdView nativeAdView;
    private final TextView headline;
    private final TextView body;
    private final Button callToAction;

    public TemplateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // attachToRoot true puts the layout inside this FrameLayout, so the findViewById calls
        // below search it; all four ids must exist in native_template.
        LayoutInflater.from(context).inflate(R.layout.native_template, this, true);
        nativeAdView = findViewById(R.id.native_ad_view);
        headline = findViewById(R.id.ad_headline);
        body = findViewById(R.id.ad_body);
        callToAction = findViewById(R.id.ad_call_to_action);
    }

    /** The app's style sets nothing, so the template keeps its layout's look. */
    public void setStyles(NativeTemplateStyle styles) {
    }

    public void setNativeAd(NativeAd nativeAd) {
        headline.setText(nativeAd.getHeadline());
        body.setText(nativeAd.getBody());
        callToAction.setText(nativeAd.getCallToAction());
        // Runs after the texts are set, so the asset views are already filled when the ad is bound
        // to the view.
        nativeAdView.setNativeAd(nativeAd);
    }
}
