/*
 * Shows instrument facets as a drill-down stack of ListViews inside a FrameLayout, one list per
 * level, under a toolbar. onFinishInflate binds the views and creates the empty root list;
 * setInstrumentFacet must come later to give that list its adapter. Tapping a value that has
 * sub-facets pushes the next level, reusing a ListView left over from an earlier visit or creating
 * one, and slides it in over the shrunk, faded lists below. Tapping a leaf toggles it and reports
 * it to the listener. Back navigation pops one level, and at the root it asks the listener to
 * reset.
 */
package com.calrevel.ui.view;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.Toolbar;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.calrevel.JellyApp;
import com.calrevel.model.Facet;
import com.calrevel.model.FacetValue;
import com.calrevel.scores.R;
import com.calrevel.ui.view.adapterItem.InstrumentListItem;
import com.calrevel.utils.DensityUtils;

import java.util.ArrayList;

public class InstrumentView extends RelativeLayout implements AdapterView.OnItemClickListener {

    @Bind(R.id.listViewsContainer) FrameLayout listViewContainers;
    @Bind(R.id.toolbar) Toolbar toolbar;

    /**
     * The ListView at the top of the stack. It stays null until the first push, so popLevel at the
     * root sees index -1 and returns false.
     */
    private ListView currentList;

    /**
     * Holds one ListView per depth, in order. Popped lists are kept here and reused by pushLevel
     * instead of being removed.
     */
    ArrayList<ListView> listViews = new ArrayList<>();

    Facet facet;

    FacetSelectionListener listener;

    public InstrumentView(Context context) {
        this(context, null);
    }

    public InstrumentView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public InstrumentView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Slides the list in from the right edge. It also scales every list below it to 0.6 and fades
     * it to 0.3 of its current values; animateListOut divides by the same factors to restore them.
     */
    private void animateListIn(ListView listView) {

        ObjectAnimator animator = ObjectAnimator.ofFloat(listView, "x", getWidth(), listViews.indexOf(listView) * DensityUtils.dpToPx(getContext(), 0)).setDuration(300);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.start();

        for (int i = 0; i < listViews.indexOf(listView); i++) {
            ListView view = listViews.get(i);
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.playTogether(
                    ObjectAnimator.ofFloat(view, "scaleX", view.getScaleX(), view.getScaleX() * 0.6f),
                    ObjectAnimator.ofFloat(view, "scaleY", view.getScaleY(), view.getScaleY() * 0.6f),
                    ObjectAnimator.ofFloat(view, "alpha", view.getAlpha(), view.getAlpha() * 0.3f)

            );
            animatorSet.start();
        }

    }

    /**
     * Adds the list to listViews before its index is read, so the root gets MATCH_PARENT. Deeper
     * levels read this view's layout params width, so they need layout params to be set.
     */
    private ListView createListView(Facet facet) {

        ListView listView = new ListView(getContext());
        listView.setItemsCanFocus(true);
        listViews.add(listView);

        int width = listViews.indexOf(listView) == 0 ? ViewGroup.LayoutParams.MATCH_PARENT : getLayoutParams().width - listViews.indexOf(listView) * DensityUtils.dpToPx(getContext(), 0);
        listView.setLayoutParams(new FrameLayout.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT));
        listView.setBackgroundColor(Color.WHITE);

        listView.setOnItemClickListener(this);

        if (facet != null) {
            bindFacet(listView, facet);
        }

        listViewContainers.addView(listView);

