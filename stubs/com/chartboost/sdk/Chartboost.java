// Stand-in for the Chartboost SDK (an ad service, not rebuilt here): no network and no failures;
// it keeps the delegate and the cached locations, and asks the delegate before each step.
package com.chartboost.sdk;

import java.util.HashSet;
import java.util.Set;

public final class Chartboost {
    private static ChartboostDelegate delegate;
    private static final Set<String> interstitials = new HashSet<String>();
    private static final Set<String> moreApps = new HashSet<String>();

    private Chartboost() {}

    public static void setDelegate(ChartboostDelegate chartboostDelegate) {
        delegate = chartboostDelegate;
    }

    public static void showInterstitial(String location) {
        if (!interstitials.contains(location) && delegate.shouldRequestInterstitial(location)) {
            interstitials.add(location);
            delegate.didCacheInterstitial(location);
        }
        if (interstitials.contains(location) && delegate.shouldDisplayInterstitial(location)) {
            delegate.didDisplayInterstitial(location);
        }
    }

    public static void cacheMoreApps(String location) {
        if (delegate.shouldRequestMoreApps(location)) {
            moreApps.add(location);
            delegate.didCacheMoreApps(location);
        }
    }

    public static boolean hasMoreApps(String location) {
        return moreApps.contains(location);
    }

    public static void showMoreApps(String location) {
        if (!hasMoreApps(location)) {
            cacheMoreApps(location);
        }
        if (hasMoreApps(location) && delegate.shouldDisplayMoreApps(location)) {
            delegate.didDisplayMoreApps(location);
        }
    }
}
