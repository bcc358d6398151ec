/*
 * Keeps one app-wide Google Play Billing connection and turns completed in-app purchases into
 * coins, ad removal, or both. The constructor builds the client and starts the connection. Once
 * setup succeeds, purchases already owned are queried and sent through handlePurchase, the same
 * path onPurchasesUpdated uses for new purchases. handlePurchase classifies each purchase against
 * AppConstants.array_coins_items and EUGeneralHelper.REMOVE_ADS_PRODUCT_ID, then consumes it
 * (coins, combo) or acknowledges it (remove ads). Results are written to CoinsDatabaseHelper or
 * the FastSave "REMOVE_ADS" flag before registered PurchaseUpdateListener objects are told.
 */
package com.jalmevan.letterwriting.appads;

import android.app.Application;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.PendingPurchasesParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryPurchasesParams;
import com.appizona.yehiahd.fastsave.FastSave;
import com.jalmevan.letterwriting.AppConstants;
import com.jalmevan.letterwriting.EUGeneralHelper;
import com.jalmevan.letterwriting.classes.InAppItems;
import com.jalmevan.letterwriting.databases.CoinsDatabaseHelper;

import java.util.ArrayList;
import java.util.List;

public class GlobalBillingManager implements PurchasesUpdatedListener {

    /**
     * Created on the first getInstance call and kept for the rest of the process.
     */
    private static GlobalBillingManager instance;
    private BillingClient billingClient;
    private Application application;
    private CoinsDatabaseHelper dbHelper;
    /**
     * Observers told about coin grants, ad removal and failures; addListener skips a listener
     * already present, so each one is called once per event.
     */
    private List<PurchaseUpdateListener> listeners = new ArrayList<>();

    private GlobalBillingManager(Application application) {
        this.application = application;
        this.dbHelper = new CoinsDatabaseHelper(application);
        initializeBillingClient();
    }

    /**
     * Synchronized so two first callers cannot build two billing clients; the Application passed
     * on later calls is ignored once the instance exists.
     */
    public static synchronized GlobalBillingManager getInstance(Application app) {
        if (instance == null) {
            instance = new GlobalBillingManager(app);
        }
        return instance;
    }

    /**
     * startConnection in the constructor finishes asynchronously, so the returned client may not
     * be connected yet when a caller uses it to launch a purchase flow.
     */
    public BillingClient getBillingClient() {
        return billingClient;
    }

