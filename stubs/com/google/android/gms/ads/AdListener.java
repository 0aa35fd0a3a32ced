// Stand-in for the Google Mobile Ads SDK (an ad service, not rebuilt here): the ad listener,
// whose onAdLoaded() is called when an ad has loaded.
package com.google.android.gms.ads;

public abstract class AdListener {
    public abstract void onAdLoaded();
}
