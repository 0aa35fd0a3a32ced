/*
 * Drives the overlay service under Robolectric: each test starts a fresh service, fakes the
 * running-process list through its activityManager, and advances the main looper by set amounts so
 * posted work runs. The touch helpers send MotionEvents straight to the static guideIcon view, and
 * drag-and-drop reads the icon's WindowManager.LayoutParams to see where it sits. The tests cover
 * the icon's visibility following the companion package's foreground state, teardown, snapping to
 * an edge, a tap opening PopupGuide, and the restart alarm.
 */
package com.dordetor.swd3mg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Build;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import java.time.Duration;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class SWD3MGServiceTest {
    private SWD3MGService service;

    /** Starts the service as MainActivity's startService does, with the companion in front. */
    @Before
    public void startService() {
        // guideIcon and anchorView are static, so they are cleared here to keep a previous test's
        // views out of this one.
        SWD3MGService.guideIcon = null;
        ReflectionHelpers.setStaticField(SWD3MGService.class, "anchorView", null);
        // Flags 0 and start id 1, as for a plain startService call.
        service = Robolectric.buildService(SWD3MGService.class).create().startCommand(0, 1).get();
        // With the companion in front and 100 ms run, every test begins with the icon visible.
        setProcess("com.dordetor.swd3e", RunningAppProcessInfo.IMPORTANCE_FOREGROUND);
        idle(Duration.ofMillis(100));
    }

    private void setProcess(String name, int importance) {
        // Pid 1 and no package list; the importance has to be set afterwards because the
        // constructor does not take it.
        RunningAppProcessInfo process = new RunningAppProcessInfo(name, 1, null);
        process.importance = importance;
        // The single-entry list replaces whatever processes the shadow held before.
        shadowOf(service.activityManager).setProcesses(Collections.singletonList(process));
    }

    private static void idle(Duration duration) {
        shadowOf(Looper.getMainLooper()).idleFor(duration);
    }

    private static void touch(int action, float x, float y) {
        // Down time, event time and meta state are all 0, and the coordinates are relative to the
        // icon because the event goes to the view directly.
        MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
        SWD3MGService.guideIcon.dispatchTouchEvent(event);
        event.recycle();
    }

    /** Grabs the icon 10 px into it, drags it to (x, y) and lets go there. */
    private static WindowManager.LayoutParams dragAndDrop(int x, int y) {
        // Grabbing 10 px in and moving to (x + 10, y + 10) keeps that offset, so the icon should
        // sit at (x, y); for example, dragAndDrop(20, 150) moves to (30, 160) and expects params
        // at (20, 150) before release.
        touch(MotionEvent.ACTION_DOWN, 10, 10);
        touch(MotionEvent.ACTION_MOVE, x + 10, y + 10);
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) SWD3MGService.guideIcon.getLayoutParams();
        assertEquals(x, params.x);
        assertEquals(y, params.y);
        touch(MotionEvent.ACTION_UP, x + 10, y + 10);
        // One second lets the slide after release finish before the caller reads the params.
        idle(Duration.ofSeconds(1));
        return params;
    }

    @Test
    public void iconShowsOnlyWhileCompanionIsInForeground() {
        assertEquals(View.VISIBLE, SWD3MGService.guideIcon.getVisibility());
        // A companion in the background hides the icon, and so does another package in front while
        // the companion is not listed.
        setProcess("com.dordetor.swd3e", RunningAppProcessInfo.IMPORTANCE_BACKGROUND);
        idle(Duration.ofMillis(100));
        assertEquals(View.GONE, SWD3MGService.guideIcon.getVisibility());
        setProcess("com.other", RunningAppProcessInfo.IMPORTANCE_FOREGROUND);
        idle(Duration.ofMillis(100));
        assertEquals(View.GONE, SWD3MGService.guideIcon.getVisibility());
    }

    @Test
    public void destroyStopsPollingAndHidesIcon() {
        // The companion stays in front, so a loop still running would show the icon again.
        service.onDestroy();
        // 200 ms covers two of the 100 ms steps used elsewhere, so a check still running would
        // have had time to show the icon again.
        idle(Duration.ofMillis(200));
        assertEquals(View.GONE, SWD3MGService.guideIcon.getVisibility());
    }

    @Test
    public void droppedIconSlidesToNearestEdge() {
        Point screen = new Point();
        service.windowManager.getDefaultDisplay().getSize(screen);
        // right and bottom are the largest x and y at which the whole icon stays on screen.
        int right = screen.x - SWD3MGService.guideIcon.getWidth();
        int bottom = screen.y - SWD3MGService.guideIcon.getHeight();

        // At (20, 150) the left edge is 20 px away and the top 150 px, so x snaps to 0 and y stays
        // put.
        WindowManager.LayoutParams params = dragAndDrop(20, 150);
        assertEquals(0, params.x);
        assertEquals(150, params.y);

        // 30 px from the right edge, so x snaps to right.
        params = dragAndDrop(right - 30, 150);
        assertEquals(right, params.x);
        assertEquals(150, params.y);

        // 25 px from the bottom, so y snaps to bottom and x stays 100.
        params = dragAndDrop(100, bottom - 25);
        assertEquals(100, params.x);
        assertEquals(bottom, params.y);
    }

    @Test
    public void iconDroppedOverAnEdgeStaysWhereDropped() {
        // x = -5 lies partly past the left edge, and the test expects no snapping there.
        WindowManager.LayoutParams params = dragAndDrop(-5, 150);
        assertEquals(-5, params.x);
        assertEquals(150, params.y);
    }

    @Test
    public void tapOpensPopupGuide() {
        // A move within the tap slop (an eighth of the icon's width) is still a tap.
        touch(MotionEvent.ACTION_DOWN, 10, 10);
        touch(MotionEvent.ACTION_MOVE, 12, 10);
        touch(MotionEvent.ACTION_UP, 12, 10);
        // The icon did not move, so the small move counted as a tap and not as a drag.
        assertEquals(0, ((WindowManager.LayoutParams) SWD3MGService.guideIcon.getLayoutParams()).x);

        Intent intent = shadowOf(service).getNextStartedActivity();
        assertEquals(PopupGuide.class.getName(), intent.getComponent().getClassName());
        // A service is not an activity context, so Android needs FLAG_ACTIVITY_NEW_TASK to start
        // an activity from it.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
        PopupGuide guide = Robolectric.buildActivity(PopupGuide.class, intent).setup().get();
        ViewGroup content = guide.findViewById(android.R.id.content);
        // The guide's first content child is expected to be a TextView reading "Guide".
        assertEquals("Guide", ((TextView) content.getChildAt(0)).getText().toString());
    }

    @Test
    public void taskRemovalSchedulesRestartOnlyOnKitKatWithServiceBug() {
        AlarmManager alarms = (AlarmManager) service.getSystemService(Context.ALARM_SERVICE);
        service.onTaskRemoved(null);
        // At the runner's own SDK level no alarm is set.
        assertNull(shadowOf(alarms).getNextScheduledAlarm());

        int sdk = Build.VERSION.SDK_INT;
        // Fakes Android 4.4.2; SDK_INT is put back in finally so that a throw cannot leak KitKat
        // into later tests.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.KITKAT);
        ShadowBuild.setVersionRelease("4.4.2");
        try {
            service.onTaskRemoved(null);
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
        ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
        assertEquals(AlarmManager.ELAPSED_REALTIME, alarm.type);
        // The clock is not advanced in between, so the alarm must be exactly 10000 ms after the
        // current elapsed time.
        assertEquals(SystemClock.elapsedRealtime() + 10000, alarm.triggerAtTime);
        assertEquals(SWD3MGService.class.getName(),
                shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
    }
}
