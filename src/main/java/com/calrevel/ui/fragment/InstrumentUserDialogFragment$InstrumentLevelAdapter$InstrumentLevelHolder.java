package com.calrevel.ui.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.calrevel.model.FacetValue;
import com.calrevel.scores.R;
import com.calrevel.ui.view.InstrumentIconView;

/**
 * Caches the views of one row. Group rows and child rows share it.
 */
public class InstrumentUserDialogFragment$InstrumentLevelAdapter$InstrumentLevelHolder {

      @Bind(R.id.indicator)
View indicator;
      @Bind(R.id.instrumentName)
TextView textViewInstrument;
      @Bind(R.id.instrumentIconView)
InstrumentIconView instrumentIconView;

View itemView;

final InstrumentUserDialogFragment$InstrumentLevelAdapter adapter;

public InstrumentUserDialogFragment$InstrumentLevelAdapter$InstrumentLevelHolder(InstrumentUserDialogFragment$InstrumentLevelAdapter adapter, View itemView) {
    this.adapter = adapter;
    this.itemView = itemView;
    ButterKnife.bind(this, itemView);
}

/**
 * showIndicator is true only for group rows. The arrow appears only for values with sub-facets and
 * turns 90 degrees when expanded. INVISIBLE keeps its space, so labels stay aligned.
 */
public void bind(final FacetValue value, boolean showIndicator, final boolean isExpanded) {
    if (showIndicator) {
        indicator.setVisibility(value.hasSubFacets() ? View.VISIBLE : View.INVISIBLE);
        indicator.setRotation(isExpanded ? 90 : 0);
    } else
        indicator.setVisibility(View.INVISIBLE);
    textViewInstrument.setText(value.getLabel());

    // No entry means no level chosen: the icon gets -1 and the row is drawn gray. A chosen level
    // draws both text and icon blue.
    Integer level = adapter.fragment.selectedLevels.get(value);
    instrumentIconView.setFacetValue(value, level == null ? -1 : level);

    textViewInstrument.setTextColor(level == null ? itemView
            .getContext().getResources()
            .getColor(R.color.gray_calrevel) : itemView
            .getContext().getResources()
            .getColor(R.color.blue_calrevel));
    instrumentIconView.setDrawingColor(level == null ? itemView
            .getContext().getResources()
            .getColor(R.color.gray_calrevel) : itemView
            .getContext().getResources()
            .getColor(R.color.blue_calrevel));
}
}
