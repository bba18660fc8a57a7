/*
 * Shows the search filters in a right-hand drawer and keeps one shared Search object and its
 * controls in step. bindSearch copies the Search state onto the buttons, the switch, the
 * instrument label and the genre tag views without notifying anyone. Each click handler toggles
 * one field on that same Search, mirrors it on its control, logs an event through
 * JellyApp.trackEvent and passes the Search to the SearchListener. bindSearch must run before any
 * click, and setDrawer must run once the activity's views exist. The host must be a
 * SearchActivity, which supplies the instrument facet.
 */
package com.calrevel.ui.fragment.search;

import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.calrevel.AppConfig;
import com.calrevel.JellyApp;
import com.calrevel.model.Facet;
import com.calrevel.model.FacetValue;
import com.calrevel.model.Search;
import com.calrevel.scores.R;
import com.calrevel.ui.activity.SearchActivity;
import com.calrevel.ui.fragment.LeakWatchingFragment;
import com.calrevel.ui.view.FacetValueCallback;
import com.calrevel.ui.view.TagView;
import com.calrevel.ui.view.TagViewGroup;

import java.util.List;

public class SearchFragment extends LeakWatchingFragment implements FacetValueCallback {

    /**
     * Holds the genre tags and their sub tags as one flat child list, reused in place by
     * updateTagViews.
     */
    @Bind(R.id.tagView) TagViewGroup tagViewGroup;
    @Bind(R.id.buttonScores) Button buttonScores;
    @Bind(R.id.buttonChords) Button buttonChords;
    @Bind(R.id.buttonEasy) Button buttonEasy;
    @Bind(R.id.buttonMedium) Button buttonMedium;
    @Bind(R.id.buttonHard) Button buttonHard;
    @Bind(R.id.buttonSynchro) Button buttonSynchro;
    @Bind(R.id.switchButton) Switch switchSynchro;
    @Bind(R.id.textViewInstruments) TextView textViewInstruments;
    @Bind(R.id.buttonInstrumentContainer) View buttonInstrumentContainer;

    /**
     * Created in setupDrawer, so it stays null until setDrawer is called with a non-null layout.
     */
    ActionBarDrawerToggle drawerToggle;
    /**
     * Looked up by id in the activity; closeDrawer checks this view, while openDrawer and
     * isDrawerOpen go by Gravity.END.
     */
    private View drawerView;
    private DrawerLayout drawerLayout;
    /**
     * Set by bindSearch; the handlers change this instance in place and pass the same object to
     * the listener.
     */
    Search search;
    /**
     * May be null; most callbacks below check it before calling.
     */
    public SearchListener listener;
    /**
     * Time in milliseconds of the last accepted reset; it starts at 0, so the first reset always
     * passes the 3 second check.
     */
    long lastResetTime;

    /**
     * With a null layout nothing is stored, so closeDrawer and isDrawerOpen return false and
     * openDrawer does nothing.
     */
    private void setupDrawer(DrawerLayout drawerLayout) {
        if (drawerLayout != null) {
            this.drawerLayout = drawerLayout;

            this.drawerLayout.setDrawerShadow(R.drawable.drawer_shadow_right, Gravity.END);

            drawerToggle = new ActionBarDrawerToggle(getActivity(), drawerLayout, R.string.navigation_drawer_open, R.string.navigation_drawer_close) {

                @Override
                public void onDrawerClosed(View drawerView) {
                    super.onDrawerClosed(drawerView);
                    // getActivity() returns null once the fragment is detached, which can happen
                    // while a drawer animation is still running.
                    if (SearchFragment.this.isAdded()) {
                        getActivity().invalidateOptionsMenu();
                    }
                }

                @Override
                public void onDrawerOpened(View drawerView) {
                    super.onDrawerOpened(drawerView);
                    if (SearchFragment.this.isAdded()) {
                        getActivity().invalidateOptionsMenu();
                    }
                }

                @Override
                public void onDrawerSlide(View drawerView, float slideOffset) {
                    // Called for every change of the slide offset, so the listener hears about
                    // every frame of the drag.
                    super.onDrawerSlide(drawerView, slideOffset);
                    if (listener != null) {
                        listener.onDrawerSlide();
                    }
                }
            };

            // Posting delays syncState until after the current setup has finished, so the
            // indicator matches the drawer's actual open or closed state.
            drawerLayout.post(new Runnable() {
                @Override public void run() { drawerToggle.syncState(); }
            });

            this.drawerLayout.setDrawerListener(drawerToggle);

            // The cast throws ClassCastException if the host is not a SearchActivity.
            SearchActivity activity = (SearchActivity)getActivity();
            activity.getSupportActionBar();
        }
    }

