/*
 * Shows a list of scores in a grid that can grow at the bottom. onCreateView inflates the layout,
 * binds the views, and wires image-loading pauses, the empty view and taps that open a score.
 * setScores replaces the list and updateScores appends to it. Whichever of the two runs first
 * creates the adapter. The view methods need onCreateView to have bound the fields first.
 */
package com.calrevel.ui.fragment.search;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.AdapterView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.calrevel.model.Score;
import com.calrevel.scores.R;
import com.calrevel.ui.adapter.ScoreGridAdapter;
import com.calrevel.ui.fragment.LeakWatchingFragment;
import com.calrevel.ui.view.AdapterSetListener;
import com.calrevel.ui.view.CircularProgressBar;
import com.calrevel.ui.view.common.ObservableGridView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.ArrayList;
import java.util.List;

public class ScoreGridFragment extends LeakWatchingFragment {


    /**
     * The tapped position is used as an index into the adapter's list, so grid order and list
     * order must match.
     */
    public AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
            getScores().get(position).openInApp(getActivity());
        }
    };

    @Bind(R.id.grid)
    ObservableGridView gridView;
    public ObservableGridView getGridView() {
        return gridView;
    }

    ScoreGridAdapter adapter;

    /**
     * This has no effect until the first setScores or updateScores call, because only those calls
     * create the adapter.
     */
    public void setFilter(AdapterSetListener listener) {
        if (adapter != null) {
            adapter.setLoadMoreListener(listener);
        }
    }

    @Bind(R.id.progressBottom)
    CircularProgressBar progressBottom;

    @Bind(android.R.id.empty)
    TextView emptyTextView;

    public void setEmptyText(String text) {
        emptyTextView.setText(text);
    }

    /**
     * Resetting the empty text on each call means an empty list shows the no-score message. The
     * first call also attaches the new adapter to the grid.
     */
    public void setScores(ArrayList<Score> scores) {
        setEmptyText(getString(R.string.No_score_to_display));
        if (adapter == null) {
            adapter = new ScoreGridAdapter(scores);
            gridView.setAdapter(adapter);
        } else {
            adapter.setScores(scores);
        }
    }

    /**
     * Slides the bar up by one and a half times its own height over 300 ms. For example, a 40 px
     * bar ends at -60 px, and showProgressBar brings it back to 0.
     */
    public void hideProgressBar() {
        progressBottom.animate()
                .setDuration(300)
                .setInterpolator(new AccelerateDecelerateInterpolator())
                .translationY(-1.5f * progressBottom.getHeight())
                .start();
    }

    /**
     * This differs from setScores only when an adapter already exists: the new scores are then
     * added after the current ones instead of replacing them.
     */
    public void updateScores(ArrayList<Score> scores) {
        setEmptyText(getString(R.string.No_score_to_display));
        if (adapter == null) {
            adapter = new ScoreGridAdapter(scores);
            gridView.setAdapter(adapter);
        } else {
            adapter.addScores(scores);
        }
    }

    public void showProgressBar() {
        progressBottom.animate()
                .setDuration(300)
                .setInterpolator(new AccelerateDecelerateInterpolator())
                .translationY(0)
                .start();
    }

    /**
     * When no adapter exists, this returns a fresh empty list that the grid never reads, so
     * changes to it are lost.
     */
    public List<Score> getScores() {
        return adapter == null ? new ArrayList<Score>() : adapter.getScores();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.scores_grid_fragment, container, false);
        // This fills the @Bind fields, which every later method that touches a view depends on.
        ButterKnife.bind(this, view);

        // Image loading keeps running while scrolling but pauses during a fling
        final PauseOnScrollListener listener = new PauseOnScrollListener(ImageLoader.getInstance(), false, true);
        gridView.setOnScrollListener(listener);
        // The grid shows this text view in its place whenever the adapter has no items.
        gridView.setEmptyView(emptyTextView);
        gridView.setOnItemClickListener(itemClickListener);
        // A view made again for a fragment that kept its adapter shows that adapter's scores.
        if (adapter != null) {
            gridView.setAdapter(adapter);
        }


        return view;
    }
}
