// Stand-in for Play Billing's Purchase: a completed, unacknowledged one-product purchase.
package com.android.billingclient.api;

import java.util.Collections;
import java.util.List;

public class Purchase {

    private final String productId;
    private final String purchaseToken;

    Purchase(String productId, String purchaseToken) {
        this.productId = productId;
        this.purchaseToken = purchaseToken;
    }

    public int getPurchaseState() {
        // Always PURCHASED; Play Billing can also report PENDING.
        return PurchaseState.PURCHASED;
    }

    public List<String> getProducts() {
        return Collections.singletonList(productId);
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public boolean isAcknowledged() {
        // Always false, even after acknowledgePurchase.
        return false;
    }

    public static class PurchaseState {
        public static final int PURCHASED = 1;
    }
}
