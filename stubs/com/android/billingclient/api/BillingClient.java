// Stand-in for Google Play Billing: the service is not rebuilt here; it answers unpaid.
// It offers only the products that a test's own call adds, and knows only the purchases that a
// test's own call makes; launchBillingFlow completes no purchase by itself.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class BillingClient {

    public static class BillingResponseCode {
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int ITEM_NOT_OWNED = 8;
    }

    public static class SkuType {
        public static final String SUBS = "subs";
    }

    private static final List<SkuDetails> products = new ArrayList<>();
    private static final List<Purchase> purchases = new ArrayList<>();

    /** For a test: the store offers this product from now on. */
    public static void addSkuDetails(SkuDetails skuDetails) {
        products.add(skuDetails);
    }

    /** For a test: the user buys this offered product; the app gets it through the billing flow. */
    public static Purchase makePurchase(String sku) {
        for (SkuDetails product : products) {
            if (product.getSku().equals(sku)) {
                Purchase purchase = new Purchase(sku, product.getType(), "token-" + (purchases.size() + 1), System.currentTimeMillis());
                purchases.add(purchase);
                return purchase;
            }
        }
        throw new IllegalArgumentException("no product " + sku);
    }

    private final PurchasesUpdatedListener listener;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static class Builder {
        private PurchasesUpdatedListener listener;

        public Builder enablePendingPurchases() {
            return this;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Builds with no checks; the real builder throws if no listener is set or pending
         * purchases are not enabled.
         */
        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    public void startConnection(BillingClientStateListener stateListener) {
        // Reports OK at once, on the caller's thread; the real client connects to the Google Play
        // billing service and calls back later.
        stateListener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK));
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener responseListener) {
        List<SkuDetails> found = new ArrayList<>();
        for (SkuDetails product : products) {
            if (params.skus.contains(product.getSku()) && product.getType().equals(params.type)) {
                found.add(product);
            }
        }
        responseListener.onSkuDetailsResponse(new BillingResult(BillingResponseCode.OK), found);
    }

    public void queryPurchasesAsync(String type, PurchasesResponseListener responseListener) {
        List<Purchase> found = new ArrayList<>();
        for (Purchase purchase : purchases) {
            if (purchase.type.equals(type)) {
                found.add(purchase);
            }
        }
        responseListener.onQueryPurchasesResponse(new BillingResult(BillingResponseCode.OK), found);
    }

    /**
     * Shows no purchase screen: unlike the real flow, it answers USER_CANCELED unless a test
     * already bought the product, and otherwise hands that purchase to the listener before
     * returning.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        List<Purchase> made = new ArrayList<>();
        for (Purchase purchase : purchases) {
            if (purchase.sku.equals(params.skuDetails.getSku())) {
                made.add(purchase);
            }
        }
        if (made.isEmpty()) {
            return new BillingResult(BillingResponseCode.USER_CANCELED);
        }
        BillingResult result = new BillingResult(BillingResponseCode.OK);
        listener.onPurchasesUpdated(result, made);
        return result;
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener responseListener) {
        int code = BillingResponseCode.ITEM_NOT_OWNED;
        for (Purchase purchase : purchases) {
            if (purchase.getPurchaseToken().equals(params.purchaseToken)) {
                code = BillingResponseCode.OK;
            }
        }
        responseListener.onAcknowledgePurchaseResponse(new BillingResult(code));
    }
}
