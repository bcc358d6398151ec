/*
 * Robolectric tests cover the splash screen's timed routing to StartActivity: offline, with ads
 * already bought, a Play install online with consent, banner and interstitial, an interstitial
 * that loads late, and an EEA device. setUp marks the app as installed by the Play Store package
 * and sets the Play-only flag, so every test starts as an online-capable Play user. Each test
 * advances the main looper clock in exact steps with idleFor. At each step it checks whether a
 * next activity has been started, so the times in the assertions are the behaviour under test.
 */
package com.jalmevan.letterwriting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.appizona.yehiahd.fastsave.FastSave;
import com.google.android.gms.ads.AdView;
import com.google.android.ump.UserMessagingPlatform;
import com.jalmevan.letterwriting.Activity.SplashActivity;
import com.jalmevan.letterwriting.Activity.StartActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.time.Duration;

/** Splash branches other than AppStartTest's online non-Play path. */
@RunWith(RobolectricTestRunner.class)
public class SplashTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Installer and initiating package are both the Play Store, so the app sees a Play
        // install.
        shadowOf(app.getPackageManager()).setInstallSourceInfo(app.getPackageName(), "com.android.vending", "com.android.vending");
        FastSave.getInstance().saveBoolean("GOOGLE_PLAY_STORE_USER_ONLY", true);
    }

    @Test
    public void offlineOrPurchasedPlayUserGoesStraightToStart() {
        // The same shadow is reused to switch from offline to online between the two halves of the
        // test.
        ShadowConnectivityManager connectivity = shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE));
        connectivity.setActiveNetworkInfo(null);
        // Offline: there are no ads, StartActivity starts at 8 s, and EEA_USER is never written
        // false because consent does not run.
        assertStartWithoutAdsAfter8s();

        connectivity.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // Online but purchased: the same 8 s route without ads, and IsAdPurchased reports the
        // saved flag.
        FastSave.getInstance().saveBoolean("REMOVE_ADS", true);
        assertStartWithoutAdsAfter8s();
        assertTrue(FireBaseInitializeApp.IsAdPurchased());
    }

    @Test
    public void playInstallOnlineRunsConsentBannerAndInterstitial() {
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ViewGroup adLayout = splash.findViewById(R.id.ad_layout);
        // By 5 s consent has run and stored a non-EEA result, and a banner AdView is the first
        // child of the ad area.
        idleFor(5000);
        assertFalse(FastSave.getInstance().getBoolean("EEA_USER", true));
        assertTrue(adLayout.getChildAt(0) instanceof AdView);

        // The interstitial is asked for 5 s later and does not load; 3 s after that comes StartActivity,
        // once only (the 15 s fallback is cancelled).
        idleFor(7900);
        // 5000 + 7900 = 12 900 ms, so nothing has started yet; the next 200 ms reach 13 000 ms,
        // the moment StartActivity must start.
        assertNull(shadowOf(splash).getNextStartedActivity());
        idleFor(200);
        assertStarted(splash);
        // The banner area is hidden once the splash moves on.
        assertEquals(View.GONE, adLayout.getVisibility());
        // Carries the clock to 23 s, past the 15 s mark, to look for a second start.
        idleFor(10_000);
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    /** An interstitial still loading at the 15 s fallback, and loaded later, opens nothing more. */
    @Test
    public void interstitialLoadedAfterTheFallbackOpensNothing() {
        Interstitials.playUserInForeground(20_000); // asked at 10 s, loaded at 30 s
        try {
            Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
            // At 21 s StartActivity has been started by the 15 s fallback while the ad is still
            // loading.
            idleFor(21_000);
            assertStarted(splash);
            // Carries the clock to 36 s, past the ad's load at 30 s, to check that the late load
            // starts nothing.
            idleFor(15_000);
            assertNull(shadowOf(splash).getNextStartedActivity());
        } finally {
            // The reset runs even if an assertion fails, so later tests get the default
            // interstitial behaviour.
            Interstitials.reset();
        }
    }

    /** An EEA user whose consent stands but whose saved flag is gone goes on to Start. */
    @Test
    public void eeaUserWithConsentButNoSavedFlagGoesOn() {
        // The consent platform reports an EEA device for this test only; finally restores the
        // non-EEA default.
        UserMessagingPlatform.setEeaDeviceForTest(true);
        try {
            Activity consented = Robolectric.buildActivity(SplashActivity.class).setup().get();
            // 14 s covers consent plus the ad steps before StartActivity starts.
            idleFor(14_000);
            assertStarted(consented);
            // Only the saved flag is cleared; the second splash must still reach StartActivity
            // within 14 s.
            FastSave.getInstance().saveBoolean("ADS_CONSENT_SET", false);
            Activity again = Robolectric.buildActivity(SplashActivity.class).setup().get();
            idleFor(14_000);
            assertStarted(again);
        } finally {
            UserMessagingPlatform.setEeaDeviceForTest(false);
        }
    }

    private void assertStartWithoutAdsAfter8s() {
        // Asserts the ad-free route: nothing at 7999 ms, StartActivity at exactly 8000 ms, the
        // banner hidden, and EEA_USER never written false.
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        idleFor(7999);
        assertNull(shadowOf(splash).getNextStartedActivity());
        idleFor(1);
        assertStarted(splash);
        assertEquals(View.GONE, splash.findViewById(R.id.ad_layout).getVisibility());
        assertTrue(FastSave.getInstance().getBoolean("EEA_USER", true));
    }

    private static void assertStarted(Activity splash) {
        // Consumes the started Intent, so a later getNextStartedActivity sees only newer starts.
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(StartActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    private static void idleFor(long millis) {
        // Advances the main looper clock by millis, running each task that comes due in that span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
