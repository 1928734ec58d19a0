package com.qualeza.compassvault.Utility;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Interpolator;

import androidx.viewpager.widget.ViewPager;

import java.lang.reflect.Field;

import utils.DurationScroller;

public class ViewPagerCustomDuration extends ViewPager {
    private DurationScroller scroller = null;
    public ViewPagerCustomDuration(Context context, AttributeSet attrs) {
        super(context, attrs);
        replaceScroller();
    }
    // Swaps the pager's scroller for one whose duration can be scaled, keeping the original interpolator
    private void replaceScroller() {
        try {
            Field viewPager = ViewPager.class.getDeclaredField("mScroller");
            viewPager.setAccessible(true);

            Field interpolator = ViewPager.class.getDeclaredField("sInterpolator");
            interpolator.setAccessible(true);

            // get(null) reads a static field, so no pager instance is needed to fetch the
            // interpolator.
            scroller =
                    new DurationScroller(getContext(),
                            (Interpolator) interpolator.get(null)
                    );
            // From here on, page animations on this pager run through the new scroller.
            viewPager.set(this, scroller);
        } catch (Exception e) {
        }
    }
    /**
     * Depends on replaceScroller having succeeded; if the reflection step threw, scroller is still
     * null.
     */
    public void setScrollDurationFactor(double scrollFactor) {
        scroller.setScrollFactor(scrollFactor);
    }
}
