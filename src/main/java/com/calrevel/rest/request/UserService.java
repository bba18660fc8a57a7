/*
 * Loads users and updates a user's profile fields and instrument skills. Loads go through
 * loadUserFromUrl, which checks connectivity, syncs the stored premium flag when the loaded user
 * is the signed-in one, and reports to the user listener. Both updates send a partial JSON body to
 * the user's profile ID and report to the profile listener. Because the two listeners are
 * separate, a screen can receive loads and updates independently.
 */
package com.calrevel.rest.request;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.calrevel.JellyApp;
import com.calrevel.auth.AccountHelper;
import com.calrevel.model.FacetValue;
import com.calrevel.model.User;
import com.calrevel.rest.BaseRestClient;
import com.calrevel.rest.api.UserApi;
import com.calrevel.scores.R;

import java.util.HashMap;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class UserService extends BaseRestClient {
    UserApi api;
    UserListener userListener;
    ProfileUpdateListener profileListener;

    public UserService(Context context) {
        super(context);
        api = restAdapter.create(UserApi.class);
    }

    public void refreshUser(User user) {
        // The profile ID is used directly as the URL passed to loadUserFromUrl, unlike loadUser,
        // which builds a URL from an ID.
        loadUserFromUrl(user.getProfileId());
    }

    /**
     * Sends only email, first_name and last_name. onUpdated receives the server's reply, the user
     * as just saved.
     */
    public void updateProfile(final User user,String email, String firstname, String lastname) {
        JsonObject params = new JsonObject();
        params.addProperty("email", email);
        params.addProperty("first_name", firstname);
        params.addProperty("last_name", lastname);

        // The user argument supplies only the target profile ID; its fields are neither read nor
        // changed.
        api.updateUser(user.getProfileId(), params, new Callback<JsonObject>() {
            @Override
            public void success(JsonObject userResponse, Response response) {
                if (profileListener != null) {
                    // A new Gson instance parses the reply into a User.
                    profileListener.onUpdated(new Gson().fromJson(userResponse, User.class));
                }
            }

            @Override
            public void failure(RetrofitError error) {
                if (profileListener != null) {
                    // Failures pass the literal text "Error", not a string resource.
                    profileListener.onError("Error");
                }
            }
        });
    }

    public void updateInstruments(final User user, HashMap<FacetValue, Integer> skills) {
        JsonObject params = new JsonObject();
        JsonArray instruments = new JsonArray();
        // Each skill becomes {"name": term, "level": value}; for example, one entry at level 3
        // gives [{"name": <term>, "level": 3}]. Entry order follows HashMap iteration, and an
        // empty map sends an empty array.
        for(FacetValue instrument: skills.keySet()) {
            JsonObject object = new JsonObject();
            object.addProperty("name", instrument.getTerm());
            object.addProperty("level", skills.get(instrument));

            instruments.add(object);
        }
        params.add("instruments", instruments);

        api.updateUser(user.getProfileId(), params, new Callback<JsonObject>() {
            @Override
            public void success(JsonObject object, Response response) {
                if (profileListener != null) {
                    // Reports the user passed in, not the server's reply, and that object is not
                    // updated with the new skills here.
                    profileListener.onUpdated(user);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                if (profileListener != null) {
                    profileListener.onError("Error");
                }
            }
        });
    }

    public void setUserListener(UserListener listener) {
        this.userListener = listener;
    }

    public void setProfileListener(ProfileUpdateListener listener) {
        this.profileListener = listener;
    }

    public void loadUser(String userId) {
        // For example, ID 7 gives "/api/v1.2/user/7".
        loadUserFromUrl("/api/v1.2/user/" + userId);
    }

    public void loadUserFromUrl(String url) {
        // If user is offline
        if (isOffline()) {
            if (userListener != null) {
                userListener.onUserError(getString(R.string.no_internet_connexion));
            }
            return;
        }

        api.getUser(url, new Callback<User>() {
            @Override
            public void success(User user, Response response) {
                // The premium flag and analytics property are updated before the listener runs, so
                // it sees them already in sync for the signed-in user; other users' premium values
                // are not stored.
                if (AccountHelper.isCurrentUser(contextRef.get(), user)) {
                    AccountHelper.setPremium(contextRef.get(), user.isPremium());
                    JellyApp.setUserProperties(contextRef.get(), new String[][]{{"isPremium", user.isPremium() ? "true" : "false"}});
                }

                if (userListener != null) {
                    userListener.onUserLoaded(user);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                if (userListener != null) {
                    userListener.onUserError(getString(R.string.Oops_error_occured_during_user_retrieve));
                }
            }
        });
    }
}
