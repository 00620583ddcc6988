/*
 * Holds one RecyclerView row whose TemplateView shows an AdMob native ad; the template is made
 * visible and given default styles only when Constant.isAdmobNativeAd is set.
 */
package com.quadavio.houses.mcpe.activities;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.quadavio.houses.mcpe.R;
import com.quadavio.houses.mcpe.ads.NativeTemplateStyle;
import com.quadavio.houses.mcpe.ads.TemplateView;
import com.quadavio.houses.mcpe.utilities.Constant;
import com.google.android.gms.ads.nativead.NativeAd;

public class AdViewHolder extends RecyclerView.ViewHolder {
    public TemplateView template;

    public AdViewHolder(@NonNull View itemView) {
        super(itemView);
        template = itemView.findViewById(R.id.id_ad_template_view);

        // Without the flag, the template keeps whatever visibility the row layout gives it.
        if (Constant.isAdmobNativeAd) {
            template.setVisibility(View.VISIBLE);
            NativeTemplateStyle styles = new NativeTemplateStyle.Builder().build();
            template.setStyles(styles);
        }
    }

    public void setNativeAd(NativeAd nativeAd) {
        template.setNativeAd(nativeAd);
    }
}