        return listView;
    }

    /**
     * Creates the adapter on a list's first binding; later bindings swap the facet on the existing
     * adapter.
     */
    private void bindFacet(ListView listView, Facet facet) {
        if(listView.getAdapter() == null) {
            listView.setAdapter(new InstrumentAdapter(this, facet));
        } else {
            ((InstrumentAdapter) listView.getAdapter()).setFacet(facet);
        }
    }

    public boolean goBack() {
        return popLevel();
    }

    /**
     * index is the depth of the list that was tapped. The child facet goes into the list at index
     * + 1, and for deeper taps the toolbar shows the facet label of the list at index - 1 with the
     * tapped value as subtitle.
     */
    private void pushLevel(FacetValue facetValue, int index) {

        ListView listView = null;

        if(index + 1 < listViews.size()) {
            listView = listViews.get(index + 1);
            bindFacet(listView, facetValue.getFacetChildren());
        } else {
            listView = createListView(facetValue.getFacetChildren());
        }

        currentList = listView;
        animateListIn(listView);

        if (index > 0) {
            toolbar.setTitle(((InstrumentAdapter) (listViews.get(index - 1).getAdapter())).getFacet().getLabel());
            toolbar.setSubtitle(facetValue.getLabel());
        } else {
            toolbar.setTitle(facetValue.getLabel());
        }
    }

    private void animateListOut(ListView listView) {
        ObjectAnimator.ofFloat(listView, "x", listView.getX(), getWidth()).setDuration(400).start();

        for (int i = 0; i < listViews.indexOf(listView); i++) {
            ListView view = listViews.get(i);

            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.playTogether(
                    ObjectAnimator.ofFloat(view, "scaleX", view.getScaleX(), view.getScaleX() / 0.6f),
                    ObjectAnimator.ofFloat(view, "scaleY", view.getScaleY(), view.getScaleY() / 0.6f),
                    ObjectAnimator.ofFloat(view, "alpha", view.getAlpha(), view.getAlpha() / 0.3f)
            );
            animatorSet.start();
        }

    }

    /**
     * Slides the current list out and makes the one below it current, restoring the title from its
     * adapter's facet. It returns false at the root, so callers can fall back to a reset.
     */
    final boolean popLevel() {
        boolean result = false;
        int index = listViews.indexOf(currentList);

        if (index > 0) {
            animateListOut(listViews.get(index));
            currentList = listViews.get(index - 1);
            toolbar.setTitle(((InstrumentAdapter) (currentList.getAdapter())).getFacet().getLabel());
            toolbar.setSubtitle(null);
            result = true;
        }

        return result;
    }

    /**
     * The root list is created without a facet; setInstrumentFacet binds it later through
     * listViews.get(0).
     */
    private void showRoot() {
        toolbar.setTitle(R.string.Instruments);
        createListView(null);
    }

    @OnClick(R.id.buttonOk)
    public void onButtonOkClick() {
        if(listener != null) {
            listener.onReset();
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // The toolbar and container must be bound before showRoot, which uses both.
        ButterKnife.bind(this);

        showRoot();

        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!popLevel() && listener != null) listener.onReset();
            }
        });

    }

    /**
     * Leaf items are cast to InstrumentListItem so their view can redraw the new state. The lists
     * below the tapped one get notifyDataSetChanged, so their items redraw with the toggled value.
     */
    @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        InstrumentAdapter adapter = (InstrumentAdapter) parent.getAdapter();
        FacetValue facetValue = adapter.getFacetValue(position);

        int index = listViews.indexOf(parent);

        if (facetValue.hasSubFacets()) {
            JellyApp.trackEvent(getContext(), R.string.category_event_listitem, R.string.action_click, R.string.event_search_instrument_item);
            pushLevel(facetValue, index);
        } else {
            facetValue.setActive(!facetValue.isActive());
            ((InstrumentListItem) view).updateView();
            JellyApp.trackEvent(getContext(), R.string.category_event_listitem, facetValue.isActive() ? R.string.action_check : R.string.action_uncheck, R.string.event_search_instrument_item);
            if(listener != null) {
                listener.onValueSelected(facetValue);
            }
            for (int i = 0; i < index; i++) {
                ListView listView = listViews.get(i);
                ((InstrumentAdapter) listView.getAdapter()).notifyDataSetChanged();
            }

        }
    }

    /**
     * Needs onFinishInflate to have run first; otherwise listViews is empty and get(0) throws.
     */
    public void setInstrumentFacet(Facet f) {
        this.facet = f;
        bindFacet(listViews.get(0), f);
    }


    public void setListener(FacetSelectionListener listener) {
        this.listener = listener;
    }


}
