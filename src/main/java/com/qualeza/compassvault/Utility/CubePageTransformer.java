/*
 * Turns ViewPager pages like the faces of a cube, rotating each page about its shared edge.
 */
package com.qualeza.compassvault.Utility;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

/** Slideshow transition: the pages turn like the faces of a cube. */
public class CubePageTransformer implements ViewPager.PageTransformer {
    @Override
    public void transformPage(View page, float position) {
        // The pivot sits on the edge the two pages share: the right edge for the leaving page, the
        // left edge for the entering one.
        page.setPivotX(position < 0 ? page.getWidth() : 0);
        page.setPivotY(page.getHeight() / 2f);
        // Position -0.5 gives -45°, and a page reaches a full 90° turn only when it is one page
        // off centre.
        page.setRotationY(90 * position);
    }
}
