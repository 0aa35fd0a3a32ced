/*
 * Polls the running processes every 100 ms. It shows the service's overlay icon when
 * "com.dordetor.swd3e" runs at foreground importance and hides it when that process does not. It
 * reposts itself on the service's handler, so the loop keeps running until onDestroy removes the
 * pending callback.
 */
package com.dordetor.swd3mg;

import android.app.ActivityManager;
import android.view.View;

import java.util.List;

final class ProcessVisibilityChecker implements Runnable {
    private SWD3MGService service;

    ProcessVisibilityChecker(SWD3MGService service) {
        this.service = service;
    }

    public void run() {
        List<ActivityManager.RunningAppProcessInfo> processes = service.activityManager.getRunningAppProcesses();
        int old_visibility = SWD3MGService.guideIcon.getVisibility();
        boolean swpro_is_foreground = false;
        for (ActivityManager.RunningAppProcessInfo p : processes) {
            if (p.processName.equals("com.dordetor.swd3e")
                    && p.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                if (old_visibility == View.GONE) {
                    SWD3MGService.guideIcon.setVisibility(View.VISIBLE);
                }
                swpro_is_foreground = true;
            }
        }
        // Visibility changes only on a transition from VISIBLE or GONE; an INVISIBLE icon is left
        // as it is.
        if (old_visibility == View.VISIBLE && !swpro_is_foreground) {
            SWD3MGService.guideIcon.setVisibility(View.GONE);
        }
        service.handler.postDelayed(service.visibilityChecker, 100);
    }
}
