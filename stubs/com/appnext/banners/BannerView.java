// Stand-in for the Appnext ad SDK (not a real ad service): the banner never loads an ad, so the
// screens keep it hidden.
package com.appnext.banners;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class BannerView extends View {
    private BannerListener listener;

    public BannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** No ad service answers: the listener is never told of a loaded ad. */
    public void loadAd(BannerAdRequest request) {
    }

    /**
     * The listener is only stored, because loadAd in this stub is empty, while the Appnext SDK
     * reports load results to it.
     */
    public void setBannerListener(BannerListener listener) {
        this.listener = listener;
    }
}
