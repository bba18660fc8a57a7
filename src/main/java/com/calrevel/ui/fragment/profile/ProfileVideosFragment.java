/*
 * Shows a profile's videos in a grid that loads more pages as they are needed. onAttach creates
 * the video loader and registers this fragment as its listener. onViewCreated restores the saved
 * videos and meta, or requests the first page and shows progress. showVideos creates the grid
 * adapter from the first non-empty page and appends later pages. The adapter gets this fragment as
 * its listener, and onAdapterSet asks the loader for the next page, showing the activity progress
 * while that page is pending.
 */
package com.calrevel.ui.fragment.profile;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.WrapperListAdapter;

import com.calrevel.model.Video;
import com.calrevel.rest.request.VideosListener;
import com.calrevel.rest.request.VideosService;
import com.calrevel.rest.response.Meta;
import com.calrevel.scores.R;
import com.calrevel.ui.adapter.items.VideoGridAdapter;
import com.calrevel.ui.view.AdapterSetListener;
import com.calrevel.ui.view.common.HeaderGridView;

import java.util.ArrayList;

public class ProfileVideosFragment extends BaseProfileFragment implements VideosListener, AdapterSetListener {

    VideosService videosLoader;

    @Override
    public void onAdapterSet(BaseAdapter adapter) {
        // loadNextVideos reports whether another page exists. The activity progress is shown only
        // then, and showVideos or onError hides it later.
        boolean hasNext = videosLoader.loadNextVideos(profile);

        if (hasNext) {
            showActivityProgress();
        }
    }

    @Override
    public void onError(String errorMessage) {
        // Both indicators are hidden because the error can follow the first request or any later
        // page.
        hideProgress();
        hideActivityProgress();
        showMessage(errorMessage);
    }

    @Override
    public void onVideosLoaded(ArrayList<Video> videos) {
        showVideos(videos);
    }


    public void showVideos(ArrayList<Video> videos) {
        hideProgress();
        hideActivityProgress();

        // No adapter yet means the first page. A null or empty list shows the no-videos text and
        // sets no adapter, so the next call is treated as a first page again.
        if (adapterView.getAdapter() == null) {

            if (videos == null || videos.size() == 0) {
                showText(String.format(getString(R.string.intel_has_no_videos_yet), profile.getUserName() ));
            } else {
                VideoGridAdapter adapter = new VideoGridAdapter(videos);
                adapterView.setAdapter(adapter);
                adapter.setListener(this);
            }
        } else {
            // Later pages are appended to the adapter already on the grid.
            getVideoAdapter().addVideos(videos);
        }

    }

    public VideoGridAdapter getVideoAdapter() {
        // Unwraps the VideoGridAdapter when the grid returns a WrapperListAdapter. With no adapter
        // set, the cast of null gives null.
        return (adapterView.getAdapter() instanceof WrapperListAdapter) ? ((VideoGridAdapter) ((WrapperListAdapter) adapterView.getAdapter()).getWrappedAdapter()) : ((VideoGridAdapter) adapterView.getAdapter());
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        videosLoader = new VideosService(activity);
        videosLoader.setListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.profile_tab_grid_view, container, false);

        HeaderGridView gridView = (HeaderGridView) view.findViewById(android.R.id.list);
        // The column count comes from the same integer resource that the score grid uses.
        gridView.setNumColumns(getResources().getInteger(R.integer.profile_score_grid_column_count));

        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        videosLoader.setListener(null);
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // The adapter's ArrayList is stored as returned; no copy is made here.
        if (getVideoAdapter() != null)
            outState.putParcelableArrayList("videos", getVideoAdapter().getVideos());
        // Stored next to the videos so that onViewCreated can hand it back through setMeta.
        outState.putParcelable("meta", videosLoader.getMeta());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        addHeaderPlaceholder((HeaderGridView) adapterView);

        // A fresh start loads the first page, as does a restore with nothing saved because the
        // first page had not arrived yet. A restore reuses the saved videos and meta so paging
        // resumes.
        if (savedInstanceState == null || !savedInstanceState.containsKey("videos")) {

            // The first page is requested, and showVideos or onError hides the progress when the
            // result comes.
            videosLoader.loadVideosForProfile(profile);
            showProgress();

        } else {

            showVideos(savedInstanceState.<Video>getParcelableArrayList("videos"));
            videosLoader.setMeta((Meta) savedInstanceState.getParcelable("meta"));

        }

    }
}
