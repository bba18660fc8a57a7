// Stand-in for the in-app-billing helper com.android.vending.billing.util (not served), written from the app's callers.
// No store can be reached, so it answers unpaid: setup succeeds, the inventory owns nothing and every purchase flow
// ends as cancelled by the user. SKU details carry the prices of the table below. Only a test may make something
// owned, through setTestPurchases(...) (nothing in the app calls it): the inventory then lists those purchases and a
// purchase flow for one of their SKUs succeeds. The public key is taken as the app passes it.
package com.android.vending.billing.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class IabHelper {
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int IABHELPER_USER_CANCELLED = -1005;

    private static final String[][] PRICES = {
            {"golden_pack", "9.99"}, {"premium_one_month", "4.99"}, {"premium_one_year", "39.99"},
            {"premium_one_month_with_free_trial", "4.99"}, {"premium_one_year_with_free_trial", "39.99"}};

    private static final List<Purchase> testPurchases = new ArrayList<>();

    private final Handler handler;
    private boolean setupDone;
    private boolean asyncInProgress;
    private boolean disposed;

    /**
     * The key is never read, so no purchase signature is checked; the real IabHelper keeps it to
     * verify each purchase it reports.
     */
    public IabHelper(Context context, String base64PublicKey) {
        handler = new Handler(context.getMainLooper());
    }

    /** Test hook: the purchases the store reports as owned (none by default). */
    public static void setTestPurchases(Purchase... purchases) {
        synchronized (testPurchases) {
            testPurchases.clear();
            testPurchases.addAll(Arrays.asList(purchases));
        }
    }

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inv);
    }

    public void startSetup(final OnIabSetupFinishedListener listener) {
        handler.post(() -> {
            if (disposed) return;
            setupDone = true;
            listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful."));
        });
    }

    public void dispose() {
        setupDone = false;
        disposed = true;
    }

    public boolean isSetupDone() {
        return setupDone;
    }

    public boolean isAsyncInProgress() {
        return asyncInProgress;
    }

    /** No purchase screen is ever started, so no result is ours to handle. */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    /**
     * The listener runs before this returns, with no setup or busy check; the real IabHelper
     * throws IllegalStateException when setup is not done or another async operation is running,
     * and reports a started purchase only later, through handleActivityResult.
     */
    public void launchPurchaseFlow(Activity act, String sku, int requestCode, OnIabPurchaseFinishedListener listener) {
        Purchase purchase = findTestPurchase(sku);
        if (purchase != null)
            listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Success"), purchase);
        else
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_USER_CANCELLED, "User canceled."), null);
    }

    public void launchSubscriptionPurchaseFlow(Activity act, String sku, int requestCode, OnIabPurchaseFinishedListener listener) {
        launchPurchaseFlow(act, sku, requestCode, listener);
    }

    public void queryInventoryAsync(QueryInventoryFinishedListener listener) {
        queryInventoryAsync(true, null, listener);
    }

    public void queryInventoryAsync(boolean querySkuDetails, QueryInventoryFinishedListener listener) {
        queryInventoryAsync(querySkuDetails, null, listener);
    }

    /**
     * No setup check is made and a second query may start while one is pending; the real IabHelper
     * throws IllegalStateException in both cases and queries on a background thread.
     */
    public void queryInventoryAsync(boolean querySkuDetails, List<String> moreSkus, final QueryInventoryFinishedListener listener) {
        asyncInProgress = true;
        final Inventory inventory = new Inventory();
        List<String> skus = new ArrayList<>();
        synchronized (testPurchases) {
            for (Purchase purchase : testPurchases) {
                inventory.addPurchase(purchase);
                skus.add(purchase.getSku());
            }
        }
        if (moreSkus != null) skus.addAll(moreSkus);
        NumberFormat format = NumberFormat.getCurrencyInstance();
        for (String[] price : PRICES)
            if (querySkuDetails && skus.contains(price[0]))
                inventory.addSkuDetails(price[0], new SkuDetails(format.format(Double.parseDouble(price[1])),
                        format.getCurrency().getCurrencyCode()));
        handler.post(() -> {
            asyncInProgress = false;
            if (!disposed)
                listener.onQueryInventoryFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful."), inventory);
        });
    }

    private static Purchase findTestPurchase(String sku) {
        synchronized (testPurchases) {
            for (Purchase purchase : testPurchases)
                if (purchase.getSku().equals(sku)) return purchase;
        }
        return null;
    }
}
