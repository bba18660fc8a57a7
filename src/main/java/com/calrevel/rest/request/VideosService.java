/*
 * Fetches one page of videos for a score or a profile and hands it to the listener. Page size and
 * offset come from a Meta that only setMeta supplies. Responses never replace it, so paging
 * depends on the caller providing and keeping it.
 */
package com.calrevel.rest.request;

import android.content.Context;

import com.calrevel.model.Score;
import com.calrevel.rest.BaseRestClient;
import com.calrevel.rest.api.VideoApi;
import com.calrevel.rest.response.Meta;
import com.calrevel.rest.response.VideosResponse;
import com.calrevel.scores.R;
import com.calrevel.ui.displayer.ProfileDisplayer;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class VideosService extends BaseRestClient {
    VideoApi api;
    VideosListener listener;
    Meta meta;


    public VideosService(Context context) {
        super(context);

        api = restAdapter.create(VideoApi.class);
    }

    public void loadVideosForScore(Score score) {
        // Scores are fetched by resource URI and profiles by profile ID; both go to the same path
        // argument.
        fetchVideos(score.getResourceUri());
    }

    public void setListener(VideosListener listener) {
        this.listener = listener;
    }

    public void setMeta(Meta meta) {
        this.meta = meta;
    }

    public void loadVideosForProfile(ProfileDisplayer profile) {
        String profileId = profile.getProfileId();
        fetchVideos(profileId);
    }

    public void fetchVideos(String path) {
        // With no meta, the request asks for 20 videos from offset 0.
        int limit = meta == null ? 20 : meta.getLimit();
        int skip = meta == null ? 0 : meta.getOffset();

        api.getVideos(path, limit, skip, new Callback<VideosResponse>() {
            @Override
            public void success(VideosResponse videosResponse, Response response) {
                if (listener != null) {
                    listener.onVideosLoaded(videosResponse.getVideos());
                }
            }

            @Override
            public void failure(RetrofitError error) {
                if (listener != null) {
                    listener.onError(getString(R.string.videos_could_not_be_retrieved));
                }
            }
        });
    }

    /**
     * Pages only profiles. Returns false without sending a request until setMeta has supplied a
     * meta, or when nextPage() reports no further page.
     */
    public boolean loadNextVideos(ProfileDisplayer displayer) {
        if (meta != null && meta.nextPage()) {
            loadVideosForProfile(displayer);

            return true;
        }

        return false;
    }

    /**
     * Returns the held object itself, so changes a caller makes to it affect later requests.
     */
    public Meta getMeta() {
        return meta;
    }
}