    /**
     * Writes sub-value tags starting at position index, reusing existing children below oldSize
     * and appending new ones after that. index is a local copy, so the caller must advance its own
     * counter by the number of values.
     */
    private void populateTagViews(Facet facet, int index, int oldSize) {
        for (FacetValue child : facet.getFacetValues()) {
            TagView tagView;

            // We try to reuse previously created Views
            // If there is not enough reusable Views, create new ones
            if (index < oldSize) {
                tagView = (TagView) tagViewGroup.getChildAt(index);
            }
            else {
                tagView = (TagView) LayoutInflater.from(getActivity()).inflate(R.layout.tag_view, tagViewGroup, false);
                tagViewGroup.addView(tagView);
            }

            // Reset on every bind because a reused child may last have been a top-level tag.
            tagView.setBackgroundResource(R.drawable.subtag_view_background);
            tagView.setFacetValue(child);
            tagView.setListener(this);

            index ++;
        }
    }

    /**
     * Flattens the facet into one ordered row: each value, followed by its sub values when it or
     * one of them is active. Example: values A, B, C, where B is active and has two sub values,
     * give A0, B1, b2, b3, C4. index ends at 5, and if there were 7 old children, children 6 and 5
     * are removed.
     */
    private void updateTagViews(Facet facet) {
        int oldSize = tagViewGroup.getChildCount();

        int index = 0;
        for (final FacetValue facetValue : facet.getFacetValues()) {
            TagView tagView;

            // We try to reuse previously created Views
            // If there is not enough reusable Views, create new ones
            if (index < oldSize) {
                tagView = (TagView) tagViewGroup.getChildAt(index);
            }
            else {
                tagView = (TagView) LayoutInflater.from(getActivity()).inflate(R.layout.tag_view, tagViewGroup, false);
                tagViewGroup.addView(tagView);
            }

            tagView.setFacetValue(facetValue);
            tagView.setListener(this);
            // Set every time because a reused child may last have been a sub tag with the other
            // background.
            tagView.setBackgroundResource(R.drawable.tag_view_background);
            index ++;

            // Show the sub values right after their parent
            if ((facetValue.isActive() || facetValue.isSubFacetActive()) && facetValue.hasSubFacets()) {
                populateTagViews(facetValue.getFacetChildren(), index, oldSize);
                // populateTagViews does not advance this counter, so it is moved past the sub tags
                // here.
                index += facetValue.getFacetChildren().getFacetValues().size();
            }
        }

        // Remove the views that are no longer used
        int firstIndex = oldSize - 1;
        // Removing from the end keeps earlier indices stable; when index is at least oldSize the
        // loop does not run.
        for (int i = firstIndex; i >= index; i --) {
            tagViewGroup.removeViewAt(i);
        }
    }

    public void setDrawer(int rightDrawerId, DrawerLayout drawerLayout) {
        this.drawerView = getActivity().findViewById(rightDrawerId);
        setupDrawer(drawerLayout);
    }

    /**
     * In chord mode the instrument picker is disabled and shows a fixed message. A null facet
     * leaves the label unchanged. Selected names are joined with ", ", for example "Piano,
     * Guitar".
     */
    public void updateInstruments(Facet instruments) {
        if (search.isScoreTypeOne()) {
            textViewInstruments.setText(getString(R.string.Not_relevant_to_chords));
            buttonInstrumentContainer.setEnabled(false);
            return;
        }
        else {
            buttonInstrumentContainer.setEnabled(true);
        }

        if (instruments != null) {
            List<String> facetImages = instruments.getSelectedNames();
            if (facetImages.isEmpty()) {
                textViewInstruments.setText(getString(R.string.No_Instrument_selected_yet));
            }
            else {
                StringBuilder sb = new StringBuilder();
                int i = 0;
                for (String facetImage : facetImages) {
                    // Every name after the first gets the separator in front of it.
                    if (i >= 1) {
                        facetImage = ", " + facetImage;
                    }
                    sb.append(facetImage);
                    i++;
                }

                textViewInstruments.setText(sb.toString());
            }
        }
    }

