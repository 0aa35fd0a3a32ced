/*
 * Moves the overlay icon one step toward the snap target that the service's touch handler chose,
 * and reposts itself every 10 ms while the service's sliding flag stays true. It reads edge, step
 * and snapTarget from the service and clears sliding once the target is reached or passed.
 */
package com.dordetor.swd3mg;

import android.view.WindowManager;

final class IconSlideRunnable implements Runnable {
    private SWD3MGService service;

    IconSlideRunnable(SWD3MGService service) {
        this.service = service;
    }

    public void run() {
        WindowManager.LayoutParams layoutParams = (WindowManager.LayoutParams) SWD3MGService.guideIcon.getLayoutParams();
        switch (service.edge) {
            case 0: //left
                layoutParams.x -= service.step;
                // Clamping keeps an overshoot from carrying the icon past the edge; e.g. x 25 with
                // step 10 moves to 15, then 5, then -5, which is clamped to 0.
                if (layoutParams.x <= service.snapTarget[0]) {
                    layoutParams.x = service.snapTarget[0];
                    service.sliding = false;
                }
                break;
            case 1: //right
                layoutParams.x += service.step;
                if (layoutParams.x >= service.snapTarget[0]) {
                    layoutParams.x = service.snapTarget[0];
                    service.sliding = false;
                }
                break;
            case 2: //bottom
                layoutParams.y += service.step;
                if (layoutParams.y >= service.snapTarget[1]) {
                    layoutParams.y = service.snapTarget[1];
                    service.sliding = false;
                }
                break;
        }
        service.windowManager.updateViewLayout(SWD3MGService.guideIcon, layoutParams);
        if (service.sliding) {
            service.handler.postDelayed(service.slideStepper, 10);
        }
    }
}
