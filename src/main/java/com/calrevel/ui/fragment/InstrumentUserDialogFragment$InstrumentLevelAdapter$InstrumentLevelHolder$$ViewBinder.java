/*
 * Binds a list row's views to its holder. It looks up the indicator, instrument name and
 * instrument icon by resource id in the row view, failing if any is missing, and casts the last
 * two to the field types. unbind nulls all three fields so the holder drops its references to the
 * row.
 */
package com.calrevel.ui.fragment;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

import com.calrevel.scores.R;

public class InstrumentUserDialogFragment$InstrumentLevelAdapter$InstrumentLevelHolder$$ViewBinder<T extends InstrumentUserDialogFragment.InstrumentLevelAdapter.InstrumentLevelHolder> implements ViewBinder<T> {
  @Override public void bind(Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.indicator, "field 'indicator'");
    // The indicator field is a plain View, so it is assigned without a cast.
    target.indicator = view;
    view = finder.findRequiredView(source, R.id.instrumentName, "field 'textViewInstrument'");
    target.textViewInstrument = finder.castView(view, R.id.instrumentName, "field 'textViewInstrument'");
    view = finder.findRequiredView(source, R.id.instrumentIconView, "field 'instrumentIconView'");
    target.instrumentIconView = finder.castView(view, R.id.instrumentIconView, "field 'instrumentIconView'");
  }

  @Override public void unbind(T target) {
    target.indicator = null;
    target.textViewInstrument = null;
    target.instrumentIconView = null;
  }
}
