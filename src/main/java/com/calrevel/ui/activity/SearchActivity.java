package com.calrevel.ui.activity;

import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.calrevel.JellyApp;
import com.calrevel.model.AlgoliaResultScore;
import com.calrevel.model.Facet;
import com.calrevel.model.FacetValue;
import com.calrevel.model.Score;
import com.calrevel.model.Search;
import com.calrevel.rest.AlgoliaScoreSearcher;
import com.calrevel.rest.SearchResultListener;
import com.calrevel.rest.request.SearchRequest;
import com.calrevel.scores.R;
import com.calrevel.ui.adapter.AutocompleteAdapter;
import com.calrevel.ui.fragment.search.ScoreGridFragment;
import com.calrevel.ui.fragment.search.SearchFragment;
import com.calrevel.ui.view.AdapterSetListener;
import com.calrevel.ui.view.ArtistHorizontalScrollView;
import com.calrevel.ui.view.FacetSelectionListener;
import com.calrevel.ui.view.FacetValueChangeListener;
import com.calrevel.ui.view.InstrumentView;
import com.calrevel.utils.CrashReporter;
import com.calrevel.utils.DensityUtils;
import com.calrevel.utils.notification.NotificationScheduler;

import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashSet;

/**
 * Score search. The word comes from the search field (with suggestions from AlgoliaScoreSearcher)
 * or the "search_word" extra; the filters from SearchFragment in the right drawer, the instrument
 * picker opened from it and the artists of the last results. Every change searches again
 * through SearchRequest, and the results fill ScoreGridFragment, a page more each time its end is
 * shown.
 */
