package com.dordetor.swd3mg;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.chartboost.sdk.Chartboost;
import com.google.android.gms.ads.AdView;

/**
 * Launcher screen: starts the overlay service, shows the banner once it loads, shows the
 * interstitial and caches More Apps once per process, and opens More Apps from its button.
 */
public class MainActivity extends Activity {
    /**
     * Static, so a recreated screen in the same process neither shows the interstitial again nor
     * caches More Apps again. ChartboostLogger sets them.
     */
    private static boolean interstitialDisplayed;
    private static boolean moreAppsCached;
    AdView adView;

    static void setInterstitialDisplayed(boolean displayed) {
        interstitialDisplayed = displayed;
    }

    static void setMoreAppsCached(boolean cached) {
        moreAppsCached = cached;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        startService(new Intent(this, SWD3MGService.class));

        // Hidden by the layout until AdLoadListener reveals it.
        adView = findViewById(R.id.adView);
        adView.setAdListener(new AdLoadListener(this));
        adView.loadAd();

        Chartboost.setDelegate(new ChartboostLogger(this));
        if (!interstitialDisplayed) {
            Chartboost.showInterstitial("Default");
        }
        if (!moreAppsCached) {
            Chartboost.cacheMoreApps("Default");
        }

        final MoreAppsLauncher moreAppsLauncher = new MoreAppsLauncher(this);
        findViewById(R.id.moreApps).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                moreAppsLauncher.showMoreApps();
            }
        });
    }
}
