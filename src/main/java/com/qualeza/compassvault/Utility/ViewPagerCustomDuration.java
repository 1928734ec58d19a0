/*
 * Lets callers scale how long the pager's page-change animation takes. At construction it uses
 * reflection to put a DurationScroller in place of the ViewPager's private scroller, reusing the
 * pager's static interpolator. Later calls to setScrollDurationFactor pass the factor on to that
 * scroller.
 */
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
            Field scrollerField = ViewPager.class.getDeclaredField("mScroller");
            scrollerField.setAccessible(true);

            // sInterpolator is a static field, so get(null) reads it without an instance.
            Field interpolatorField = ViewPager.class.getDeclaredField("sInterpolator");
            interpolatorField.setAccessible(true);

            scroller =
                    new DurationScroller(getContext(),
                            (Interpolator) interpolatorField.get(null)
                    );
            // From here on, the pager's own scrolling goes through the DurationScroller.
            scrollerField.set(this, scroller);
        } catch (Exception e) {
        }
    }
    public void setScrollDurationFactor(double scrollFactor) {
        scroller.setScrollFactor(scrollFactor);
    }
}