public class SearchActivity extends BaseActivity implements com.calrevel.rest.request.SearchListener,
        com.calrevel.ui.fragment.search.SearchListener, FacetSelectionListener, FacetValueChangeListener,
        SearchResultListener, AdapterSetListener {

    Search search;
    Facet instrumentFacet;
    SearchRequest searchRequest;
    AlgoliaScoreSearcher suggestionSearcher;
    AutocompleteAdapter suggestionAdapter;
    AutoCompleteTextView editTextSearch;
    SearchFragment searchFragment;
    ScoreGridFragment gridFragment;
    ArtistHorizontalScrollView artistScrollView;
    InstrumentView instrumentView;
    boolean loadingMore;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent().hasExtra("NT")) {
            JellyApp.trackEvent(this, "clic notif", new String[][]{
                    {"type notif", NotificationScheduler.getActionName(getIntent().getExtras().getInt("NT"))}
            });
        }
        setContentView(R.layout.search_activity);
        search = Search.loadFromPreferences(this);
        if (getIntent().getStringExtra("search_word") != null) {
            search.setWord(getIntent().getStringExtra("search_word"));
        }
        search.replaceInstrumentFacet(getInstrumentFacet());
        searchRequest = new SearchRequest(this);
        searchRequest.setListener(this);
        suggestionSearcher = new AlgoliaScoreSearcher(this);

        gridFragment = (ScoreGridFragment) getSupportFragmentManager().findFragmentById(R.id.scoreGridFragment);
        searchFragment = (SearchFragment) getSupportFragmentManager().findFragmentById(R.id.searchFragment);
        searchFragment.setListener(this);
        searchFragment.setDrawer(R.id.rightDrawer, (DrawerLayout) findViewById(R.id.drawer_layout));
        searchFragment.bindSearch(search);
        artistScrollView = (ArtistHorizontalScrollView) findViewById(R.id.artistScrollView);
        artistScrollView.setListener(this);
        instrumentView = (InstrumentView) findViewById(R.id.instrumentView);
        instrumentView.setListener(this);

        editTextSearch = (AutoCompleteTextView) findViewById(R.id.editTextSearch);
        suggestionAdapter = new AutocompleteAdapter(new ArrayList<AlgoliaResultScore>());
        editTextSearch.setAdapter(suggestionAdapter);
        editTextSearch.setText(search.getWord());
        editTextSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                suggestionSearcher.search(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        editTextSearch.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                searchWord(suggestionAdapter.getResult(position).getTrackName());
            }
        });
        editTextSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                searchWord(v.getText().toString());
                return true;
            }
        });
        performSearch();
    }

    /**
     * The instrument tree of the picker, read once from the assets with the instruments chosen
     * last time (Facet.savePreferences) switched on again.
     */
    public Facet getInstrumentFacet() {
        if (instrumentFacet == null) {
            try {
                instrumentFacet = new Gson().fromJson(new InputStreamReader(
                        getAssets().open(Facet.getInstrumentsFileName()), "UTF-8"), Facet.class);
            } catch (IOException e) {
                CrashReporter.logException(e);
                return null;
            }
            for (String term : getSharedPreferences(Facet.KEY_PREF_INSTRU, MODE_APPEND)
                    .getStringSet(Facet.KEY_PREF_TERMS_INSTRU, new HashSet<String>())) {
                instrumentFacet.setTermActive(term, true);
            }
        }
        return instrumentFacet;
    }

    /**
     * A new word drops the artist filter of the previous results.
     */
    private void searchWord(String word) {
        editTextSearch.setText(word);
        editTextSearch.dismissDropDown();
        editTextSearch.clearFocus();
        DensityUtils.hideKeyboard(editTextSearch);
        search.setWord(word);
        search.removeArtistFacet();
        performSearch();
    }

    private void performSearch() {
        loadingMore = false;
        gridFragment.showProgressBar();
        searchRequest.performSearch(search);
    }

    @Override
    public void onSearchResult(Search result) {
        gridFragment.hideProgressBar();
        if (loadingMore) {
            gridFragment.updateScores(result.getScores());
        } else {
            gridFragment.setScores(result.getScores());
        }
        loadingMore = false;
        gridFragment.setFilter(this);
        search = result;
        searchFragment.bindSearch(search);
        artistScrollView.setArtistFacet(search.getArtistFacet());
    }

    @Override
    public void onNotFound() {
        gridFragment.hideProgressBar();
        gridFragment.setScores(new ArrayList<Score>());
        artistScrollView.setArtistFacet(null);
    }

    @Override
    public void onError(String message) {
        gridFragment.hideProgressBar();
        loadingMore = false;
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

    /**
     * The last result is shown: the next page is asked for, once at a time.
     */
    @Override
    public void onAdapterSet(BaseAdapter adapter) {
        if (!loadingMore) {
            loadingMore = searchRequest.loadMoreResults(search);
        }
    }

    @Override
    public void onSearchReset(Search search) {
        performSearch();
    }

    @Override
    public void onSearchChanged(Search search) {
        performSearch();
    }

    @Override
    public void onInstrumentSelect() {
        searchFragment.closeDrawer();
        instrumentView.setInstrumentFacet(getInstrumentFacet());
        instrumentView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onDrawerSlide() {
        editTextSearch.dismissDropDown();
    }

    /**
     * An instrument was switched on or off in the picker.
     */
    @Override
    public void onValueSelected(FacetValue value) {
        instrumentFacet.savePreferences(this);
        search.replaceInstrumentFacet(instrumentFacet);
        searchFragment.updateInstruments(instrumentFacet);
    }

    /**
     * The picker's OK button: back to the filters, and search with the instruments chosen.
     */
    @Override
    public void onReset() {
        instrumentView.setVisibility(View.GONE);
        searchFragment.openDrawer();
        performSearch();
    }

    /**
     * An artist of the results was switched on or off.
     */
    @Override
    public void onFacetValueSelected(FacetValue value) {
        search.notifyChanged();
        performSearch();
    }

    @Override
    public void onFacetValueDeselected(FacetValue value) {
        value.setActive(false);
        onFacetValueSelected(value);
    }

    @Override
    public void onResults(ArrayList<AlgoliaResultScore> results) {
        suggestionAdapter.setResults(results);
        if (!results.isEmpty() && editTextSearch.hasFocus()) {
            editTextSearch.showDropDown();
        }
    }

    @Override
    public void onFailure() {
        suggestionAdapter.setResults(new ArrayList<AlgoliaResultScore>());
    }

    @Override
    public void onBackPressed() {
        if (instrumentView.getVisibility() == View.VISIBLE) {
            if (!instrumentView.goBack()) {
                onReset();
            }
        } else if (!searchFragment.closeDrawer()) {
            super.onBackPressed();
        }
    }
}
