/*
 * Keeps a songbook's scores in step between the score API and the local OrmLite database. Server
 * calls run through Retrofit callbacks that report to one of three listeners: list, add or delete.
 * Each local write runs on its own new thread and is gated on premium status; addLocalScore relies
 * on its caller for that check. SQL errors are printed and swallowed, so callers never learn
 * whether the local copy changed. Two paging schemes coexist: songbook lists use the songbook's
 * current score count as offset, while profile lists use the meta from the last response, which
 * loadMore checks before fetching again.
 */
package com.calrevel.rest.request;

import android.content.Context;

import com.google.gson.JsonObject;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.calrevel.database.DatabaseManager;
import com.calrevel.model.Score;
import com.calrevel.model.Songbook;
import com.calrevel.model.Track;
import com.calrevel.rest.BaseRestClient;
import com.calrevel.rest.api.ScoreApi;
import com.calrevel.rest.response.Meta;
import com.calrevel.rest.response.ScoreListResponse;
import com.calrevel.scores.R;
import com.calrevel.ui.displayer.ProfileDisplayer;
import com.calrevel.utils.SkuAccessHelper;

import java.sql.SQLException;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class SongbookScoreManager extends BaseRestClient {

    ScoreApi service = restAdapter.create(ScoreApi.class);

    ScoreListListener listener;

    /**
     * Paging state for loadScoresById, replaced by every successful profile-list response and
     * seeded through setMeta.
     */
    Meta meta;

    DeleteScoreListener deleteListener;

    AddScoreListener addListener;

    public SongbookScoreManager(Context context) {
        super(context);
    }

    /**
     * On a background thread, deletes the score's track rows (score_id equal to its ORM id) before
     * the score row itself. For non-premium users nothing is stored, so the method returns at
     * once.
     */
    private void deleteLocalScore(final Score score) {
        if (!SkuAccessHelper.isPremiumUser(contextRef.get())) {
            return;
        }

        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                try {
                    DeleteBuilder<Track, String> trackDeleteBuilder = DatabaseManager.getInstance().getHelper().getTrackDao().deleteBuilder();
                    trackDeleteBuilder.where().eq("score_id", score.getOrmid());
                    DatabaseManager.getInstance().getHelper().getTrackDao().delete(trackDeleteBuilder.prepare());
                    DatabaseManager.getInstance().getHelper().getScoreDao().delete(score);
                } catch (SQLException e) {
                    e.printStackTrace();
                }

            }
        };

        new Thread(runnable).start();
    }

    /**
     * Replaces the local copy of the songbook's scores with songbook.getScores(). All rows with
     * this songbook_id are deleted, then each score is saved again. Runs only for premium users,
     * whose songbooks are the only ones stored.
     */
    final void replaceLocalScores(final Songbook songbook) {
        if (!SkuAccessHelper.isPremiumUser(contextRef.get())) {
            return;
        }

        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                try {
                    DeleteBuilder<Score, String> scoreDeleteBuilder = DatabaseManager.getInstance().getHelper().getScoreDao().deleteBuilder();
                    scoreDeleteBuilder.where().eq("songbook_id", songbook.getResourceUri());

                    // Every stored score of this songbook is removed first, so scores that are no
                    // longer on the server do not linger locally.
                    DatabaseManager.getInstance().getHelper().getScoreDao().delete(scoreDeleteBuilder.prepare());
                    for (Score score : songbook.getScores()) {
                        // Related tracks, the user and the previews are saved before the score
                        // row, the same order addLocalScore follows.
                        score.saveTracks(DatabaseManager.getInstance().getHelper().getTrackDao());
                        score.saveUser(DatabaseManager.getInstance().getHelper().getUserDao());
                        score.saveTrackPreviews(DatabaseManager.getInstance().getHelper().getTrackPreviewDao());
                        score.saveChordPreviews(DatabaseManager.getInstance().getHelper().getChordPreviewDao());
                        DatabaseManager.getInstance().getHelper().getScoreDao().createOrUpdate(score);
                    }
                } catch (SQLException e) {
                    e.printStackTrace();
                }

            }
        };

        new Thread(runnable).start();
    }

    /**
     * This method does not check premium status itself; addScore checks it before calling. The
     * songbook's count is incremented before the songbook is saved, so the stored count includes
     * the new score.
     */
    final void addLocalScore(final Songbook songbook, final Score score) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                try {
                    score.saveTracks(DatabaseManager.getInstance().getHelper().getTrackDao());
                    score.saveUser(DatabaseManager.getInstance().getHelper().getUserDao());
                    score.saveTrackPreviews(DatabaseManager.getInstance().getHelper().getTrackPreviewDao());
                    score.saveChordPreviews(DatabaseManager.getInstance().getHelper().getChordPreviewDao());
                    score.setSongbook(songbook);
                    songbook.incrementScoreCount();

                    DatabaseManager.getInstance().getHelper().getSongbookDao().createOrUpdate(songbook);
                    DatabaseManager.getInstance().getHelper().getScoreDao().createOrUpdate(score);
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
        };

        new Thread(runnable).start();
    }

    /**
     * Default load, without the "detail" parameter.
     */
    public void loadScores(Songbook songbook) {
        loadScores(songbook, false);
    }

    // Removes the score from the songbook, locally and on the server.
    public void deleteScore(final Songbook songbook, final Score score) {
        // Null arguments end the call silently, with no listener callback.
        if (songbook == null || score == null) {
            return;
        }

        // Local deletion starts before the server request and runs independently of it.
        deleteLocalScore(score);

        service.removeScore(songbook.getResourceUri(), score.getResourceId(), new Callback<Void>() {
            @Override
            public void success(Void aVoid, Response response) {
                if (deleteListener != null) {
                    deleteListener.onScoreDeleted(songbook, score);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                if (deleteListener != null) {
                    deleteListener.onError(getString(R.string.oops_error_occured_during_score_deletion));
                }
            }
        });
    }

    public void loadScores(final Songbook songbook, boolean includeDetail) {
        if (isOffline()) {
            if (listener != null) {
                listener.onScoresError(getString(R.string.no_internet_connexion));
            }
            return;
        }

        // The offset is the number of scores the songbook already counts; for example, 20 counted
        // scores request from offset 20.
        int offset = songbook.getScoreCount();

        // The flag is reset in this method only in the failure branch.
        songbook.setLoadingScore(true);

        // includeDetail passes the value "detail"; otherwise null is passed.
        service.getScoreListAsync(songbook.getResourceUri(), offset, includeDetail ? "detail" : null, new Callback<ScoreListResponse>() {
            @Override
            public void success(ScoreListResponse scoreListResponse, Response response) {
                // Set before replaceLocalScores, whose thread reads songbook.getScores().
                songbook.setScores(scoreListResponse.getScores());

                replaceLocalScores(songbook);
                if (listener != null) {
                    listener.onScoresLoaded(scoreListResponse.getScores());
                }
            }

            @Override
            public void failure(RetrofitError error) {
                songbook.setLoadingScore(false);
                if (listener != null) {
                    listener.onScoresError(getString(R.string.Oops_error_occured));
                }
            }
        });
    }

    public void setAddListener(AddScoreListener addListener) {
        this.addListener = addListener;
    }

    public void setListener(ScoreListListener listener) {
        this.listener = listener;
    }

    public void setDeleteListener(DeleteScoreListener deleteListener) {
        this.deleteListener = deleteListener;
    }

    /**
     * Lets a caller restore paging state; null makes the next loadScoresById start at offset 0.
     */
    public void setMeta(Meta meta) {
        this.meta = meta;
    }

    /**
     * Continues from the stored meta offset. It does not clear meta, so it starts at 0 only when
     * meta is null.
     */
    public void refreshScores(ProfileDisplayer displayer) {
        loadScoresById(displayer.getProfileId());
    }

    public void loadScoresById(String profileId) {
        if (isOffline()) {
            if (listener != null) {
                listener.onScoresError(getString(R.string.no_internet_connexion));
            }
            return;
        }

        int offset = meta == null ? 0 : meta.getOffset();

        // Each response's meta replaces the stored one, so the next offset comes from the server.
        service.getScoreListPage(profileId, offset, new Callback<ScoreListResponse>() {
            @Override
            public void success(ScoreListResponse scoreListResponse, Response response) {
                meta = scoreListResponse.getMeta();
                if (listener != null) {
                    listener.onScoresLoaded(scoreListResponse.getScores());
                }
            }

            @Override
            public void failure(RetrofitError error) {
                if (listener != null) {
                    listener.onScoresError(getString(R.string.oops_scores_could_not_be_retrieved));
                }
            }
        });
    }

    /**
     * Blocking variant: the response is returned directly, so the call must run off Android's main
     * thread, and failures surface as a thrown RetrofitError.
     */
    public ScoreListResponse fetchScores(Songbook songbook) {
        return service.getScoreList(songbook.getResourceUri(), songbook.getScoreCount(), "detail");
    }

    // Adds the score to the songbook on the server, then stores it locally for premium users.
    public void addScore(final Songbook songbook, final Score score) {
        if (isOffline()) {
            if (addListener != null) {
                addListener.onError(getString(R.string.no_internet_connexion));
            }
            return;
        }

        // The server only needs the score's resource id, sent as {"score_id": id}.
        JsonObject attrs = new JsonObject();
        attrs.addProperty("score_id", score.getResourceId());

        service.addScore(songbook.getResourceUri(), attrs, new Callback<Void>() {
            @Override
            public void success(Void aVoid, Response response) {
                // Local storage happens only after the server has accepted the addition.
                if (SkuAccessHelper.isPremiumUser(contextRef.get())) {
                    addLocalScore(songbook, score);
                }
                if (addListener != null) {
                    addListener.onSuccess();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                if (addListener != null) {
                    addListener.onError(getString(R.string.Oops_error_occured_during_adding_score));
                }
            }
        });
    }

    /**
     * Returns false, without a request, when no page has been loaded or meta.nextPage() reports no
     * next page.
     */
    public boolean loadMore(ProfileDisplayer displayer) {
        if (meta == null || !meta.nextPage()) {
            return false;
        }

        refreshScores(displayer);
        return true;
    }

    public Meta getMeta() {
        return meta;
    }
}
