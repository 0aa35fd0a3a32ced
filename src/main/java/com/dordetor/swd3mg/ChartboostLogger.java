package com.dordetor.swd3mg;

import android.util.Log;

import com.chartboost.sdk.ChartboostDelegate;
import com.chartboost.sdk.Model.CBError;

/**
 * Logs every Chartboost callback under the SWD3MG tag. A null location is logged as the text
 * "null".
 */
final class ChartboostLogger extends ChartboostDelegate {
    /**
     * The activity argument is not kept.
     */
    ChartboostLogger(MainActivity activity) {}

    // Called before requesting an interstitial via the Chartboost API server.
    public final boolean shouldRequestInterstitial(String location) {
        // Always returns true, so no interstitial request is held back here.
        Log.d("SWD3MG", "SHOULD REQUEST INTERSTITIAL '" + (location != null ? location : "null"));
        return true;
    }

    // Called before requesting the More Apps page via the Chartboost API server.
    public final boolean shouldRequestMoreApps(String location) {
        // Always returns true, so More Apps requests always proceed.
        Log.d("SWD3MG", "SHOULD REQUEST MORE APPS: " + (location != null ? location : "null"));
        return true;
    }

    // Called before an interstitial will be displayed on the screen.
    public final boolean shouldDisplayInterstitial(String location) {
        // Always returns true, so every cached interstitial may be displayed.
        Log.d("SWD3MG", "SHOULD DISPLAY INTERSTITIAL '" + (location != null ? location : "null"));
        return true;
    }

    // Called before the More Apps page will be displayed on the screen.
    public final boolean shouldDisplayMoreApps(String location) {
        // Always returns true, so the More Apps page is never suppressed here.
        Log.d("SWD3MG", "SHOULD DISPLAY MORE APPS: " + (location != null ? location : "null"));
        return true;
    }

    // Called after an interstitial has been displayed on the screen.
    public final void didDisplayInterstitial(String location) {
        Log.d("SWD3MG", "DID DISPLAY INTERSTITIAL: " + (location != null ? location : "null"));
        // Here MainActivity is notified on display of an interstitial, not when it is cached.
        MainActivity.setInterstitialDisplayed(true);
    }

    // Called after the More Apps page has been displayed on the screen.
    public final void didDisplayMoreApps(String location) {
        Log.d("SWD3MG", "DID DISPLAY MORE APPS: " + (location != null ? location : "null"));
    }

    // Called after an interstitial has been loaded from the Chartboost API servers and cached locally.
    public final void didCacheInterstitial(String location) {
        Log.d("SWD3MG", "DID CACHE INTERSTITIAL '" + (location != null ? location : "null"));
    }

    // Called after an interstitial has attempted to load from the Chartboost API servers but failed.
    public final void didFailToLoadInterstitial(String location, CBError.CBImpressionError error) {
        Log.d("SWD3MG", "DID FAIL TO LOAD INTERSTITIAL '" +
                (location != null ? location : "null") +
                " Error: " + error.name());
    }

    // Called after a more apps page has been loaded from the Chartboost API servers and cached locally.
    public final void didCacheMoreApps(String location) {
        Log.d("SWD3MG", "DID CACHE MORE APPS: " + (location != null ? location : "null"));
        // Unlike the interstitial path, MainActivity is notified when More Apps is cached, not
        // when it is displayed.
        MainActivity.setMoreAppsCached(true);
    }

    // Called after a more apps page has attempted to load from the Chartboost API servers but failed.
    public final void didFailToLoadMoreApps(String location, CBError.CBImpressionError error) {
        Log.d("SWD3MG", "DID FAIL TO LOAD MOREAPPS " +
                (location != null ? location : "null") +
                " Error: " + error.name());
    }

    // Called after an interstitial has been dismissed.
    public final void didDismissInterstitial(String location) {
        Log.d("SWD3MG", "DID DISMISS INTERSTITIAL: " + (location != null ? location : "null"));
    }

    // Called after an interstitial has been closed.
    public final void didCloseInterstitial(String location) {
        Log.d("SWD3MG", "DID CLOSE INTERSTITIAL: " + (location != null ? location : "null"));
    }

    // Called after the More Apps page has been dismissed.
    public final void didDismissMoreApps(String location) {
        Log.d("SWD3MG", "DID DISMISS MORE APPS " + (location != null ? location : "null"));
    }

    // Called after the More Apps page has been closed.
    public final void didCloseMoreApps(String location) {
        Log.d("SWD3MG", "DID CLOSE MORE APPS: " + (location != null ? location : "null"));
    }

    // Called after an interstitial has been clicked.
    public final void didClickInterstitial(String location) {
        // Logged at info level, while every other callback here logs at debug level.
        Log.i("SWD3MG", "DID CLICK INTERSTITIAL: " + (location != null ? location : "null"));
    }

    // Called after the More Apps page has been clicked.
    public final void didClickMoreApps(String location) {
        Log.d("SWD3MG", "DID CLICK MORE APPS: " + (location != null ? location : "null"));
    }
}
