/*
 * Loads a profile's followers or followed users page by page, with both lists sharing one callback
 * and one meta. The followers and following flags record which lists were requested. Starting one
 * list while the other's flag is set drops the meta, and loadMore uses the flags to choose which
 * list to continue. The callback stores each response's meta and hands the users to the listener.
 */
package com.calrevel.rest.request;

import android.content.Context;

import com.calrevel.rest.BaseRestClient;
import com.calrevel.rest.api.UserApi;
import com.calrevel.rest.response.Meta;
import com.calrevel.rest.response.UsersResponse;
import com.calrevel.scores.R;
import com.calrevel.ui.displayer.ProfileDisplayer;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class UserListLoader extends BaseRestClient {

    UserApi service = restAdapter.create(UserApi.class);

    UserListListener listener;

    Meta meta;

    /**
     * Each flag is set true by its load method and cleared only through the setters, so both can
     * be true after switching lists.
     */
    boolean followers, following;

    public UserListLoader(Context context) {
        super(context);
    }

    public void setListener(UserListListener listener) {
        this.listener = listener;
    }

    public void setMeta(Meta meta) {
        this.meta = meta;
    }

    public void loadFollowers(ProfileDisplayer displayer) {
        if (following) {
            meta = null;
        }
        // Without meta, the first page uses offset 0 and limit 20; after that, both values come
        // from the last response.
        int limit = meta == null ? 20 : meta.getLimit();
        int offset = meta == null ? 0 : meta.getOffset();

        service.getFollowers(displayer.getProfileId(), limit, offset, callback);
        followers = true;
    }

    public void setFollowers(boolean followers) {
        this.followers = followers;
    }

    public void loadFollowing(ProfileDisplayer displayer) {
        if (followers) {
            meta = null;
        }
        int limit = meta == null ? 20 : meta.getLimit();
        int offset = meta == null ? 0 : meta.getOffset();
        service.getFollowing(displayer.getProfileId(), limit, offset, callback);
        following = true;
    }

    public void setFollowing(boolean following) {
        this.following = following;
    }

    /**
     * Shared by both requests; its failure message depends on the followers flag when the response
     * arrives.
     */
    Callback<UsersResponse> callback = new Callback<UsersResponse>() {
        @Override
        public void success(UsersResponse usersResponse, Response response) {
            meta = usersResponse.getMeta();
            if (listener != null) {
                listener.onUsersLoaded(usersResponse.getUsers());
            }
        }

        @Override
        public void failure(RetrofitError error) {
            if (listener != null) {
                String errorMessage = followers ?
                        getString(R.string.followers_could_not_be_retrieved) :
                        getString(R.string.following_could_not_be_retrieved);

                listener.onError(errorMessage);
            }
        }
    };

    /**
     * Chooses followers whenever that flag is set, even if following is set too.
     */
    public boolean loadMore(ProfileDisplayer displayer) {
        if (meta == null || !meta.nextPage()) {
            return false;
        }

        if (followers) {
            loadFollowers(displayer);
        } else {
            loadFollowing(displayer);
        }
        return true;
    }

    public Meta getMeta() {
        return meta;
    }
}
