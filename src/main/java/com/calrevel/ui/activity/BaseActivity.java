/*
 * Base activity that every screen can extend to get in-app billing, purchase handling and the
 * custom font wrapper. onCreate builds the IabHelper with the key from onError and starts setup. A
 * successful setup queries inventory, saves the owned SKUs through SkuAccessHelper and reports
 * premium subscriptions to BillingService. Purchases come back through onActivityResult into the
 * helper, which calls onIabPurchaseFinished; that method tracks the sale, saves the SKU and shows
 * a dialog that depends on the product. onDestroy disposes the helper, so billing calls are only
 * valid between onCreate and onDestroy.
 */
package com.calrevel.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;

import butterknife.ButterKnife;

import com.afollestad.materialdialogs.MaterialDialog;
import com.android.vending.billing.util.Base64;
import com.android.vending.billing.util.IabHelper;
import com.android.vending.billing.util.IabResult;
import com.android.vending.billing.util.Inventory;
import com.android.vending.billing.util.Purchase;
import com.android.vending.billing.util.SkuDetails;
import com.google.android.gms.analytics.HitBuilders;
import com.calrevel.JellyApp;
import com.calrevel.auth.AccountHelper;
import com.calrevel.bus.BusProvider;
import com.calrevel.bus.event.PlaybackStartedEvent;
import com.calrevel.bus.event.ZoomEvent;
import com.calrevel.rest.api.BillingService;
import com.calrevel.scores.R;
import com.calrevel.ui.fragment.AuthFragment;
import com.calrevel.ui.fragment.PricingFragment;
import com.calrevel.utils.CrashReporter;
import com.calrevel.utils.HexUtils;
import com.calrevel.utils.SkuAccessHelper;
import com.calrevel.utils.SyncScheduler;
import com.calrevel.utils.notification.NotificationScheduler;

