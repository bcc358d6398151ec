/*
 * Serves as the home screen of a letter-writing app: it opens the template, saved-work, notes and
 * AI-prompt screens, shows the coin balance, and lets the user earn coins from rewarded ads or buy
 * them. onCreate wires the views and starts a Remote Config fetch, whose item JSON is parsed by
 * GetAllValues and priced through Play Billing into AppConstants.array_coins_items for the coin
 * purchase screen. Each rewarded ad adds one coin, gated by a daily counter, a minimum gap and
 * clock checks kept in the "RewardAdPrefs" preferences, which checkAndResetDailyLimit resets on
 * each resume. The remove-ads purchase runs through the shared GlobalBillingManager: this screen
 * launches the flow, and a listener registered in onCreate and removed in onDestroy hides the ads
 * when the purchase completes.
 */
package com.jalmevan.letterwriting.Activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.test.espresso.core.internal.deps.guava.collect.ImmutableList;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryProductDetailsResult;
import com.android.billingclient.api.UnfetchedProduct;
import com.appizona.yehiahd.fastsave.FastSave;
import com.example.love.Love;
import com.jalmevan.letterwriting.AppConstants;
import com.jalmevan.letterwriting.EUGeneralClass;
import com.jalmevan.letterwriting.EUGeneralHelper;
import com.jalmevan.letterwriting.FireBaseInitializeApp;
import com.jalmevan.letterwriting.PermissionClass;
import com.jalmevan.letterwriting.R;
import com.jalmevan.letterwriting.appads.AdNetworkClass;
import com.jalmevan.letterwriting.appads.GlobalBillingManager;
import com.jalmevan.letterwriting.classes.InAppItems;
import com.jalmevan.letterwriting.databases.CoinsDatabaseHelper;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.google.firebase.remoteconfig.ConfigUpdate;
import com.google.firebase.remoteconfig.ConfigUpdateListener;
import com.google.firebase.remoteconfig.ConfigUpdateListenerRegistration;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigException;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import rb.exit.nativelibrary.MyExitView;

public class StartActivity extends AppCompatActivity {

    /**
     * Records which destination button was tapped last (1 templates, 2 saved work, 3 notes, 4 AI
     * prompt), so NextScreen can open the same destination after onRequestPermissionsResult
     * reports a grant.
     */
    public int click;
    RelativeLayout rel_writer_letter, rel_saved_template, rel_create_note,lin_purchase_coins;
    ImageView Ai_letter,img_info,img_ad_free;
    TextView txt_coins,txt_app_detail;
    FrameLayout frame_buy_coins, frame_watch_ad;
    PermissionClass mPermissionClass;
    /**
     * Coin store that UpdateCoinsUI reads for the balance display; RewardSuccess opens its own
     * helper instance to add coins.
     */
    CoinsDatabaseHelper sqlite_coin_purchase;
    private Dialog loading_dialog;
    Animation push_animation;
    int remaining_coins;
    /**
     * Holds the last loaded rewarded ad; the full-screen callbacks set it back to null after it is
     * dismissed or fails to show, so each loaded ad is shown at most once.
     */
    private RewardedAd rewardedAd;
    /**
     * Preferences file holding ad_count, last_ad_timestamp (epoch milliseconds) and last_ad_date
     * (yyyy-MM-dd), which together make up the daily reward-limit state.
     */
    SharedPreferences sharedPreferences;
    /*RemoteConfig*/
    private FirebaseRemoteConfig mRemoteConfig;
    /**
     * Handle for the realtime Remote Config listener added in fetchConfig; onDestroy removes it
     * through this handle.
     */
    private ConfigUpdateListenerRegistration configUpdateRegistration;

    /**
     * App-wide billing singleton that outlives this screen, so any listener added to it has to be
     * removed again in onDestroy.
     */
    private GlobalBillingManager billingManager;

    /**
     * Static reference to the live instance, passed to the exit dialog in onBackPressed; onDestroy
     * clears it only while it still points at the instance being destroyed.
     */
    public static Activity start_activity;
    /**
     * Registered with the shared billing manager in onCreate and removed in onDestroy; its
     * callbacks post to the UI thread because they touch toasts and views.
     */
    private final GlobalBillingManager.PurchaseUpdateListener purchaseListener = new GlobalBillingManager.PurchaseUpdateListener() {

        @Override
        public void onCoinsAdded(int coins, int newTotal) {
        }

        // Reacts to a completed remove-ads purchase by hiding the ad container and the ad-free
        // icon at once, instead of waiting for the next onResume.
        @Override
        public void onRemoveAdsActivated() {

            runOnUiThread(() -> {
                Toast.makeText(StartActivity.this,
                        "✓ Ads Removed Successfully!",
                        Toast.LENGTH_LONG).show();
                HideViews();
            });
        }

        @Override
        public void onPurchaseFailed(String error) {
            // Shows the error text supplied by the billing manager unchanged.
            runOnUiThread(() -> {
               Toast.makeText(StartActivity.this,error,Toast.LENGTH_SHORT).show();
            });
        }
    };




