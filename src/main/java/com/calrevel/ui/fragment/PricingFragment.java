/*
 * Shows a non-cancelable purchase dialog that offers either a one-time pack or monthly and yearly
 * subscriptions; askForPremium picks which layout is used. The static show methods build the
 * fragment, set origin, askForPremium and freeWeek, log an analytics event and show it. Free-week
 * popups are shown only while a shared-preferences flag is unset. onAttach takes the billing
 * helper from the hosting BaseActivity, onCreateDialog inflates and binds the layout, fills the
 * pager and starts loadSkuPrices, which polls until billing is ready and then writes localized
 * prices into the label and buttons. Purchase clicks launch billing flows with the activity as
 * result listener, and the mode flags survive recreation through the saved-instance bundle.
 */
package com.calrevel.ui.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.percent.PercentFrameLayout;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.vending.billing.util.IabHelper;
import com.android.vending.billing.util.IabResult;
import com.android.vending.billing.util.Inventory;
import com.android.vending.billing.util.SkuDetails;
import com.calrevel.JellyApp;
import com.calrevel.rest.request.FreeWeek;
import com.calrevel.scores.R;
import com.calrevel.ui.activity.BaseActivity;
import com.calrevel.ui.view.CirclePageIndicator;
import com.calrevel.utils.CrashReporter;
import com.calrevel.utils.DensityUtils;

import java.text.NumberFormat;
import java.util.Arrays;
import java.util.List;

public class PricingFragment extends DialogFragment {

    @Bind(R.id.buttonPrevious)
    ImageButton imageButtonPrevious;

    @Bind(R.id.buttonNext)
    ImageButton imageButtonNext;

    /**
     * Marked nullable so that binding does not fail when the inflated layout lacks this view;
     * loadSkuPrices checks it for null before writing the pack price.
     */
    @Bind(R.id.textViewPrice)
    @Nullable
    TextView textViewPrice;

    @Bind(R.id.viewPager)
    ViewPager viewPager;

    @Bind(R.id.viewPagerIndicator)
    CirclePageIndicator circlePageIndicator;

    /**
     * Optional binding, like the price label; loadSkuPrices writes subscription prices only when
     * this button is present.
     */
    @Bind(R.id.buttonPremiumOneMonth)
    @Nullable
    Button buttonPremiumOneMonth;

    @Bind(R.id.buttonPremiumOneYear)
    @Nullable
    Button buttonPremiumOneYear;

    public PricingFragment() {
        super();
    }


    /**
     * Billing helper owned by the host BaseActivity. It is set in onAttach and again on restore,
     * and cleared in onDetach, so clicks and price loading depend on the fragment being attached.
     */
    IabHelper billingHelper;
    /**
     * Caller-supplied label of where the popup was opened from; it is not written to the
     * saved-instance bundle, so after recreation it is null.
     */
    String origin;
    /**
     * True only when the popup is built by showPremiumPopup; it selects the subscription layout
     * and is passed on to the pager adapter.
     */
    boolean askForPremium;
    /**
     * Billing setup state captured in onSaveInstanceState and read back in onCreateDialog.
     */
    boolean inappValid;
    /**
     * Combined with FreeWeek.isFreeWeekOver to decide which mode the pager adapter is built in.
     */
    boolean freeWeek;

    /**
     * Kept so that onConfigurationChanged can look up the percent-layout children again after the
     * dialog is built.
     */
    View contentView;

    public static void showPremiumPopupResource(Context context, FragmentManager fragmentManager, final int resource) {
        showPremiumPopupFrom(context, fragmentManager, context.getString(resource));
    }

    /**
     * Resolves the string resource as the origin and opens the subscription layout, applying
     * free-week gating when isFreeWeek is true.
     */
    public static void showPremiumPopupResourceWeek(Context context, FragmentManager fragmentManager, final int resource, boolean isFreeWeek) {
        showPremiumPopup(context, fragmentManager, context.getString(resource), isFreeWeek);
    }

    /**
     * Opens the one-time pack layout rather than the subscription one: it delegates to
     * showGoldenPopup with isFreeWeek false, so askForPremium stays false and no free-week gating
     * applies.
     */
    public static void showPremiumPopupFrom(Context context, FragmentManager fragmentManager, final String from) {
        showGoldenPopup(context, fragmentManager, from, false);
    }