    /**
     * Called by a tag view when its value is toggled; the Search is told it changed before the
     * listener reads it.
     */
    @Override public void onFacetValue(FacetValue facetValue) {
        search.notifyChanged();
        listener.onSearchChanged(search);
    }

    /**
     * Copies the search state onto the controls without notifying the listener. While chords are
     * selected the level buttons are disabled and their selected state is left untouched;
     * otherwise they are enabled.
     */
    public void bindSearch(Search search) {
        // Assigned first so that the switch listener, fired by setChecked below, compares against
        // this Search, finds matching values and does not notify.
        this.search = search;

        this.buttonSynchro.setSelected(search.isSynchro());
        this.switchSynchro.setChecked(search.isSynchro());

        boolean chordsSelected = search.isScoreTypeOne();
        this.buttonChords.setSelected(chordsSelected);
        this.buttonScores.setSelected(search.isScoreTypeZero());

        if (chordsSelected) {
            this.setLevelButtonsEnabled(false);
        }
        else {
            this.setLevelButtonsEnabled(true);
            this.buttonEasy.setSelected(search.isEasy());
            this.buttonMedium.setSelected(search.isMedium());
            this.buttonHard.setSelected(search.isHard());
        }

        // The instrument facet comes from the activity rather than from this Search.
        SearchActivity searchActivity = (SearchActivity) getActivity();
        this.updateInstruments(searchActivity.getInstrumentFacet());

        if (search != null) {
            for (Facet facet : search.getFacets()) {
                // Only the "genre" facet gets tag views; any other facet id is ignored here.
                switch (facet.getId()) {
                    case "genre": {
                        updateTagViews(facet);
                        break;
                    }
                }
            }
        }
    }

    public void setListener(SearchListener listener) {
        this.listener = listener;
    }

    public void setLevelButtonsEnabled(boolean enabled) {
        this.buttonEasy.setEnabled(enabled);
        this.buttonMedium.setEnabled(enabled);
        this.buttonHard.setEnabled(enabled);
    }

    /**
     * Returns true only when an open drawer was closed, so the caller can tell whether the call
     * did anything.
     */
    public boolean closeDrawer() {
        if (drawerLayout != null && drawerLayout.isDrawerOpen(drawerView)) {
            drawerLayout.closeDrawer(drawerView);
            return true;
        }

        return false;
    }

    public void openDrawer() {
        if (drawerLayout != null) {
            drawerLayout.openDrawer(Gravity.END);
        }
    }

    public boolean isDrawerOpen() {
        return drawerLayout != null && drawerLayout.isDrawerOpen(Gravity.END);
    }

    /**
     * The chord state is read back from the Search after the toggle rather than assumed. The level
     * buttons are enabled only while chords are not selected.
     */
    @OnClick(R.id.buttonScores) public void onButtonScoresClick() {
        search.setScoreTypeZero(!search.isScoreTypeZero());
        boolean chordSelected = search.isScoreTypeOne();

        JellyApp.trackEvent(getActivity(), R.string.category_event_button, search.isScoreTypeZero() ? R.string.action_check : R.string.action_uncheck, R.string.event_search_score);

        buttonChords.setSelected(chordSelected);
        buttonScores.setSelected(search.isScoreTypeZero());
        this.buttonEasy.setEnabled(!chordSelected);
        this.buttonMedium.setEnabled(!chordSelected);
        this.buttonHard.setEnabled(!chordSelected);

        SearchActivity activity = (SearchActivity)getActivity();
        this.updateInstruments(activity.getInstrumentFacet());

        if (listener != null) {
            listener.onSearchChanged(search);
        }
    }

    /**
     * The scores selection is read back from the Search after the change, and the level buttons
     * are disabled while chords are selected.
     */
    @OnClick(R.id.buttonChords) public void onButtonChordsClick() {
        boolean chordSelected = !search.isScoreTypeOne();
        search.setScoreTypeOne(chordSelected);

        JellyApp.trackEvent(getActivity(), R.string.category_event_button, chordSelected ? R.string.action_check : R.string.action_uncheck, R.string.event_search_chord);

        buttonChords.setSelected(chordSelected);
        buttonScores.setSelected(search.isScoreTypeZero());
        this.buttonEasy.setEnabled(!chordSelected);
        this.buttonMedium.setEnabled(!chordSelected);
        this.buttonHard.setEnabled(!chordSelected);

        SearchActivity activity = (SearchActivity)getActivity();
        this.updateInstruments(activity.getInstrumentFacet());

        if (listener != null) {
            listener.onSearchChanged(search);
        }
    }

