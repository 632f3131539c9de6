/*
 * Runs an example activity under Robolectric and prints a trace of the screens it produces. start
 * picks the activity class from the system property example and sets it up. It then keeps idling
 * the main looper and picks up two kinds of news: activities the app asked to start, which open
 * builds as Android would, and newly shown dialogs. Each one's visible texts are printed by
 * printTexts, and each piece of news pushes the quiet deadline back. StubServer is started first,
 * so the SDK's requests get answers.
 */
package com.example.game;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evrovan.stubserver.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start: runs the example game under Robolectric against the stand-in server, opens each activity the
 * SDK starts (as Android would) and prints its class and visible texts; ends when nothing new happens.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleGameStart {

    private static final long QUIET_MS = 8000;
    private static final long MAX_MS = 90000;

    @Test
    public void start() throws Exception {
        StubServer.start();
        // -Dexample=com.example.air.AneExample starts the AIR example instead of the game
        Class<? extends Activity> example = Class.forName(System.getProperty("example",
                ExampleGameActivity.class.getName())).asSubclass(Activity.class);
        print("starting " + example.getName());
        Robolectric.buildActivity(example).setup();
        long begin = System.currentTimeMillis();
        long last = begin;
        Dialog shownDialog = null;
        // Ends after QUIET_MS without news or after MAX_MS overall: with news at 10 s and none
        // after, the loop stops near 18 s, and constant news still stops it at 90 s.
        while (System.currentTimeMillis() - last < QUIET_MS && System.currentTimeMillis() - begin < MAX_MS) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (intent != null) {
                open(intent);
                last = System.currentTimeMillis();
            }
            Dialog dialog = ShadowDialog.getLatestDialog();
            // getLatestDialog keeps returning the same dialog, so shownDialog makes each one print
            // once; a dialog that exists but is not yet showing is picked up on a later pass.
            if (dialog != null && dialog != shownDialog && dialog.isShowing()) {
                shownDialog = dialog;
                print("dialog " + dialog.getClass().getName());
                printTexts(dialog.getWindow().getDecorView());
                last = System.currentTimeMillis();
            }
            Thread.sleep(20);
        }
        print("done");
    }

    private void open(Intent intent) throws Exception {
        // An implicit intent has no component, so there is no class to build; only its action and
        // data are printed.
        if (intent.getComponent() == null) {
            print("intent for another app: " + intent.getAction() + " " + intent.getData());
            return;
        }
        Class<? extends Activity> c = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(c, intent).setup().get();
        // Idling after setup runs the work the new activity posted while it was created, so its
        // texts are filled in before they are printed.
        shadowOf(Looper.getMainLooper()).idle();
        print("activity " + c.getName());
        printTexts(activity.getWindow().getDecorView());
    }

    private void printTexts(View view) {
        // A hidden view hides its whole subtree, so the walk stops here.
        if (!view.isShown()) {
            return;
        }
        // Real text prints in quotes, an empty field prints its hint in parentheses instead, and a
        // view with neither prints nothing.
        if (view instanceof TextView) {
            TextView t = (TextView) view;
            if (t.getText().length() > 0) {
                print("    \"" + t.getText() + "\"");
            } else if (t.getHint() != null && t.getHint().length() > 0) {
                print("    (" + t.getHint() + ")");
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) view;
            for (int i = 0; i < g.getChildCount(); i++) {
                printTexts(g.getChildAt(i));
            }
        }
    }

    private static void print(String line) {
        System.out.println("[start] " + line);
    }
}
