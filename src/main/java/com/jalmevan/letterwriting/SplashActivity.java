/*
 * Shows a full-screen splash, checks existing in-app purchases, then moves on to StartActivity.
 * onCreate builds a q20 billing client, passes it a BillingSetupListener, queries purchases of
 * type "inapp" with PurchaseQueryListener and posts StartupDelayRunnable; these helpers,
 * TimeoutRunnable and SplashAdLoadCallback all receive this activity. requestAd either requests an
 * interstitial or calls startCountdown, and openMainScreen starts StartActivity and finishes.
 * Purchase results arriving in e can set REMOVE_ADS and start the countdown.
 */
package com.jalmevan.letterwriting;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import com.android.billingclient.api.Purchase;
import com.google.ads.mediation.admob.AdMobAdapter;

import java.util.List;

import common.AdUtils;
import common.BillingSetupListener;
import common.PrefsManager;
import common.PurchaseConsumeListener;
import common.PurchaseQueryListener;
import common.SplashAdLoadCallback;
import common.StartupDelayRunnable;
import common.TimeoutRunnable;
import o.n20;
import o.nf0;
import o.p20;
import o.q20;
import o.qq0;
import o.t20;
import o.x20;
import o.z20;

public class SplashActivity extends Activity implements x20 {

    public p20 billingClient;
    public String logTag = "SplashActivity :";
    /**
     * Seconds startCountdown waits; 3 becomes a 3000 ms delay.
     */
    public int delaySeconds = 3;
    /**
     * Set true just before the interstitial request and back to false in openMainScreen.
     */
    public boolean adLoading = false;
    // ========== RELATED TO ADS ===================================
    public final static int initialIndex = 0;
    public qq0 interstitialAd;
    public nf0 interstitialRequest;
    public boolean isReady = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before setContentView, so these run first.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,  WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        // This activity is passed as context and as the x20 whose e method below handles the
        // purchase list.
        billingClient = new q20(true,SplashActivity.this,SplashActivity.this);
        billingClient.e(new BillingSetupListener(this));
        z20.a queryParamsBuilder = new z20.a();
        queryParamsBuilder.a = "inapp" ;
        billingClient.d(queryParamsBuilder.a(), new PurchaseQueryListener(this));
        Handler handler;
        handler = new Handler(Looper.getMainLooper());
        StartupDelayRunnable r = new StartupDelayRunnable(this);
        // StartupDelayRunnable runs 5000 ms later on the main thread whether or not the billing
        // calls above have answered.
        handler.postDelayed(r, 5000);
    }

    public static void requestAd(SplashActivity activity) {
        PrefsManager prefs1 = PrefsManager.getInstance();
        boolean storeUser = prefs1.getBoolean("GOOGLE_PLAY_STORE_USER_ONLY", false);

        // Store users get an interstitial request with a 15000 ms TimeoutRunnable posted first;
        // other users wait delaySeconds through startCountdown.
        if (storeUser) {
            Handler h = new Handler(Looper.getMainLooper());
            h.postDelayed(new TimeoutRunnable(activity), 15000);
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            nf0.a requestBuilder;
            PrefsManager prefs = PrefsManager.getInstance();
            boolean personalizeOff = prefs.getBoolean("SHOW_NON_PERSONALIZE_ADS", false);
            if (personalizeOff) {
                requestBuilder = AdUtils.builderWithExtras(AdMobAdapter.class, extras);
                activity.interstitialRequest = new nf0(requestBuilder);
            } else {
                requestBuilder = new nf0.a();
                activity.interstitialRequest = new nf0(requestBuilder);
            }

            activity.adLoading = true;
            qq0.a(activity, EUGeneralHelper.interstitialAdUnitId, activity.interstitialRequest, new SplashAdLoadCallback(activity));
        } else {
            activity.startCountdown();
        }
    }

    /**
     * Each call starts StartActivity and finishes this screen, so a path that reaches it twice
     * starts StartActivity twice.
     */
    public static void openMainScreen(SplashActivity activity) {
        activity.adLoading = false;
        activity.startActivity(new Intent(activity, StartActivity.class));
        activity.finish();
    }

    public final void startCountdown() {
        Handler h = new Handler(Looper.getMainLooper());
        h.postDelayed(new Runnable() {
            @Override
            public void run() {
                SplashActivity.openMainScreen(SplashActivity.this);
            }
        }, delaySeconds * 1000);
    }

    @Override
    public void e(t20 billingResult, List<Purchase> purchases) {
        // Only code 0 with a non-null list walks purchases; 1 is logged, 7 sets REMOVE_ADS without
        // starting a countdown, and other codes do nothing.
        int responseCode = billingResult.a ;
        if (responseCode == 0 && purchases !=null ) {

            for(Purchase p:purchases){
                // Purchases whose b() is not 1 are skipped.
                if(!(p.b() == 1)) {
                    continue;

                }
                PurchaseConsumeListener consumeListener = new PurchaseConsumeListener(SplashActivity.this);
                // When d() is false the purchase is consumed by its token and the loop moves on;
                // only when d() is true are its product ids checked.
                if(!p.d()){
                    String purchaseToken = p.c();
                    if (purchaseToken != null) {
                        n20 consumeParams = new n20();
                        consumeParams.a = purchaseToken;
                        billingClient.a(consumeParams,consumeListener);
                        continue;
                    }
                    // A null token throws out of the loop, so purchases after it are not handled.
                    throw new IllegalArgumentException("Purchase token must be set");
                }
                List<String> skuDetailsToken = p.a();
                String logTag = EUGeneralHelper.logTag;
                if(skuDetailsToken.contains("ad.free_remove.ads")) {
                    PrefsManager prefs = PrefsManager.getInstance();
                    prefs.putBoolean("REMOVE_ADS", true);
                    // startCountdown runs once per matching purchase, each posting its own
                    // openMainScreen.
                    startCountdown();
                }


            }
        } else if (responseCode == 1) {
            Log.d(logTag, AdUtils.builderOf("User Canceled")
                    .append(billingResult.a).toString());
            //Handle an error caused by a user cancelling the purchase flow.

        } else if (responseCode == 7) {
            PrefsManager prefs = PrefsManager.getInstance();
            prefs.putBoolean("REMOVE_ADS",true);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Back here ends the whole app: the task moves back, the activity finishes, and the
        // process is killed.
        moveTaskToBack(true);
        finish();
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);
    }


}
