/*
 * Shrinks and fades pages as they move away from the centre of the pager.
 */
package com.qualeza.compassvault.Utility;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

/** Slideshow transition: the leaving and entering pages shrink and fade. */
public class ZoomPageTransformer implements ViewPager.PageTransformer {
    @Override
    public void transformPage(View page, float position) {
        // The scale stops at 0.85 once |position| is 0.15 or more; for example, position 0.1 gives
        // 0.9.
        float scale = Math.max(0.85f, 1 - Math.abs(position));
        page.setScaleX(scale);
        page.setScaleY(scale);
        // The alpha falls linearly and reaches 0 when a page is a whole page off centre, so a page
        // at 0.5 is half transparent.
        page.setAlpha(Math.max(0f, 1 - Math.abs(position)));
    }
}