    public void addListener(PurchaseUpdateListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(PurchaseUpdateListener listener) {
        listeners.remove(listener);
    }

    private void initializeBillingClient() {
        // The client accepts pending one-time purchases; these arrive with a state other than
        // PURCHASED and are skipped by handlePurchase until they complete.
        PendingPurchasesParams pendingPurchasesParams =
                PendingPurchasesParams.newBuilder()
                        .enableOneTimeProducts()
                        .build();

        billingClient = BillingClient.newBuilder(application)
                .enablePendingPurchases(pendingPurchasesParams)
                .setListener(this)
                .build();

        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(@NonNull BillingResult billingResult) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    Log.d("GlobalBilling", "Billing setup successful");
                    // Replaying owned purchases at connection time picks up any whose consume or
                    // acknowledge did not finish earlier; consumed purchases are no longer
                    // returned, so completed coin grants are not repeated.
                    queryExistingPurchases();
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                Log.e("GlobalBilling", "Billing disconnected");
            }
        });
    }


    private void queryExistingPurchases() {
        billingClient.queryPurchasesAsync(
                QueryPurchasesParams.newBuilder()
                        .setProductType(BillingClient.ProductType.INAPP)
                        .build(),
                new PurchasesResponseListener() {
                    @Override
                    public void onQueryPurchasesResponse(
                            @NonNull BillingResult billingResult,
                            @NonNull List<Purchase> purchases) {

                        // Only one-time (INAPP) products are queried; an error response leaves
                        // owned purchases unhandled until the next connection.
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK
                                && purchases != null) {

                            for (Purchase purchase : purchases) {
                                handlePurchase(purchase);
                            }
                        }
                    }
                }
        );
    }

    @Override
    public void onPurchasesUpdated(
            @NonNull BillingResult billingResult,
            @Nullable List<Purchase> purchases) {

        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK
                && purchases != null) {

            for (Purchase purchase : purchases) {
                handlePurchase(purchase);
            }

        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {

            Log.d("GlobalBilling", "User canceled purchase");
            // Cancellation and every other error both end in onPurchaseFailed, with different
            // messages so listeners can tell them apart.
            notifyPurchaseFailed("Purchase canceled");

        } else {

            Log.e("GlobalBilling", "Purchase failed: " + billingResult.getDebugMessage());
            notifyPurchaseFailed("Purchase failed");
        }
    }

    private void handlePurchase(Purchase purchase) {

        // Pending purchases are left untouched; Play reports them again through onPurchasesUpdated
        // when they complete, or the startup query picks them up later.
        if (purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED) {
            return;
        }

        // Flags are gathered over every product id in the purchase and then resolved by priority:
        // combo first, then coins, then remove ads. Example: a purchase whose products match both
        // a combo item and the remove-ads id goes only to consumeComboAndRemoveAds.
        boolean hasRemoveAds = false;
        boolean hasCoins = false;
        boolean hasComboItem = false;

        for (String productId : purchase.getProducts()) {

            // Check if coin purchase
            if (AppConstants.array_coins_items != null) {

                for (InAppItems item : AppConstants.array_coins_items) {

                    // The break statements leave only this inner item loop; the outer loop moves
                    // on to the next product id, and the remove-ads check below still runs for
                    // this one.
                    if (productId.equals(item.itemId)) {

                        String name = item.name;
                        Log.e("Package name:", name);
                        // Detect combo item (coins + remove ads)
                        if (item.coins > 0 && name.contains("Go Ad Free")) {
                            hasComboItem = true;
                            Log.e("GlobalBilling", "Detected COMBO purchase (Coins + Remove Ads)");
                            break;
                        }

                        // Normal coin purchase
                        if (item.coins > 0) {
                            hasCoins = true;
                            Log.e("GlobalBilling", "Detected Coin purchase");
                            break;
                        }
                    }
                }
            }

            // Check remove ads
            if (productId.equals(EUGeneralHelper.REMOVE_ADS_PRODUCT_ID)) {
                hasRemoveAds = true;
                Log.e("GlobalBilling", "Detected Remove Ads purchase");
            }
        }

        if (hasComboItem) {
            consumeComboAndRemoveAds(purchase);
        }
        else if (hasCoins) {
            consumeCoins(purchase);
        }
        else if (hasRemoveAds) {
            acknowledgeRemoveAds(purchase);
        }
        else {
            // A purchased product matching nothing known is only logged; it is neither consumed
            // nor acknowledged, so it stays owned.
            Log.e("GlobalBilling", "Unknown purchase type");
        }
    }

    /**
     * Looks up the coin amount again, consumes the purchase so the product can be bought again,
     * and credits coins only after Play confirms the consume. If several products match, the last
     * match's amount is used, not a sum.
     */
    private void consumeCoins(Purchase purchase) {

        int coins = 0;

        for (String productId : purchase.getProducts()) {

            if (AppConstants.array_coins_items != null) {

                for (InAppItems item : AppConstants.array_coins_items) {

                    if (productId.equals(item.itemId)
                            && item.coins > 0) {

                        coins = item.coins;
                        break;
                    }
                }
            }
        }

        // With no positive amount the purchase is not consumed, so it stays owned and comes back
        // in the next startup query.
        if (coins <= 0) return;

        ConsumeParams consumeParams =
                ConsumeParams.newBuilder()
                        .setPurchaseToken(purchase.getPurchaseToken())
                        .build();

        // The lambda needs an effectively final copy because coins is reassigned in the loop.
        int finalCoins = coins;
        billingClient.consumeAsync(consumeParams,
                (billingResult, purchaseToken) -> {

                    if (billingResult.getResponseCode() ==
                            BillingClient.BillingResponseCode.OK) {

                        // The token from the consume response is stored with the amount; a failed
                        // consume grants nothing and leaves the purchase owned for the next
                        // startup query.
                        dbHelper.addCoinsWithToken(finalCoins, purchaseToken);
                        // The total is read back after the add so listeners get the stored
                        // balance.
                        int totalCoins = dbHelper.getRemainingCoins();

                        Log.d("GlobalBilling",
                                "Coins consumed: " + finalCoins +
                                        ", Total: " + totalCoins);

                        notifyCoinsAdded(finalCoins, totalCoins);
                    }
                });
    }

    /**
     * Uses the same lookup as consumeCoins, but consumes the purchase even when the amount is 0
     * and turns on ad removal after any successful consume. Because the purchase is consumed,
     * queryPurchasesAsync no longer returns it, so the FastSave flag is the only record of its ad
     * removal.
     */
    private void consumeComboAndRemoveAds(Purchase purchase) {

        int coins = 0;

        for (String productId : purchase.getProducts()) {

            if (AppConstants.array_coins_items != null) {

                for (InAppItems item : AppConstants.array_coins_items) {

                    if (productId.equals(item.itemId)
                            && item.coins > 0) {

                        coins = item.coins;
                        break;
                    }
                }
            }
        }

        ConsumeParams consumeParams =
                ConsumeParams.newBuilder()
                        .setPurchaseToken(purchase.getPurchaseToken())
                        .build();

        int finalCoins = coins;

        billingClient.consumeAsync(consumeParams,
                (billingResult, purchaseToken) -> {

                    if (billingResult.getResponseCode()
                            == BillingClient.BillingResponseCode.OK) {

                        // 1️⃣ Add Coins
                        if (finalCoins > 0) {

                            dbHelper.addCoinsWithToken(finalCoins, purchaseToken);

                            int totalCoins = dbHelper.getRemainingCoins();

                            Log.d("GlobalBilling",
                                    "Combo - Coins added: " + finalCoins +
                                            ", Total: " + totalCoins);

                            notifyCoinsAdded(finalCoins, totalCoins);
                        }

                        // 2️⃣ Activate Remove Ads
                        FastSave.getInstance()
                                .saveBoolean("REMOVE_ADS", true);

                        Log.d("GlobalBilling", "Combo - Ads removed");

                        notifyRemoveAdsActivated();
                    }
                });
    }


    /**
     * Remove ads is non-consumable: the purchase is acknowledged rather than consumed, so it stays
     * owned and is returned by every startup query. Play refunds one-time purchases left
     * unacknowledged for three days.
     */
    private void acknowledgeRemoveAds(Purchase purchase) {

        if (!purchase.isAcknowledged()) {

            AcknowledgePurchaseParams acknowledgePurchaseParams =
                    AcknowledgePurchaseParams.newBuilder()
                            .setPurchaseToken(purchase.getPurchaseToken())
                            .build();

            billingClient.acknowledgePurchase(
                    acknowledgePurchaseParams,
                    new AcknowledgePurchaseResponseListener() {
                        @Override
                        public void onAcknowledgePurchaseResponse(
                                @NonNull BillingResult billingResult) {

                            // The flag is set and listeners are told only when the acknowledge
                            // succeeds; on failure the purchase stays unacknowledged and the next
                            // startup query tries again.
                            if (billingResult.getResponseCode() ==
                                    BillingClient.BillingResponseCode.OK) {

                                FastSave.getInstance()
                                        .saveBoolean(
                                                "REMOVE_ADS",
                                                true);

                                Log.d("GlobalBilling",
                                        "Remove ads activated");

                                notifyRemoveAdsActivated();
                            }
                        }
                    });

        } else {

            // Already acknowledged
            FastSave.getInstance()
                    .saveBoolean("REMOVE_ADS", true);

            // Reached at every startup for an owned, acknowledged remove-ads purchase, which
            // restores the flag and notifies listeners each time.
            notifyRemoveAdsActivated();
        }
    }

    // ================= NOTIFY METHODS =================

    private void notifyCoinsAdded(int amount, int total) {
        // Each listener gets the amount just added and the database total after it.
        for (PurchaseUpdateListener listener : listeners) {
            listener.onCoinsAdded(amount, total);
        }
    }

    private void notifyRemoveAdsActivated() {
        for (PurchaseUpdateListener listener : listeners) {
            listener.onRemoveAdsActivated();
        }
    }

    private void notifyPurchaseFailed(String message) {
        for (PurchaseUpdateListener listener : listeners) {
            listener.onPurchaseFailed(message);
        }
    }

    /**
     * Implemented by screens that react to purchase results; the total in onCoinsAdded is the
     * balance read after the add.
     */
    public interface PurchaseUpdateListener {
        void onCoinsAdded(int amount, int total);
        void onRemoveAdsActivated();
        void onPurchaseFailed(String message);
    }
}
