/*
 * Calls Chartboost's hasMoreApps and then showMoreApps for the "Default" location to open the More
 * Apps page.
 */
package com.dordetor.swd3mg;

import com.chartboost.sdk.Chartboost;

public class MoreAppsLauncher {
    MoreAppsLauncher(MainActivity activity) {}

    public void showMoreApps() {
        Chartboost.hasMoreApps("Default");
        Chartboost.showMoreApps("Default");
    }
}
