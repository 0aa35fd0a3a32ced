/*
 * Builds MainActivity under Robolectric and checks the intent it passed to startService, the
 * banner's visibility, and the messages logged under the "SWD3MG" tag. The shown and cached flags
 * are static, so each test first resets them and the log to act as a fresh process. The first test
 * then launches a second activity in the same process and expects no new display or cache message.
 */
package com.dordetor.swd3mg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.Button;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /** A new process: nothing shown or cached yet. */
    @Before
    public void newProcess() {
        // The flags are static and outlive a single test, so without this reset a later test would
        // start with them already set and expect messages that never come.
        MainActivity.setInterstitialDisplayed(false);
        MainActivity.setMoreAppsCached(false);
        // Cleared so that log() sees only this test's messages.
        ShadowLog.clear();
    }

    private static List<String> log() {
        List<String> messages = new ArrayList<String>();
        // Only items with the "SWD3MG" tag are kept, and callers match whole messages exactly with
        // contains.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("SWD3MG")) {
            messages.add(item.msg);
        }
        return messages;
    }

    @Test
    public void launchStartsServiceRevealsBannerAndShowsInterstitialOncePerProcess() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(SWD3MGService.class.getName(),
                shadowOf(activity).getNextStartedService().getComponent().getClassName());
        // loadAd() calls the listener's onAdLoaded() at once, so the banner is already visible
        // when setup() returns.
        assertEquals(View.VISIBLE, activity.adView.getVisibility());
        assertTrue(log().contains("DID DISPLAY INTERSTITIAL: Default"));
        assertTrue(log().contains("DID CACHE MORE APPS: Default"));

        // The flags set during the first launch stay set for this second launch in the same
        // process, so neither message may appear again.
        ShadowLog.clear();
        Robolectric.buildActivity(MainActivity.class).setup();
        assertFalse(log().contains("DID DISPLAY INTERSTITIAL: Default"));
        assertFalse(log().contains("DID CACHE MORE APPS: Default"));
    }

    @Test
    public void moreAppsButtonShowsMoreApps() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Button moreApps = activity.findViewById(R.id.moreApps);
        assertEquals("More Apps", moreApps.getText().toString());
        // The click runs MoreAppsLauncher.showMoreApps(), which should end in the display message.
        moreApps.performClick();
        assertTrue(log().contains("DID DISPLAY MORE APPS: Default"));
    }
}