    public static void showPremiumPopup(Context context, FragmentManager fragmentManager, final String from, boolean isFreeWeek) {
        // The freeweekmessage flag lets a free-week popup appear only once. The first call sets
        // the flag, and later calls return before any fragment is created.
        if(isFreeWeek) {
            SharedPreferences preferences = context.getSharedPreferences("freeweekmessage", Context.MODE_APPEND);
            if(preferences.getBoolean("alreadyDisplayed", false))
                return;
            preferences.edit().putBoolean("alreadyDisplayed", true).apply();
        }

        PricingFragment pricingFragment = new PricingFragment();
        // Must be set before show(), because onCreateDialog reads it to choose between the two
        // layouts.
        pricingFragment.askForPremium = true;
        pricingFragment.origin = from;
        pricingFragment.freeWeek = isFreeWeek;
        JellyApp.trackEvent(context, "premium popup", new String[][]{{"from", from}, {"freeweek", isFreeWeek ? "true" : "false"}});
        pricingFragment.show(fragmentManager, "PricingFragment");
    }

    /**
     * Queries details for all three product ids in one inventory call. If the helper is missing,
     * not set up, or busy with another async operation, the method reposts itself after 500 ms on
     * a Handler of the calling thread, and it skips the retry only when isDetached() reports true.
     */
    final void loadSkuPrices() {

        List<String> skuList = Arrays.asList("golden_pack", "premium_one_year", "premium_one_month");

        if (billingHelper != null && billingHelper.isSetupDone() && !billingHelper.isAsyncInProgress()) {

            billingHelper.queryInventoryAsync(true, skuList, new IabHelper.QueryInventoryFinishedListener() {
                @Override
                public void onQueryInventoryFinished(IabResult result, Inventory inventory) {

                    // Results are ignored unless the query succeeded and the fragment is still
                    // added, since getString and getActivity need an attached context.
                    if (result.isSuccess() && !isDetached() && isAdded()) {

                        SkuDetails skuDetailsPremiumOneMonth = inventory.getSkuDetails("premium_one_month");
                        SkuDetails skuDetailsPremiumOneYear = inventory.getSkuDetails("premium_one_year");
                        SkuDetails skuDetailsGoldenPack = inventory.getSkuDetails("golden_pack");

                        //set the price in the text
                        if (textViewPrice != null && skuDetailsGoldenPack != null) {
                            textViewPrice.setText(String.format(getString(R.string.price_for_life), skuDetailsGoldenPack.getPrice()));
                        }

                        // compute the discount between buying a month during 12 or a whole year
                        if (buttonPremiumOneMonth != null && skuDetailsPremiumOneMonth != null) {

                            buttonPremiumOneMonth.setText(String.format(getActivity().getString(R.string.premium_month_button_text), skuDetailsPremiumOneMonth.getPrice()));

                            // Percent saved by the yearly plan against twelve monthly payments.
                            // For example, month 4.99 and year 39.99 give 39.99 / 59.88 = 0.668,
                            // so 100 - 66.8 truncates to 33. Prices are parsed with the default
                            // locale's currency format; if any step throws, the exception is
                            // logged and offPrice stays 0.
                            int offPrice=0;
                            try {
                                double monthPricesWithoutSymbol = NumberFormat.getCurrencyInstance().parse(skuDetailsPremiumOneMonth.getPrice()).doubleValue();
                                double yearPricesWithoutSymbol = NumberFormat.getCurrencyInstance().parse(skuDetailsPremiumOneYear.getPrice()).doubleValue();

                                offPrice = (int) (100 - (yearPricesWithoutSymbol / (monthPricesWithoutSymbol * 12)) * 100);
                            } catch(Exception e) {
                                CrashReporter.logException(e);
                                e.printStackTrace();
                            }

                            // A positive discount picks the text that shows the percentage. A zero
                            // or negative result, as when year 70 and month 5 give -16, falls back
                            // to the text without it.
                            String premiumYearText = offPrice > 0
                                    ? String.format(getActivity().getString(R.string.premium_year_button_text), offPrice, skuDetailsPremiumOneYear.getPrice())
                                    : String.format(getActivity().getString(R.string.premium_year_button_text_without_off), skuDetailsPremiumOneYear.getPrice());


                            buttonPremiumOneYear.setText(premiumYearText);
                        }
                    }
                }
            });
        } else {
            // billing is not ready yet, try again later
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    if (!isDetached()) {
                        loadSkuPrices();
                    }
                }
            }, 500);
        }
    }

    public static void showGoldenPopup(Context context, FragmentManager fragmentManager, final String from,  boolean isFreeWeek) {
        if(isFreeWeek) {
            SharedPreferences preferences = context.getSharedPreferences("freeweekmessage", Context.MODE_APPEND);
            if (preferences.getBoolean("alreadyDisplayed", false))
                return;
            preferences.edit().putBoolean("alreadyDisplayed", true).apply();
        }

        PricingFragment pricingFragment = new PricingFragment();
        pricingFragment.origin=from;
        pricingFragment.freeWeek=isFreeWeek;
        JellyApp.trackEvent(context, "golden popup", new String[][]{{"from", from}, {"freeweek", isFreeWeek?"true":"false"}});
        pricingFragment.show(fragmentManager, "PricingFragment");
    }

    /**
     * Each of the three purchase launches uses request code 3290 and passes the host BaseActivity
     * as the purchase-finished listener.
     */
    private void buyPremiumOneYear() {
        billingHelper.launchSubscriptionPurchaseFlow(getActivity(), "premium_one_year",3290, (BaseActivity) getActivity());
    }

    private void buyPremiumOneMonth() {
        billingHelper.launchSubscriptionPurchaseFlow(getActivity(), "premium_one_month",3290, (BaseActivity) getActivity());
    }


    /**
     * Size of the default display in pixels; the tablet branches use it to make the dialog two
     * thirds of the screen, so 1200x1920 becomes 800x1280.
     */
    public Point getScreenSize() {
        Display display = ((WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        Point screenSize = new Point();
        display.getSize(screenSize);
        return screenSize;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast requires the host to be a BaseActivity, and any other activity fails here with
        // a ClassCastException.
        this.billingHelper = ((BaseActivity) activity).getBillingHelper();
    }

    @OnClick(R.id.buttonNext)
    public void onButtonNextClick() {
        // Wraps around: with three pages, from the last page (index 2) it returns to page 0.
        viewPager.setCurrentItem((viewPager.getCurrentItem() == viewPager.getAdapter().getCount() - 1 ? 0 : viewPager.getCurrentItem() + 1), true);
    }

    @Nullable
    @OnClick(R.id.buttonPremiumOneMonth)
    public void onButtonPremiumOneMonthClick() {
        // Logs whether billing was ready at tap time. If it was not, a toast is shown instead of
        // starting the purchase.
        JellyApp.trackEvent(getActivity(), "select price", new String[][]{{"duration", "1M"}, {"billing initialized", billingHelper.isSetupDone()+""}});

        if(billingHelper.isSetupDone()) {
            buyPremiumOneMonth();
        } else {
            Toast.makeText(getActivity(), getString(R.string.in_app_is_not_initialized_yet), Toast.LENGTH_LONG).show();
        }
    }

    @Nullable
    @OnClick(R.id.buttonPremiumOneYear)
    public void onButtonPremiumOneYearClick() {
        JellyApp.trackEvent(getActivity(), "select price", new String[][]{{"duration", "12M"}, {"billing initialized", billingHelper.isSetupDone()+""}});

        if(billingHelper.isSetupDone()) {
            buyPremiumOneYear();
        } else {
            Toast.makeText(getActivity(), getString(R.string.in_app_is_not_initialized_yet), Toast.LENGTH_LONG).show();
        }
    }

    @OnClick(R.id.buttonPrevious)
    public void onButtonPreviousClick() {
        // Wraps backwards: from page 0 it jumps to the last page.
        viewPager.setCurrentItem((viewPager.getCurrentItem() == 0 ? viewPager.getAdapter().getCount() - 1 : viewPager.getCurrentItem() - 1), true);
    }

    @Nullable
    @OnClick(R.id.buttonGetFullApp)
    public void onButtonPurchaseClick() {
        // The pack is a one-time product, so it uses launchPurchaseFlow rather than the
        // subscription flow.
        JellyApp.trackEvent(getActivity(), "purchase golden pack", new String[][]{{"from", "pricing popup"}, {"billing initialized", billingHelper.isSetupDone() + ""}});

        if (billingHelper.isSetupDone()) {
            billingHelper.launchPurchaseFlow(getActivity(), "golden_pack", 3290, (BaseActivity) getActivity());
        } else {
            Toast.makeText(getActivity(), getString(R.string.in_app_is_not_initialized_yet), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Reapplies the tablet sizing and rereads the top and bottom height fractions from resources,
     * which can differ between configurations. The pager adapter is then rebuilt after the next
     * layout pass so that its pages match the new dimensions.
     */
    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);

        if (DensityUtils.isTablet(getActivity())) {
            Point size = getScreenSize();
            getDialog().getWindow().setLayout((int) (size.x / 1.5f), (int) (size.y / 1.5));
        }

        View pricingBottomContent = ButterKnife.findById(this.contentView, R.id.pricingBottomContent);
        PercentFrameLayout.LayoutParams lp = (PercentFrameLayout.LayoutParams) pricingBottomContent.getLayoutParams();
        // The bottom block's top margin equals the top block's height fraction, so it begins
        // exactly where the top block ends.
        lp.getPercentLayoutInfo().topMarginPercent = getResources().getFraction(R.fraction.pricing_top_weight, 1, 1);
        lp.getPercentLayoutInfo().heightPercent = getResources().getFraction(R.fraction.pricing_bottom_weight, 1, 1);

        pricingBottomContent.setLayoutParams(lp);

        View pricingTopContent = ButterKnife.findById(this.contentView, R.id.pricingTopContent);
        lp = (PercentFrameLayout.LayoutParams) pricingTopContent.getLayoutParams();
        lp.getPercentLayoutInfo().heightPercent = getResources().getFraction(R.fraction.pricing_top_weight, 1, 1);
        pricingTopContent.setLayoutParams(lp);

        // recreate the pager adapter once the new layout is done
        viewPager.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself first so the adapter is replaced only once, not on
                // every later layout pass.
                viewPager.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                viewPager.setAdapter(new PricingPagerAdapter(PricingFragment.this, freeWeek && FreeWeek.isFreeWeekOver(getActivity()), askForPremium));
            }
        });
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // On recreation the onShow flags are not set by a show method, so they are read back from
        // the bundle and the helper is fetched again from the host.
        if (savedInstanceState != null) { // popup is reopened
            this.inappValid = savedInstanceState.getBoolean("inappValid");
            this.askForPremium = savedInstanceState.getBoolean("askForPremium");
            this.freeWeek = savedInstanceState.getBoolean("freeWeek");

            this.billingHelper = ((BaseActivity) getActivity()).getBillingHelper();
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.JellyDialog_NoTitle);

        int contentViewId = this.askForPremium ? R.layout.pricing_fragment_content_view_premium : R.layout.pricing_fragment_content_view;
        contentView = LayoutInflater.from(getActivity()).inflate(contentViewId, null);
        ButterKnife.bind(this, contentView);

        // The boolean passed on is true only for a free-week popup whose free week has already
        // ended.
        PricingPagerAdapter pricingPagerAdapter = new PricingPagerAdapter(PricingFragment.this, freeWeek && FreeWeek.isFreeWeekOver(getActivity()), askForPremium);
        viewPager.setAdapter(pricingPagerAdapter);
        circlePageIndicator.setViewPager(viewPager);
        // The page indicator and both arrows are hidden when there is only one page to show.
        circlePageIndicator.setVisibility(pricingPagerAdapter.getCount() > 1 ? View.VISIBLE : View.GONE);
        imageButtonNext.setVisibility(pricingPagerAdapter.getCount() > 1 ? View.VISIBLE : View.GONE);
        imageButtonPrevious.setVisibility(pricingPagerAdapter.getCount() > 1 ? View.VISIBLE : View.GONE);

        // Starts before the dialog is shown; prices arrive asynchronously and fill the views once
        // the query succeeds.
        loadSkuPrices();

        builder.setView(contentView);

        final AlertDialog alertDialog = builder.create();
        // Neither an outside tap nor the back button dismisses this dialog.
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.setCancelable(false);

        // Tablet sizing is applied once the dialog is showing, because the window's layout takes
        // effect only on a shown window.
        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                if (DensityUtils.isTablet(getActivity())) {
                    Point size = getScreenSize();
                    getDialog().getWindow().setLayout((int) (size.x / 1.5f), (int) (size.y / 1.5));
                }
            }
        });

        return alertDialog;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Drops the reference to the activity-owned helper once the fragment leaves its activity.
        this.billingHelper = null;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Records whether billing was ready; this reads the helper, so it expects the fragment to
        // still be attached.
        outState.putBoolean("inappValid", billingHelper.isSetupDone());
        outState.putBoolean("askForPremium", askForPremium);
        outState.putBoolean("freeWeek", freeWeek);
    }

    @Override
    public void onStart() {
        super.onStart();

        Dialog dialog = getDialog();
        if (dialog != null) {
            // Runs after super.onStart() has shown the dialog, so phones get a full-screen window;
            // on tablets the show listener, which is dispatched after this, then shrinks the
            // window to two thirds.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }
}
