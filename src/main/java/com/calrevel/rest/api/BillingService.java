/*
 * Sends subscription and unsubscription requests through BillingApi and applies the server's
 * answer on the device. subscribe posts the purchase receipt and subscription id. When the
 * returned BillingResponse reports success, it records a tracking event, marks the user premium in
 * the analytics properties and profile, and sets the local premium flag through AccountHelper.
 * unsubscribe posts a single flag and shows a toast once the server accepts it. Both requests are
 * asynchronous, and both failure callbacks do nothing.
 */
package com.calrevel.rest.api;

import android.content.Context;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.calrevel.JellyApp;
import com.calrevel.auth.AccountHelper;
import com.calrevel.rest.BaseRestClient;
import com.calrevel.rest.response.BillingResponse;
import com.calrevel.scores.R;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class BillingService extends BaseRestClient {

    /**
     * Instance field initialisers run after the superclass constructor returns, so restAdapter
     * must already be set by BaseRestClient's constructor when this line runs.
     */
    BillingApi api = restAdapter.create(BillingApi.class);

    public BillingService(Context context) {
        super(context);
    }

    public void unsubscribe(String userResUri) {
        JsonObject dataToSend = new JsonObject();
        // The body carries only this flag; the server distinguishes cancellation from purchase by
        // it, since both use the same path.
        dataToSend.addProperty("play_unsubscribe", true);
        api.cancelPurchase(userResUri, dataToSend, new Callback<Void>() {
            @Override
            public void success(Void aVoid, Response response) {
                Toast.makeText(contextRef.get(), contextRef.get().getString(R.string.Cancelation_has_been_send), Toast.LENGTH_LONG).show();
            }

            @Override
            public void failure(RetrofitError error) {
            }
        });
    }

    public void subscribe(String userId, String receipt, String purchaseData) {
        JsonObject dataToSend = new JsonObject();
        dataToSend.addProperty("play_token", receipt);
        dataToSend.addProperty("play_subscription_id", purchaseData);
        api.purchase(userId, dataToSend, new Callback<BillingResponse>() {
            @Override
            public void success(BillingResponse billingResponse, Response response) {
                // An HTTP success is not enough on its own; premium is granted only when the body
                // itself reports success.
                if (billingResponse.isSuccess()) {
                    JellyApp.trackEvent(contextRef.get(), "callback calrevel");
                    JellyApp.setProperties(contextRef.get(), new String[][]{{"isPremium", "true" }});
                    JellyApp.getMixpanel(contextRef.get()).getPeople().set("premium", true);
                    AccountHelper.setPremium(contextRef.get(), true);
                }

            }
            @Override
            public void failure(RetrofitError retrofitError) {

            }
        });
    }
}
