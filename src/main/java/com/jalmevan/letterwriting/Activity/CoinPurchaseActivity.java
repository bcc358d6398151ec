/*
 * Shows the in-app purchase list of coin packs, ad removal and combo packs, and runs a Play
 * Billing purchase for the row the user confirms. SetView builds the list either from the shared
 * AppConstants cache or from Firebase Remote Config JSON (GetAllValues). Both paths drop
 * ad-related rows once ads are purchased, then FillAdapter binds the list. A tap sorts the item
 * into one of three dialogs, and each dialog's purchase button calls startPurchase, which queries
 * product details and then calls launchBillingFlow. Purchase results come back through the
 * listener registered with the shared GlobalBillingManager, which refreshes the coin count and the
 * list.
 */
package com.jalmevan.letterwriting.Activity;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.jalmevan.letterwriting.AppConstants;
import com.jalmevan.letterwriting.EUGeneralClass;
import com.jalmevan.letterwriting.EUGeneralHelper;
import com.jalmevan.letterwriting.FireBaseInitializeApp;
import com.jalmevan.letterwriting.R;
import com.jalmevan.letterwriting.adapters.PurchaseAdapter;
import com.jalmevan.letterwriting.appads.AdNetworkClass;
import com.jalmevan.letterwriting.appads.GlobalBillingManager;
import com.jalmevan.letterwriting.classes.InAppItems;
import com.jalmevan.letterwriting.databases.CoinsDatabaseHelper;
import com.google.firebase.remoteconfig.ConfigUpdate;
import com.google.firebase.remoteconfig.ConfigUpdateListener;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigException;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class CoinPurchaseActivity extends AppCompatActivity {
    /**
     * Set in SetView. onDestroy clears it only while it still points at this instance, so an
     * instance that has replaced it keeps its reference.
     */
    public static CoinPurchaseActivity in_app_items_activity;
    ImageView back_img;
    ArrayList<InAppItems> array_purchase_items = new ArrayList<>();
    RecyclerView rv_in_app_data;
    PurchaseAdapter adapter_in_app_data;
    /**
     * Static so that static UpdateCoinsUI can reach it; it stays null until SetView runs past its
     * online check.
     */
    public static TextView inapp_txt_coins;
    public static CoinsDatabaseHelper sqlite_coin_purchase;
    private static FirebaseRemoteConfig mRemoteConfig;
    GlobalBillingManager billingManager;
    /**
     * The sku, price text and coin count of the last tapped row; the click handler overwrites them
     * on every tap.
     */
    String selected_item_sku = "";
    String selected_coin_price = "";
    int selected_purchased_coins = 0;
    /**
     * Set on each tap from the same classification that picks the dialog; at most one of the two
     * is true.
     */
    boolean is_remove_ads_item = false;
    boolean is_combo_item = false;
    private GlobalBillingManager.PurchaseUpdateListener purchaseListener;
    Dialog noInternetDialog;

    private void AdMobConsent() {
        LoadBannerAd();
    }

    /**
     * Sets the shared open-ad flag before finishing with no transition animation; both
     * onBackPressed and the back image lead here.
     */
    private void BackScreen() {
        EUGeneralHelper.is_show_open_ad = true;
        finish();
        overridePendingTransition(0, 0);
    }

    /**
     * Refreshes the coin label, then builds a new adapter over array_purchase_items on every call.
     * A Remote Config update that reaches GetAllValues therefore swaps in a fresh adapter rather
     * than notifying the old one.
     */
    private void FillAdapter() {
        UpdateCoinsUI();

        adapter_in_app_data = new PurchaseAdapter(this, array_purchase_items, new PurchaseAdapter.OnPurchseItemClickListener() {
            @Override
            public void onDataAdapterClickItem(int position, View v) {

                // Guards against a position from a stale adapter after rows were removed by
                // refreshAdapterAfterAdRemoval.
                if (position >= array_purchase_items.size()) {
                    return;
                }

                selected_item_sku = array_purchase_items.get(position).itemId;
                selected_coin_price = array_purchase_items.get(position).price;
                selected_purchased_coins = array_purchase_items.get(position).coins;

                Log.e("selected_item_sku:", selected_item_sku);
                Log.e("SelectedCoinPrice:", selected_coin_price);
                Log.e("selected_purchased_coins:", selected_purchased_coins + "");

                boolean is_selected_combo = false;
                boolean is_removed_ad_selected = false;

                // A row counts as ad removal only if it grants zero coins and its sku equals
                // REMOVE_ADS_PRODUCT_ID; a zero-coin row with any other sku falls through to the
                // plain coin dialog.
                if (selected_purchased_coins == 0 && selected_item_sku.equals(EUGeneralHelper.REMOVE_ADS_PRODUCT_ID)) {
                    is_removed_ad_selected = true;
                }


                String item_name = array_purchase_items.get(position).name;
                // Combo detection goes by name text. For example, a row with 500 coins named "500
                // Coins + Go Ad Free" opens the combo dialog, while the same row with 0 coins does
                // not.
                if (selected_purchased_coins > 0 && item_name.contains("Go Ad Free")) {
                    is_selected_combo = true;
                }

                if (is_selected_combo) {
                    is_remove_ads_item = false;
                    is_combo_item = true;
                    showComboPurchaseDialog(selected_item_sku, selected_purchased_coins, selected_coin_price);
                } else {
                    if (is_removed_ad_selected) {
                        is_remove_ads_item = true;
                        is_combo_item = false;
                        showRemoveAdsPurchaseDialog(selected_item_sku, selected_coin_price);
                    } else {
                        is_remove_ads_item = false;
                        is_combo_item = false;
                        showCoinPurchaseDialog(selected_item_sku, selected_purchased_coins, selected_coin_price);
                    }

                }
            }
        });

        rv_in_app_data.setAdapter(adapter_in_app_data);
    }

    /**
     * Expects an object with an "items" array whose entries carry id, name, itemId, coins and an
     * optional "Discount" string, which becomes null when absent. Every item's price is set to
     * "--", since no price is read from the JSON.
     */
    private void GetAllValues(String result) {
        try {
            JSONArray jsonArray = new JSONObject(result).getJSONArray("items");
            array_purchase_items.clear();
            // Clearing the static cache here means SetView on later openings takes the cached path
            // and skips Remote Config.
            AppConstants.array_coins_items.clear();

            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject obj = jsonArray.getJSONObject(i);

                InAppItems item = new InAppItems();
                item.id = obj.getInt("id");
                item.name = obj.getString("name");
                item.itemId = obj.getString("itemId");
                item.coins = obj.getInt("coins");
                item.price = "--";
                if (obj.has("Discount")) {
                    item.discount = obj.getString("Discount");
                } else {
                    item.discount = null;
                }
                array_purchase_items.add(item);
                // The same item objects go into both lists, but filterAdsPurchasedItems removes
                // only from this activity's list, so the cache keeps every row.
                AppConstants.array_coins_items.add(item);
            }
            // Filtering runs before FillAdapter so the adapter never binds ad rows once ads are
            // owned.
            filterAdsPurchasedItems();
            FillAdapter();

        } catch (Exception e) {
            Log.e("JSON_ERROR", "Error parsing items: " + e.getMessage());
            e.printStackTrace();
        }
    }

    private void LoadBannerAd() {
        RelativeLayout ad_layout = findViewById(R.id.ad_layout);
        AdNetworkClass.ShowBannerAd(this, ad_layout);
    }

    //#region "UI Methods"
    private void SetView() {
        // The layout is set before the online check, so ad_layout exists for LoadBannerAd even
        // offline. The early return leaves the list, database and coin label unset; UpdateCoinsUI
        // tolerates this because of its null checks.
        setContentView(R.layout.activity_coin_purchase);
        if (!EUGeneralClass.isOnline(this)) {
            showNoInternetDialog();
            return;
        }

        in_app_items_activity = this;
        sqlite_coin_purchase = new CoinsDatabaseHelper(this);
        inapp_txt_coins = findViewById(R.id.inappItem_txt_coins);

        back_img = findViewById(R.id.back_img);
        back_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        rv_in_app_data = findViewById(R.id.coins_rv_in_app_data);
        rv_in_app_data.setHasFixedSize(true);
        rv_in_app_data.setLayoutManager(new LinearLayoutManager(this));

        if (AppConstants.array_coins_items != null && AppConstants.array_coins_items.size() > 0) {
            // Copies the cached list so that filtering ad rows does not shrink the shared cache.
            array_purchase_items = new ArrayList<>(AppConstants.array_coins_items);
            filterAdsPurchasedItems();
            FillAdapter();
        } else {
            initRemoteConfig();
        }
    }

    /**
     * Reads the total from the coin database each time instead of keeping a count, and does
     * nothing until SetView has assigned both static fields.
     */
    public static void UpdateCoinsUI() {
        if (sqlite_coin_purchase != null && inapp_txt_coins != null) {
            int coins = sqlite_coin_purchase.getTotalCoins();
            inapp_txt_coins.setText(String.valueOf(coins));
        }
    }

    /**
     * Online: recreate rebuilds the activity, and SetView runs its online check again. Offline: a
     * toast, then the dialog is shown again.
     */
    private void checkInternetAndRestart() {
        if (EUGeneralClass.isOnline(this)) {
            recreate(); // Restart CoinPurchaseActivity
        } else {
            Toast.makeText(this, "No internet connection", Toast.LENGTH_SHORT).show();

            // The retry button dismissed the dialog before calling here; after 300 ms a new dialog
            // replaces it.
            new Handler().postDelayed(() -> {
                showNoInternetDialog();
            }, 300);
        }
    }

    /**
     * Same removal rules as the tap classification. Removal goes through the Iterator because
     * removing from the list inside a for-each loop would throw ConcurrentModificationException.
     */
    private void filterAdsPurchasedItems() {
        if (FireBaseInitializeApp.IsAdPurchased()) {
            Iterator<InAppItems> iterator = array_purchase_items.iterator();
            while (iterator.hasNext()) {
                InAppItems item = iterator.next();

                boolean is_remove_ads = (item.coins == 0 && item.itemId.equals(EUGeneralHelper.REMOVE_ADS_PRODUCT_ID));

                String item_name = item.name;
                boolean is_combo = (item.coins > 0 && item_name.contains("Go Ad Free"));


                if (is_remove_ads || is_combo) {
                    iterator.remove();
                }
            }
        }
    }

    private void initRemoteConfig() {
        mRemoteConfig = FirebaseRemoteConfig.getInstance();
        // A zero minimum interval makes each fetchAndActivate go to the server instead of
        // returning cached values.
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .setMinimumFetchIntervalInSeconds(0)
                .build();

        mRemoteConfig.setConfigSettingsAsync(configSettings);

        Map<String, Object> defaultValues = new HashMap<>();
        // The default is a bare empty array with no "items", so GetAllValues logs a parse error
        // and shows no list.
        defaultValues.put(AppConstants.FIREBASE_JSON, "[]");

        mRemoteConfig.setDefaultsAsync(defaultValues);

        // Fetch and activate configs
        mRemoteConfig.fetchAndActivate()
                .addOnCompleteListener(this, task -> {
                    if (task.isSuccessful()) {
                        String json = mRemoteConfig.getString(AppConstants.FIREBASE_JSON);
                        Log.d("RemoteConfig", "Fetched JSON: " + json);
                        GetAllValues(json);
                    } else {
                        Log.e("RemoteConfig", "Fetch failed");
                        Toast.makeText(this, "Failed to load items", Toast.LENGTH_SHORT).show();
                    }
                });

        // Listen for remote config updates
        mRemoteConfig.addOnConfigUpdateListener(new ConfigUpdateListener() {
            @Override
            public void onUpdate(ConfigUpdate configUpdate) {
                mRemoteConfig.activate().addOnCompleteListener(task -> {
                    String json = mRemoteConfig.getString(AppConstants.FIREBASE_JSON);
                    GetAllValues(json);
                });
            }

            @Override
            public void onError(FirebaseRemoteConfigException error) {
                Log.e("RemoteConfig", "Error: " + error.getMessage());
            }
        });
    }

    /**
     * Builds single-product billing params. Only a failure to start the flow is reported here; the
     * purchase outcome arrives through purchaseListener.
     */
    private void launchBillingFlow(ProductDetails details) {
        BillingFlowParams.ProductDetailsParams.Builder paramsBuilder =
                BillingFlowParams.ProductDetailsParams.newBuilder()
                        .setProductDetails(details);

        ProductDetails.OneTimePurchaseOfferDetails offer =
                details.getOneTimePurchaseOfferDetails();
        // An offer token is attached only when the product has one-time purchase offer details.
        if (offer != null) {
            paramsBuilder.setOfferToken(offer.getOfferToken());
        }

        BillingFlowParams params = BillingFlowParams.newBuilder()
                .setProductDetailsParamsList(Collections.singletonList(paramsBuilder.build()))
                .build();

        BillingResult result = billingManager.getBillingClient()
                .launchBillingFlow(this, params);

        if (result.getResponseCode() != BillingClient.BillingResponseCode.OK) {
            Log.e("Billing", "Failed to launch: " + result.getDebugMessage());
            Toast.makeText(this, "Failed to start purchase", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Applies the same removal rules as filterAdsPurchasedItems but keeps the current adapter and
     * notifies it, since the adapter holds this same list.
     */
    private void refreshAdapterAfterAdRemoval() {
        Iterator<InAppItems> iterator = array_purchase_items.iterator();
        while (iterator.hasNext()) {
            InAppItems item = iterator.next();

            boolean is_remove_ads =
                    (item.coins == 0 && item.itemId.equals(EUGeneralHelper.REMOVE_ADS_PRODUCT_ID));

            String itemName = item.name;
            boolean is_combo = (item.coins > 0 &&
                    itemName.contains("Go Ad Free"));

            if (is_remove_ads || is_combo) {
                iterator.remove();
            }
        }
        if (adapter_in_app_data != null) {
            adapter_in_app_data.notifyDataSetChanged();
        }
    }

    /**
     * The coin, combo and remove-ads dialogs all use the dialog_rate layout and differ only in
     * their texts. In each one the purchase button starts the purchase for the given sku before
     * dismissing.
     */
    private void showCoinPurchaseDialog(String sku, int coins, String price) {

        final Dialog result_dialog = new Dialog(this, R.style.TransparentBackground);

        // Skips showing a dialog on an activity that is finishing, since showing a window there
        // would fail.
        if(isFinishing()){
            return;
        }

        // A window feature must be requested before content is set, or Android throws.
        result_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        result_dialog.setContentView(R.layout.dialog_rate);

        Button button_purchase = result_dialog.findViewById(R.id.dialog_conform_btn_yes);
        Button button_cancel = result_dialog.findViewById(R.id.dialog_conform_btn_no);

        TextView txt_dialog_header = result_dialog.findViewById(R.id.dialog_conform_txt_header);
        TextView txt_dialog_msg = result_dialog.findViewById(R.id.dialog_conform_txt_message);


        String header = "Purchase Coins";
        String msg = "Get " + coins + " coins for " + price + "?";

        txt_dialog_header.setText(header);
        txt_dialog_msg.setText(msg);
        button_purchase.setText(getResources().getString(R.string.lbl_purchase));
        button_cancel.setText(getResources().getString(R.string.lbl_cancel));

        button_purchase.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startPurchase(sku);
                result_dialog.dismiss();
            }
        });

        button_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                result_dialog.dismiss();
            }
        });

        result_dialog.show();
    }

    /**
     * The same flow as showCoinPurchaseDialog, with wording that names both the coins and ad
     * removal.
     */
    private void showComboPurchaseDialog(String sku, int coins, String price) {

        final Dialog result_dialog = new Dialog(this, R.style.TransparentBackground);

        if(isFinishing()){
            return;
        }

        result_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        result_dialog.setContentView(R.layout.dialog_rate);

        Button button_purchase = result_dialog.findViewById(R.id.dialog_conform_btn_yes);
        Button button_cancel = result_dialog.findViewById(R.id.dialog_conform_btn_no);

        TextView txt_dialog_header = result_dialog.findViewById(R.id.dialog_conform_txt_header);
        TextView txt_dialog_msg = result_dialog.findViewById(R.id.dialog_conform_txt_message);


        String header = "Special Offer!";
        String msg = "Get " + coins + " coins + Remove Ads for " + price + "?";

        txt_dialog_header.setText(header);
        txt_dialog_msg.setText(msg);
        button_purchase.setText(getResources().getString(R.string.lbl_purchase));
        button_cancel.setText(getResources().getString(R.string.lbl_cancel));

        button_purchase.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startPurchase(sku);
                result_dialog.dismiss();
            }
        });

        button_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                result_dialog.dismiss();
            }
        });

        result_dialog.show();
    }

    /**
     * Builds a new dialog on each call and stores it in noInternetDialog; only the retry and close
     * buttons can dismiss it.
     */
    private void showNoInternetDialog() {
        noInternetDialog = new Dialog(this, R.style.TransparentBackground);
        noInternetDialog.setContentView(R.layout.dialog_no_internet);
        // Not cancelable, so back or an outside touch cannot leave the user on an empty screen
        // with no list.
        noInternetDialog.setCancelable(false);

        AppCompatButton retryBtn = noInternetDialog.findViewById(R.id.retry_btn);
        AppCompatButton closeBtn = noInternetDialog.findViewById(R.id.close_btn);

        retryBtn.setOnClickListener(v -> {
            noInternetDialog.dismiss();
            checkInternetAndRestart();
        });

        closeBtn.setOnClickListener(v -> {
            noInternetDialog.dismiss();
            finish();
        });

        noInternetDialog.show();

        // Window size, gravity and dim are set after show so they apply to the created window.
        Window window = noInternetDialog.getWindow();
        if (window != null) {
            // Fully transparent background
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            // Full width, height wrapped to content
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            // Center position
            window.setGravity(Gravity.CENTER);

            // Keep the dialog inside the screen bounds and dim what lies behind it
            window.clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            window.setDimAmount(0.6f); // dark background behind dialog
        }
    }

    /**
     * Sells ad removal alone, so the message names only the price.
     */
    private void showRemoveAdsPurchaseDialog(String sku, String price) {
        final Dialog purchase_dialog = new Dialog(this, R.style.TransparentBackground);

        if (isFinishing()) {
            return;
        }

        purchase_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        purchase_dialog.setContentView(R.layout.dialog_rate);

        Button button_purchase = purchase_dialog.findViewById(R.id.dialog_conform_btn_yes);
        Button button_cancel = purchase_dialog.findViewById(R.id.dialog_conform_btn_no);
        TextView txt_header = purchase_dialog.findViewById(R.id.dialog_conform_txt_header);
        TextView txt_message = purchase_dialog.findViewById(R.id.dialog_conform_txt_message);

        String header = "Remove Ads";
        String msg = "Remove all ads from the app for " + price + "?";

        txt_header.setText(header);
        txt_message.setText(msg);
        button_purchase.setText(getResources().getString(R.string.lbl_purchase));
        button_cancel.setText(getResources().getString(R.string.lbl_cancel));

        button_purchase.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startPurchase(sku);
                purchase_dialog.dismiss();
            }
        });

        button_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                purchase_dialog.dismiss();
            }
        });

        purchase_dialog.show();
    }

    /**
     * Queries Play Billing for this sku as a one-time INAPP product, and launches the flow for the
     * first result.
     */
    private void startPurchase(String sku) {
        Log.d("CoinPurchase", "Starting purchase: " + sku);

        List<QueryProductDetailsParams.Product> productList = Collections.singletonList(
                QueryProductDetailsParams.Product.newBuilder()
                        .setProductId(sku)
                        .setProductType(BillingClient.ProductType.INAPP)
                        .build()
        );

        QueryProductDetailsParams params = QueryProductDetailsParams.newBuilder()
                .setProductList(productList)
                .build();

        // Play Billing may answer on a background thread; toasts and the purchase flow need the
        // UI thread, as in the purchase listener.
        billingManager.getBillingClient().queryProductDetailsAsync(params,
                (billingResult, result) -> runOnUiThread(() -> {
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        List<ProductDetails> detailsList = result.getProductDetailsList();
                        // An OK response with no details means the sku is unknown to Play, which
                        // shows "Product not available" instead of launching.
                        if (detailsList != null && !detailsList.isEmpty()) {
                            launchBillingFlow(detailsList.get(0));
                        } else {
                            Toast.makeText(this, "Product not available", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(this, "Failed to load product", Toast.LENGTH_SHORT).show();
                    }
                }));
    }

    //#endregion

    //#region "Activity Life Cycle"
    @Override
    public void onBackPressed() {
        // BackScreen already calls finish; super.onBackPressed then runs the default back
        // handling, and the transition is overridden again so no animation plays.
        BackScreen();
        super.onBackPressed();
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SetView();

        // One billing manager serves the whole application; this screen only subscribes to it with
        // a listener.
        billingManager = GlobalBillingManager.getInstance(getApplication());

        // Each callback moves to the UI thread before touching views or showing toasts.
        purchaseListener = new GlobalBillingManager.PurchaseUpdateListener() {
            @Override
            public void onCoinsAdded(int coins, int newTotal) {
                runOnUiThread(() -> {
                    // The label is refreshed from the database rather than from newTotal; coins
                    // appears only in the toast.
                    UpdateCoinsUI();
                    if (adapter_in_app_data != null) {
                        adapter_in_app_data.notifyDataSetChanged();
                    }

                    Toast.makeText(CoinPurchaseActivity.this,
                            "✓ " + coins + " Coins added!", Toast.LENGTH_LONG).show();
                });
            }

            @Override
            public void onRemoveAdsActivated() {
                runOnUiThread(() -> {
                    Toast.makeText(CoinPurchaseActivity.this,
                            "✓ Ads Removed!", Toast.LENGTH_LONG).show();
                    refreshAdapterAfterAdRemoval();
                });
            }

            @Override
            public void onPurchaseFailed(String error) {
                runOnUiThread(() ->
                        Toast.makeText(CoinPurchaseActivity.this, error, Toast.LENGTH_SHORT).show()
                );
            }
        };
        // Registered after SetView and removed in onDestroy, so callbacks stop once this screen is
        // destroyed.
        billingManager.addListener(purchaseListener);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (in_app_items_activity == this) in_app_items_activity = null;
        billingManager.removeListener(purchaseListener);
    }

    @Override
    protected void onResume() {
        super.onResume();
        UpdateCoinsUI();
        AdMobConsent();
        // Covers an ad purchase finished while this screen was paused by pruning the ad rows on
        // return.
        if (FireBaseInitializeApp.IsAdPurchased() && adapter_in_app_data != null) {
            refreshAdapterAfterAdRemoval();
        }
    }

    //#endregion
}
