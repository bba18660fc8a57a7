/*
 * Loads, creates and deletes songbooks through a REST service, and keeps a local database copy for
 * premium users. loadSongbooksContaining is the central path. Depending on connectivity, account
 * and premium status, it either reads the local database on a worker thread or asks the server
 * using the offset from the stored Meta; server results are then cached and passed to the
 * SongbookListListener. A local read that finds nothing falls back to the server with
 * skipLocalCheck set, and that flag stops it from reading locally again. Creation goes through
 * patchUser and reports to the SongbookListener, and every database write runs on a new thread.
 */
package com.calrevel.rest.request;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.j256.ormlite.stmt.PreparedQuery;
import com.calrevel.auth.AccountHelper;
import com.calrevel.database.DatabaseManager;
import com.calrevel.model.Score;
import com.calrevel.model.Songbook;
import com.calrevel.model.User;
import com.calrevel.rest.BaseRestClient;
import com.calrevel.rest.api.SongbookApi;
import com.calrevel.rest.response.Meta;
import com.calrevel.rest.response.SongbookListResponse;
import com.calrevel.scores.R;
import com.calrevel.utils.SkuAccessHelper;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class SongbookRequest extends BaseRestClient {

    private final SongbookApi service = restAdapter.create(SongbookApi.class);
    /**
     * Paging state from the last server list, or the value given to setMeta. Its offset is sent
     * with the next list request, and null means offset 0.
     */
    Meta meta;
    SongbookListListener listener;
    SongbookListener songbookListener;
    SongbookChangeListener changeListener;
    /**
     * User of the latest server list request; the success callback reads it to decide whether to
     * cache the result.
     */
    User user;

    public SongbookRequest(Context context) {
        super(context);
    }

    private void saveSongbooksLocally(User user, final ArrayList<Songbook> songbooks) {
        // Only the signed-in premium user's songbooks are cached, which matches the local read
        // path that treats the whole table as that user's.
        if (AccountHelper.isCurrentUser(contextRef.get(), user) && SkuAccessHelper.isPremiumUser(contextRef.get())) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Each songbook is written separately, so an SQLException on one is printed
                    // and the remaining ones are still saved.
                    for (Songbook songbook : songbooks) {
                        try {
                            DatabaseManager.getInstance().getHelper().getSongbookDao().createOrUpdate(songbook);
                        } catch (SQLException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }).start();
        }
    }

    private void removeSongbookLocally(final Songbook songbook) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Local removal starts before the server has answered the delete, and it happens
                // whatever the server's answer is.
                songbook.removeFromDatabase();
            }
        }).start();
    }

    private void loadSongbooksLocally(final User user) {
        // For non-premium users nothing happens, and no callback reaches the listener.
        if (SkuAccessHelper.isPremiumUser(contextRef.get())) {
            final Handler handler = new Handler(Looper.getMainLooper());
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Reads every cached songbook whatever user is passed; this relies on the
                        // cache holding only the current user's songbooks.
                        final List<Songbook> songbooks = DatabaseManager.getInstance().getHelper().getSongbookDao().queryForAll();
                        for (Songbook songbook : songbooks) {
                            try {
                                // Attaches the cached scores whose songbook_id equals this
                                // songbook's resource URI. A songbook with no matching scores
                                // keeps the score list it already has.
                                PreparedQuery<Score> query = DatabaseManager.getInstance().getHelper().getScoreDao().queryBuilder().where().eq("songbook_id", songbook.getResourceUri()).prepare();
                                List<Score> scores = DatabaseManager.getInstance().getHelper().getScoreDao().query(query);
                                if (!scores.isEmpty()) {
                                    songbook.setScores(scores);
                                }
                            } catch (SQLException e) {
                                e.printStackTrace();
                            }
                        }

                        // Delivered on the main thread. An empty cache triggers a server fetch
                        // with skipLocalCheck true, so the fetch cannot route back here.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (songbooks.isEmpty()) {
                                    loadSongbooksContaining(user, null, true);
                                }
                                else if (listener != null) {
                                    listener.onSongbooksLoaded(songbooks);
                                }
                            }
                        });
                    } catch (SQLException e) {
                        e.printStackTrace();
                        // This server fallback is started directly from the worker thread, not
                        // posted to the main thread.
                        loadSongbooksContaining(user, null, true);
                    }
                }
            }).start();
        }
    }

    final void saveSongbook(final Songbook songbook) {
        // Only premium users get the new songbook cached; the write runs on its own thread.
        if (SkuAccessHelper.isPremiumUser(contextRef.get())) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        DatabaseManager.getInstance().getHelper().getSongbookDao().createOrUpdate(songbook);
                    } catch (SQLException e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        }
    }

    /**
     * Builds a User only to derive a profile id from userId. The service call has no callback and
     * returns its response, so it runs on the caller's thread.
     */
    public SongbookListResponse fetchSongbooks(String userId) {
        User user = new User();
        user.setId(userId);
        SongbookListResponse response = service.getSongbooks(user.getProfileId());
        return response;
    }

    /**
     * A null songbook is ignored; otherwise the local copy and the server copy are both removed.
     */
    public void deleteSongbook(Songbook songbook) {
        if (songbook != null) {
            removeSongbookLocally(songbook);
            service.deleteSongbook(songbook.getResourceUri(), new Callback<Void>() {
                @Override
                public void success(Void v, Response response) {
                    if (changeListener != null) {

                    }
                }

                @Override
                public void failure(RetrofitError retrofitError) {
                    if (changeListener != null) {

                    }
                }
            });

        }
    }

    public void loadSongbooks(User user) {
        // No score filter, and the local database may be used.
        loadSongbooksContaining(user, null, false);
    }

    /**
     * Offline: when skipLocalCheck is set, when the user is not the signed-in user, or when the
     * user is not premium, a no-internet error is reported; otherwise the songbooks are read
     * locally. Online: the signed-in premium user with no score filter and skipLocalCheck false
     * reads locally, and every other case asks the server. For example, an online call with a
     * score always goes to the server.
     */
    public void loadSongbooksContaining(final User user, Score score, boolean skipLocalCheck) {
        if (user == null) {
            return;
        }
        if (isOffline()) {
            if (skipLocalCheck || !AccountHelper.isCurrentUser(contextRef.get(), user) || !SkuAccessHelper.isPremiumUser(contextRef.get())) {
                if (listener != null) {
                    listener.onSongbooksError(getString(R.string.no_internet_connexion));
                }
                return;
            }
            loadSongbooksLocally(user);
            return;
        }
        // premium user: load from local database, which holds only the signed-in user's songbooks
        if (!skipLocalCheck && score == null && AccountHelper.isCurrentUser(contextRef.get(), user)
                && SkuAccessHelper.isPremiumUser(contextRef.get())) {
            loadSongbooksLocally(user);
            return;
        }
        // Only server requests record the user; local reads leave this field unchanged.
        this.user = user;
        // Only the offset is sent, with no limit.
        int offset = meta == null ? 0 : meta.getOffset();
        // scoreId is null when no score filter is given.
        String scoreId = score != null ? score.getResourceId() : null;
        service.listSongbooks(user.getProfileId(), offset, scoreId, new Callback<SongbookListResponse>() {
            @Override
            public void success(SongbookListResponse songbookListResponse, Response response) {
                meta = songbookListResponse.getMeta();
                // Caching is checked against the user recorded for this request.
                saveSongbooksLocally(SongbookRequest.this.user, songbookListResponse.getSongbooks());
                if (listener != null) {
                    listener.onSongbooksLoaded(songbookListResponse.getSongbooks());
                }
            }

            @Override
            public void failure(RetrofitError retrofitError) {
                if (listener != null) {
                    // For the signed-in user, a failure also starts a local read. That read posts
                    // its songbooks later, after the error below has already been delivered, and
                    // it does nothing for non-premium users. When no listener is set, neither step
                    // runs.
                    if (AccountHelper.isCurrentUser(contextRef.get(), user)) {
                        loadSongbooksLocally(user);
                    }
                    listener.onSongbooksError(getString(R.string.songbook_could_not_be_retrieved));
                }
            }
        });
    }

    public void setSongbookListener(SongbookListener listener) {
        this.songbookListener = listener;
    }

    public void setSongbookListListener(SongbookListListener listener) {
        this.listener = listener;
    }

    public void setChangeListener(SongbookChangeListener listener) {
        changeListener = listener;
    }

    /**
     * Lets callers preset or reset paging; passing null restarts the list at offset 0.
     */
    public void setMeta(Meta meta) {
        this.meta = meta;
    }

    public void loadUserSongbooks(String userId, Score score) {
        loadUserSongbooksFiltered(userId, score, false);
    }

    /**
     * Wraps the id in a User so the shared loading path can derive the profile id.
     */
    public void loadUserSongbooksFiltered(String userId, Score score, boolean skipLocalCheck) {
        User user = new User();
        user.setId(userId);
        loadSongbooksContaining(user, score, skipLocalCheck);
    }

    public void createSongbook(String userId, String name) {
        // Builds the user's API path from userId and sends the new songbook's name to it through
        // patchUser.
        String apiroot = "/api/v1.2/user/";
        patchUser(apiroot + userId, name);
    }

    @Override
    protected String getDateFormat() {
        // Songbook dates carry time down to six fractional-second digits.
        return "yyyy-MM-dd HH:mm:ss.SSSSSS";
    }

    public void loadSongbooksByUser(String userId) {
        loadUserSongbooksFiltered(userId, null, false);
    }

    /**
     * Sends {"name": userName} to the path id through service.createSongbook. On success, the
     * songbook is cached for premium users and then passed to songbookListener.
     */
    public void patchUser(String id, String userName) {
        JsonObject object = new JsonObject();
        object.addProperty("name", userName);
        service.createSongbook(id, object, new Callback<Songbook>() {
            @Override
            public void success(Songbook songbook, Response response) {
                saveSongbook(songbook);
                if (songbookListener != null) {
                    songbookListener.onSongbookAdded(songbook);
                }
            }

            @Override
            public void failure(RetrofitError retrofitError) {
                if (songbookListener != null) {
                    songbookListener.onSongbookError(getString(R.string.Oops_enable_to_add_songbook_try_again));
                }
            }
        });
    }

    public Meta getMeta() {
        return meta;
    }

}
