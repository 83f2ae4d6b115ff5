/*
 * Runs the whole app by hand under Robolectric against a local server, whose origin is put into
 * the sharedpower.server system property before LauncherActivity is built. A loop then advances
 * the main looper and builds every activity the app asks to start, passing on its intent, and
 * prints the visible texts of each screen. print walks the window's view tree depth first through
 * collect. The finally block clears the property and stops the server even when building a screen
 * throws.
 */
package com.tordatia;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.tordatia.sharedpower.LauncherActivity;
import com.tordatia.standin.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * Starts the app in its host (README: "Start"): the stand-in server, then LauncherActivity, printing
 * each screen that opens. Not part of the test run (its name doesn't end in Test).
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        StandInServer server = StandInServer.start();
        System.setProperty("sharedpower.server", server.origin());
        try {
            Activity screen = Robolectric.buildActivity(LauncherActivity.class).setup().get();
            print(screen);
            // Follow the screens the app opens, the splash's 3 s included, for up to 10 s.
            for (int i = 0; i < 100; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                // Only one started intent is taken per round; a second one queued in the same
                // round is picked up on a later round.
                Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                if (next != null) {
                    // The class is loaded by the name in the intent and narrowed to Activity, so
                    // buildActivity creates it with that same intent and its extras.
                    Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                    screen = Robolectric.buildActivity(cls, next).setup().get();
                    print(screen);
                }
                // The real-time sleep gives background network threads time to answer before the
                // next 100 ms of looper time runs.
                Thread.sleep(20);
            }
        } finally {
            System.clearProperty("sharedpower.server");
            server.stop();
        }
    }

    private static void print(Activity screen) {
        StringBuilder texts = new StringBuilder();
        collect(screen.getWindow().getDecorView(), texts);
        System.out.println("== " + screen.getClass().getName() + texts);
    }

    private static void collect(View v, StringBuilder out) {
        // A view that is not VISIBLE is skipped together with its whole subtree, so no text inside
        // a hidden or gone group prints.
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView) {
            TextView t = (TextView) v;
            String s = t.getText().toString();
            // An empty EditText prints its hint in brackets, for example hint X gives "[X]"; any
            // other empty text view prints nothing.
            if (s.isEmpty() && t instanceof EditText && t.getHint() != null) s = "[" + t.getHint() + "]";
            if (!s.isEmpty()) out.append("\n   ").append(s);
        }
        if (v instanceof ViewGroup) {
            // Children are visited in index order, so the output follows layout order, depth
            // first.
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
        }
    }
}
