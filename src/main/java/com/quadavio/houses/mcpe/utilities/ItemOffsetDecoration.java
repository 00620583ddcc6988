/*
 * Adds the same padding on all four sides of every list item. Because neighbours each contribute
 * their own padding, an offset of 8 px leaves 16 px between two items and 8 px at the list edges.
 */
package com.quadavio.houses.mcpe.utilities;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.DimenRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class ItemOffsetDecoration extends RecyclerView.ItemDecoration {

    private int mItemOffset;

    public ItemOffsetDecoration(int itemOffset) {
        mItemOffset = itemOffset;
    }

    public ItemOffsetDecoration(@NonNull Context context, @DimenRes int itemOffsetId) {
        // Converts the dimension resource into whole pixels for the current screen density.
        this(context.getResources().getDimensionPixelSize(itemOffsetId));
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // Overwrites any offsets that super set, so this padding always wins.
        outRect.set(mItemOffset, mItemOffset, mItemOffset, mItemOffset);
    }
}