    /**
     * Only the selected state changes here; whether the button is enabled is handled by the
     * score-type handlers.
     */
    @OnClick(R.id.buttonEasy) public void onButtonEasyClick() {
        search.setEasy(!search.isEasy());
        this.buttonEasy.setSelected(search.isEasy());

        if (listener != null) {
            listener.onSearchChanged(search);
        }

        JellyApp.trackEvent(getActivity(), R.string.category_event_button, search.isEasy() ? R.string.action_check : R.string.action_uncheck, R.string.event_search_easy);
    }

    @OnClick(R.id.buttonMedium) public void onButtonMediumClick() {
        search.setMedium(!search.isMedium());
        this.buttonMedium.setSelected(search.isMedium());

        if (listener != null) {
            listener.onSearchChanged(search);
        }

        JellyApp.trackEvent(getActivity(), R.string.category_event_button, search.isMedium() ? R.string.action_check : R.string.action_uncheck, R.string.event_search_medium);
    }

    @OnClick(R.id.buttonHard) public void onButtonHardClick() {
        search.setHard(!search.isHard());
        this.buttonHard.setSelected(search.isHard());

        if (listener != null) {
            listener.onSearchChanged(search);
        }

        JellyApp.trackEvent(getActivity(), R.string.category_event_button, search.isHard() ? R.string.action_check : R.string.action_uncheck, R.string.event_search_hard);
    }

    /**
     * setChecked fires the switch listener, but its guard sees that the value already matches, so
     * the listener receives a single onSearchChanged.
     */
    @OnClick(R.id.buttonSynchro) public void onButtonVideoClick() {
        search.setSynchro(!search.isSynchro());
        this.buttonSynchro.setSelected(search.isSynchro());
        this.switchSynchro.setChecked(search.isSynchro());

        JellyApp.trackEvent(getActivity(), R.string.category_event_button, search.isSynchro() ? R.string.action_check : R.string.action_uncheck, R.string.event_search_video_synchro);

        if (listener != null) {
            listener.onSearchChanged(search);
        }
    }

    @OnClick(R.id.buttonInstrumentContainer) public void onSelectInstrumentClick() {
        JellyApp.trackEvent(getActivity(), R.string.category_event_button, R.string.action_click, R.string.event_search_instrument);
        if (listener != null) {
            listener.onInstrumentSelect();
        }
    }

    /**
     * Resets are throttled. Example: last accepted reset at 10000 and a click at 12000 gives 2000,
     * which is under 3000, so the click is ignored. lastResetTime is then left alone, so the
     * window still counts from the accepted reset. The event is logged even when the reset is
     * ignored.
     */
    @OnClick(R.id.buttonReset) public void onButtonResetClick() {
        long currentTimeMillis = System.currentTimeMillis();
        long elapsedTime = currentTimeMillis - lastResetTime;
        // Ignore resets closer than 3 seconds to the previous one
        if (elapsedTime >= 3000) {
            search.reset();

            // The reset itself only re-enables the level buttons; the other controls are not
            // rebound here.
            this.setLevelButtonsEnabled(true);

            if (listener != null) {
                listener.onSearchReset(search);
            }

            lastResetTime = currentTimeMillis;
        }

        JellyApp.trackEvent(getActivity(), R.string.category_event_button, R.string.action_click, R.string.event_search_reset);
    }

    @Override public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.search_fragment, container, false);
        ButterKnife.bind(this, view);

        switchSynchro.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Only a change from the user differs from the Search, which stops programmatic
                // setChecked calls from notifying twice.
                if (search.isSynchro() != isChecked) {
                    search.setSynchro(isChecked);
                    buttonSynchro.setSelected(search.isSynchro());
                    if (listener != null) {
                        listener.onSearchChanged(search);
                    }
                }
            }
        });

        // When AppConfig.fixedInstrument is set, the instrument picker is hidden.
        buttonInstrumentContainer.setVisibility(AppConfig.fixedInstrument != null ? View.GONE : View.VISIBLE);

        return view;
    }
}
