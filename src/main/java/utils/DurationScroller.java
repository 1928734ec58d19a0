/*
 * Stretches or shortens each scroll by a factor; for example, a 250 ms scroll with factor 4 runs
 * for 1000 ms.
 */
package utils;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

/** A Scroller whose scroll durations are multiplied by a factor. */
public class DurationScroller extends Scroller {
    private double scrollFactor = 1;

    public DurationScroller(Context context, Interpolator interpolator) {
        super(context, interpolator);
    }

    public void setScrollFactor(double scrollFactor) {
        this.scrollFactor = scrollFactor;
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        // The cast truncates the product, so 250 times 0.5 gives 125 and 100 times 0.333 gives 33.
        super.startScroll(startX, startY, dx, dy, (int) (duration * scrollFactor));
    }
}
