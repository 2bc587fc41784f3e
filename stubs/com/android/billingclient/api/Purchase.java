// Stand-in for Google Play Billing: the service is not rebuilt here; it answers unpaid.
package com.android.billingclient.api;

public class Purchase {

    public static class PurchaseState {
        public static final int PURCHASED = 1;
    }

    final String sku;
    final String type;
    private final String purchaseToken;
    private final long purchaseTime;

    Purchase(String sku, String type, String purchaseToken, long purchaseTime) {
        this.sku = sku;
        this.type = type;
        this.purchaseToken = purchaseToken;
        this.purchaseTime = purchaseTime;
    }

    /**
     * Always PURCHASED here; the real class can also report a pending state.
     */
    public int getPurchaseState() {
        return PurchaseState.PURCHASED;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public long getPurchaseTime() {
        return purchaseTime;
    }

    public String getOrderId() {
        return "order-" + purchaseToken;
    }
}
