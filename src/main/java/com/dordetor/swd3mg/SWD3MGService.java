/*
 * Keeps a floating icon in a system-alert overlay window. A tap opens PopupGuide, and a drag moves
 * the icon; when the finger lifts, the icon slides to the nearest left, right or bottom edge.
 * onCreate adds the icon and a zero-size anchor window only once, because both are static and
 * outlive a recreated service, and then builds the handler and the two runnables that share this
 * service's fields. onStartCommand starts the visibility polling loop. onTouch fills edge,
 * snapTarget and step and sets sliding, which IconSlideRunnable then uses frame by frame.
 */
package com.dordetor.swd3mg;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.SystemClock;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

public class SWD3MGService extends Service implements View.OnClickListener, View.OnTouchListener {
    ActivityManager activityManager;
    WindowManager windowManager;
    /**
     * Static, so a recreated service reuses the window it already added instead of adding a second
     * icon; the runnables reach it through the class.
     */
    static ImageView guideIcon;
    /**
     * Zero-size window placed at the layout origin; its screen location is the offset between raw
     * touch coordinates and overlay layout coordinates.
     */
    private static View anchorView;
    Handler handler;
    Runnable visibilityChecker;
    Runnable slideStepper;
    private boolean started;
    /**
     * Grab point inside the icon at ACTION_DOWN; dragging subtracts it so the same spot of the
     * icon stays under the finger.
     */
    private float touchStartX;
    private float touchStartY;
    /**
     * Raw screen position at ACTION_DOWN, used to decide when a move leaves the tap slop.
     */
    private float rawDownX;
    private float rawDownY;
    /**
     * True from ACTION_DOWN until the finger leaves the slop or the gesture ends; while it is
     * true, a lift counts as a click.
     */
    private boolean tapping;
    /**
     * Only the first pointer drives a drag; it is reset to INVALID_POINTER_ID when that pointer
     * lifts, so later moves are ignored.
     */
    private int activePointerId = MotionEvent.INVALID_POINTER_ID;

    /**
     * Set when a snap animation starts and cleared by IconSlideRunnable on arrival; onTouch
     * swallows all touches meanwhile.
     */
    boolean sliding;
    int edge;
    /**
     * Target layout position as {x, y}; only the coordinate along the chosen edge's axis differs
     * from the current one.
     */
    int[] snapTarget = new int[2];
    /**
     * Pixels moved per animation frame: one tenth of the distance, and at least 1.
     */
    int step;

    /**
     * Returning null means clients cannot bind; the service works only through start commands.
     */
    public IBinder onBind(Intent intent) {
        return null;
    }

    /* intercepts tap on guide icon */
    @Override
    public void onClick(View view) {
        Intent guideIntent = new Intent(this, PopupGuide.class);
        // A Service has no activity task of its own, so Android requires FLAG_ACTIVITY_NEW_TASK to
        // start an activity from it.
        guideIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(guideIntent);
    }

    @Override
    public void onCreate() {
        activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);

        /* setup overlay icon */
        if (guideIcon == null) {
            // TYPE_SYSTEM_ALERT draws above other apps, while NOT_TOUCH_MODAL and NOT_FOCUSABLE
            // pass outside touches and key input to the windows underneath.
            WindowManager.LayoutParams wmParams = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.TYPE_SYSTEM_ALERT,
                    WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                    | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    PixelFormat.TRANSLUCENT);

            // Top-left gravity makes x and y offsets from the top-left corner, which the drag math
            // and IconSlideRunnable depend on.
            wmParams.gravity = Gravity.LEFT | Gravity.TOP;
            wmParams.x = 0;
            wmParams.y = 0;
            wmParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
            wmParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            wmParams.windowAnimations = android.R.style.Animation_Translucent;

