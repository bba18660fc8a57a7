/*
 * Connects a ChordHolder to its row views. bind looks up R.id.chordTextView and R.id.chordView in
 * source, casts them and stores them in the holder's fields of the same names. unbind clears both
 * fields again so the holder drops its references.
 */
package com.calrevel.ui.adapter;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

import com.calrevel.scores.R;

public class ChordsAdapter$ChordHolder$$ViewBinder<T extends ChordsAdapter.ChordHolder> implements ViewBinder<T> {
  @Override public void bind(Finder finder, final T target, Object source) {
    View view;
    // Each view is found before it is cast, and the cast target is taken from the field's declared
    // type.
    view = finder.findRequiredView(source, R.id.chordTextView, "field 'chordTextView'");
    target.chordTextView = finder.castView(view, R.id.chordTextView, "field 'chordTextView'");
    view = finder.findRequiredView(source, R.id.chordView, "field 'chordView'");
    target.chordView = finder.castView(view, R.id.chordView, "field 'chordView'");
  }

  @Override public void unbind(T target) {
    target.chordTextView = null;
    target.chordView = null;
  }
}
