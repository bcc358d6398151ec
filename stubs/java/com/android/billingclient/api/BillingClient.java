// Stand-in for Play Billing's BillingClient: answers unpaid (no products, no purchases, every purchase
// canceled) unless a test registers products or completes the next purchase. Callbacks run on the main looper.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class BillingClient {

    private static final Map<String, String> testProducts = new HashMap<>();
    private static boolean completeNextPurchase;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final PurchasesUpdatedListener purchasesUpdatedListener;

    private BillingClient(PurchasesUpdatedListener listener) {
        purchasesUpdatedListener = listener;
    }

    /** Test only: queryProductDetailsAsync returns this product with a one-time offer at this price. */
    public static void registerProductForTest(String productId, String formattedPrice) {
        testProducts.put(productId, formattedPrice);
    }

    /** Test only: the next launchBillingFlow completes with a PURCHASED, unacknowledged purchase. */
    public static void completeNextPurchaseForTest() {
        completeNextPurchase = true;
    }

    /** Test only: forgets registered products and a pending completed purchase. */
    public static void resetForTest() {
        testProducts.clear();
        completeNextPurchase = false;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public void startConnection(BillingClientStateListener listener) {
        // Reports OK without connecting, unlike Play Billing, which binds to the Play Store
        // service first.
        mainHandler.post(() -> listener.onBillingSetupFinished(ok()));
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener listener) {
        // Always answers with no purchases, whatever the params; Play Billing returns the user's
        // owned items.
        mainHandler.post(() -> listener.onQueryPurchasesResponse(ok(), new ArrayList<>()));
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener listener) {
        List<ProductDetails> details = new ArrayList<>();
        List<UnfetchedProduct> unfetched = new ArrayList<>();
        for (QueryProductDetailsParams.Product product : params.productList) {
            String price = testProducts.get(product.productId);
            if (price != null) {
                details.add(new ProductDetails(product.productId, price));
            } else {
                unfetched.add(new UnfetchedProduct(product.productId));
            }
        }
        mainHandler.post(() -> listener.onProductDetailsResponse(ok(), new QueryProductDetailsResult(details, unfetched)));
    }

    /**
     * Shows no purchase screen, unlike Play Billing; the result reaches the listener right away,
     * canceled unless a test armed completeNextPurchase.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (completeNextPurchase) {
            completeNextPurchase = false;
            String productId = params.productDetailsParamsList.get(0).productDetails.getProductId();
            List<Purchase> purchases = Collections.singletonList(new Purchase(productId, UUID.randomUUID().toString()));
            mainHandler.post(() -> purchasesUpdatedListener.onPurchasesUpdated(ok(), purchases));
        } else {
            mainHandler.post(() -> purchasesUpdatedListener.onPurchasesUpdated(
                    new BillingResult(BillingResponseCode.USER_CANCELED, "User canceled"), null));
        }
        return ok();
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener listener) {
        // Always reports OK without consuming anything, unlike Play Billing.
        mainHandler.post(() -> listener.onConsumeResponse(ok(), params.purchaseToken));
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener listener) {
        mainHandler.post(() -> listener.onAcknowledgePurchaseResponse(ok()));
    }

    private static BillingResult ok() {
        return new BillingResult(BillingResponseCode.OK, "");
    }

    public static class Builder {
        private PurchasesUpdatedListener listener;

        public Builder enablePendingPurchases(PendingPurchasesParams params) {
            return this;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * No check for a missing listener or pending-purchases setting, unlike Play Billing, whose
         * build throws.
         */
        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    public static class ProductType {
        public static final String INAPP = "inapp";
    }

    public static class BillingResponseCode {
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
    }
}
