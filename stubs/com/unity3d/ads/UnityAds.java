// Stand-in for the Unity Ads SDK (an ad service, not rebuilt): no network and no ad content.
// Every placement is ready once initialized, and a show plays to completion. With no dashboard
// to list a game's placements, initialize announces those the app has asked about.
package com.unity3d.ads;

import android.app.Activity;

import java.util.LinkedHashSet;
import java.util.Set;

public class UnityAds {
    public enum FinishState { COMPLETED, SKIPPED, ERROR }

    public enum UnityAdsError { NOT_INITIALIZED, SHOW_ERROR }

    private static final Set<String> asked = new LinkedHashSet<>();
    private static IUnityAdsListener listener;

    public static boolean isReady(String placementId) {
        asked.add(placementId);
        return listener != null;
    }

    public static void initialize(Activity activity, String gameId, IUnityAdsListener listener,
                                  boolean testMode) {
        UnityAds.listener = listener;
        for (String placementId : asked.toArray(new String[0])) {
            listener.onUnityAdsReady(placementId);
        }
    }

    public static void show(Activity activity, String placementId) {
        if (listener == null) {
            return;
        }
        listener.onUnityAdsStart(placementId);
        listener.onUnityAdsFinish(placementId, FinishState.COMPLETED);
    }
}
