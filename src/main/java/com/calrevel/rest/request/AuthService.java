/*
 * Signs the user in through Facebook, Google, or email and password. Each login method sends its
 * credential with four device fields (ID, OS name, OS version, product name) through AuthApi. On
 * an authenticated reply, its callback's handleAuthResponse records crash-report login state,
 * tracks a "login" event naming the provider, updates analytics user properties, and only then
 * calls onAuthenticated. A rejected reply yields the server's first error (remapped for email
 * logins), and a transport failure yields a generic message.
 */
package com.calrevel.rest.request;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import com.facebook.AccessToken;
import com.google.gson.JsonObject;
import com.calrevel.JellyApp;
import com.calrevel.auth.AccountHelper;
import com.calrevel.rest.BaseRestClient;
import com.calrevel.rest.api.AuthApi;
import com.calrevel.rest.response.AuthResponse;
import com.calrevel.scores.R;
import com.calrevel.utils.CrashReporter;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class AuthService extends BaseRestClient {
    AuthApi api;
    AuthListener listener;

    public AuthService(Context context) {
        super(context);

        api = restAdapter.create(AuthApi.class);
    }

    /**
     * Pushes the signed-in user's profile to analytics. A newly created account aliases its user
     * ID and sets people properties, while an existing one is identified by user ID; both cases
     * then set the same app-level properties.
     */
    private void updateUserTracking(AuthResponse response) {
        if (response.isCreated()) {
            JellyApp.getMixpanel(contextRef.get()).alias(response.getUser().getUserId(), null);
            JellyApp.getMixpanel(contextRef.get()).getPeople().set("$email", response.getEmail());
            JellyApp.getMixpanel(contextRef.get()).getPeople().set("$first_name", response.getUser().getFirstName());
            JellyApp.getMixpanel(contextRef.get()).getPeople().set("$last_name", response.getUser().getLastName());
            JellyApp.getMixpanel(contextRef.get()).getPeople().set("premium", response.getUser().isPremium());
            JellyApp.getMixpanel(contextRef.get()).getPeople().set("$created", "android");
        }else{
            JellyApp.getMixpanel(contextRef.get()).identify(response.getUser().getUserId());
        }
        JellyApp.setUserProperties(contextRef.get(),
                  (new String[] { "first_name", response.getUser().getFirstName() }) ,
                  (new String[] { "last_name", response.getUser().getLastName() }) ,
                  (new String[] { "email", response.getEmail() }) ,
                  (new String[] { "created", "android" })
                  );

        // isPremium is sent as the string "true" or "false", unlike the boolean "premium" people
        // property set above.
        JellyApp.setUserProperties(contextRef.get(),
                (new String[] { "isLogged", "true" }),
                (new String[] { "isPremium", response.getUser().isPremium() ? "true" : "false" }));
    }

    /**
     * Sets the crash reporter's isLogged flag from whether an account exists at this moment, and
     * attaches the user's ID and display name only in that case.
     */
    final void saveLoginState(AuthResponse response) {
        CrashReporter.setCrashlyticsBool("isLogged", AccountHelper.hasAccount(contextRef.get()));
        if (AccountHelper.hasAccount(contextRef.get())) {
            CrashReporter.setUserIdentifier(response.getUser().getUserId());
            CrashReporter.setUserName(response.getUser().getDisplayName());
        }
    }

    private String getAndroidId() {
        // ANDROID_ID from Settings.Secure, sent as the device_id field of every login request.
        String androidId = Settings.Secure.getString(contextRef.get().getContentResolver(),Settings.Secure.ANDROID_ID);

        return androidId;
    }

    private String getDeviceName() {
        // Manufacturer and model joined by one space.
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    private String getOsName() {
        return "ANDROID";
    }

    private String getOsVersion() {
        // SDK level as text; for example, API level 23 gives "23".
        return "" + android.os.Build.VERSION.SDK_INT;
    }

    public void loginWithFacebook(AccessToken token) {
        JsonObject params = new JsonObject();
        // The credential field name differs per provider, while the four device fields are the
        // same in all three login methods.
        params.addProperty("facebook_token", token.getToken());
        params.addProperty("device_id", getAndroidId());
        params.addProperty("device_os", getOsName());
        params.addProperty("device_version", getOsVersion());
        params.addProperty("device_product", getDeviceName());

        api.loginWithFacebook(params, new Callback<AuthResponse>() {
            @Override
            public void success(AuthResponse response, Response res) {
                handleAuthResponse(response, res);
            }

            @Override
            public void failure(RetrofitError error) {
                // Transport and HTTP failures all map to the same generic message; the Retrofit
                // error is not passed on.
                if (listener != null) {
                    listener.onError(getString(R.string.Oops_error_occured));
                }
            }

            // An authenticated reply is processed even with no listener set; only the final
            // callback is skipped. saveLoginState runs before tracking and before onAuthenticated,
            // so listeners see crash-report state already set.
            public void handleAuthResponse(AuthResponse response, Response res) {
                if (response.isAuth()) {
                    saveLoginState(response);
                    JellyApp.trackEvent(contextRef.get(),"login", new String[][] {{"provider","facebook"}});
                    updateUserTracking(response);

                    if (listener != null) {
                        listener.onAuthenticated(response);
                    }
                }
                else if (listener != null) {
                    // A rejected reply without errors ends here with no callback, so the listener
                    // hears nothing.
                    if (!response.hasErrors()) {
                        return;
                    }

                    listener.onError(response.getFirstError());
                }
            }
        });
    }

    /**
     * The listener is read when a callback runs, so it may be set or replaced after a login has
     * started.
     */
    public void setListener(AuthListener listener) {
        this.listener = listener;
    }

    /**
     * Same flow as loginWithFacebook, with the Google token sent as google_token and "google" as
     * the tracked provider.
     */
    public void loginWithGoogle(String googleToken) {
        JsonObject params = new JsonObject();
        params.addProperty("google_token", googleToken);
        params.addProperty("device_id", getAndroidId());
        params.addProperty("device_os", getOsName());
        params.addProperty("device_version", getOsVersion());
        params.addProperty("device_product", getDeviceName());

        api.loginWithGoogle(params, new Callback<AuthResponse>() {
            @Override
            public void success(AuthResponse response, Response res) {
                handleAuthResponse(response, res);
            }

            @Override
            public void failure(RetrofitError error) {
                if (listener != null) {
                    listener.onError(getString(R.string.Oops_error_occured));
                }
            }

            public void handleAuthResponse(AuthResponse response, Response res) {
                if (response.isAuth()) {
                    saveLoginState(response);
                    JellyApp.trackEvent(contextRef.get(),"login", new String[][] {{"provider","google"}});
                    updateUserTracking(response);

                    if (listener != null) {
                        listener.onAuthenticated(response);
                    }
                }
                else if (listener != null) {
                    if (!response.hasErrors()) {
                        return;
                    }

                    listener.onError(response.getFirstError());
                }
            }
        });
    }

    /**
     * Sends email and password in the body alongside the device fields; the tracked provider is
     * "calrevel".
     */
    public void loginWithEmail(String email, String password) {
        JsonObject params = new JsonObject();
        params.addProperty("email", email);
        params.addProperty("password", password);
        params.addProperty("device_id", getAndroidId());
        params.addProperty("device_os", getOsName());
        params.addProperty("device_version", getOsVersion());
        params.addProperty("device_product", getDeviceName());

        api.login(params, new Callback<AuthResponse>() {
            @Override
            public void success(AuthResponse response, Response res) {
                handleAuthResponse(response, res);
            }

            @Override
            public void failure(RetrofitError error) {
                if (listener != null) {
                    listener.onError(getString(R.string.Oops_error_occured));
                }
            }

            public void handleAuthResponse(AuthResponse response, Response res) {
                if (response.isAuth()) {
                    saveLoginState(response);
                    JellyApp.trackEvent(contextRef.get(),"login", new String[][] {{"provider","calrevel"}});
                    updateUserTracking(response);

                    if (listener != null) {
                        listener.onAuthenticated(response);
                    }
                }
                else if (listener != null) {
                    // Unlike the other logins, the server's message is never passed on: a first
                    // error equal to the email_error string becomes the invalid email-or-password
                    // message, and any other error becomes the generic one.
                    if (!response.hasErrors()) {
                        return;
                    }

                    // Gérer spécialement les erreurs sur la présence de l'email
                    if (response.getFirstError().equals(getString(R.string.email_error))) {
                        listener.onError(getString(R.string.email_or_password_invalid));
                    }
                    else {
                        listener.onError(getString(R.string.Oops_error_occured));
                    }
                }
            }
        });
    }

}