    /**
     * Sets up views, click handlers, the purchase listener and Remote Config; the coin balance,
     * banner and ad-free icon are filled in by onResume, which runs after this.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Love.show(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);


        // Published before any click can happen, so onBackPressed always has an instance to pass
        // to the exit dialog.
        start_activity = StartActivity.this;

        EUGeneralHelper.is_show_open_ad = false;

        MyExitView.init(this);

        // The singleton is built from the Application rather than this Activity, so holding it
        // does not keep the screen alive; the listener added next is the only link back to this
        // screen.
        billingManager = GlobalBillingManager.getInstance(getApplication());
        billingManager.addListener(purchaseListener);

        sharedPreferences = getSharedPreferences("RewardAdPrefs", MODE_PRIVATE);

        push_animation = AnimationUtils.loadAnimation(StartActivity.this, R.anim.view_push);
        mPermissionClass = new PermissionClass(StartActivity.this);

        sqlite_coin_purchase = new CoinsDatabaseHelper(StartActivity.this);

        lin_purchase_coins = findViewById(R.id.data_feed_lin_purchase_coins);

        txt_coins = findViewById(R.id.data_feed_txt_coins);
        txt_app_detail = findViewById(R.id.txt_app_detail);

        rel_writer_letter = findViewById(R.id.writerletter_btn);
        rel_saved_template = findViewById(R.id.saved_templete_btn);
        Ai_letter = findViewById(R.id.ai_letter_btn);
        rel_create_note = findViewById(R.id.create_note_btn);
        img_info = findViewById(R.id.img_info);
        img_ad_free = findViewById(R.id.img_ad_free);


        frame_buy_coins = findViewById(R.id.frame_buy_coins);
        frame_watch_ad = findViewById(R.id.frame_watch_ad);


        // Empties the shared coin item list left from earlier use; GetAllValues refills it once
        // Remote Config answers.
        if (AppConstants.array_coins_items != null) {
            AppConstants.array_coins_items.clear();
        }

        /*RemoteConfig*/
        initRemoteConfig();