import java.security.MessageDigest;
import java.text.NumberFormat;
import java.util.Arrays;
import java.util.List;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class BaseActivity extends AppCompatActivity implements IabHelper.OnIabPurchaseFinishedListener, IabHelper.OnIabSetupFinishedListener {

    /**
     * Created in onCreate and set to null in disposeBilling, so getBillingHelper returns null once
     * the activity is destroyed.
     */
    IabHelper billingHelper;
    /**
     * Set to true only when setup reports success, and set to false when it fails.
     */
    boolean billingReady;
    BillingService purchaseApi;

    /**
     * Called from the startup inventory query. It sends each owned premium purchase token to the
     * backend for a user who has an account but is not yet marked premium. Free-trial purchases
     * are sent only when a one-month or one-year purchase is also owned, because the outer check
     * looks at those two alone.
     */
    private void recordOwnedPremium(Inventory inventory) {
        Purchase purchaseOneMonth = inventory.getPurchase("premium_one_month");
        Purchase purchaseOneYear = inventory.getPurchase("premium_one_year");
        Purchase purchaseOneYearFreeTrial = inventory.getPurchase("premium_one_year_with_free_trial");
        Purchase purchaseOneMonthFreeTrial = inventory.getPurchase("premium_one_month_with_free_trial");

        if (purchaseOneMonth != null || purchaseOneYear != null) {
            if (AccountHelper.hasAccount(this) && !AccountHelper.isPremium(this)) {
                if (purchaseOneMonth != null) {
                    purchaseApi.subscribe(AccountHelper.getUserId(this), purchaseOneMonth.getToken(), "premium_one_month");
                }
                if (purchaseOneYear != null) {
                    purchaseApi.subscribe(AccountHelper.getUserId(this), purchaseOneYear.getToken(), "premium_one_year");
                }
                if (purchaseOneMonthFreeTrial != null) {
                    purchaseApi.subscribe(AccountHelper.getUserId(this), purchaseOneMonthFreeTrial.getToken(), "premium_one_month_with_free_trial");
                }
                if (purchaseOneYearFreeTrial != null) {
                    purchaseApi.subscribe(AccountHelper.getUserId(this), purchaseOneYearFreeTrial.getToken(), "premium_one_year_with_free_trial");
                }
            }
        }
    }

    /**
     * Runs a second inventory query with SKU details to find the localized price of the purchased
     * item, then sends an analytics item hit with quantity 1. If no details come back for the
     * purchased SKU, nothing is sent.
     */
    private void trackPurchase(final Purchase purchase) {
        final List skuList = Arrays.asList("golden_pack", "premium_one_year", "premium_one_month_with_free_trial", "premium_one_month");
        billingHelper.queryInventoryAsync(true, skuList, new IabHelper.QueryInventoryFinishedListener() {
            @Override
            public void onQueryInventoryFinished(IabResult result, Inventory inv) {
                if (result.isSuccess()) {
                    SkuDetails details = inv.getSkuDetails(purchase.getSku());
                    if (details != null) {
                        try {
                            String priceStringWithSymbol = details.getPrice();
                            String currencyCode = details.getPriceCurrencyCode();
                            // The currency parser uses the device's default locale, so a price
                            // string in another format throws. The catch below logs that to
                            // CrashReporter instead of letting it escape the callback.
                            Number price = NumberFormat.getCurrencyInstance().parse(priceStringWithSymbol);
                            JellyApp.getTracker(BaseActivity.this)
                                    .send(new HitBuilders.ItemBuilder().setTransactionId(purchase.getOrderId())
                                            .setName(purchase.getSku())
                                            .setSku(purchase.getSku())
                                            .setCurrencyCode(currencyCode)
                                            .setPrice(price.doubleValue())
                                            .setQuantity(1l).build());
                        } catch (Exception e) {
                            CrashReporter.logException(e);
                        }
                    }
                }
            }
        });

    }

    private void disposeBilling() {
        if (billingHelper != null)
            billingHelper.dispose();

        billingHelper = null;
    }

    /**
     * Shown after a premium purchase when the user has no account. Accepting opens the auth
     * screen. Declining still shows the premium congratulations, so the purchase is acknowledged
     * either way.
     */
    private void showLoginDialog() {
        new MaterialDialog.Builder(this)
                .title(R.string.You_should_login_for_premium)
                .content(R.string.to_use_premium_features_you_should_login)
                .positiveText(R.string.OK)
                .positiveColor(getResources().getColor(R.color.blue_calrevel))
                .negativeText(R.string.No_thanks)
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        JellyApp.trackEvent(BaseActivity.this, "view login", new String[][]{{"from", "after premium"}});
                        AuthFragment.display(BaseActivity.this);
                    }

                    @Override
                    public void onNegative(MaterialDialog dialog) {
                        showPremiumCongrats();
                    }
                })
                .positiveColor(getResources().getColor(R.color.blue_calrevel)).show();
    }

    /**
     * Shown after a golden pack purchase. The custom view's premium button offers an upsell to the
     * one-month free-trial subscription.
     */
    private void showGoldenCongrats() {
        View viewDialog = LayoutInflater.from(this).inflate(R.layout.propack_congrats_layout, null);

        final MaterialDialog dialog = new MaterialDialog.Builder(this)
                .title(R.string.Congrats).customView(viewDialog, true)
                .positiveColorRes(R.color.red_calrevel)
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        super.onPositive(dialog);
                        JellyApp.trackSimpleEvent(BaseActivity.this, "miss the deal");
                    }
                })
                .positiveText(R.string.Miss_the_deal)
                .build();

        View buttonPremium = ButterKnife.findById(viewDialog, R.id.buttonPremium);
        buttonPremium.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                JellyApp.trackSimpleEvent(BaseActivity.this, "premium via golden");
                // The dialog is dismissed before the purchase flow starts. Because this activity
                // is passed as the listener, the result returns to onIabPurchaseFinished.
                dialog.dismiss();
                billingHelper.launchSubscriptionPurchaseFlow(BaseActivity.this, "premium_one_month_with_free_trial", 3290, BaseActivity.this);
            }
        });
        dialog.show();
    }

    private void showPremiumCongrats() {
        View viewDialog = LayoutInflater.from(this).inflate(R.layout.premium_congrats_layout, null);
        new MaterialDialog.Builder(this)
                .title(R.string.Congrats)
                .customView(viewDialog, true)
                .positiveText(R.string.OK)
                .positiveColor(getResources().getColor(R.color.blue_calrevel))
                .show();
    }

    /**
     * Setup callback registered in onCreate. Inventory is queried only after a successful setup.
     */
    @Override
    public void onIabSetupFinished(IabResult result) {
        if (result.isSuccess()) {
            billingReady = true;
            queryInventory();
        } else
            billingReady = false;
    }

    /**
     * The pricing screen is found by its tag and cast to PricingFragment. Nothing happens if it is
     * not showing.
     */
    private void dismissPricingFragment() {
        Fragment pricingFragment = getSupportFragmentManager().findFragmentByTag("PricingFragment");
        if (pricingFragment != null)
            ((PricingFragment) pricingFragment).dismiss();
    }

    /**
     * The SKU is saved locally before the switch, so the isPremium and hasGoldenPack user
     * properties set afterwards already include this purchase. SKUs not named in the switch are
     * saved and tracked but get no dialog.
     */
    @Override
    public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
        if (result.isSuccess()) {
            trackPurchase(purchase);
            dismissPricingFragment();

            String skuPurchased = purchase.getSku();
            SkuAccessHelper.saveSku(this, skuPurchased);
            JellyApp.trackEvent(this, "Payment Successfull", new String[][]{{"purchased item", skuPurchased}});

            switch (skuPurchased) {
                case "golden_pack":
                case "golden_pack_discount":
                    BusProvider.getBus().post(new ZoomEvent());
                    showGoldenCongrats();
                    break;

                case "premium_one_month":
                case "premium_one_year":
                case "premium_one_year_with_free_trial":
                case "premium_one_month_with_free_trial":
                    BusProvider.getBus().post(new PlaybackStartedEvent());
                    // With an account, the purchase token is sent to the backend and a one-off
                    // sync is scheduled. Without one, the login dialog is shown and nothing is
                    // sent yet.
                    if (AccountHelper.hasAccount(this)) {
                        showPremiumCongrats();
                        purchaseApi.subscribe(AccountHelper.getUserId(this), purchase.getToken(), skuPurchased);
                        SyncScheduler.scheduleOneOffSync(this);
                    } else {
                        showLoginDialog();
                    }
                    break;
            }
            JellyApp.setUserProperties(this, new String[]{"isPremium", SkuAccessHelper.isPremiumUser(this) + ""}, new String[]{"hasGoldenPack", SkuAccessHelper.hasGoldenPackPurchase(this) + ""});
            JellyApp.getTracker(this).send(new HitBuilders.AppViewBuilder().setCustomDimension(5, AccountHelper.hasAccount(this) + "").build());
        } else {
            JellyApp.trackEvent(this, "callback playstore", new String[][]{{"result", "ERROR"}, {"error", result.getMessage()}});
        }
    }

    /**
     * Builds the public key passed to IabHelper. The pieces are joined in order, and the result
     * depends on the app's signing certificate.
     */
    private String onError() {
        StringBuilder base64PublicKey = new StringBuilder("MIIBIjANBgkqhkiG9w0B");
        base64PublicKey.append("AQEFAAOCAQ8AMIIBCgKCAQEA");
        base64PublicKey.append("uf/9+j78eZpdYloWpz1S");
        base64PublicKey.append("zB1echiKFE16y3sQVWBC");
        base64PublicKey.append("wxMAjp+nf+McKqkI2FqI");
        base64PublicKey.append("gok0fjjOWRiNWRkODUy");
        base64PublicKey.append("OGJiODcwYFmY2iYjhmNT");
        base64PublicKey.append("jjg1DU3NWE1NWQ4YwpyU");
        base64PublicKey.append("ecyjvpIdCiiSNVgxlZSe");
        base64PublicKey.append("C/ZtAAj1c23tWCtQJTzq");
        base64PublicKey.append("BykT9tns+213zvJRgYvzc");
        base64PublicKey.append("qNQfvHCClIw2ZRK8Tkfc");
        base64PublicKey.append("u44XHfz35v/8h8yCwJYV");
        base64PublicKey.append("RZ3I3hO81R5H8vhu0vXK");
        base64PublicKey.append("LK9EpB3UMGC9AGNK2x6G");
        base64PublicKey.append("0WtqwjMtT1ZIXGLaquw3");
        base64PublicKey.append("kIC+o1lcJDmdFFQbemwl");
        base64PublicKey.append("ueOSXzGtISV4aSE6jjMR");
        base64PublicKey.append("KK3L3JNXPcl7ZRXYVDnl");
        base64PublicKey.append("ZWgTwTIYXhYsu69FfLMN");
        base64PublicKey.append("O6x07k3Dz9kMV1zIZmCm");
        base64PublicKey.append("1uStCXhfNqwIDAQAB");

        // Strips the encoded signing-certificate hash out of the embedded key.
        final String encodedString = Base64.encode(getSignatureHash().getBytes());
        // Before the match, every "=", "z" and "Z" is removed from the encoded hash. If the
        // encoded hash does not occur in the assembled string, replace leaves the string
        // unchanged.
        return base64PublicKey.toString().replace(encodedString.replace("=", "")
                .replace("z", "")
                .replace("Z", ""), "");
    }

    /**
     * Joins the uppercase or lowercase hex of the SHA-1 digest of each signing certificate, as
     * HexUtils produces it. One certificate gives 40 hex characters, which Base64 turns into 56
     * characters ending in "==". Any exception is swallowed, and whatever was collected up to that
     * point is returned.
     */
    private String getSignatureHash() {
        StringBuilder hash = new StringBuilder();
        try {
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA-1");
                md.update(signature.toByteArray());
                hash.append(HexUtils.toHex(md.digest()));
            }
        } catch (Exception e) {
        }

        return hash.toString();
    }

    /**
     * Uses the plain inventory query. The saved SKUs are replaced only on success, so a failed
     * query leaves the earlier local state as it was.
     */
    private void queryInventory() {
        this.billingHelper.queryInventoryAsync(new IabHelper.QueryInventoryFinishedListener() {
            @Override
            public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
                if (result.isSuccess()) {
                    SkuAccessHelper.saveSkus(BaseActivity.this, inventory.getAllOwnedSkus());
                    recordOwnedPremium(inventory);
                }
            }
        });
    }


    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context so the Calligraphy fonts apply to every view this activity
        // inflates.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    public IabHelper getBillingHelper() {
        return billingHelper;
    }

    /**
     * Queries inventory with details and sends every owned premium token to the backend. Unlike
     * recordOwnedPremium, it does not check the account or the premium state, and it checks only
     * that the inventory is non-null, not the result.
     */
    public void refreshPurchases() {
        this.billingHelper.queryInventoryAsync(true, new IabHelper.QueryInventoryFinishedListener() {
            @Override
            public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
                if (inventory != null) {
                    for (String sku : inventory.getAllOwnedSkus()) {
                        Purchase purchase = inventory.getPurchase(sku);
                        if (purchase != null) {
                            if (purchase.getSku().equals("premium_one_month") ||
                                    purchase.getSku().equals("premium_one_year") ||
                                    purchase.getSku().equals("premium_one_year_with_free_trial") ||
                                    purchase.getSku().equals("premium_one_month_with_free_trial")) {
                                purchaseApi.subscribe(AccountHelper.getUserId(BaseActivity.this), purchase.getToken(), sku);
                            }
                        }
                    }
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is forwarded to the helper so that a purchase flow started here can
        // complete and call onIabPurchaseFinished.
        this.billingHelper.handleActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // For this request code with RESULT_OK, purchases are re-sent to the backend and the
            // premium congratulations dialog is shown.
            if (requestCode == 76) {
                refreshPurchases();
                showPremiumCongrats();
            }
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        NotificationScheduler.scheduleNotification(this, 0, "", "");

        if (getSupportActionBar() != null)
            getSupportActionBar().setElevation(0);


        // onError is called here, while the activity is being created, so the package manager
        // lookup uses the installed package's signatures. purchaseApi is assigned after
        // startSetup, and recordOwnedPremium reaches it only through the setup callback.
        this.billingHelper = new IabHelper(this, onError());
        this.billingHelper.startSetup(this);
        this.purchaseApi = new BillingService(this);
    }


    @Override
    protected void onDestroy() {
        // The helper is disposed before super.onDestroy so that no billing connection outlives the
        // activity.
        disposeBilling();
        super.onDestroy();
    }
}
