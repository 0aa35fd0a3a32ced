// Stand-in for the Chartboost SDK (an ad service, not rebuilt here): the callbacks that the
// Chartboost stand-in makes.
package com.chartboost.sdk;

public abstract class ChartboostDelegate {
    public boolean shouldRequestInterstitial(String location) {
        return true;
    }

    public boolean shouldRequestMoreApps(String location) {
        return true;
    }

    public boolean shouldDisplayInterstitial(String location) {
        return true;
    }

    public boolean shouldDisplayMoreApps(String location) {
        return true;
    }

    public void didDisplayInterstitial(String location) {}

    public void didDisplayMoreApps(String location) {}

    public void didCacheInterstitial(String location) {}

    public void didCacheMoreApps(String location) {}
}
