/*
 * Shows a profile's scores in a grid that loads more pages as they are needed. onAttach creates
 * the score loader and registers this fragment as its listener. onViewCreated either restores the
 * saved scores and paging meta or shows progress and requests the first page. Every page goes
 * through showScores, which builds the grid adapter from the first non-empty page and appends
 * later pages to it. The adapter gets this fragment as its load-more listener, and onAdapterSet
 * asks the loader for the next page.
 */
package com.calrevel.ui.fragment.profile;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.WrapperListAdapter;

import com.calrevel.JellyApp;
import com.calrevel.model.Score;
import com.calrevel.rest.request.ScoreListListener;
import com.calrevel.rest.request.SongbookScoreManager;
import com.calrevel.rest.response.Meta;
import com.calrevel.scores.R;
import com.calrevel.ui.adapter.ScoreGridAdapter;
import com.calrevel.ui.view.AdapterSetListener;
import com.calrevel.ui.view.common.HeaderGridView;

import java.util.ArrayList;
import java.util.List;

public class ProfileScoresFragment extends BaseProfileFragment implements AdapterView.OnItemClickListener, ScoreListListener, AdapterSetListener {

    /**
     * Created in onAttach, and this fragment stays its listener until onDestroy clears it.
     */
    SongbookScoreManager scoreLoader;

    /**
     * The grid may return a WrapperListAdapter around the ScoreGridAdapter, so the adapter is
     * unwrapped before the cast. When no adapter is set, the cast of null gives null.
     */
    private ScoreGridAdapter getScoreAdapter() {
        return (adapterView.getAdapter() instanceof WrapperListAdapter) ? ((ScoreGridAdapter) ((WrapperListAdapter) adapterView.getAdapter()).getWrappedAdapter()) : ((ScoreGridAdapter) adapterView.getAdapter());

    }


    @Override
    public void onAdapterSet(BaseAdapter adapter) {
        // loadMore reports whether another page exists. The activity progress is shown only then,
        // and showScores or onScoresError hides it later.
        boolean hasNext = scoreLoader.loadMore(profile);
        if (hasNext) {
            showActivityProgress();
        }
    }

    @Override
    public void onScoresError(String errorMessage) {
        // Both indicators are hidden because the error can follow the first request or any later
        // page.
        hideProgress();
        hideActivityProgress();
        showMessage(errorMessage);
    }


    @Override
    public void onScoresLoaded(List<Score> scores) {
        showScores(scores);
    }


    public void showScores(List<Score> scores) {
        // Both indicators are hidden first, since this method serves the first page, later pages
        // and a restore.
        hideProgress();
        hideActivityProgress();

        // No adapter yet means this is the first page. A null or empty first page shows the
        // no-sheet-music text and sets no adapter, so the next call is again treated as a first
        // page.
        if (adapterView.getAdapter() == null) {

            if (scores == null || scores.size() == 0) {
                showText(String.format(getString(R.string.intel_has_no_sheet_music_yet), profile.getUserName()));
            } else {
                ScoreGridAdapter adapter = new ScoreGridAdapter(scores);
                adapterView.setAdapter(adapter);
                adapter.setLoadMoreListener(this);
            }
        } else {
            // Later pages are appended to the existing adapter, then the grid is scrolled by 50
            // pixels over 300 ms.
            getScoreAdapter().addScores(scores);
            adapterView.smoothScrollBy(50, 300);
        }

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        scoreLoader = new SongbookScoreManager(activity);
        scoreLoader.setListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.profile_tab_grid_view, container, false);

        HeaderGridView gridView = (HeaderGridView) view.findViewById(android.R.id.list);
        // The column count comes from an integer resource, so it can vary by configuration.
        // onItemClick uses the same count to skip the header row.
        gridView.setNumColumns(getResources().getInteger(R.integer.profile_score_grid_column_count));

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the listener that onAttach registered on the loader.
        scoreLoader.setListener(null);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        JellyApp.trackEvent(getActivity(), R.string.category_event_listitem, R.string.action_click, R.string.event_list_item_sheet_music);
        // The first row of cells belongs to the header, so one row's worth of cells is subtracted.
        // With 3 columns, position 3 becomes score 0.
        int positionHeader = position - ((GridView) adapterView).getNumColumns();

        Score score = getScoreAdapter().getScore(positionHeader);
        // A null score is skipped and nothing opens.
        if (score != null)
            score.openInApp(getActivity());
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Scores are saved only once an adapter exists; otherwise the "scores" key is absent and
        // onViewCreated loads again. The list is copied into an ArrayList because
        // putParcelableArrayList needs one.
        if (getScoreAdapter() != null)
            outState.putParcelableArrayList("scores", new ArrayList<>(getScoreAdapter().getScores()));
        // The loader's meta is saved so that a restore can hand it back through setMeta.
        outState.putParcelable("meta", scoreLoader.getMeta());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The header placeholder is added before any adapter is set on the grid.
        addHeaderPlaceholder((HeaderGridView) adapterView);

        // A saved empty list brings back the empty-profile text. The meta is restored so paging
        // continues from where it stopped. Nothing was saved when the first page had not arrived
        // yet: it is loaded again.
        if (savedInstanceState != null && savedInstanceState.containsKey("scores")) {

            showScores(savedInstanceState.<Score>getParcelableArrayList("scores"));
            scoreLoader.setMeta((Meta) savedInstanceState.getParcelable("meta"));

        } else {
            showProgress();
            scoreLoader.refreshScores(profile);
        }

        adapterView.setOnItemClickListener(this);
    }
}
