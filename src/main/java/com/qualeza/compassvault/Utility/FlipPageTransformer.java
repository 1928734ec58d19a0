/*
 * Flips the current page over in place, swapping to the next page halfway through the turn.
 */
package com.qualeza.compassvault.Utility;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

/** Slideshow transition: the page flips around its vertical axis. */
public class FlipPageTransformer implements ViewPager.PageTransformer {
    @Override
    public void transformPage(View page, float position) {
        // Cancels the pager's own sliding, so every page stays on the same spot while it rotates.
        page.setTranslationX(-position * page.getWidth());
        page.setRotationY(180 * position);
        // A page at |position| 0.5 or more has turned 90° or further, so it is hidden and only the
        // page nearer the front shows.
        page.setAlpha(Math.abs(position) < 0.5f ? 1 : 0);
    }
}
