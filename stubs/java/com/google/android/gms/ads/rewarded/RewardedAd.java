// Stand-in for Google Mobile Ads' RewardedAd: loads fail (no fill) unless a test arms the next load.
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;

public class RewardedAd {

    private static boolean nextLoadLoaded;
    private FullScreenContentCallback callback;

    /** Test only: the next load() delivers a loaded ad whose show() grants a reward of 1 and then dismisses. */
    public static void setNextLoadLoadedForTest() {
        nextLoadLoaded = true;
    }

    public static void load(Context context, String adUnitId, AdRequest request, RewardedAdLoadCallback loadCallback) {
        if (nextLoadLoaded) {
            nextLoadLoaded = false;
            new Handler(Looper.getMainLooper()).post(() -> loadCallback.onAdLoaded(new RewardedAd()));
        } else {
            new Handler(Looper.getMainLooper()).post(() -> loadCallback.onAdFailedToLoad(new LoadAdError("No fill.")));
        }
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.callback = callback;
    }

    public void show(Activity activity, OnUserEarnedRewardListener listener) {
        if (callback != null) callback.onAdShowedFullScreenContent();
        listener.onUserEarnedReward(new RewardItem(1));
        if (callback != null) callback.onAdDismissedFullScreenContent();
    }
}
