/*
 * App bar scroll behavior that halts a fling once the bar can move no further in the fling's
 * direction. Both nested-scroll hooks first run the default handling, which updates the bar
 * offset, and then check the new offset. The two-argument constructor is the one used when the
 * behavior is named in a layout's XML.
 */
package com.quadavio.houses.mcpe.utilities;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;

import com.google.android.material.appbar.AppBarLayout;

public class AppBarLayoutBehavior extends AppBarLayout.Behavior {
    public AppBarLayoutBehavior(){}
    public AppBarLayoutBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onNestedScroll(CoordinatorLayout coordinatorLayout, AppBarLayout child, View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int type) {
        super.onNestedScroll(coordinatorLayout, child, target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, type);
        stopNestedScrollIfNeeded(dyUnconsumed, child, target, type);
    }

    @Override
    public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, AppBarLayout child, View target, int dx, int dy, int[] consumed, int type) {
        super.onNestedPreScroll(coordinatorLayout, child, target, dx, dy, consumed, type);
        stopNestedScrollIfNeeded(dy, child, target, type);
    }

    /**
     * Applies only to non-touch scrolls, so finger drags are never stopped. An offset of 0 means
     * fully expanded and -getTotalScrollRange() means fully collapsed. For example, with a range
     * of 200, an offset of -200 and dy = 15, the bar cannot collapse further and the fling stops;
     * dy = -15 at offset 0 stops it too.
     */
    private void stopNestedScrollIfNeeded(int dy, AppBarLayout child, View target, int type)
    {
        if (type == ViewCompat.TYPE_NON_TOUCH) {
            int currOffset = getTopAndBottomOffset();
            if ((dy < 0 && currOffset == 0) || (dy > 0 && currOffset == -child.getTotalScrollRange())) {
                ViewCompat.stopNestedScroll(target,ViewCompat.TYPE_NON_TOUCH);
            }
        }
    }
}
