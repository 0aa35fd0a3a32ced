package com.dordetor.swd3mg;

import android.view.View;

import com.google.android.gms.ads.a_2;

final class AdLoadListener extends a_2 {
    private MainActivity activity;

    AdLoadListener(MainActivity activity) {
        super();
        this.activity = activity;
    }

    /**
     * Reveals the activity's adView, which stays as set elsewhere until this runs.
     */
    @Override
    public final void a() {
        activity.adView.setVisibility(View.VISIBLE);
    }
}
