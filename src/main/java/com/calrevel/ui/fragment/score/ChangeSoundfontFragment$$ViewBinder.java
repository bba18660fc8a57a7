/*
 * Binds ChangeSoundfontFragment's views for ButterKnife. bind finds the recycler view, the clear
 * button and the search field in the given source, stores them in the fragment's fields, and sends
 * clicks on the clear button to onButtonClearClick. findRequiredView throws when an id is missing
 * from the layout. unbind sets all three fields to null so the fragment no longer holds the views.
 */
package com.calrevel.ui.fragment.score;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.calrevel.scores.R;

public class ChangeSoundfontFragment$$ViewBinder<T extends ChangeSoundfontFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.recyclerView, "field 'recyclerView'");
    target.recyclerView = finder.castView(view, R.id.recyclerView, "field 'recyclerView'");
    view = finder.findRequiredView(source, R.id.buttonClear, "field 'buttonClear' and method 'onButtonClearClick'");
    target.buttonClear = finder.castView(view, R.id.buttonClear, "field 'buttonClear'");
    // DebouncingOnClickListener ignores further clicks until the first one has been handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onButtonClearClick();
      }
    });
    view = finder.findRequiredView(source, R.id.editTexSearch, "field 'editTextSearch'");
    target.editTextSearch = finder.castView(view, R.id.editTexSearch, "field 'editTextSearch'");
  }

  @Override public void unbind(T target) {
    target.recyclerView = null;
    target.buttonClear = null;
    target.editTextSearch = null;
  }
}