            guideIcon = new ImageView(this);
            guideIcon.setImageResource(R.drawable.guide);
            windowManager.addView(guideIcon, wmParams);
        }
        // Listeners and GONE are applied on every create, so a reused static icon is bound to this
        // instance and stays hidden until the checker finds the target app in front.
        guideIcon.setOnTouchListener(this);
        guideIcon.setOnClickListener(this);
        guideIcon.setVisibility(View.GONE);

        /* setup an anchor view to calculate positions relative to the overlay window  */
        if (anchorView == null) {
            anchorView = new View(this);
            WindowManager.LayoutParams wmParams = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.TYPE_SYSTEM_ALERT,
                    WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    PixelFormat.TRANSLUCENT);
            wmParams.gravity = Gravity.LEFT | Gravity.TOP;
            wmParams.x = 0;
            wmParams.y = 0;
            // A zero-size window shows nothing but still has a screen location to measure against.
            wmParams.width = 0;
            wmParams.height = 0;
            windowManager.addView(anchorView, wmParams);
        }

        // The handler uses the looper of the main thread that runs onCreate, so both runnables run
        // on the UI thread and may change the views.
        handler = new Handler();
        visibilityChecker = new ProcessVisibilityChecker(this);
        slideStepper = new IconSlideRunnable(this);
    }

    public void onDestroy() {
        // Stops this instance's polling loop and hides the icon; a recreated instance polls anew.
        handler.removeCallbacks(visibilityChecker);
        guideIcon.setVisibility(View.GONE);
    }

    public int onStartCommand(Intent intent, int flags, int startId) {
        // The flag keeps repeated start commands from queuing a second polling loop.
        if (!started) {
            handler.post(visibilityChecker);
            started = true;
        }
        // START_STICKY asks the system to recreate the service after it has been killed.
        return START_STICKY;
    }

    /* on KitKat releases with the service bug, schedule a restart of the
     * service through an alarm when the task is removed */
    @Override
    public void onTaskRemoved(Intent rootIntent) {
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT
                && (Build.VERSION.RELEASE.equals("4.4.2") || Build.VERSION.RELEASE.equals("4.4.1") || Build.VERSION.RELEASE.equals("4.4"))){
            Log.d("SWD3MG", "KITKAT with service bug");
            Intent service = new Intent(getApplicationContext(), this.getClass());
            service.setPackage(getPackageName());
            // FLAG_ONE_SHOT lets this pending intent be used only once.
            PendingIntent restartService = PendingIntent.getService(getApplicationContext(), 1, service, PendingIntent.FLAG_ONE_SHOT);
            AlarmManager alarmService = (AlarmManager) getApplicationContext().getSystemService(Context.ALARM_SERVICE);
            // ELAPSED_REALTIME counts from boot and fires ten seconds from now without waking the
            // device.
            alarmService.set(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + 10000, restartService);
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (sliding) {  // prevents dragging after a lift (up)
            return true;
        }

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: //first finger down only
                tapping = true;
                // getX and getY are relative to the icon; getRawX and getRawY are relative to the
                // screen.
                touchStartX = event.getX();
                touchStartY = event.getY();
                rawDownX = event.getRawX();
                rawDownY = event.getRawY();
                activePointerId = event.getPointerId(0);
                break;
            case MotionEvent.ACTION_MOVE:
                // Ignores moves once the tracked pointer has lifted, since activePointerId is then
                // INVALID_POINTER_ID.
                if (event.findPointerIndex(activePointerId) < 0) {
                    break;
                }
                float rawX = event.getRawX();
                float rawY = event.getRawY();
                if (tapping) {
                    /* check for boundary only when it's still considered a tap */
                    int slop = view.getWidth()/8;
                    if (Math.abs(rawX - rawDownX) > slop || Math.abs(rawY - rawDownY) > slop) {
                        tapping = false;
                    } else {
                        // Still inside the slop, so the icon does not move yet.
                        break;
                    }
                }
                int[] coordinates = new int[2]; //relative to anchor view
                anchorView.getLocationOnScreen(coordinates);
                WindowManager.LayoutParams layoutParams = (WindowManager.LayoutParams)
                        view.getLayoutParams();
                // Raw point minus grab offset minus anchor offset gives the window position; e.g.
                // raw x 300, grab 20 and anchor 0 give x 280.
                layoutParams.x = (int)(rawX - touchStartX - coordinates[0]);
                layoutParams.y = (int)(rawY - touchStartY - coordinates[1]);
                windowManager.updateViewLayout(view, layoutParams);
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // Only the lift of the tracked pointer ends the drag; other fingers lifting leave
                // it running.
                if (event.getPointerId(event.getActionIndex()) == activePointerId) {
                    tapping = false;
                    activePointerId = MotionEvent.INVALID_POINTER_ID;
                }
                break;
            case MotionEvent.ACTION_UP:
                // A drag has ended: find the nearest edge and start the snap animation.
                if (!tapping) {
                    /* position relative to anchor view */
                    int[] anchorCoordinates = new int[2];
                    anchorView.getLocationOnScreen(anchorCoordinates);
                    int x_max, y_max;
                    Display display = windowManager.getDefaultDisplay();
                    // Display.getSize exists from API 13, so older releases use getWidth and
                    // getHeight.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB_MR2) {
                        x_max = display.getWidth();
                        y_max = display.getHeight();
                    } else {
                        Point size = new Point();
                        display.getSize(size);
                        x_max = size.x;
                        y_max = size.y;
                    }
                    /* snap to nearest edge */
                    x_max -= guideIcon.getWidth();
                    x_max -= anchorCoordinates[0];
                    y_max -= guideIcon.getHeight();
                    y_max -= anchorCoordinates[1];
                    layoutParams = (WindowManager.LayoutParams) guideIcon.getLayoutParams();
                    // The top edge has no distance entry, so the icon never snaps upward.
                    int[] distances = { //relative to nearest edge
                            layoutParams.x,
                            x_max - layoutParams.x,
                            y_max - layoutParams.y,
                    };
                    int shortest_index = 0;
                    // The strict comparison keeps the earlier index on ties, so left wins over
                    // right and right wins over bottom; e.g. distances {40, 600, 40} pick left.
                    for (int i = 1; i < distances.length; i++) {
                        if (distances[shortest_index] > distances[i]) {
                            shortest_index = i;
                        }
                    }
                    switch (shortest_index) {
                        case 0:
                            edge = 0;
                            snapTarget[0] = 0; snapTarget[1] = layoutParams.y;
                            break;
                        case 1:
                            edge = 1;
                            snapTarget[0] = x_max; snapTarget[1] = layoutParams.y;
                            break;
                        case 2:
                            edge = 2;
                            snapTarget[0] = layoutParams.x; snapTarget[1] = y_max;
                            break;
                    }
                    // A zero or negative distance means the icon is already at or past that edge,
                    // so no animation starts and the icon stays where it is.
                    if (distances[shortest_index] > 0) {
                        // E.g. a distance of 250 gives a step of 25, about ten frames; a distance
                        // under 10 divides to 0, which is raised to 1.
                        step = distances[shortest_index] / 10;
                        if (step <= 0) step = 1;
                        // Posting before setting sliding is fine because the runnable runs later
                        // on this same thread.
                        handler.post(slideStepper);
                        sliding = true;
                    }
                } else {
                    // A lift inside the slop counts as a tap and goes through performClick to
                    // onClick.
                    view.performClick();
                    tapping = false;
                }
                activePointerId = MotionEvent.INVALID_POINTER_ID;
                break;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture neither clicks nor snaps.
                if (tapping) {
                    tapping = false;
                }
                activePointerId = MotionEvent.INVALID_POINTER_ID;
                break;
        }
        // Consuming every event keeps the view's own click handling from running, so clicks happen
        // only through performClick.
        return true;
    }
}
