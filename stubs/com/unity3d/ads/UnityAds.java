// Stand-in for the Unity Ads SDK (not a real ad service): it never initializes, so no ad shows.
package com.unity3d.ads;

import android.app.Activity;
import android.content.Context;

public class UnityAds {
    /**
     * Only one of the Unity Ads show error values is defined here.
     */
    public enum UnityAdsShowError { NOT_INITIALIZED }

    public enum UnityAdsShowCompletionState { SKIPPED, COMPLETED }

    /** No ad service answers here: the SDK stays uninitialized. */
    public static void initialize(Context context, String gameId) {
    }

    /**
     * Fixed false, unlike Unity Ads, which returns true once initialize has succeeded.
     */
    public static boolean isInitialized() {
        return false;
    }

    /**
     * Every call fails with NOT_INITIALIZED, as Unity Ads reports for an uninitialized SDK; a null
     * listener throws NullPointerException here.
     */
    public static void show(Activity activity, String placementId, IUnityAdsShowListener listener) {
        listener.onUnityAdsShowFailure(placementId, UnityAdsShowError.NOT_INITIALIZED, "Unity Ads is not initialized");
    }
}
