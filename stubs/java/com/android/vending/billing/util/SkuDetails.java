// Stand-in for the in-app-billing helper com.android.vending.billing.util (not served), written from the app's callers.
package com.android.vending.billing.util;

public class SkuDetails {
    private final String price;
    private final String priceCurrencyCode;

    /**
     * Takes an already formatted price; the real SkuDetails is built by parsing the store's
     * details JSON.
     */
    SkuDetails(String price, String priceCurrencyCode) {
        this.price = price;
        this.priceCurrencyCode = priceCurrencyCode;
    }

    public String getPrice() {
        return price;
    }

    public String getPriceCurrencyCode() {
        return priceCurrencyCode;
    }
}
