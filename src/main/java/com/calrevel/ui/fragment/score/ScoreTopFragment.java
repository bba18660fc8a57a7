/*
 * Loads and shows the popular results. onCreateView binds the views and either replays a saved
 * response or starts a TopRequest with this fragment as listener. The request answers through
 * onTopReceived or onError, which swap the progress bar for the list or for an error text. The
 * last response is kept in a field so it can be saved and restored across recreation, and result
 * clicks come back from the row adapter to onResultClick.
 */
package com.calrevel.ui.fragment.score;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.calrevel.JellyApp;
import com.calrevel.model.Score;
import com.calrevel.rest.request.TopListener;
import com.calrevel.rest.request.TopRequest;
import com.calrevel.rest.response.TopResponse;
import com.calrevel.scores.R;
import com.calrevel.ui.activity.ProfileActivity;
import com.calrevel.ui.adapter.TopResultsAdapter;
import com.calrevel.ui.fragment.LeakWatchingFragment;
import com.calrevel.ui.view.CircularProgressBar;
import com.calrevel.utils.ViewAnimations;

/**
 * The Popular section: the most popular scores, artists and users, each section under its
 * header.
 */
public class ScoreTopFragment extends LeakWatchingFragment implements TopListener {

    @Bind(android.R.id.list) ListView listView;
    @Bind(android.R.id.progress) CircularProgressBar progressBar;
    @Bind(R.id.textViewInfo) TextView textViewInfo;

    TopRequest topRequest;
    TopResponse topResponse;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.score_top_fragment, container, false);
        ButterKnife.bind(this, view);
        // A new request is made for each view, since onDestroyView drops the old one.
        topRequest = new TopRequest(getActivity());
        topRequest.setListener(this);

        // A saved response is shown again without a new request.
        TopResponse saved = savedInstanceState == null ? null : (TopResponse) savedInstanceState.getParcelable("top");
        // The bundle holds null when the fragment was saved before any response arrived, so in
        // that case the results load again.
        if (saved != null) {
            onTopReceived(saved);
        } else {
            ViewAnimations.fadeIn(progressBar);
            topRequest.loadTop();
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Late responses must not reach the unbound views.
        topRequest.setListener(null);
        topRequest = null;
    }

    @Override
    public void onTopReceived(TopResponse response) {
        // Kept for onSaveInstanceState; after recreation the displayed adapter is rebuilt from it.
        topResponse = response;
        ViewAnimations.fadeOut(progressBar);
        ViewAnimations.fadeOut(textViewInfo);
        // The column count is a resource, so it can differ per screen configuration.
        int columns = getResources().getInteger(R.integer.profile_score_grid_column_count);
        // TopResultsAdapter supplies the sectioned items; SectionRowAdapter packs them into rows
        // of that many cells and reports clicks back here.
        listView.setAdapter(new SectionRowAdapter(new TopResultsAdapter(response), columns, this));
    }

    @Override
    public void onError(String message) {
        ViewAnimations.fadeOut(progressBar);
        ViewAnimations.fadeIn(textViewInfo);
        textViewInfo.setText(message);
    }

    /**
     * A score opens in the app; an artist or a user opens its profile.
     */
    void onResultClick(Object item) {
        if (item instanceof Score) {
            ((Score) item).openInApp(getActivity());
        } else {
            Intent intent = new Intent(getActivity(), ProfileActivity.class);
            // Anything that is not a Score is passed as a Parcelable extra under "profile".
            intent.putExtra("profile", (Parcelable) item);
            startActivity(intent);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        JellyApp.trackScreen(this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("top", topResponse);
    }
}
