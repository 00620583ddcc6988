/*
 * Supplies the auto image slider with pages: renewItems swaps in a new list and redraws, getCount
 * sizes the slider, and each bound page loads its item's URL with Picasso. The loading drawable
 * shows until the image arrives, and the image is then scaled and cropped to fill the page.
 */
package com.quadavio.houses.mcpe.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.quadavio.houses.mcpe.R;
import com.quadavio.houses.mcpe.models.SliderItem;
import com.smarteist.autoimageslider.SliderViewAdapter;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * Gallery pages of the product screen: each page shows its image URL through Picasso.
 */
public class SliderAdapterExample extends SliderViewAdapter<SliderAdapterExample.SliderAdapterVH> {

    private final Context context;
    /**
     * Starts empty, so getCount is 0 before renewItems; the list passed in is kept by reference,
     * not copied.
     */
    private List<SliderItem> mSliderItems = new ArrayList<>();

    public SliderAdapterExample(Context context) {
        this.context = context;
    }

    public void renewItems(List<SliderItem> sliderItems) {
        mSliderItems = sliderItems;
        notifyDataSetChanged();
    }

    @Override
    public SliderAdapterVH onCreateViewHolder(ViewGroup parent) {
        return new SliderAdapterVH(LayoutInflater.from(context).inflate(R.layout.image_slider_layout_item, parent, false));
    }

    @Override
    public void onBindViewHolder(SliderAdapterVH viewHolder, int position) {
        // The position indexes mSliderItems directly; fit waits for the page's measured size
        // before loading.
        Picasso.get().load(mSliderItems.get(position).getImageUrl()).placeholder(R.drawable.ic_loading)
                .fit().centerCrop().into(viewHolder.imageView);
    }

    @Override
    public int getCount() {
        return mSliderItems.size();
    }

    static class SliderAdapterVH extends SliderViewAdapter.ViewHolder {
        final ImageView imageView;

        SliderAdapterVH(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.iv_auto_image_slider);
        }
    }
}
