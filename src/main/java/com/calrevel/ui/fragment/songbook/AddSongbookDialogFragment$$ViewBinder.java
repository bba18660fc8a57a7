/*
 * Binds the add-songbook dialog's name field, progress bar and info text from its inflated layout,
 * and clears all three fields in unbind. Each lookup uses findRequiredView, so a layout that lacks
 * one of these ids fails at bind time instead of leaving a null field.
 */
package com.calrevel.ui.fragment.songbook;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

import com.calrevel.scores.R;
import com.calrevel.ui.view.CircularProgressBar;

public class AddSongbookDialogFragment$$ViewBinder<T extends AddSongbookDialogFragment> implements ViewBinder<T> {
  @Override public void bind(Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.editTextSongbook, "field 'editText'");
    target.editText = finder.castView(view, R.id.editTextSongbook, "field 'editText'");
    view = finder.findRequiredView(source, android.R.id.progress, "field 'progressBar'");
    target.progressBar = finder.castView(view, android.R.id.progress, "field 'progressBar'");
    view = finder.findRequiredView(source, R.id.textViewInfo, "field 'textViewInfo'");
    target.textViewInfo = finder.castView(view, R.id.textViewInfo, "field 'textViewInfo'");
  }

  /**
   * Clearing the fields drops the target's references to the views.
   */
  @Override public void unbind(T target) {
    target.editText = null;
    target.progressBar = null;
    target.textViewInfo = null;
  }
}
