/*
 * Downloads the top listing, caches it in the local database and reports it to a TopListener. The
 * object is its own Retrofit callback: loadTop passes this to the service, and success forwards
 * the response to onTopLoaded. onTopLoaded starts a background save, records the download time in
 * preferences and notifies the listener without waiting for the save to finish. Each save first
 * deletes any previously cached top listings, so each store replaces earlier ones.
 */
package com.calrevel.rest.request;

import android.content.Context;
import android.content.SharedPreferences;

import com.calrevel.database.DatabaseManager;
import com.calrevel.model.Artist;
import com.calrevel.model.Score;
import com.calrevel.model.User;
import com.calrevel.rest.BaseRestClient;
import com.calrevel.rest.api.TopApi;
import com.calrevel.rest.response.TopResponse;
import com.calrevel.scores.R;

import java.sql.SQLException;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class TopRequest extends BaseRestClient implements Callback<TopResponse> {

    TopApi service = restAdapter.create(TopApi.class);
    SharedPreferences preferences;

    TopListener listener;

    public TopRequest(Context context) {
        super(context);
        // The "top" preferences file holds the lastDownload time.
        preferences = context.getSharedPreferences("top", Context.MODE_APPEND);
    }

    private void storeTopResponse(final TopResponse response) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The old cache is deleted on the same worker thread before anything new is saved.
                // The timestamp is set before the children are linked, so each child points to a
                // response that already carries it.
                deleteCachedTop();
                response.setTimestamp(System.currentTimeMillis());
                try {
                    // Users, artists and scores are each linked to the response and then saved.
                    // Each score saves its tracks, user and previews before its own row. One
                    // SQLException stops everything after it, including the TopResponse row.
                    for (User user : response.getUsers()) {
                        user.setTopResponse(response);
                        DatabaseManager.getInstance().getHelper().getUserDao().createOrUpdate(user);
                    }
                    for (Artist artist : response.getArtists()) {
                        artist.setTopResponse(response);
                        DatabaseManager.getInstance().getHelper().getArtistDao().createOrUpdate(artist);
                    }
                    for (Score score : response.getScores()) {
                        score.setTopResponse(response);
                        score.saveTracks(DatabaseManager.getInstance().getHelper().getTrackDao());
                        score.saveUser(DatabaseManager.getInstance().getHelper().getUserDao());
                        score.saveTrackPreviews(DatabaseManager.getInstance().getHelper().getTrackPreviewDao());
                        score.saveChordPreviews(DatabaseManager.getInstance().getHelper().getChordPreviewDao());
                        DatabaseManager.getInstance().getHelper().getScoreDao().createOrUpdate(score);
                    }
                    // The response row itself is written last, after all of its linked entries.
                    DatabaseManager.getInstance().getHelper().getTopResponseDao().createOrUpdate(response);
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Runs on the calling thread, which is the storeTopResponse worker here. A query failure is
     * printed and nothing is deleted.
     */
    final void deleteCachedTop() {
        try {
            List<TopResponse> top = DatabaseManager.getInstance().getHelper().getTopResponseDao().queryForAll();
            for (TopResponse cached : top) {
                cached.deleteAll();
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    private void saveLastDownloadTime() {
        // Stores milliseconds since the epoch; apply() writes to disk asynchronously.
        preferences.edit().putLong("lastDownload", System.currentTimeMillis()).apply();
    }

    public void loadTop() {
        service.getTop(this);
    }

    public void setListener(TopListener listener) {
        this.listener = listener;
    }

    /**
     * The listener gets the response right away, possibly before the database save has finished.
     */
    public void onTopLoaded(TopResponse topResponse, Response response) {
        storeTopResponse(topResponse);
        saveLastDownloadTime();
        if (listener != null) {
            listener.onTopReceived(topResponse);
        }
    }

    @Override
    public void failure(RetrofitError error) {
        if (listener != null) {
            // Only a localized message reaches the listener; the RetrofitError itself is not
            // passed on.
            listener.onError(getString(R.string.Oops_enable_to_retrieve_popular_stuff_of_Calrevel));
        }
    }

    @Override
    public void success(TopResponse topResponse, Response response) {
        // All success handling goes through onTopLoaded.
        onTopLoaded(topResponse, response);
    }
}
