/*
 * Keeps the leaving page in place while it fades, and slides the entering page over it.
 */
package com.qualeza.compassvault.Utility;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

/** Slideshow transition: the entering page slides in over the leaving one, which fades. */
public class SlidePageTransformer implements ViewPager.PageTransformer {
    @Override
    public void transformPage(View page, float position) {
        if (position <= 0) {
            // The leaving page is pushed back by as much as the pager moves it, so it stays still
            // on screen.
            page.setTranslationX(page.getWidth() * -position);
            // At position -0.5 the alpha is 0.5; it reaches 0 when the page is a full page off to
            // the left.
            page.setAlpha(Math.max(0f, 1 + position));
        } else {
            // Pages to the right are reset, because a recycled page may still carry the leaving
            // page's offset and alpha.
            page.setTranslationX(0);
            page.setAlpha(1);
        }
    }
}
