// Stand-in for Google Mobile Ads' InterstitialAd: no ad ever loads (no fill), unless a test sets a fill delay.
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;

public abstract class InterstitialAd {

    private static long fillDelayMillis = -1;

    /**
     * Test only: from now on each load delivers, delayMillis later, an ad whose show() reports it shown and
     * then, on the main looper's next turn, closed by the user. A negative value restores no fill.
     */
    public static void setFillDelayForTest(long delayMillis) {
        fillDelayMillis = delayMillis;
    }

    public static void load(Context context, String adUnitId, AdRequest request, InterstitialAdLoadCallback callback) {
        Handler handler = new Handler(Looper.getMainLooper());
        if (fillDelayMillis < 0) {
            handler.post(() -> callback.onAdFailedToLoad(new LoadAdError("No fill.")));
            return;
        }
        handler.postDelayed(() -> callback.onAdLoaded(new InterstitialAd() {
            private FullScreenContentCallback contentCallback;

            @Override
            public void setFullScreenContentCallback(FullScreenContentCallback callback) {
                contentCallback = callback;
            }

            @Override
            public void show(Activity activity) {
                FullScreenContentCallback shown = contentCallback;
                if (shown == null) return;
                shown.onAdShowedFullScreenContent();
                handler.post(shown::onAdDismissedFullScreenContent);
            }
        }), fillDelayMillis);
    }

    public abstract void setFullScreenContentCallback(FullScreenContentCallback callback);

    public abstract void show(Activity activity);
}
