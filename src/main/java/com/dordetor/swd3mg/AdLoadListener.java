/*
 * Makes the activity's adView visible when the ad library reports a loaded ad; this listener never
 * hides it again.
 */
package com.dordetor.swd3mg;

import android.view.View;

import com.google.android.gms.ads.AdListener;

final class AdLoadListener extends AdListener {
    private MainActivity activity;

    AdLoadListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onAdLoaded() {
        activity.adView.setVisibility(View.VISIBLE);
    }
}
