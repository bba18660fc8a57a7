/*
 * Fetches a single artist by ID or by relative URL and hands it to the listener; failures reach
 * the listener as one fixed message, not as the Retrofit error.
 */
package com.calrevel.rest.request;

import android.content.Context;

import com.calrevel.model.Artist;
import com.calrevel.rest.BaseRestClient;
import com.calrevel.rest.api.ArtistApi;
import com.calrevel.scores.R;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class ArtistService extends BaseRestClient {

    ArtistDetailListener listener;

    public ArtistService(Context context) {
        super(context);
    }

    public void setListener(ArtistDetailListener listener) {
        this.listener = listener;
    }

    public void loadArtist(String artistId) {
        // For example, an ID of 42 gives "/api/v1.2/artist/42".
        String relativeUrl = "/api/v1.2/artist/" + artistId;

        loadArtistFromUrl(relativeUrl);
    }

    public void loadArtistFromUrl(String relativeUrl) {
        // A new ArtistApi proxy is created on every call rather than once in the constructor.
        ArtistApi api = restAdapter.create(ArtistApi.class);

        api.getArtist(relativeUrl, new Callback<Artist>() {
            @Override
            public void success(Artist artist, Response response) {
                // The listener field is read when the callback runs, so a listener set after the
                // request was sent still receives the result.
                if (listener != null) {
                    listener.onLoaded(artist);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                if (listener != null) {
                    listener.onError(getString(R.string.Oops_enable_to_retrieve_artist_detail));
                }
            }
        });
    }
}
