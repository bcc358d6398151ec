/*
 * Runs the launch screen: after a fixed 5 s pause it decides whether the user gets ads, asks the
 * UMP consent SDK for consent when needed, then shows a splash banner and loads an interstitial
 * before opening StartActivity. The ad-free path waits 3 s more and goes home. The ad path arms a
 * 15 s fallback timer, starts the interstitial load 5 s later, and shows the ad over a freshly
 * started StartActivity. Ad_Show is shared by the load callbacks and the fallback so that only one
 * of them moves on. A banner click cancels both timers, and the interstitial is then loaded again
 * in onResume. Static flags in EUGeneralHelper record whether an ad was closed and whether an app
 * open ad may show.
 */
package com.jalmevan.letterwriting.Activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.appizona.yehiahd.fastsave.FastSave;
import com.jalmevan.letterwriting.EUGeneralClass;
import com.jalmevan.letterwriting.EUGeneralHelper;
import com.jalmevan.letterwriting.FireBaseInitializeApp;
import com.jalmevan.letterwriting.R;
import com.jalmevan.letterwriting.appads.AdNetworkClass;
import com.jalmevan.letterwriting.databases.CoinsDatabaseHelper;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.ump.ConsentForm;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class SplashActivity extends AppCompatActivity {

    String TAG = "SplashWithBannerActivity :";
    /**
     * Delay in seconds used only by ContinueWithoutAdsProcess; InterstitialCall and
     * ContinueAdsProcess declare local variables of the same name (5 and 15) that hide it.
     */
    int waiting_second = 3; // 3 Second
    /**
     * True from the start of an interstitial load until the ad is shown or the splash moves on;
     * both load callbacks and the 15 s runnable read it to decide which of them acts.
     */
    boolean Ad_Show = false;
    /**
     * Set when the splash banner is clicked; while it stays true, every onResume starts a fresh
     * interstitial load, and only the back path resets it.
     */
    boolean isBannerClicked = false;
    /**
     * Kept as a field, with its runnable, so a banner click or a failed interstitial load can
     * remove the pending 15 s fallback.
     */
    Handler splashHandler;
    Runnable splashRunnable;

    /**
     * Purchase state read once in SetView; a true value skips consent and ads entirely.
     */
    boolean in_app_check = false;
    CoinsDatabaseHelper sqlite_coin_purchase;

    /************ Banner Ad  *****************/
    private AdView mBannerAdView;
    // Consent SDK
    ConsentInformation mConsentInformation;
    ConsentForm mConsentForm;

    /************ Interstitial Ads ************/

    InterstitialAd ad_mob_interstitial;
    AdRequest interstitial_adRequest;
    /**
     * Holds the delayed interstitial load so a banner click can cancel it before it starts.
     */
    Handler interstatialHandler;
    Runnable interstatialRunnable;

    /************ App Open Ad ************/
    AppOpenAd app_open_ad;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        // Cleared on entry; in this class it is set true again only when the splash interstitial
        // is dismissed.
        EUGeneralHelper.is_show_open_ad = false;

        // Initialization starts here, before the 5 s wait in SetView begins, rather than at the
        // first ad request.
        MobileAds.initialize(SplashActivity.this, initializationStatus -> {
            Log.e(TAG, "AdMob initialized early");
        });

        SetView();
    }


    /**
     * Ends the splash for good: with Ad_Show false, a late onAdLoaded shows nothing and a late
     * failure returns early. Then it opens StartActivity, finishes this activity and turns off the
     * transition animation.
     */
    private void HomeScreen() {
        EUGeneralHelper.is_show_open_ad = false;
        Ad_Show = false;
        startActivity(new Intent(SplashActivity.this, StartActivity.class));
        finish();
        overridePendingTransition(0, 0);
    }

    /**
     * Opens StartActivity but keeps the splash alive, because the interstitial is shown from this
     * activity right afterwards and its full-screen callbacks finish it.
     */
    private void HomeScreenWithoutFinish() {
        Ad_Show = false;
        startActivity(new Intent(SplashActivity.this, StartActivity.class));
    }

    // region Ad Mob Ads

    private void ContinueWithoutAdsProcess() {
        // Marks the ad as closed for other screens and hides the banner area, then goes home after
        // waiting_second, 3 × 1000 = 3000 ms.
        EUGeneralHelper.is_ad_closed = true;
        HideBannerAd();
        new Handler(Looper.getMainLooper()).postDelayed(this::HomeScreen, waiting_second * 1000);
    }

    private void InterstitialCall() {
        // A new handler on each call, so the field always refers to the latest pending load for
        // the banner click to cancel.
        interstatialHandler = new Handler(Looper.getMainLooper());
        interstatialRunnable = new Runnable() {
            @Override
            public void run() {
                LoadAdMobInterstitialAd();
            }
        };
        int waiting_second = 5;
        // 5 × 1000 = 5000 ms after ContinueAdsProcess, which leaves 10 s before the 15 s fallback
        // fires.
        interstatialHandler.postDelayed(interstatialRunnable, waiting_second * 1000);
    }

    private void LoadAdMobInterstitialAd() {
        // Create a new ad request.
        interstitial_adRequest = new AdRequest.Builder().build();
        // Set before the load starts. onAdLoaded shows the ad and onAdFailedToLoad goes home only
        // while this is still true, and the 15 s splash runnable goes home only while it is still
        // true. Whichever acts first makes the other do nothing.
        Ad_Show = true;

        // Load new interstitial ad.
        InterstitialAd.load(SplashActivity.this, EUGeneralHelper.ad_mob_interstitial_ad_id_splash, interstitial_adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd interstitialAd) {
                // Stored even when Ad_Show is false, but only the branch below shows it.
                ad_mob_interstitial = interstitialAd;
                if (Ad_Show) {
                    // Only while the app is in the foreground; otherwise the 15 s fallback goes home.
                    if (ProcessLifecycleOwner.get().getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
                        // StartActivity is started first so it already sits underneath when the ad
                        // closes and this activity finishes.
                        HomeScreenWithoutFinish();
                        // Cleared before showing so the pending 15 s runnable does nothing when it
                        // fires.
                        Ad_Show = false;
                        DisplayInterstitialAd();
                        overridePendingTransition(0, 0);
                    }
                }
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                ad_mob_interstitial = null;
                // A load failure counts as a closed ad for other screens even when this activity
                // has already moved on.
                EUGeneralHelper.is_ad_closed = true;
                if (!Ad_Show) return; // the 15 s fallback went home already
                // The fallback is removed so ContinueWithoutAdsProcess alone navigates, 3 s later.
                if (splashHandler != null) {
                    Log.e(TAG, "Splash handler stopped...");
                    splashHandler.removeCallbacks(splashRunnable);
                }
                ContinueWithoutAdsProcess();
            }
        });
    }

    private void DisplayInterstitialAd() {
        if (ad_mob_interstitial != null) {
            ad_mob_interstitial.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdDismissedFullScreenContent() {
                    Log.e("TAG", "The ad was dismissed.");
                    // Finishing here leaves StartActivity, started before the ad, in front; the
                    // open-ad flag becomes true only now that the interstitial is gone.
                    finish();
                    overridePendingTransition(0, 0);
                    EUGeneralHelper.is_ad_closed = true;
                    EUGeneralHelper.is_show_open_ad = true;
                }

                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {
                    Log.e("TAG", "The ad failed to show.");
                    EUGeneralHelper.is_ad_closed = true;
                    // StartActivity is open already (HomeScreenWithoutFinish).
                    finish();
                }

                @Override
                public void onAdShowedFullScreenContent() {
                    // The reference is dropped once the ad is shown, so a later
                    // DisplayInterstitialAd call does nothing until a new load succeeds.
                    ad_mob_interstitial = null;
                    Log.e("TAG", "The ad was shown.");
                }
            });
            ad_mob_interstitial.show(SplashActivity.this);
            // The open-ad flag stays false while the interstitial is on screen; only the dismissal
            // callback turns it true.
            EUGeneralHelper.is_show_open_ad = false;
        }
    }

    // endregion

    // region Ad Mob Ads Consent

    private void ContinueAdsProcess() {
        Log.e("SplashScreen", "Continue Ads process call!");
        // Ads go ahead only when this stored flag is true; an unset flag counts as false and takes
        // the ad-free path.
        if (FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USER_ONLY", false)) {
            LoadBannerAd();

            // Go to the home screen if the interstitial is still pending after the timeout
            splashHandler = new Handler(Looper.getMainLooper());
            // Fallback: if the interstitial has neither been shown nor failed within 15 s, Ad_Show
            // is still true and the splash goes home without it. Example: the load starts at 5 s,
            // is still pending at 15 s, so HomeScreen runs.
            splashRunnable = new Runnable() {
                @Override
                public void run() {
                    if (Ad_Show)
                        HomeScreen();
                }
            };
            int waiting_second = 15;
            splashHandler.postDelayed(splashRunnable, waiting_second * 1000);

            Log.e(TAG, "Load Interstitial after load Banner Ad...");
            InterstitialCall();
        } else
            ContinueWithoutAdsProcess();
    }

    /**
     * Used when consent info or the form fails: the purchase state alone then decides, so users
     * without the purchase still take the ad path.
     */
    private void ErrorProcess() {
        if (!FireBaseInitializeApp.IsAdPurchased())
            ContinueAdsProcess();
        else
            ContinueWithoutAdsProcess();
    }

    private void DoConsentProcess() {
        // Requests are not tagged as coming from users under the age of consent.
        ConsentRequestParameters params = new ConsentRequestParameters.Builder().setTagForUnderAgeOfConsent(false).build();
        mConsentInformation = UserMessagingPlatform.getConsentInformation(this);

        mConsentInformation.requestConsentInfoUpdate(this, params, new ConsentInformation.OnConsentInfoUpdateSuccessListener() {
            @Override
            public void onConsentInfoUpdateSuccess() {
                // EEA_USER records whether consent applies: false only for NOT_REQUIRED, true for
                // any other status.
                if (mConsentInformation.getConsentStatus() == ConsentInformation.ConsentStatus.NOT_REQUIRED) {
                    FastSave.getInstance().saveBoolean("EEA_USER", false);
                    Log.e(TAG, "User Consent not required!");
                } else {
                    FastSave.getInstance().saveBoolean("EEA_USER", true);
                    Log.e(TAG, "User Consent required!");
                }

                if (mConsentInformation.isConsentFormAvailable()) {
                    Log.e(TAG, "Consent Form needed!");
                    // An available form forces EEA_USER true even when the status above was
                    // NOT_REQUIRED.
                    FastSave.getInstance().saveBoolean("EEA_USER", true); // for EEA User
                    // A stored ADS_CONSENT_SET skips the form on later starts; it is written only
                    // in LoadConsentForm, after a dismissal without error.
                    boolean consent_set = FastSave.getInstance().getBoolean("ADS_CONSENT_SET", false);
                    if (consent_set) {
                        Log.e(TAG, "Consent already set!");
                        ContinueAdsProcess();
                    } else
                        LoadConsentForm();
                } else {
                    Log.e(TAG, "Consent From not needed!");
                    ContinueAdsProcess();
                }
            }
        }, new ConsentInformation.OnConsentInfoUpdateFailureListener() {
            @Override
            public void onConsentInfoUpdateFailure(FormError requestConsentError) {
                ErrorProcess();
            }
        });
    }

    /**
     * Loads the form and shows it only while the status is REQUIRED; any other status goes
     * straight to the ad path, which is how the reload after a dismissal ends.
     */
    public void LoadConsentForm() {
        UserMessagingPlatform.loadConsentForm(
                this,
                new UserMessagingPlatform.OnConsentFormLoadSuccessListener() {
                    @Override
                    public void onConsentFormLoadSuccess(ConsentForm consentForm) {
                        mConsentForm = consentForm;
                        if (mConsentInformation.getConsentStatus() == ConsentInformation.ConsentStatus.REQUIRED) {
                            consentForm.show(SplashActivity.this, new ConsentForm.OnConsentFormDismissedListener() {
                                @Override
                                public void onConsentFormDismissed(FormError formError) {
                                    // An error leaves consent unset, so the form comes again on
                                    // the next start, and takes the error path.
                                    if (formError != null) {
                                        ErrorProcess();
                                        return;
                                    }
                                    // The reloaded form shows again while consent is still
                                    // required, and goes on to the ad path once it is not.
                                    LoadConsentForm();
                                    // Saved right after the reload is requested, without waiting
                                    // for that reload's result.
                                    FastSave.getInstance().saveBoolean("ADS_CONSENT_SET", true);
                                }
                            });
                        } else {
                            ContinueAdsProcess();
                        }
                    }
                },
                new UserMessagingPlatform.OnConsentFormLoadFailureListener() {
                    @Override
                    public void onConsentFormLoadFailure(FormError formError) {
                        // Handle the error.
                        ErrorProcess();
                    }
                }
        );
    }

    // endregion

    // region Banner Ads

    private static AdSize AdMobBannerAdSize(Context context) {
        // Adaptive banner sized to the current screen width in dp.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(context,
                context.getResources().getConfiguration().screenWidthDp);
    }

    private static AdRequest GetAdRequest() {
        return new AdRequest.Builder().build();
    }

    private void LoadBannerAd() {
        ShowSplashBannerAd(SplashActivity.this, findViewById(R.id.ad_layout));
    }

    private void HideBannerAd() {
        AdNetworkClass.HideAdLayout(findViewById(R.id.ad_layout));
    }

    /**
     * Adds an adaptive banner to the given layout only for users without the ad purchase who are
     * Play users and online; every other case hides the layout instead. Exceptions are printed and
     * swallowed, so the caller goes on without a banner.
     */
    public void ShowSplashBannerAd(Context context, RelativeLayout layout) {
        try {
            boolean in_app_check = FireBaseInitializeApp.IsAdPurchased();
            if (!in_app_check) {
                boolean is_google_play_user = FireBaseInitializeApp.IsGooglePlayUser();
                if (is_google_play_user) {
                    if (EUGeneralClass.isOnline(context)) {
                        mBannerAdView = new AdView(context);
                        mBannerAdView.setAdSize(AdMobBannerAdSize(context));
                        mBannerAdView.setAdUnitId(EUGeneralHelper.ad_mob_banner_ad_id_splash);
                        mBannerAdView.loadAd(GetAdRequest());
                        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                        layout.addView(mBannerAdView, params);
                        mBannerAdView.setAdListener(new AdListener() {
                            @Override
                            public void onAdClicked() {
                                super.onAdClicked();
                                // A click removes both timers, so neither the 15 s fallback nor
                                // the delayed load runs; the flag makes onResume load the
                                // interstitial when this activity comes back.
                                isBannerClicked = true;
                                if (splashHandler != null) {
                                    Log.e(TAG, "Splash handler stopped...");
                                    splashHandler.removeCallbacks(splashRunnable);
                                }
                                if (interstatialHandler != null) {
                                    Log.e(TAG, "Interstitial handler stopped...");
                                    interstatialHandler.removeCallbacks(interstatialRunnable);
                                }
                            }
                        });
                    } else {
                        AdNetworkClass.HideAdLayout(layout);
                    }
                } else {
                    AdNetworkClass.HideAdLayout(layout);
                }
            } else {
                AdNetworkClass.HideAdLayout(layout);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    // endregion

    public static final String md5(final String s) {
        // Hashes the string's bytes in the platform default charset and returns 32 lowercase hex
        // digits, two per byte, or an empty string if MD5 is unavailable.
        final String MD5 = "MD5";
        try {
            // Create MD5 Hash
            MessageDigest digest = MessageDigest
                    .getInstance(MD5);
            digest.update(s.getBytes());
            byte messageDigest[] = digest.digest();

            // Create Hex String
            StringBuffer hexString = new StringBuffer();
            for (int i = 0; i < messageDigest.length; i++) {
                String h = Integer.toHexString(0xFF & messageDigest[i]);
                // Pads single-digit bytes: 0x0a gives "a", padded to "0a", so every byte stays two
                // characters wide.
                while (h.length() < 2)
                    h = "0" + h;
                hexString.append(h);
            }
            return hexString.toString();

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return "";
    }

    private void SetView() {
        sqlite_coin_purchase = new CoinsDatabaseHelper(this);
        // The purchase state is captured now, while the decision below uses it only after the 5000
        // ms delay.
        in_app_check = FireBaseInitializeApp.IsAdPurchased();
        // Every path waits 5000 ms here. Purchased, offline and non-Play users then go to the
        // ad-free path, 3 s more; all others go to consent.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (in_app_check) {
                    // REMOVE_ADS is saved only on the purchase path; the other paths never clear
                    // it.
                    FastSave.getInstance().saveBoolean("REMOVE_ADS", true);
                    ContinueWithoutAdsProcess();
                } else {
                    boolean is_internet = EUGeneralClass.isOnline(SplashActivity.this);
                    if (is_internet) {
                        boolean is_google_play_user = FireBaseInitializeApp.IsGooglePlayUser();
                        if (is_google_play_user) {
                            DoConsentProcess();
                        } else {
                            ContinueWithoutAdsProcess();
                        }
                    } else
                        ContinueWithoutAdsProcess();
                }
            }
        }, 5000);
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed() runs first, then the process is ended outright, so no pending
        // handler, ad callback or fallback timer runs afterwards.
        super.onBackPressed();
        isBannerClicked = false;
        ExitApp();
    }

    private void ExitApp() {
        isBannerClicked = false;

        // Sends the task to the background, finishes every activity of the task, then kills the
        // process; System.exit is reached only if killProcess returns.
        moveTaskToBack(true);
        finishAffinity();
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Because the flag stays true, this runs on every resume after a banner click. The load
        // starts at once, not after 5 s, and with the fallback removed only the load callbacks
        // move the splash on.
        if (isBannerClicked) {
            Log.e(TAG, "Return after Banner Clicked...");
            LoadAdMobInterstitialAd();
        }
    }

}
