// Stand-in for Play Billing's UnfetchedProduct: always "product not found" (status 3).
package com.android.billingclient.api;

public class UnfetchedProduct {

    private final String productId;

    UnfetchedProduct(String productId) {
        this.productId = productId;
    }

    public String getProductId() {
        return productId;
    }

    public int getStatusCode() {
        return 3;
    }
}
