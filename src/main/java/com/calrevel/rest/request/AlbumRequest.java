/*
 * Loads a profile's albums page by page through a REST service and reports them to an
 * AlbumListener. loadAlbums takes its offset and limit from the Meta kept from the previous
 * successful response, and replaces that Meta when the call succeeds. loadNextAlbums asks the Meta
 * whether another page exists before loading again. Being offline or a failed call reports a
 * localized error string to the listener instead.
 */
package com.calrevel.rest.request;

import android.content.Context;

import com.calrevel.rest.BaseRestClient;
import com.calrevel.rest.api.AlbumApi;
import com.calrevel.rest.response.AlbumResponse;
import com.calrevel.rest.response.Meta;
import com.calrevel.scores.R;
import com.calrevel.ui.displayer.ProfileDisplayer;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class AlbumRequest extends BaseRestClient {

    AlbumListener listener;
    /**
     * Paging state from the last successful response; it is null until the first load succeeds.
     */
    Meta meta;
    AlbumApi service = restAdapter.create(AlbumApi.class);

    public AlbumRequest(Context context) {
        super(context);
    }

    public void setListener(AlbumListener listener) {
        this.listener = listener;
    }

    public void loadAlbums(ProfileDisplayer profile) {
        if (isOffline()) {
            if (listener != null) {
                listener.onError(getString(R.string.no_internet_connexion));
            }
            return;
        }
        // The first call sends offset 0 and limit 20, and later calls reuse the values from meta.
        int offset = meta == null ? 0 : meta.getOffset();
        int limit = meta == null ? 20 : meta.getLimit();
        service.getAlbums(profile.getProfileId(), limit, offset, new Callback<AlbumResponse>() {
            @Override
            public void success(AlbumResponse albumResponse, Response response) {
                meta = albumResponse.getMeta();
                if (listener != null) {
                    listener.onAlbumsLoaded(albumResponse.getAlbums());
                }
            }

            @Override
            public void failure(RetrofitError retrofitError) {
                if (listener != null) {
                    listener.onError(getString(R.string.albums_could_not_be_retrieved));
                }
            }
        });
    }

    @Override
    protected String getDateFormat() {
        // Dates in album responses have day precision only.
        return "yyyy-MM-dd";
    }

    public boolean loadNextAlbums(ProfileDisplayer profile) {
        // Returns false and sends nothing before any page has loaded. Otherwise the result is
        // meta.nextPage(), and loadAlbums then reads its paging values from that same meta.
        boolean hasMoreResults = meta != null && meta.nextPage();
        if (hasMoreResults) {
            loadAlbums(profile);
        }
        return hasMoreResults;
    }
}
