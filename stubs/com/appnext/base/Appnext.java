// Stand-in for the Appnext ad SDK (not a real ad service): no ad network is reached here.
package com.appnext.base;

import android.content.Context;

public class Appnext {
    /**
     * Empty body, unlike the Appnext SDK, whose init sets the SDK up.
     */
    public static void init(Context context) {
    }
}