        // Installs a VM policy built with no checks enabled, which replaces whatever VM policy was
        // active for the whole process.
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());

        // Selecting the text view is what lets a marquee-ellipsized TextView scroll on its own.
        txt_app_detail.setSelected(true);


        frame_buy_coins.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // With items already parsed, the coin screen opens even when offline; with an
                // empty list it opens only when online, and otherwise the no-internet toast
                // appears.
                if (AppConstants.array_coins_items.size()>0)
                {
                    InAppItemsScreen();
                }
                else
                    {
                    if(EUGeneralClass.isOnline(StartActivity.this))
                    {
                        InAppItemsScreen();
                    }
                    else
                    {
                        Toast.makeText(StartActivity.this,R.string.lbl_no_internet_reward, Toast.LENGTH_SHORT).show();
                    }
                }

            }
        });

        frame_watch_ad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rewarded ads need a network and a Play Store install: offline gets a toast, a
                // non-Play install gets the invalid-source dialog, and only the remaining case
                // reaches handleWatchAdClick.
                if(EUGeneralClass.isOnline(StartActivity.this))
                {
                    boolean is_google_play_user = FireBaseInitializeApp.IsGooglePlayUser();

                    if(is_google_play_user)
                    {
                        handleWatchAdClick();
                    }
                    else
                    {
                        showInvalidSourceDialog(StartActivity.this);
                    }
                }
                else
                {
                    Toast.makeText(StartActivity.this,R.string.lbl_no_internet_reward,Toast.LENGTH_SHORT).show();
                }
            }
        });
        
        Ai_letter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each destination button stores its code before the permission check, so when the
                // request is granted the callback opens the same destination.
                click = 4;
                if (PermissionClass.HasPermission()) {
                    NextScreen();
                } else {
                    PermissionClass.RequestPermissions();
                }
            }
        });

        rel_writer_letter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                click = 1;
                if (PermissionClass.HasPermission()) {
                    NextScreen();
                } else {
                    PermissionClass.RequestPermissions();
                }
            }
        });

        rel_saved_template.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                click = 2;
                if (PermissionClass.HasPermission()) {
                    NextScreen();
                } else {
                    PermissionClass.RequestPermissions();
                }
            }
        });

        rel_create_note.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                click = 3;
                if (PermissionClass.HasPermission()) {
                    NextScreen();
                } else {
                    PermissionClass.RequestPermissions();
                }
            }
        });

        img_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(StartActivity.this , InfoActivity.class);
                startActivity(intent);

            }
        });

        img_ad_free.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The ad-free icon only asks for confirmation here; the purchase itself starts
                // from the dialog's yes button.
                ConformPurchaseDialog();
            }
        });
    }


    /**
     * Maps click to a destination; while click is still 0, as before any button tap, nothing
     * opens.
     */
    public void NextScreen() {
        if (click == 1) {
            TemplateListScreen();
        } else if (click == 2) {
            MyWorkScreen();
        } else if (click == 3) {
            NotesScreen();
        }
        else if(click == 4){
            AIPromptScreen();
        }
    }

    public void TemplateListScreen() {
        Intent i = new Intent(StartActivity.this, TemplateListActivity.class);
        startActivity(i);
    }

    public void MyWorkScreen() {
        Intent i = new Intent(StartActivity.this, MyLetterWorkActivity.class);
        startActivity(i);
    }

    public void AIPromptScreen() {
        Intent i = new Intent(StartActivity.this, AiDataFeedActivity.class);
        startActivity(i);
    }

    public void NotesScreen() {
        Intent i = new Intent(StartActivity.this, CreatedNotesListActivity.class);
        startActivity(i);
    }

    private void InAppItemsScreen() {
        Intent i = new Intent(StartActivity.this, CoinPurchaseActivity.class);
        startActivity(i);
    }

    /**
     * Handles the three outcomes of the request: granted opens the pending destination; when
     * PermissionClass.checkRequestPermissionRationale returns true nothing happens and the user
     * can tap again; otherwise PermissionClass opens its settings dialog.
     */
    @Override
    public void onRequestPermissionsResult(int i, String[] permission, int[] grant_result) {
        super.onRequestPermissionsResult(i, permission, grant_result);
        if (PermissionClass.HasPermission()) {
            // All Permission are Done
            NextScreen();
        } else if (PermissionClass.checkRequestPermissionRationale()) {

        } else {
            PermissionClass.openSettingDialog();
        }
    }

    /**
     * Shortens a count to one decimal with a K, M or B suffix, always using US formatting so the
     * decimal point stays a dot: 999 stays "999", 1500 becomes "1.5K", and 2,345,678 becomes
     * 2.345678M, printed as "2.3M".
     */
    public static String formatCountDecimal(long count) {
        if (count < 1000)
            return String.valueOf(count);

        if (count < 1000000) {
            return String.format(Locale.US, "%.1fK", count / 1e3f);
        } else if (count < 1000000000) {
            return String.format(Locale.US, "%.1fM", count / 1e6f);
        } else {
            return String.format(Locale.US, "%.1fB", count / 1e9f);
        }
    }

    /**
     * Runs on every return to this screen, so coins bought in the coin screen show up here and the
     * daily ad counter gets a chance to reset.
     */
    @Override
    public void onResume() {
        super.onResume();

        UpdateCoinsUI();

        AdMobConsent();

    }

    private void AdMobConsent() {
        // Sets the shared EUGeneralHelper.is_ad_closed flag before the banner request is made.
        EUGeneralHelper.is_ad_closed = true;
        LoadBannerRectangleAd();
        ShowHideAdFreeIcon();
    }


    private void LoadBannerRectangleAd(){
        // The ad container is looked up on every call and handed to AdNetworkClass, which fills
        // it.
        RelativeLayout main_ad_layout = findViewById(R.id.ad_layout);
        AdNetworkClass.ShowBannerRectangleAd(StartActivity.this, main_ad_layout);
    }


    private void ShowHideAdFreeIcon() {
        // The ad-free icon is only offered to online Play Store users who have not purchased it yet
        if (EUGeneralClass.isOnline(StartActivity.this)
                && FireBaseInitializeApp.IsGooglePlayUser()
                && !FireBaseInitializeApp.IsAdPurchased()) {
            img_ad_free.setVisibility(View.VISIBLE);
        } else {
            img_ad_free.setVisibility(View.GONE);
        }
    }


    /**
     * Used after a remove-ads purchase; it looks up the ad container and the icon again and hides
     * both.
     */
    private void HideViews() {
        RelativeLayout main_ad_layout = findViewById(R.id.ad_layout);
        AdNetworkClass.HideAdLayout(main_ad_layout);
        img_ad_free = findViewById(R.id.img_ad_free);
        img_ad_free.setVisibility(View.GONE);
    }


    /**
     * Confirmation step before an ad: the watch button starts loading the ad and closes the
     * dialog, and the ad itself appears later once loading finishes.
     */
    public void ShowRewardAdDialog() {
        final Dialog conform_dialog = new Dialog(StartActivity.this, R.style.TransparentBackground);

        if (!isFinishing()) {
            if (conform_dialog == null || !conform_dialog.isShowing()) {
                conform_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                conform_dialog.setContentView(R.layout.dialog_reward_premium);

                Button btn_watch_ad = conform_dialog.findViewById(R.id.btn_watch_ads);
                ImageView img_close = conform_dialog.findViewById(R.id.dialog_reward_img_close);

                btn_watch_ad.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        LoadAndShowRewardedAd();
                        conform_dialog.dismiss();
                    }
                });

                img_close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        conform_dialog.dismiss();
                    }
                });

                conform_dialog.show();

                if (conform_dialog.getWindow() != null) {
                    // Stretches the dialog to full screen width while its height follows the
                    // content.
                    conform_dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                }
            }
        }
    }

    /**
     * Shown to installs that FireBaseInitializeApp does not report as Play Store users; the
     * continue button sends them to the store listing for the package of the given activity.
     */
    private void showInvalidSourceDialog(Activity activity) {
        final Dialog conform_dialog = new Dialog(StartActivity.this, R.style.TransparentBackground);
        conform_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        conform_dialog.setContentView(R.layout.dialog_invalid_source);

        Button btnGoToPlayStore = conform_dialog.findViewById(R.id.btn_continue);
        ImageView imgClose = conform_dialog.findViewById(R.id.dialog_invalid_close);

        btnGoToPlayStore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                redirectToPlayStore(activity);
                conform_dialog.dismiss();
            }
        });

        imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                conform_dialog.dismiss();
            }
        });

        conform_dialog.show();
        if (conform_dialog.getWindow() != null) {
            conform_dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    /**
     * Queues the fetch settings and an empty defaults map before calling fetchConfig, so the first
     * fetch runs with a zero minimum interval and always goes to the server.
     */
    public void initRemoteConfig() {

        // Get Remote Config instance.
        mRemoteConfig = FirebaseRemoteConfig.getInstance();

        // Always allow an instant fetch
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .setMinimumFetchIntervalInSeconds(0)
                .build();

        mRemoteConfig.setConfigSettingsAsync(configSettings);

        // Set default values (empty)
        HashMap<String, Object> defaults = new HashMap<>();
        mRemoteConfig.setDefaultsAsync(defaults);

        // Fetch config
        fetchConfig();
    }

    /**
     * Two paths fill the same data: a one-off fetchAndActivate at startup, and a realtime listener
     * that activates each pushed update. Only the startup path stores the promo code and promo
     * coin values; both paths store the AI key and parse the item JSON again.
     */
    private void fetchConfig() {
        mRemoteConfig.fetchAndActivate().addOnCompleteListener(task -> {
            if (task.isSuccessful()) {

                String aiKey = mRemoteConfig.getString(AppConstants.FIREBASE_AI_KEY);

                String  PromoCode = mRemoteConfig.getString(AppConstants.FIREBASE_PROMO_CODE);

                String  PromoCoin = mRemoteConfig.getString(AppConstants.FIREBASE_PROMO_COIN);

                // Values are persisted through FastSave; the AI key is saved under
                // AppConstants.FIREBASE_AI_KEY_VALUE rather than the Remote Config key it was read
                // with, while the promo values reuse their Remote Config keys.
                FastSave.getInstance().saveString(AppConstants.FIREBASE_AI_KEY_VALUE, aiKey);

                FastSave.getInstance().saveString(AppConstants.FIREBASE_PROMO_CODE, PromoCode);

                FastSave.getInstance().saveString(AppConstants.FIREBASE_PROMO_COIN, PromoCoin);

                // Logs only whether the key arrived, never its contents.
                Log.e("RemoteConfig", "Starter AI Key "+" :- "+ (aiKey.isEmpty() ? "empty" : "received"));

                String inapp_json = mRemoteConfig.getString(AppConstants.FIREBASE_JSON);

                // Parsing the item JSON here also triggers the Play Billing price query for the
                // items it finds.
                GetAllValues(inapp_json);

                Log.e("RemoteConfig", "Remote Config Update"+" :- "+ true);

            } else {
                Log.e("RemoteConfig", "Config fetch failed");
            }
        });

        // Listen for realtime updates, until onDestroy removes the registration
        configUpdateRegistration = mRemoteConfig.addOnConfigUpdateListener(new ConfigUpdateListener() {
            @Override
            public void onUpdate(ConfigUpdate configUpdate) {
                // A realtime update only fetches the new values; activate() has to complete before
                // getString returns them.
                mRemoteConfig.activate().addOnCompleteListener(task -> {
                    if (task.isSuccessful()) {

                        String aiKey = mRemoteConfig.getString(AppConstants.FIREBASE_AI_KEY);

                        FastSave.getInstance().saveString(AppConstants.FIREBASE_AI_KEY_VALUE, aiKey);

                        Log.e("RemoteConfig", "Updated AI Key "+" :- "+ (aiKey.isEmpty() ? "empty" : "received"));

                        String inapp_json = mRemoteConfig.getString(AppConstants.FIREBASE_JSON);

                        GetAllValues(inapp_json);

                        Log.e("RemoteConfig", "Updated Remote Config "+" :- "+ true);

                    }
                });
            }

            @Override
            public void onError(FirebaseRemoteConfigException error) {
                Log.e("RemoteConfig", "Config update error", error);
            }
        });
    }

    /**
     * Expects an object with an "items" array whose entries carry id, name, itemId, coins and an
     * optional Discount; any parse error, such as malformed JSON or a missing required field, is
     * caught and printed, and items parsed before the error stay in the list.
     */
    private void GetAllValues(String json) {

        try {

            // After the first successful parse, AppConstants.array_coins_items points at this same
            // list object, so clearing it here also empties the list the coin screen reads until
            // parsing refills it.
            array_purchase_items.clear();

            JSONObject all_objects = new JSONObject(json);
            JSONArray all_arrays = all_objects.getJSONArray("items");

            for (int i = 0; i < all_arrays.length(); i++) {
                JSONObject obj = all_arrays.getJSONObject(i);

                InAppItems items = new InAppItems();
                items.id = obj.getInt("id");
                items.name = obj.getString("name");
                items.itemId = obj.getString("itemId");
                items.coins = obj.getInt("coins");
                // Placeholder shown until attachPricesToItems fills in a Play price, and kept if
                // no price is found.
                items.price = "--";

                // Discount is optional; items without it keep null so they can be told apart from
                // items with a discount.
                if(obj.has("Discount")){
                    items.discount = obj.getString("Discount");
                }else{
                    items.discount = null;
                }

                array_purchase_items.add(items);
            }

            // An empty items array leaves the shared list reference as it was and queries no
            // prices.
            if (array_purchase_items.size() > 0) {
                AppConstants.array_coins_items = array_purchase_items;
                 // The query gets a copy of the list, but prices are later written onto the same
                 // item objects through the array_purchase_items field.
                 fetchInAppPrices(new ArrayList<>(array_purchase_items));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    ArrayList<InAppItems> array_purchase_items = new ArrayList<>();
    /**
     * Builds one in-app product entry per itemId and asks the shared BillingClient for their
     * details in a single asynchronous query.
     */
    private void fetchInAppPrices(List<InAppItems> items) {
        List<QueryProductDetailsParams.Product> productList = new ArrayList<>();

        for (InAppItems item : items) {
            productList.add(
                    QueryProductDetailsParams.Product.newBuilder()
                            .setProductId(item.itemId)
                            .setProductType(BillingClient.ProductType.INAPP)
                            .build()
            );
        }

        QueryProductDetailsParams params = QueryProductDetailsParams.newBuilder()
                .setProductList(productList)
                .build();

        billingManager.getBillingClient().queryProductDetailsAsync(
                params,
                (billingResult, productDetailsResult) -> {
                    // On failure, the items keep the "--" price they were given while parsing.
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        attachPricesToItems(productDetailsResult.
                                getProductDetailsList());
                    }else {
                        Log.e("Billing","Failed to fetch prices: "
                                + billingResult.getDebugMessage());
                    }
                });
    }

    /**
     * Indexes the returned details by product id and then walks the parsed items: an item with
     * itemId "coins_100" gets the formatted one-time price of the product "coins_100", and an item
     * with no match, or a product without one-time offer details, gets "--".
     */
    private void attachPricesToItems(List<ProductDetails> productDetailsList) {
        Map<String, ProductDetails> priceMap = new HashMap<>();
        for (ProductDetails details : productDetailsList) {
            priceMap.put(details.getProductId(), details);
            Log.e("ShopCoinId:", details.getProductId());
        }

        for (InAppItems item : array_purchase_items) {
            ProductDetails details = priceMap.get(item.itemId);
            if (details != null && details.getOneTimePurchaseOfferDetails() != null) {
                item.price = details.getOneTimePurchaseOfferDetails().getFormattedPrice();

                Log.e("ShopCoinIdPrice:", item.price);

            } else {
                item.price = "--";
            }
        }

        // Publishes the same list object again, now with prices attached, for the coin purchase
        // screen.
        AppConstants.array_coins_items = array_purchase_items;

        Log.e("SHOP_DATA", new Gson().toJson(array_purchase_items));
    }

    /**
     * Loads a new rewarded ad on every call, with the loading dialog covering the wait; both the
     * load callbacks dismiss that dialog first.
     */
    private void LoadAndShowRewardedAd() {

        ShowLoadingDialog();

        AdRequest adRequest = new AdRequest.Builder().build();

        // The ad unit id comes from EUGeneralHelper.ad_mob_reward_ad_id; a load failure is only
        // logged, and the user stays on this screen.
        RewardedAd.load(this, EUGeneralHelper.ad_mob_reward_ad_id,
                adRequest, new RewardedAdLoadCallback() {
                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        Log.e("AD", "Ad failed to load: " + loadAdError.getMessage());

                        DismissLoadingDialog();
                    }

                    @Override
                    public void onAdLoaded(@NonNull RewardedAd ad) {

                        DismissLoadingDialog();

                        rewardedAd = ad;
                        showAd();
                    }
                });
    }

    /**
     * The null check returns early when no ad is loaded; the callbacks set the field back to null
     * so a dismissed ad cannot be shown again.
     */
    private void showAd() {

        if (rewardedAd == null) {
            Log.e("AD", "Rewarded ad is not ready");
            return;
        }

        rewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdShowedFullScreenContent() {
                Log.d("AD", "Ad is showing");
            }

            @Override
            public void onAdDismissedFullScreenContent() {
                Log.d("AD", "Ad dismissed");
                rewardedAd = null; // Reset ad
            }

            @Override
            public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                Log.e("AD", "Ad failed to show: " + adError.getMessage());
                rewardedAd = null;
            }
        });


        // The reward callback only reports that the ad was watched; RewardSuccess decides whether
        // a coin is actually granted.
        rewardedAd.show(this, new OnUserEarnedRewardListener() {
            @Override
            public void onUserEarnedReward(@NonNull RewardItem rewardItem) {

                Log.d("AD", "User earned reward: " + rewardItem.getAmount());

                RewardSuccess();
            }
        });
    }

    /**
     * Creates a new dialog on each call and stores it in the field that DismissLoadingDialog
     * reads; it is not cancelable, so the user cannot close it while the ad loads.
     */
    private void ShowLoadingDialog() {
        loading_dialog = new Dialog(StartActivity.this, R.style.TransparentBackground);

        if (!isFinishing()) {
            if (loading_dialog == null || !loading_dialog.isShowing()) {
                loading_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                loading_dialog.setContentView(R.layout.dialog_ad_loading);
                loading_dialog.setCancelable(false);
                loading_dialog.show();
            }
        }
    }

    /**
     * Runs the checks in a fixed order before granting a coin: clock moved backward, count already
     * at 10, then less than 10 seconds since the last reward. For example, with the last reward at
     * 100000 ms and now at 105000 ms, the 5000 ms gap blocks the reward; with a 20000 ms gap and a
     * count of 9, the count becomes 10 and the toast shows "10/10 today".
     */
    private void RewardSuccess() {

        long currentTime = System.currentTimeMillis();
        long lastAdTime = sharedPreferences.getLong("last_ad_timestamp", 0);

        // Check if system time was tampered (time went backward)
        if (lastAdTime > 0 && currentTime < lastAdTime) {
            Toast.makeText(this, "Invalid system time detected. Please check your device time.", Toast.LENGTH_LONG).show();
            Log.w("AdSecurity", "Reward blocked - time went backward");
            return;
        }

        SharedPreferences.Editor editor = sharedPreferences.edit();
        int adCount = sharedPreferences.getInt("ad_count", 0);

        if (adCount >= 10) {
            Toast.makeText(this, "Daily limit already reached", Toast.LENGTH_SHORT).show();
            Log.w("AdSecurity", "Reward blocked - limit already reached");
            return;
        }

        // Additional check - ensure minimum time between ads (10 seconds)
        if (lastAdTime > 0 && (currentTime - lastAdTime) < 10000) {
            Toast.makeText(this, "Please wait before watching another ad", Toast.LENGTH_SHORT).show();
            Log.w("AdSecurity", "Reward blocked - too fast");
            return;
        }

        // The count and timestamp are written before the coin is added; apply() writes to disk
        // later but updates the in-memory values at once, so the next check already sees the new
        // count.
        int newAdCount = adCount + 1;
        editor.putInt("ad_count", newAdCount);
        editor.putLong("last_ad_timestamp", currentTime);
        editor.apply();

        // Adds exactly one coin per accepted reward, no matter what amount the ad's reward item
        // carries.
        CoinsDatabaseHelper coinsDatabaseHelper = new CoinsDatabaseHelper(StartActivity.this);
        coinsDatabaseHelper.addCoins(1);

        Toast.makeText(this, "You earned +1 coin! (" + newAdCount + "/10 today)", Toast.LENGTH_SHORT).show();
        Log.d("Reward Ad", "Rewarded: +1 coin added. Count: " + newAdCount);

        UpdateCoinsUI();
    }

    /**
     * Does nothing when no loading dialog was created or it is already closed.
     */
    private void DismissLoadingDialog() {
        if (loading_dialog != null && loading_dialog.isShowing()) {
            loading_dialog.dismiss();
        }
    }


    /**
     * Refreshes the balance from the database and then runs the daily reset, so a new day is
     * detected on each resume and after each reward.
     */
    private void UpdateCoinsUI() {
        int remainingCoins = sqlite_coin_purchase.getRemainingCoins();
        txt_coins.setText(formatCountDecimal(remainingCoins));

        checkAndResetDailyLimit();
    }


    /**
     * Pre-checks before the confirmation dialog: a backward clock shows a toast, the daily reset
     * runs first so a new day's count is used, and at 10 or more views the tap does nothing
     * further.
     */
    private void handleWatchAdClick() {
        long currentTime = System.currentTimeMillis();
        long lastAdTime = sharedPreferences.getLong("last_ad_timestamp", 0);

        if (lastAdTime > 0 && currentTime < lastAdTime) {
            Toast.makeText(this, "Please check your device date and time settings", Toast.LENGTH_LONG).show();
            return;
        }

        checkAndResetDailyLimit();

        int adCount = sharedPreferences.getInt("ad_count", 0);

        if (adCount >= 10) {

            return;
        }

        ShowRewardAdDialog();
    }


    /**
     * Resets the counter when the stored date differs from today's, unless the clock went backward
     * or less than 12 hours have passed since the last reward. On first use the stored date is an
     * empty default and the timestamp is 0, so the reset runs at once.
     */
    private void checkAndResetDailyLimit() {
        long currentTime = System.currentTimeMillis();
        String todayDate = getTodayDate();

        long lastAdTime = sharedPreferences.getLong("last_ad_timestamp", 0);
        String lastAdDate = sharedPreferences.getString("last_ad_date", "");

        if (currentTime < lastAdTime) {
            Log.w("AdSecurity", "Time manipulation detected - time went backward");
            return;
        }

        // Check if it's a new day
        if (!todayDate.equals(lastAdDate)) {
            // Additional verification - ensure it's actually a new day
            long yesterdayMidnight = getMidnightTimestamp();
            // 43200000 ms is 12 hours: a reward at 23:00 followed by a check at 01:00 the next day
            // (2 hours later) keeps the old count until 11:00.
            if (lastAdTime > 0 && (currentTime - lastAdTime) < 43200000) { // 12 hours
                Log.w("AdSecurity", "Suspicious date change - less than 12 hours passed");
                return;
            }

            // last_ad_date is written only by this reset and not when a reward is granted, so it
            // records the day of the last reset.
            resetDailyLimit(todayDate, yesterdayMidnight);
        }
    }




    /**
     * Uses the default locale and time zone, so the day boundary follows the device settings.
     */
    private String getTodayDate() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        return sdf.format(new Date());
    }

    /**
     * Formats today's date and parses it back, which drops the time of day and leaves 00:00 of
     * today in the default time zone; it falls back to the current time if parsing fails.
     */
    private long getMidnightTimestamp() {
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            String todayDate = sdf.format(new Date());
            Date date = sdf.parse(todayDate);
            return date != null ? date.getTime() : System.currentTimeMillis();
        } catch (Exception e) {
            return System.currentTimeMillis();
        }
    }

    // Timestamp of the next midnight
    private long getNextMidnightTimestamp() {
        try {
            // Moving forward one day before zeroing the hour, minute, second and millisecond
            // fields gives 00:00:00.000 at the start of tomorrow in the default time zone.
            java.util.Calendar calendar = java.util.Calendar.getInstance();
            calendar.add(java.util.Calendar.DAY_OF_YEAR, 1);
            calendar.set(java.util.Calendar.HOUR_OF_DAY, 0);
            calendar.set(java.util.Calendar.MINUTE, 0);
            calendar.set(java.util.Calendar.SECOND, 0);
            calendar.set(java.util.Calendar.MILLISECOND, 0);
            return calendar.getTimeInMillis();
        } catch (Exception e) {
            return System.currentTimeMillis() + 86400000; // +24 hours
        }
    }


    /**
     * Clears only ad_count and last_ad_date; last_ad_timestamp is kept, so the 10-second gap and
     * the backward-clock check still apply across the reset.
     */
    private void resetDailyLimit(String newDate, long newMidnight) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt("ad_count", 0);

        editor.putString("last_ad_date", newDate);

        editor.apply();

        Log.d("AdReset", "Daily limit reset for date: " + newDate);
    }


    /*Remove Ads Purchase Related Code*/
    private void ConformPurchaseDialog() {
        // Reuses the dialog_rate layout, replacing its header, message and button texts with the
        // purchase strings.
        final Dialog conform_dialog = new Dialog(StartActivity.this, R.style.TransparentBackground);
        if (isFinishing()) {
            return;
        }

        if (conform_dialog.isShowing()) {
            return;
        }

        conform_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        conform_dialog.setContentView(R.layout.dialog_rate);
        Button btn_conform_yes = conform_dialog.findViewById(R.id.dialog_conform_btn_yes);
        Button btn_conform_no = conform_dialog.findViewById(R.id.dialog_conform_btn_no);
        TextView txt_header = conform_dialog.findViewById(R.id.dialog_conform_txt_header);
        TextView txt_message = conform_dialog.findViewById(R.id.dialog_conform_txt_message);

        String header = getResources().getString(R.string.lbl_purchase_header);
        String message = getResources().getString(R.string.lbl_purchase_message);
        txt_header.setText(header);
        txt_message.setText(message);
        btn_conform_yes.setText(getResources().getString(R.string.lbl_purchase));
        btn_conform_no.setText(getResources().getString(R.string.lbl_cancel));

        btn_conform_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any exception raised while starting the product query is caught and printed, so
                // the dialog still closes.
                try {
                    startRemoveAdsPurchase();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                conform_dialog.dismiss();
            }
        });

        btn_conform_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                conform_dialog.dismiss();
            }
        });

        conform_dialog.show();
    }

    /**
     * Queries Play Billing for the single remove-ads product and, on the UI thread, launches the
     * purchase flow for it; the outcome later arrives through purchaseListener.
     */
    private void startRemoveAdsPurchase() {
        Log.d("StartActivity", "Starting Remove Ads purchase");

        List<QueryProductDetailsParams.Product> productList = Collections.singletonList(
                QueryProductDetailsParams.Product.newBuilder()
                        .setProductId(EUGeneralHelper.REMOVE_ADS_PRODUCT_ID)
                        .setProductType(BillingClient.ProductType.INAPP)
                        .build()
        );

        QueryProductDetailsParams params = QueryProductDetailsParams.newBuilder()
                .setProductList(productList)
                .build();

        billingManager.getBillingClient().queryProductDetailsAsync(params, new ProductDetailsResponseListener() {
            @Override
            public void onProductDetailsResponse(@NonNull BillingResult billingResult,
                                                 @NonNull QueryProductDetailsResult queryProductDetailsResult) {
                // Play Billing may answer on a background thread; toasts and the purchase flow
                // need the UI thread, as in the purchase listener.
                runOnUiThread(() -> {

                    if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                        Log.e("Billing", "Product details query failed: " + billingResult.getDebugMessage());
                        Toast.makeText(StartActivity.this, "Failed to load product", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    List<ProductDetails> productDetailsList = queryProductDetailsResult.getProductDetailsList();

                    if (productDetailsList == null || productDetailsList.isEmpty()) {
                        Log.e("Billing", "No products fetched");
                        Toast.makeText(StartActivity.this, "Product not available", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    // Launches the flow only for the product whose id matches
                    // REMOVE_ADS_PRODUCT_ID; if no returned product matches, nothing launches and
                    // only the unfetched products are logged.
                    for (ProductDetails productDetails : productDetailsList) {
                        if (EUGeneralHelper.REMOVE_ADS_PRODUCT_ID.equals(productDetails.getProductId())) {
                            launchBillingFlow(productDetails);
                            break;
                        }
                    }

                    // Log unfetched products
                    List<UnfetchedProduct> unfetchedProducts = queryProductDetailsResult.getUnfetchedProductList();
                    for (UnfetchedProduct unfetched : unfetchedProducts) {
                        Log.w("Billing", "Unfetched product: " + unfetched.getProductId() +
                                " status: " + unfetched.getStatusCode());
                    }
                });
            }

        });
    }

    /**
     * Builds the purchase request for one product and hands it to the shared BillingClient, which
     * shows Google Play's purchase screen over this Activity.
     */
    private void launchBillingFlow(ProductDetails productDetails) {
        BillingFlowParams.ProductDetailsParams.Builder productParamsBuilder = BillingFlowParams.ProductDetailsParams.newBuilder()
                .setProductDetails(productDetails);

        ProductDetails.OneTimePurchaseOfferDetails offerDetails = productDetails.getOneTimePurchaseOfferDetails();
        // The offer token is attached only when the product has one-time offer details.
        if (offerDetails != null) {
            productParamsBuilder.setOfferToken(offerDetails.getOfferToken());
        }

        BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                .setProductDetailsParamsList(ImmutableList.of(productParamsBuilder.build()))
                .build();

        BillingResult billingResult = billingManager.getBillingClient()
                .launchBillingFlow(StartActivity.this, billingFlowParams);

        // This result only reports whether the purchase screen could start; whether the purchase
        // succeeded is reported later to the billing manager's listener.
        if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
            Log.e("Billing", "Failed to launch billing flow: " + billingResult.getDebugMessage());
            Toast.makeText(StartActivity.this, "Failed to start purchase", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onBackPressed() {
        // The exit screen from MyExitView is used only for online Play Store users who have not
        // bought ad removal; every other case gets the app's own exit dialog.
        boolean is_purchased = FireBaseInitializeApp.IsAdPurchased();
        if (!is_purchased && EUGeneralClass.isOnline(StartActivity.this)) {
            boolean is_google_play_user = FireBaseInitializeApp.IsGooglePlayUser();
            if (is_google_play_user) {
                MyExitView.OpenExitScreen(is_purchased, is_google_play_user, EUGeneralHelper.ad_mob_banner_rectangle_ad_id);
                return;
            }
        }
        EUGeneralClass.ExitDialog(StartActivity.this, start_activity);
    }

    /**
     * Removing the listeners stops the shared billing manager and Remote Config from calling into
     * this destroyed screen.
     */
    @Override
    protected void onDestroy() {
        // Removing the billing listener and the Remote Config registration stops callbacks from
        // reaching this destroyed screen.
        super.onDestroy();
        // A newer instance may already have replaced the static reference, so it is cleared only
        // when it still points at this one.
        if (start_activity == this) start_activity = null;
        if (billingManager != null) {
            billingManager.removeListener(purchaseListener);
        }
        if (configUpdateRegistration != null) {
            configUpdateRegistration.remove();
        }
    }


    /*Redirect Play Store*/
    private void redirectToPlayStore(Context context) {
        // Get the package name of the app
        final String appPackageName = context.getPackageName();
        // The store link is EUGeneralHelper.rate_url followed by the package name; when no app can
        // handle the link, the exception is printed and nothing else happens.
        try {
            // Try to open the app on Google Play
            Uri uri = Uri.parse(EUGeneralHelper.rate_url + appPackageName);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        } catch (android.content.ActivityNotFoundException anfe) {
            anfe.printStackTrace();
        }
    }


}
