/*
 * Loads artists page by page, filtered by a letter and sorted by popularity, and passes each page
 * to the listener. A Meta object holds the paging state (letter, limit, offset). updateMeta sets
 * the letter, loadArtists reads the meta to build the request and then replaces it with the meta
 * the server returns, and loadMoreArtists advances it before reloading. saveState and restoreState
 * carry that meta across a Bundle under the "meta" key.
 */
package com.calrevel.rest.request;

import android.content.Context;
import android.os.Bundle;

import com.calrevel.rest.BaseRestClient;
import com.calrevel.rest.api.ArtistApi;
import com.calrevel.rest.response.ArtistListResponse;
import com.calrevel.rest.response.Meta;
import com.calrevel.scores.R;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class ArtistListService extends BaseRestClient {
    ArtistApi api;
    Meta meta;

    /**
     * Sent as the sort argument of every list request.
     */
    String sortOrder = "popularity";

    public ArtistListListener listener;

    public ArtistListService(Context context) {
        super(context);

        api = restAdapter.create(ArtistApi.class);
    }

    public void restoreState(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            return;
        }

        meta = savedInstanceState.getParcelable("meta");
    }

    /**
     * @param artistListListener the artistListListener to set
     */
    public void setListener(ArtistListListener artistListListener) {
        this.listener = artistListListener;
    }

    /**
     * Creates meta on first use. After that it changes only the letter, keeping the current limit;
     * setLetter starts the offset over at 0.
     */
    public void updateMeta(String letter) {
        if (meta == null) {
            meta = new Meta(letter);
        }
        else {
            meta.setLetter(letter);
        }
    }

    public void loadArtists() {
        if (isOffline()) {
            if (listener != null) {
                listener.onError(getString(R.string.no_internet_connexion));
            }

            return;
        }

        // With no meta yet, the request asks for 20 artists from offset 0 with a null letter.
        int limit = meta == null ? 20 : meta.getLimit();
        int skip = meta == null ? 0 : meta.getOffset();
        String letter = meta == null ? null : meta.getLetter();

        api.listArtists(letter, limit, skip, sortOrder, new Callback<ArtistListResponse>() {
            @Override
            public void success(ArtistListResponse artistList, Response response) {
                // The server's meta replaces the local one, so the next nextPage() call works from
                // the paging values of the page just received.
                meta = artistList.getMeta();

                if (listener != null) {
                    listener.onArtistsLoaded(artistList.getArtists());
                }
            }

            @Override
            public void failure(RetrofitError error) {
                if (listener != null) {
                    listener.onError(getString(R.string.Oops_error_occured_during_artist_retrive));
                }
            }
        });
    }

    /**
     * Returns false and sends nothing when no meta exists yet or when nextPage() reports no
     * further page.
     */
    public boolean loadMoreArtists() {
        if (meta != null && meta.nextPage()) {
            loadArtists();

            return true;
        }

        return false;
    }

    public Bundle saveState() {
        Bundle state = new Bundle();
        state.putParcelable("meta", meta);

        return state;
    }
}
