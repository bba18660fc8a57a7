// Stand-in for the in-app-billing helper com.android.vending.billing.util (not served), written from the app's callers.
package com.android.vending.billing.util;

public class Purchase {
    private final String sku;
    private final String orderId;
    private final String token;

    /**
     * Takes its three values as given; the real Purchase is built by parsing the store's purchase
     * JSON and keeps its signature.
     */
    public Purchase(String sku, String orderId, String token) {
        this.sku = sku;
        this.orderId = orderId;
        this.token = token;
    }

    public String getSku() {
        return sku;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getToken() {
        return token;
    }
}
