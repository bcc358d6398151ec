/*
 * Loads one AdMob interstitial into a static field shared by every subclass and shows it on
 * request, reporting the outcome through two abstract callbacks. Construction starts a load only
 * for users who have not bought ad removal, are Google Play users, and are online.
 * ShowInterstitialAd shows the ad only when it is loaded and the app is in the foreground.
 * Otherwise it calls onSuccessInterstitialAd at once, so the caller's next step still runs. After
 * an ad is shown, a new one is loaded for the next request.
 */
package com.jalmevan.letterwriting.appads;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.jalmevan.letterwriting.EUGeneralClass;
import com.jalmevan.letterwriting.EUGeneralHelper;
import com.jalmevan.letterwriting.FireBaseInitializeApp;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

public abstract class MyInterstitialAdsManager {

    /**
     * Static, so an ad loaded by one screen's manager can be shown by another; null means no ad is
     * ready.
     */
    public static InterstitialAd mInterstitialAd;

    public MyInterstitialAdsManager(Context context) {
        if (!FireBaseInitializeApp.IsAdPurchased() && FireBaseInitializeApp.IsGooglePlayUser()) {
            if (EUGeneralClass.isOnline(context)) {
                LoadInterstitialAd(context);
            }
        }
    }

    private void DisplayInterstitialAd(Activity activity) {
        if (mInterstitialAd != null) {
            // The ad is static and may have been loaded by another screen's manager, so its
            // callback is set here, to the manager that shows it.
            mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdDismissedFullScreenContent() {
                    // Called when fullscreen content is dismissed.
                    Log.e("TAG", "The ad was dismissed.");
                    onSuccessInterstitialAd();
                }

                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {
                    // Called when fullscreen content failed to show.
                    Log.e("TAG", "The ad failed to show.");
                    // Dropped, so the next back goes on instead of failing on the same ad again.
                    mInterstitialAd = null;
                    onFailedInterstitialAd();
                }

                @Override
                public void onAdShowedFullScreenContent() {
                    // Called when fullscreen content is shown.
                    // Make sure to set your reference to null so you don't
                    // show it a second time.
                    Log.e("TAG", "The ad was shown.");
                    mInterstitialAd = null;
                    // The application context keeps the next load from being tied to the activity
                    // that showed this ad.
                    LoadInterstitialAd(activity.getApplicationContext()); // reload
                }
            });
            mInterstitialAd.show(activity);
        }
        // Cleared after every display attempt, even when no ad was set.
        EUGeneralHelper.is_show_open_ad = false;
    }

    private void LoadInterstitialAd(Context context) {
        AdRequest adRequest = new AdRequest.Builder().build();

        InterstitialAd.load(context, EUGeneralHelper.ad_mob_interstitial_ad_id, adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError adError) {
                        super.onAdFailedToLoad(adError);
                        // No retry is made here; the next load starts when another manager is
                        // constructed or after an ad is shown.
                        mInterstitialAd = null;
                    }

                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                        super.onAdLoaded(interstitialAd);
                        Log.e("InterstitialAdsManager", "Interstitial Ad Loaded!");
                        mInterstitialAd = interstitialAd;
                    }
                });
    }

    /**
     * Every branch except the display branch calls onSuccessInterstitialAd immediately; the
     * display branch reports later, from the ad's dismiss or show-failure callback.
     */
    public void ShowInterstitialAd(Activity activity) {
        if (!FireBaseInitializeApp.IsAdPurchased()) {
            if (FireBaseInitializeApp.IsGooglePlayUser()) {
                if (mInterstitialAd != null) {
                    // Showing is skipped when no activity of the process is started, meaning the
                    // app is in the background; the caller then proceeds as if the ad had been
                    // seen.
                    if (ProcessLifecycleOwner.get().getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
                        DisplayInterstitialAd(activity);
                    } else {
                        onSuccessInterstitialAd();
                    }
                } else {
                    onSuccessInterstitialAd();
                }
            } else {
                onSuccessInterstitialAd();
            }
        } else {
            onSuccessInterstitialAd();
        }
    }

    public abstract void onSuccessInterstitialAd();

    public abstract void onFailedInterstitialAd();
}
