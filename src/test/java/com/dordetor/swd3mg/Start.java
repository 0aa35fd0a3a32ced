/*
 * Finds the app's classes by name instead of naming them: the activity comes from the package
 * manager's launch intent, and the service from the intent that activity passed to startService.
 * Robolectric only records startService calls, so the service is built and started here by hand.
 * Output goes to standard out: first every log line, then a recursive dump of the screen's view
 * tree, then the overlay icon's state.
 */
package com.dordetor.swd3mg;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * The README's start (mvn -q test -Dtest=Start): Robolectric plays Android's part. It launches the
 * manifest's launcher activity, starts the service that it asks for, runs the main looper for a
 * second, and prints the app's log and what its screen and overlay show.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    @SuppressWarnings("unchecked")
    public void start() throws Exception {
        // Set before the launch so that log lines written during onCreate are printed too.
        ShadowLog.stream = System.out;
        // This is null if the manifest declares no launcher activity, and the next statement would
        // then throw.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.dordetor.swd3mg");
        Activity activity = Robolectric.buildActivity(
                (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName()), launch).setup().get();
        // MainActivity starts one service, so the next started service is that one.
        Intent service = shadowOf(activity).getNextStartedService();
        Robolectric.buildService(
                (Class<? extends Service>) Class.forName(service.getComponent().getClassName()), service)
                .create().startCommand(0, 1);
        // One second of looper time lets the work the service posted run before its state is
        // printed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        System.out.println("Screen of " + activity.getClass().getSimpleName() + ":");
        print(activity.findViewById(android.R.id.content), "  ");
        System.out.println("Overlay guide icon: "
                + (SWD3MGService.guideIcon.getVisibility() == View.VISIBLE ? "shown" : "hidden")
                + " (shown only while com.dordetor.swd3e is in the foreground)");
    }

    private static void print(View view, String indent) {
        // One line per view: its simple class name, quoted text for any TextView (Buttons
        // included), and "(hidden)" when it is INVISIBLE or GONE.
        System.out.println(indent + view.getClass().getSimpleName()
                + (view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "")
                + (view.getVisibility() == View.VISIBLE ? "" : " (hidden)"));
        // Children are printed two spaces deeper than their parent.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
