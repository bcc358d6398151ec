/*
 * Start screen that leads into letter creation after a storage permission check, opens the guide
 * and info screens, and sells a one-time purchase that removes ads. onCreate builds a billing
 * client with this activity as its purchase listener, starts its setup and asks for existing
 * "inapp" purchases. onPurchasesUpdated stores the "REMOVE_ADS" preference and hides the ad views.
 * onResume reads that preference and the consent preferences to choose between loading a native
 * ad, asking for consent or hiding ads. onBackPressed uses a similar chain to choose between an
 * exit list screen, a double-press exit and ConsentHelper.exitApp, and it reads the statics that
 * onCreate sets.
 */
package com.jalmevan.letterwriting;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.os.StrictMode;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.billingclient.api.Purchase;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.gun0912.tedpermission.TedPermissionActivity;
import com.gun0912.tedpermission.provider.TedPermissionProvider;

import java.util.ArrayDeque;
import java.util.List;

import o.ConsumeListener;
import o.ResetExitFlag;
import o.NativeAdLoadedListener;
import o.NativeAdListenerWrapper;
import o.ExitAnim;
import o.NativeAdInterface;
import o.AdListenerCallback;
import o.co;
import o.PrefsManager;
import o.BillingSetupListener;
import o.NativeAdConfig;
import o.AdLoaderBuilderFactory;
import o.PurchaseClickListener;
import o.CancelClickListener;
import o.NativeAdOptionsWrapper;
import o.Preconditions;
import o.PurchaseResponseListener;
import o.ProductDetailsListener;
import o.AdListenerWrapper;
import o.AdLoaderFactory;
import o.PermissionListener;
import o.TedStrings;
import o.kh0;
import o.AdLoader;
import o.PermissionUtils;
import o.n20;
import o.ConsentHelper;
import o.AdRequest;
import o.BillingClient;
import o.ContextCompat;
import o.DefaultAdConfig;
import o.BillingClientImpl;
import o.FallbackAdWrapper;
import o.AppContextHolder;
import o.FallbackAdBuilder;
import o.BillingResult;
import o.AdUtils;
import o.NativeAd;
import o.ActivityCompat;
import o.PurchasesUpdatedListener;
import o.Logger;
import o.y20;
import o.NativeAdOptionsParcel;
import o.PurchaseQueryParams;
import o.zf0;

import rb.exit.nativelibrary.Exit_CommonHelper;
import rb.exit.nativelibrary.Exit_ListActivity;
import rb.exit.nativelibrary.MyExitView;

public class StartActivity extends AppCompatActivity implements PurchasesUpdatedListener {


    /**
     * Assigned in each onCreate, so it holds the most recently created instance; onBackPressed
     * passes it to ConsentHelper.exitApp.
     */
    public static Activity currentActivity;

    /**
     * Built in loadNativeAd, either from the "npa" extras bundle or from a plain builder, then
     * handed to the ad loader.
     */
    public AdRequest adRequest;

    /**
     * Written only in the permission-granted callback from the WRITE_EXTERNAL_STORAGE check, which
     * reads it right away.
     */
    public boolean storagePermissionGranted;

    public LinearLayout startLetterLayout, letterGuideLayout;

    public TextView startLetterText, letterGuideText;

    public Animation pushAnimation;

    public ImageView infoImage;

    /**
     * onPause and onDestroy call a() on it only when it is non-null, so both are safe to run when
     * no ad was ever set.
     */
    public NativeAd nativeAd;
    public RelativeLayout adLayout;
    public ImageView adFreeImage;

    /**
     * Created in onCreate with this activity as the purchases-updated listener, so purchase
     * results arrive in onPurchasesUpdated; launchPurchase reads it and needs onCreate to have run
     * first.
     */
    public BillingClient billingClient;

