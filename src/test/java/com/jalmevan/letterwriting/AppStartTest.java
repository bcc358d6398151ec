/*
 * Launches the splash as Android would and follows it to the start screen, checking that a balance
 * stored beforehand shows in short form. Coins are written through the database helper before any
 * activity exists. The main looper's virtual clock is then advanced so the splash's posted
 * navigation runs. The intent the splash started is handed to the start screen, and that screen's
 * visible texts are printed to standard output.
 */
package com.jalmevan.letterwriting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalmevan.letterwriting.Activity.SplashActivity;
import com.jalmevan.letterwriting.Activity.StartActivity;
import com.jalmevan.letterwriting.databases.CoinsDatabaseHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** The start: the app as Android launches it, from the splash to the start screen (README). */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void splashReachesStartScreenWithBalance() {
        // Ensures the splash runs under the same application class the manifest declares, as on a
        // device.
        assertTrue(RuntimeEnvironment.getApplication() instanceof FireBaseInitializeApp);
        CoinsDatabaseHelper store = new CoinsDatabaseHelper(RuntimeEnvironment.getApplication());
        // The helper is closed before the activities open the same store.
        store.addCoins(1500);
        store.close();

        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Advances ten seconds of virtual time. Robolectric records the started intent instead of
        // launching it, so the test reads it next.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(StartActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        // Passing the splash's own intent keeps any extras it carried.
        Activity start = Robolectric.buildActivity(StartActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        TextView coins = start.findViewById(R.id.data_feed_txt_coins);
        // 1500 stored coins are shown as "1.5K".
        assertEquals("1.5K", coins.getText().toString());

        StringBuilder screen = new StringBuilder(start.getClass().getSimpleName());
        visibleTexts(start.getWindow().getDecorView(), screen);
        System.out.println(screen);
    }

    /**
     * Walks the tree depth first and appends each visible, non-empty TextView's text on its own
     * indented line. A view that is not VISIBLE returns at once, so its whole subtree is skipped.
     */
    private static void visibleTexts(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append("\n  ").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) visibleTexts(group.getChildAt(i), out);
        }
    }
}
