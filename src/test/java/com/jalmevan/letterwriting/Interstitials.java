package com.jalmevan.letterwriting;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.jalmevan.letterwriting.appads.MyInterstitialAdsManager;

import org.robolectric.RuntimeEnvironment;

/** Setup for the interstitial cases: a Play install in the foreground whose interstitial loads fill. */
final class Interstitials {

    /** Each interstitial load delivers an ad delayMillis later (none if negative); the ad closes on the looper's next turn. */
    static void playUserInForeground(long delayMillis) {
        Context app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).setInstallSourceInfo(app.getPackageName(), "com.android.vending", "com.android.vending");
        // Robolectric keeps ProcessLifecycleOwner's activity counts from earlier tests, so the
        // process is set as a foreground app's.
        ((LifecycleRegistry) ProcessLifecycleOwner.get().getLifecycle()).setCurrentState(Lifecycle.State.RESUMED);
        InterstitialAd.setFillDelayForTest(delayMillis);
    }

    static void reset() {
        InterstitialAd.setFillDelayForTest(-1);
        MyInterstitialAdsManager.mInterstitialAd = null;
    }
}