    /*In-App Purchase*/
    public static void launchPurchase(StartActivity mainActivity) {

        // Field a gets the product id and field b the type "inapp", the same type onCreate queries
        // with; the single built entry goes through co.k, and the result is given to the params
        // builder.
        y20.b.a productBuilder = new y20.b.a();
        String productId = EUGeneralHelper.removeAdsProductId;
        productBuilder.a = "ad.free_remove.ads";
        productBuilder.b = "inapp";

        final co productList = co.k(productBuilder.a());

        y20.a paramsBuilder = new y20.a();
        paramsBuilder.a(productList);
        y20 productParams = new y20(paramsBuilder);

        // The response goes to a PurchaseResponseListener built with mainActivity, so that
        // listener can reach this activity and its billing client.
        mainActivity.billingClient.c(productParams, new PurchaseResponseListener(mainActivity));
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> list) {

        // Only case 0 with purchased items and case 7 change state; case 1, case 5 and every other
        // code leave the preferences and views untouched.
        switch (billingResult.a) {

            case 0: //OK

                // An OK result can still carry a null list, and then nothing is processed.
                if (list != null) {

                    for (Purchase purchase : list) {

                        //purchased state
                        if (purchase.b() == 1) {

                            ConsumeListener consumeResponseListener = new ConsumeListener(this);

                            // When d() is false, the token is sent to billingClient.a with a
                            // ConsumeListener for this activity and the loop moves on, so
                            // REMOVE_ADS is not set for that purchase in this pass; only purchases
                            // where d() is true reach the product id check.
                            if (!purchase.d()) {

                                String purchaseToken = purchase.c();

                                // A null token throws out of the whole loop, so purchases later in
                                // the list are not handled in this callback.
                                if (purchaseToken == null) {
                                    throw new IllegalArgumentException("Purchase token must be set");
                                }

                                n20 consumeParams = new n20();
                                consumeParams.a = purchaseToken;

                                billingClient.a(consumeParams, consumeResponseListener);
                                continue;
                            }

                            //handle was purchased states
                            List<String> purchasedSkus = purchase.a();
                            String removeAdsSku = EUGeneralHelper.removeAdsProductId;

                            //check ads purchase
                            if (purchasedSkus.contains("ad.free_remove.ads")) {
                                //remove ads set true
                                PrefsManager.getInstance().putBoolean("REMOVE_ADS", true);

                                //hide ads & ad free icon
                                hideAds();
                            }
                        }
                    }
                }
                break;

            case 1: //USER_CANCELED
                break;
            case 7: //ITEM_ALREADY_OWNED

                //remove ads set true
                PrefsManager.getInstance().putBoolean("REMOVE_ADS", true);

                //hide ads & ad free icon
                hideAds();
                break;
            case 5: //DEVELOPER_ERROR
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {

        // Three checks fall through to ConsentHelper.exitApp: the purchase flag set, canShowAds
        // false, or GOOGLE_PLAY_STORE_USER_ONLY false; the exit list path runs only when all three
        // allow ads.
        boolean isPurchased = PrefsManager.getInstance().getBoolean("REMOVE_ADS", false);

        if (!isPurchased) {

            boolean eeaCountry = ConsentHelper.canShowAds(StartActivity.this);

            if (eeaCountry) {

                boolean purchaseByUser = PrefsManager.getInstance().getBoolean("GOOGLE_PLAY_STORE_USER_ONLY", false);

                if (purchaseByUser) {

                    boolean isEEAUser = PrefsManager.getInstance().getBoolean("EEA_USER", false);

                    boolean isAdShown = PrefsManager.getInstance().getBoolean("ADS_CONSENT_SET", false);

                    boolean showNonPersnlzdAds = PrefsManager.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false);

                    String adId = EUGeneralHelper.nativeAdUnitId;

                    boolean exitPressed = MyExitView.backPressedOnce;

                    /*Exit View*/
                    Exit_CommonHelper.isPurchased = isPurchased;
                    // Copied into static fields before any branch so the exit list screen can read
                    // them; isPurchased is always false here because of the outer check, and the
                    // ad unit id is trimmed of surrounding spaces.
                    Exit_CommonHelper.isEEAUser = isEEAUser;
                    Exit_CommonHelper.isConsentSet = isAdShown;
                    Exit_CommonHelper.showNonPersonalizedAds = showNonPersnlzdAds;
                    Exit_CommonHelper.nativeAdId = adId.trim();

                    // The exit actions use Exit_CommonHelper.context, which onCreate set to this
                    // activity, and not this directly.
                    if (PermissionUtils.isNetworkAvailable(Exit_CommonHelper.context)) {

                        Intent intent = new Intent(Exit_CommonHelper.context, Exit_ListActivity.class);
                        Exit_CommonHelper.context.startActivity(intent);
                        ((Activity) Exit_CommonHelper.context).finish();
                        ((Activity) Exit_CommonHelper.context)
                                .overridePendingTransition(ExitAnim.exit_slide_in_left, ExitAnim.exit_slide_out_right);

                    } else if (MyExitView.backPressedOnce) {

                        ((Activity) Exit_CommonHelper.context).finish();
                        ((Activity) Exit_CommonHelper.context)
                                .overridePendingTransition(ExitAnim.exit_slide_in_left, ExitAnim.exit_slide_out_right);

                    } else {

                        //ask for a second back press, reset after 2 seconds
                        MyExitView.backPressedOnce = true;
                        Toast.makeText(Exit_CommonHelper.context, "Please click BACK again to exit", Toast.LENGTH_SHORT).show();
                        // The no-argument Handler binds to the calling thread's looper, the main
                        // thread for onBackPressed, so the posted reset runs there after 2000 ms;
                        // a second press before it runs takes the finish branch above.
                        new Handler().postDelayed(new ResetExitFlag(), 2000L);
                    }

                } else {

                    ConsentHelper.exitApp(this, currentActivity);
                }
            } else {

                ConsentHelper.exitApp(this, currentActivity);
            }
        } else {

            ConsentHelper.exitApp(this, currentActivity);

        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);

        // Both statics are assigned before anything else so that back handling and the exit
        // helpers point at this instance.
        currentActivity = StartActivity.this;

        /*Exit View*/
        String productId = EUGeneralHelper.removeAdsProductId;
        boolean loadAd = MyExitView.backPressedOnce;
        Exit_CommonHelper.context = StartActivity.this;

        pushAnimation = AnimationUtils.loadAnimation(StartActivity.this, R.anim.view_push);

        infoImage = (ImageView) findViewById(R.id.img_info);
        adFreeImage = (ImageView) findViewById(R.id.img_ad_free);

        /*+++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++IN-APP PURCHASE+++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++*/
        // Create a new BillingClient in onCreate().
        billingClient = new BillingClientImpl(true, StartActivity.this, StartActivity.this);

        // Start the setup. The specified listener will be called once setup completes.
        billingClient.e(new BillingSetupListener(this));

        //query for old purchase
        PurchaseQueryParams.Builder queryParamsBuilder = new PurchaseQueryParams.Builder();
        queryParamsBuilder.productType = "inapp";
        // Results for existing "inapp" purchases go to a ProductDetailsListener that holds this
        // activity.
        billingClient.d(queryParamsBuilder.build(), new ProductDetailsListener(this));
        /*+++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++IN-APP PURCHASE+++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++*/

        StrictMode.VmPolicy policy = new StrictMode.VmPolicy.Builder().build();
        // The builder has no detect calls, so the installed VM policy detects nothing and replaces
        // whatever policy was set before.
        StrictMode.setVmPolicy(policy);

        startLetterLayout = (LinearLayout) findViewById(R.id.Start_latter);
        letterGuideLayout = (LinearLayout) findViewById(R.id.letter_guide);

        letterGuideText = (TextView) findViewById(R.id.letter_guide_txt);
        startLetterText = (TextView) findViewById(R.id.Start_latter_txt);

        //----1)Set Font
        Typeface startTextFont = Typeface.createFromAsset(getAssets(), "font/GADUGI_0_small.TTF");
        letterGuideText.setTypeface(startTextFont);
        startLetterText.setTypeface(startTextFont);

        startLetterLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                v.startAnimation(pushAnimation);

                // The permission screen is started from the context held in
                // TedPermissionProvider.k, not from this activity, and the two button labels are
                // read through that same context.
                Context context = TedPermissionProvider.k;
                String deniedCloseText = context.getString(TedStrings.tedpermission_close);
                String rationaleConfirmText = context.getString(TedStrings.tedpermission_confirm);
                // Only READ_EXTERNAL_STORAGE goes through the permission screen;
                // WRITE_EXTERNAL_STORAGE is checked separately in the granted callback.
                String[] permissions = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE};

                PermissionListener permissionListener = new PermissionListener() {
                    @Override
                    public void a() {

                        Log.e("Permission:", "Permission Granted!");
                        String productId = EUGeneralHelper.removeAdsProductId;

                        storagePermissionGranted = ContextCompat.a(StartActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;

                        if (!storagePermissionGranted && Build.VERSION.SDK_INT <= 29) {
                            ActivityCompat.c(StartActivity.this,
                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                    1001);
                        } else {
                            startActivity(new Intent(StartActivity.this, HomeActivity.class));
                        }
                    }

                    @Override
                    public void b(List<String> arrayList) {

                        Log.e("Permission:", "Permission Denied!");
                        String productId = EUGeneralHelper.removeAdsProductId;
                    }
                };

                if (PermissionUtils.isEmpty(permissions)) {
                    throw new IllegalArgumentException("You must setPermissions() on TedPermission");
                }

                // Below API 23 permissions are granted at install time, so the granted callback
                // runs directly and no screen is shown.
                if (Build.VERSION.SDK_INT < 23) {
                    permissionListener.a();
                } else {
                    //Request the permission through the TedPermission screen
                    Intent intent = new Intent(context, TedPermissionActivity.class);
                    // Titles, messages and the settings button text are passed as null, and
                    // screen_orientation is passed as -1.
                    intent.putExtra("permissions", permissions);
                    intent.putExtra("rationale_title", (CharSequence) null);
                    intent.putExtra("rationale_message", (CharSequence) null);
                    intent.putExtra("deny_title", (CharSequence) null);
                    intent.putExtra("deny_message", (CharSequence) null);
                    intent.putExtra("package_name", context.getPackageName());
                    intent.putExtra("setting_button", true);
                    intent.putExtra("denied_dialog_close_text", (CharSequence) deniedCloseText);
                    intent.putExtra("rationale_confirm_text", (CharSequence) rationaleConfirmText);
                    intent.putExtra("setting_button_text", (CharSequence) null);
                    intent.putExtra("screen_orientation", -1);
                    intent.addFlags(268435456);
                    intent.addFlags(262144);

                    // The listener is pushed onto the static deque in TedPermissionActivity.x,
                    // which is created here when it does not exist yet, before the screen is
                    // started.
                    if (TedPermissionActivity.x == null) {
                        TedPermissionActivity.x = new ArrayDeque<>();
                    }
                    TedPermissionActivity.x.push(permissionListener);

                    context.startActivity(intent);

                    Context appContext = AppContextHolder.context;
                    // Each requested permission gets false under "IS_FIRST_REQUEST_" plus its name
                    // in the "PREFS_NAME_PERMISSION" file, for example
                    // "IS_FIRST_REQUEST_android.permission.READ_EXTERNAL_STORAGE".
                    for (String permission : permissions) {
                        AppContextHolder.context.getSharedPreferences("PREFS_NAME_PERMISSION", Context.MODE_PRIVATE).edit()
                                .putBoolean("IS_FIRST_REQUEST_" + permission, false).apply();
                    }
                }
            }
        });

        letterGuideLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                v.startAnimation(pushAnimation);

                Intent intent = new Intent(StartActivity.this, GuideActivity.class);
                startActivity(intent);
            }
        });

        infoImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.startAnimation(pushAnimation);

                Intent intent = new Intent(StartActivity.this, InfoActivity.class);
                startActivity(intent);
            }
        });

        adFreeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                v.startAnimation(pushAnimation);

                // A new dialog is built on every tap; its Purchase and Cancel listeners each get
                // the dialog so they can act on it.
                final Dialog dialog = new Dialog(StartActivity.this, R.style.TransparentBackground);

                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.dialog_rate);

                Button conform_btn_yes = (Button) dialog.findViewById(R.id.dialog_conform_btn_yes);
                Button conform_btn_no = (Button) dialog.findViewById(R.id.dialog_conform_btn_no);

                TextView dialog_header = (TextView) dialog.findViewById(R.id.dialog_conform_txt_header);
                TextView dialog_text_message = (TextView) dialog.findViewById(R.id.dialog_conform_txt_message);

                dialog_header.setText("Confirm Your In-App Purchase");
                dialog_text_message.setText("With purchasing this item all ads from application will be removed.");

                conform_btn_yes.setText("Purchase");
                conform_btn_no.setText("Cancel");

                conform_btn_yes.setOnClickListener(new PurchaseClickListener(StartActivity.this, dialog));
                conform_btn_no.setOnClickListener(new CancelClickListener(StartActivity.this, dialog));

                dialog.show();
            }
        });

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // nativeAd stays null whenever ads are hidden or no ad was set, hence the check.
        if (nativeAd != null) {
            Log.e("Destroy :", "Native Ad destroyed...");
            nativeAd.a();
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        if (nativeAd != null) {
            Log.e("Pause :", "Native Ad paused...");
            nativeAd.a();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
            case 1001://STORAGE REQUEST CODE

                // 1001 matches the code used in the granted callback; a denial, or any other
                // request code, leaves the user on this screen.
                if (ContextCompat.a(StartActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        == PackageManager.PERMISSION_GRANTED) {
                    startActivity(new Intent(StartActivity.this, HomeActivity.class));
                }
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Example: not purchased, canShowAds true, EEA_USER true and ADS_CONSENT_SET false leads
        // to requestConsent; with EEA_USER false the ad loads whatever the consent flag holds;
        // canShowAds false hides the ads.
        boolean isPurchased = PrefsManager.getInstance().getBoolean("REMOVE_ADS", false);

        if (!isPurchased) {

            boolean eeaCountry = ConsentHelper.canShowAds(StartActivity.this);

            if (eeaCountry) {

                boolean isEEAUser = PrefsManager.getInstance().getBoolean("EEA_USER", false);

                if (isEEAUser) {

                    boolean isAdShown = PrefsManager.getInstance().getBoolean("ADS_CONSENT_SET", false);

                    if (isAdShown) {

                        //load native ad
                        loadNativeAd();
                    } else {

                        ConsentHelper.requestConsent(StartActivity.this, this);
                    }
                } else {

                    //load native ad
                    loadNativeAd();
                }
            } else {
                hideAds();
            }
        } else {
            hideAds();
        }
    }

    /*Load Native Ad*/
    public final void loadNativeAd() {

        // With GOOGLE_PLAY_STORE_USER_ONLY false, no loader is built and the ad views are hidden.
        boolean purchaseByUser = PrefsManager.getInstance().getBoolean("GOOGLE_PLAY_STORE_USER_ONLY", false);

        if (purchaseByUser) {

            String testMediaAdID = EUGeneralHelper.nativeAdUnitId;

            Preconditions.l(this, "context cannot be null");
            AdLoaderFactory adLoaderFactory = kh0.a.c;
            NativeAdConfig nativeAdConfig = new NativeAdConfig();
            NativeAdInterface nativeAdInterface = (NativeAdInterface) new AdLoaderBuilderFactory(adLoaderFactory, StartActivity.this, testMediaAdID, nativeAdConfig).create(StartActivity.this, false);

            NativeAdLoadedListener nativeAdLoadedListener = new NativeAdLoadedListener(this);
            // Each listener and options call has its own try, so a RemoteException in one is only
            // logged and the later steps still run.
            try {
                nativeAdInterface.addNativeAdLoadedListener(new NativeAdListenerWrapper(nativeAdLoadedListener));
            } catch (RemoteException e) {
                Logger.warn("Failed to add google native ad listener", e);
            }

            zf0.a videoOptionsBuilder = new zf0.a();
            videoOptionsBuilder.a = true;
            zf0 videoOptions = new zf0(videoOptionsBuilder);
            try {
                // The options object built from zf0 is wrapped in NativeAdOptionsWrapper and
                // passed, with the other fixed constructor arguments, as the loader's native
                // options.
                nativeAdInterface.setNativeAdOptions(new NativeAdOptionsParcel(4, false, -1, false, 1, new NativeAdOptionsWrapper(videoOptions), false, 0));
            } catch (RemoteException e) {
                Logger.warn("Failed to specify native ad options", e);
            }

            AdListenerCallback adListenerCallback = new AdListenerCallback(this);
            try {
                nativeAdInterface.setAdListener(new AdListenerWrapper(adListenerCallback));
            } catch (RemoteException e) {
                Logger.warn("Failed to set AdListener.", e);
            }

            // Create ad loader
            AdLoader adLoader;
            // If build throws, the loader is built around FallbackAdWrapper instead, so adLoader.a
            // below always has a loader and no exception escapes.
            try {
                adLoader = new AdLoader(this, nativeAdInterface.build(), DefaultAdConfig.instance);
            } catch (RemoteException e) {
                Logger.error("Failed to build AdLoader.", e);
                adLoader = new AdLoader(this, new FallbackAdWrapper(new FallbackAdBuilder()), DefaultAdConfig.instance);
            }

            // The "npa"="1" extras bundle is created on every call but only used when
            // SHOW_NON_PERSONALIZE_ADS is true.
            Bundle extras = AdUtils.createBundle("npa", "1");

            //Show Only Non Personalize Ad
            boolean isNonPersonalize = PrefsManager.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false);

            if (isNonPersonalize) {
                adRequest = new AdRequest(AdUtils.builderWithExtras(AdMobAdapter.class, extras));
            }
            //Show Personalize & Non Personalize Ad
            else {
                adRequest = new AdRequest(new AdRequest.Builder());
            }

            // A new request is sent every time onResume reaches this point.
            adLoader.a(adRequest);

        } else {
            hideAds();
        }
    }

    public final void hideAds() {
        // The views are looked up by id on each call because adLayout is only assigned here and
        // hideAds can run from onPurchasesUpdated before anything else touched it.
        adLayout = (RelativeLayout) findViewById(R.id.ad_layout);
        adLayout.setVisibility(View.GONE);

        adFreeImage = (ImageView) findViewById(R.id.img_ad_free);
        adFreeImage.setVisibility(View.GONE);
    }

}
