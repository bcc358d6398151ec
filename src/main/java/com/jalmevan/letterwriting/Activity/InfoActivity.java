/*
 * Shows a settings screen with promo code redemption, a one-time remove-ads purchase, a consent
 * reset, app sharing, rating and a privacy policy link. onCreate builds it through SetView, which
 * registers purchaseListener with the shared GlobalBillingManager; onDestroy unregisters it and
 * clears the static info_activity reference. Every onResume runs AdMobConsent, which calls
 * HideViews to remove the ad-free and consent rows when they do not apply. A purchase goes from
 * the confirm dialog to startRemoveAdsPurchase, then an async product query, then
 * launchBillingFlow, and its outcome arrives later in purchaseListener. Several handlers toggle
 * the shared EUGeneralHelper.is_show_open_ad flag.
 */
package com.jalmevan.letterwriting.Activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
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
import com.jalmevan.letterwriting.AppConstants;
import com.jalmevan.letterwriting.EUGeneralClass;
import com.jalmevan.letterwriting.EUGeneralHelper;
import com.jalmevan.letterwriting.FireBaseInitializeApp;
import com.jalmevan.letterwriting.PrivacyPolicyActivity;
import com.jalmevan.letterwriting.R;
import com.jalmevan.letterwriting.appads.GlobalBillingManager;
import com.jalmevan.letterwriting.databases.CoinsDatabaseHelper;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.UserMessagingPlatform;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class InfoActivity extends AppCompatActivity {

    /**
     * Set in CheckUMPUser. It stays null if SetView throws before that call, and then the reset
     * button only closes its dialog.
     */
    ConsentInformation mConsentInformation;

    /**
     * Set in SetView to the most recently created instance; onDestroy clears it.
     */
    public static Activity info_activity;
    RelativeLayout rel_promocode, rel_ad_free,  rel_user_consent, rel_share_app, rel_rate_us, rel_privacy;
    TextView txt_version_name;
    /**
     * Separators shown and hidden together with rel_ad_free and rel_user_consent in CheckUMPUser
     * and HideViews.
     */
    View view_below_ad_free, view_below_user_consent;
    /**
     * Read from FastSave each time the redeem dialog opens. The coin count is kept as a string and
     * parsed only when a matching code is applied.
     */
    String SavedPromoCode, SavedPromoCoin;
    /**
     * Copied from the EEA_USER flag in FastSave by CheckUMPUser. It is false when that flag was
     * never saved.
     */
    boolean is_eea_user = false;
    /**
     * Assigned only inside GetPromoCode, so it stays null until a redeem dialog finds no stored
     * promo code.
     */
    private FirebaseRemoteConfig mRemoteConfig;

    // Billing
    private GlobalBillingManager billingManager;
    /**
     * Registered in SetView and removed in onDestroy. UI work is wrapped in runOnUiThread, so the
     * toasts and view changes work whichever thread the billing manager calls from.
     */
    private final GlobalBillingManager.PurchaseUpdateListener purchaseListener =
            new GlobalBillingManager.PurchaseUpdateListener() {
                @Override
                public void onRemoveAdsActivated() {
                    // Hides the ad-free and consent rows as soon as the purchase is confirmed,
                    // without waiting for the next onResume.
                    runOnUiThread(() -> {
                        Toast.makeText(InfoActivity.this, "✓ Ads Removed Successfully!", Toast.LENGTH_LONG).show();
                        HideViews();
                    });
                }

                // No reaction to coin purchases, since this screen shows no coin balance.
                @Override public void onCoinsAdded(int totalAdded, int newBalance) {}

                @Override public void onPurchaseFailed(String error) {
                    runOnUiThread(() -> Toast.makeText(InfoActivity.this, error, Toast.LENGTH_SHORT).show());
                }
            };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SetView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the static reference only while it still points to this instance. A newer
        // InfoActivity that has already replaced it keeps its reference.
        if (info_activity == this) info_activity = null;
        // billingManager is null when SetView failed before getInstance. Otherwise the listener is
        // removed, so the shared manager stops calling back into this destroyed activity.
        if (billingManager != null) {
            billingManager.removeListener(purchaseListener);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so a purchase made or a network lost while away hides the rows on
        // return. Nothing here makes them visible again.
        AdMobConsent();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // BackScreen sets is_show_open_ad back to true after the share, rate, purchase and consent
        // handlers set it to false.
        BackScreen();
    }

    @SuppressLint("SetTextI18n")
    private void SetView() {

        // Any exception, such as PackageManager.NameNotFoundException from getPackageInfo, is
        // printed and skips the rest of the setup, including the click listeners below.
        try {
            setContentView(R.layout.activity_info);
            info_activity = InfoActivity.this;
            // True on entry. Handlers that open dialogs or other apps set it to false before
            // acting, and BackScreen restores it.
            EUGeneralHelper.is_show_open_ad = true;

            // Initialize Billing Manager
            billingManager = GlobalBillingManager.getInstance(getApplication());
            billingManager.addListener(purchaseListener);

            rel_promocode = findViewById(R.id.setting_rel_Promocode);
            rel_ad_free = findViewById(R.id.setting_rel_ad_free);
            rel_user_consent = findViewById(R.id.setting_rel_user_consent);
            rel_share_app = findViewById(R.id.setting_rel_share_app);
            rel_rate_us = findViewById(R.id.setting_rel_rate_us);
            rel_privacy = findViewById(R.id.setting_rel_privacy);

            view_below_ad_free = findViewById(R.id.setting_view_2);
            view_below_user_consent= findViewById(R.id.setting_view_3);

            txt_version_name = findViewById(R.id.setting_txt_version);

            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            String version = pInfo.versionName;
            // versionName can be null when none is declared. In that case the label is hidden
            // rather than left empty.
            if (version != null) {
                txt_version_name.setVisibility(View.VISIBLE);
                txt_version_name.setText(version);
            } else {
                txt_version_name.setVisibility(View.GONE);
            }

            // Must run after the view lookups, because it toggles rel_user_consent and its
            // separator.
            CheckUMPUser();

            rel_promocode.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    OpenRedeemDialog();
                }
            });

            rel_ad_free.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Cleared before the purchase confirmation appears, as the share, rate and
                    // consent handlers also do.
                    EUGeneralHelper.is_show_open_ad = false;
                    ConformPurchaseDialog();
                }
            });

            rel_user_consent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    EUGeneralHelper.is_show_open_ad = false;
                    ConformResetDialog();
                }
            });

            rel_share_app.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    EUGeneralHelper.is_show_open_ad = false;
                    EUGeneralClass.ShareApp(InfoActivity.this);
                }
            });

            rel_rate_us.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    EUGeneralHelper.is_show_open_ad = false;
                    EUGeneralClass.RateApp(InfoActivity.this);
                }
            });

            rel_privacy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The policy screen opens only when online. Offline, the tap just shows a
                    // toast.
                    if (EUGeneralClass.isOnline(InfoActivity.this)) {
                        PrivacyPolicyScreen();
                    } else {
                        Toast.makeText(InfoActivity.this, "Internet not connected!", Toast.LENGTH_SHORT).show();
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void AdMobConsent() {

        // HideViews runs in every case except one: ads not purchased, device online, and
        // IsGooglePlayUser true. In that case the rows keep the visibility SetView gave them. For
        // example, a user who bought ad removal loses both rows on resume, even when EEA_USER is
        // set.
        if (!FireBaseInitializeApp.IsAdPurchased()) {

            if (EUGeneralClass.isOnline(InfoActivity.this)) {

                if (FireBaseInitializeApp.IsGooglePlayUser()) {

                } else {
                    HideViews();
                }
            } else {
                HideViews();
            }
        } else {
            HideViews();
        }
    }

    @SuppressLint("SetTextI18n")
    public void ConformResetDialog() {

        Dialog conform_dialog = new Dialog(InfoActivity.this, R.style.TransparentBackground);
        // Nothing is shown once the activity is finishing, because a dialog cannot be attached to
        // a window that is going away.
        if (isFinishing() || conform_dialog.isShowing()) {
            return;
        }
        conform_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Reuses the dialog_rate layout and fills in its header, message and button labels.
        // ConformPurchaseDialog does the same with purchase strings.
        conform_dialog.setContentView(R.layout.dialog_rate);

        Button btn_yes = conform_dialog.findViewById(R.id.dialog_conform_btn_yes);
        Button btn_no = conform_dialog.findViewById(R.id.dialog_conform_btn_no);
        TextView txt_header = conform_dialog.findViewById(R.id.dialog_conform_txt_header);
        TextView txt_message = conform_dialog.findViewById(R.id.dialog_conform_txt_message);

        String title = getResources().getString(R.string.lbl_reset_gdpr_header);
        String message = getResources().getString(R.string.lbl_reset_gdpr_message);
        txt_header.setText(title);
        txt_message.setText(message);

        btn_yes.setText(getResources().getString(R.string.lbl_reset));
        btn_no.setText(getResources().getString(R.string.lbl_cancel));

        btn_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clears the UMP consent state and the ADS_CONSENT_SET flag together. If
                // mConsentInformation is null, nothing is reset and the dialog just closes.
                if (mConsentInformation != null) {
                    mConsentInformation.reset();
                    FastSave.getInstance().saveBoolean("ADS_CONSENT_SET", false);
                    Toast.makeText(InfoActivity.this, "GDPR Consent reset successfully!", Toast.LENGTH_SHORT).show();

                }
                conform_dialog.dismiss();
            }
        });

        btn_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                conform_dialog.dismiss();
            }
        });

        conform_dialog.show();
    }

    private void CheckUMPUser() {
        // Keeps the consent object that the reset button in ConformResetDialog uses later.
        mConsentInformation = UserMessagingPlatform.getConsentInformation(this);
        is_eea_user = FastSave.getInstance().getBoolean("EEA_USER", false);

        // The consent row and its separator show only when EEA_USER was saved as true.
        // AdMobConsent may hide them again on resume.
        if (!is_eea_user) {
            rel_user_consent.setVisibility(View.GONE);
            view_below_user_consent.setVisibility(View.GONE);
        } else {
            rel_user_consent.setVisibility(View.VISIBLE);
            view_below_user_consent.setVisibility(View.VISIBLE);
        }
    }

    private void ConformPurchaseDialog() {

        Dialog conform_dialog = new Dialog(InfoActivity.this, R.style.TransparentBackground);
        if (isFinishing() || conform_dialog.isShowing()) {
            return;
        }
        conform_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        conform_dialog.setContentView(R.layout.dialog_rate);

        Button btn_yes = conform_dialog.findViewById(R.id.dialog_conform_btn_yes);
        Button btn_no = conform_dialog.findViewById(R.id.dialog_conform_btn_no);
        TextView txt_header = conform_dialog.findViewById(R.id.dialog_conform_txt_header);
        TextView txt_message = conform_dialog.findViewById(R.id.dialog_conform_txt_message);

        String title = getResources().getString(R.string.lbl_purchase_header);
        String message = getResources().getString(R.string.lbl_purchase_message);
        txt_header.setText(title);
        txt_message.setText(message);

        btn_yes.setText(getResources().getString(R.string.lbl_purchase));
        btn_no.setText(getResources().getString(R.string.lbl_cancel));

        btn_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Exceptions while starting the query are printed. The dialog closes either
                    // way, and the purchase outcome arrives later through the query callback and
                    // purchaseListener.
                    startRemoveAdsPurchase();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                conform_dialog.dismiss();
            }
        });

        btn_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                conform_dialog.dismiss();
            }
        });

        conform_dialog.show();
    }

    private void OpenRedeemDialog() {

        Dialog conform_dialog = new Dialog(InfoActivity.this, R.style.TransparentBackground);
        conform_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        conform_dialog.setContentView(R.layout.dialog_redeem_promo);
        Window window = conform_dialog.getWindow();
        if (window != null) {
            // Stretches the promo dialog to full width with wrap-content height over a transparent
            // background. The null check covers a dialog that has no window.
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        Button btn_apply = conform_dialog.findViewById(R.id.dialog_purchase_rel_apply);
        ImageView btn_close = conform_dialog.findViewById(R.id.dialog_purchase_btn_cancel);
        EditText promocodeval = conform_dialog.findViewById(R.id.edt_promocode);

        // Remote Config is queried only when no promo code is stored yet. Once one is saved, later
        // openings reuse it without fetching again.
        SavedPromoCode = FastSave.getInstance().getString(AppConstants.FIREBASE_PROMO_CODE, "");
        if (SavedPromoCode.isEmpty()) {
            GetPromoCode();
        }

        // Read again because GetPromoCode may have stored new values. Its fetch is asynchronous,
        // though, and if it has not finished, this opening keeps the old values until the dialog
        // is opened again.
        SavedPromoCode = FastSave.getInstance().getString(AppConstants.FIREBASE_PROMO_CODE, "");
        SavedPromoCoin = FastSave.getInstance().getString(AppConstants.FIREBASE_PROMO_COIN, "");

        btn_apply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String promoval = promocodeval.getText().toString().trim();

                // Empty input is rejected before the comparison and keeps the dialog open with an
                // error on the field.
                if (promoval.isEmpty()) {
                    promocodeval.setError("Field cannot be empty");
                    promocodeval.requestFocus();
                    return;
                }

                // Exact, case-sensitive match against the stored code. For example, with a stored
                // coin value of "50", a matching entry adds 50 coins and shows "✓ 50 Coins
                // Added!". A value of "0" matches but adds nothing and shows no toast.
                if (promoval.equals(SavedPromoCode)) {
                    CoinsDatabaseHelper db = new CoinsDatabaseHelper(InfoActivity.this);
                    int coinsToAdd = Integer.valueOf(SavedPromoCoin);
                    if (coinsToAdd > 0) {
                        db.addCoins(coinsToAdd);
                        Toast.makeText(InfoActivity.this,
                                "✓ " + coinsToAdd + " Coins Added!", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(InfoActivity.this,
                            "😕 This promo code is invalid or has expired.", Toast.LENGTH_SHORT).show();
                }

                // Reached after both a match and a mismatch, so only empty input leaves the dialog
                // open.
                conform_dialog.dismiss();
            }
        });

        btn_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                conform_dialog.dismiss();
            }
        });

        conform_dialog.show();
    }

    private void GetPromoCode() {

        mRemoteConfig = FirebaseRemoteConfig.getInstance();
        // A minimum fetch interval of zero lets each call go to the server instead of reusing a
        // cached fetch.
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .setMinimumFetchIntervalInSeconds(0)
                .build();

        mRemoteConfig.setConfigSettingsAsync(configSettings);

        HashMap<String, Object> firebaseDefaultMap = new HashMap<>();

        // No in-app defaults are registered, so the promo keys get values only from a successful
        // fetch.
        mRemoteConfig.setDefaultsAsync(firebaseDefaultMap);

        mRemoteConfig.fetchAndActivate()
                .addOnCompleteListener(task -> {
                    // Values are written to FastSave only on success, where OpenRedeemDialog reads
                    // them. After a failure the stored values stay unchanged, and a later opening
                    // with no stored code tries again.
                    if (task.isSuccessful()) {

                        String promo_code = mRemoteConfig.getString(AppConstants.FIREBASE_PROMO_CODE);
                        String promo_coin = mRemoteConfig.getString(AppConstants.FIREBASE_PROMO_COIN);

                        FastSave.getInstance().saveString(AppConstants.FIREBASE_PROMO_CODE, promo_code);
                        FastSave.getInstance().saveString(AppConstants.FIREBASE_PROMO_COIN, promo_coin);

                    } else {
                        Log.e("RemoteConfig", "Config fetch failed");
                    }
                });
    }

    private void HideViews() {

        // Hides both optional rows and their separators. It is called from AdMobConsent and after
        // a successful remove-ads purchase.
        rel_ad_free.setVisibility(View.GONE);
        view_below_ad_free.setVisibility(View.GONE);
        rel_user_consent.setVisibility(View.GONE);
        view_below_user_consent.setVisibility(View.GONE);

    }

    private void startRemoveAdsPurchase() {

        Log.d("InfoActivity", "Starting Remove Ads purchase");

        // Query product details first
        List<QueryProductDetailsParams.Product> productList = Collections.singletonList(
                QueryProductDetailsParams.Product.newBuilder()
                        .setProductId(EUGeneralHelper.REMOVE_ADS_PRODUCT_ID)
                        .setProductType(BillingClient.ProductType.INAPP)
                        .build()
        );

        // Asks for details of the single remove-ads in-app product. The billing flow can only
        // start in the callback, once those details exist.
        QueryProductDetailsParams queryProductDetailsParams =
                QueryProductDetailsParams.newBuilder()
                        .setProductList(productList)
                        .build();

        billingManager.getBillingClient().queryProductDetailsAsync(
                queryProductDetailsParams,
                new ProductDetailsResponseListener() {
                    @Override
                    public void onProductDetailsResponse(
                            @NonNull final BillingResult billingResult,
                            @NonNull final QueryProductDetailsResult productDetailsQueryResult
                    ) {
                        // Play Billing may answer on a background thread; toasts and the
                        // purchase flow need the UI thread, as in the purchase listener.
                        runOnUiThread(() -> {
                            // A non-OK query result ends the attempt with a log entry and a toast.
                            if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                                Log.e("Billing", "Product details query failed: " + billingResult.getDebugMessage());
                                Toast.makeText(InfoActivity.this, "Failed to load product", Toast.LENGTH_SHORT).show();
                                return;
                            }

                            List<ProductDetails> productDetailsList = productDetailsQueryResult.getProductDetailsList();
                            // A null or empty details list also ends the attempt, with a "Product
                            // not available" toast.
                            if (productDetailsList == null || productDetailsList.isEmpty()) {
                                Log.e("Billing", "No products fetched");
                                Toast.makeText(InfoActivity.this, "Product not available", Toast.LENGTH_SHORT).show();
                                return;
                            }

                            // Find the product with the matching ID
                            for (ProductDetails productDetails : productDetailsList) {
                                // Only the entry whose ID equals REMOVE_ADS_PRODUCT_ID starts the
                                // flow. If none matches, nothing launches and no toast appears.
                                if (EUGeneralHelper.REMOVE_ADS_PRODUCT_ID.equals(productDetails.getProductId())) {
                                    launchBillingFlow(productDetails);
                                    break;
                                }
                            }

                            // Handle unfetched products
                            List<UnfetchedProduct> unfetchedProducts =
                                    productDetailsQueryResult.getUnfetchedProductList();
                            // Products the store could not return are only logged, after any
                            // launch above, with their ID and status code.
                            for (UnfetchedProduct unfetched : unfetchedProducts) {
                                Log.w("Billing", "Unfetched product: " +
                                        unfetched.getProductId() + " status: " + unfetched.getStatusCode());
                            }
                        });
                    }
                }
        );
    }

    private void launchBillingFlow(ProductDetails productDetails) {

        // Build product params
        BillingFlowParams.ProductDetailsParams.Builder productParams =
                BillingFlowParams.ProductDetailsParams.newBuilder()
                        .setProductDetails(productDetails);

        ProductDetails.OneTimePurchaseOfferDetails offerDetails =
                productDetails.getOneTimePurchaseOfferDetails();
        // The offer token is set only when the product has one-time offer details.
        if (offerDetails != null) {
            productParams.setOfferToken(offerDetails.getOfferToken());
        }

        // Builds a flow holding exactly one product, the one passed in from the details query.
        BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                .setProductDetailsParamsList(
                        ImmutableList.of(productParams.build()))
                .build();

        BillingResult launchResult = billingManager.getBillingClient()
                .launchBillingFlow(this, billingFlowParams);

        // A non-OK result means the purchase sheet did not open. A completed purchase is reported
        // later through purchaseListener, not through this return value.
        if (launchResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
            Log.e("Billing", "Failed to launch billing flow: " + launchResult.getDebugMessage());
            Toast.makeText(this, "Failed to start purchase", Toast.LENGTH_SHORT).show();
        }
    }

    private void BackScreen() {
        // Restores the flag that the handlers cleared, then finishes. overridePendingTransition(0,
        // 0) turns off the exit animation.
        EUGeneralHelper.is_show_open_ad = true;
        finish();
        overridePendingTransition(0, 0);
    }

    private void PrivacyPolicyScreen() {
        // Reached only from the privacy row, after its online check has passed.
        startActivity(new Intent(InfoActivity.this, PrivacyPolicyActivity.class));
    }

}
