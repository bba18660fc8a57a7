/*
 * Connects SongbookFragment's annotated fields to the views of its inflated layout and wires the
 * add button's click handler. bind looks up each view by id in the source, casts it to the field's
 * type and stores it on the target. unbind clears the same seven fields. Each findRequiredView
 * call gets a description of the field or method that needs the view, and that description is
 * reported when the id is absent.
 */
package com.calrevel.ui.fragment.songbook;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;
import butterknife.internal.DebouncingOnClickListener;

import com.calrevel.scores.R;
import com.calrevel.ui.view.CircularProgressBar;
import com.calrevel.ui.view.FloatingButton;
import com.calrevel.ui.view.SlidingTabLayout;

public class SongbookFragment$$ViewBinder<T extends SongbookFragment> implements ViewBinder<T> {
  @Override public void bind(final Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.slidingTabs, "field 'slidingTabLayout'");
    target.slidingTabLayout = finder.castView(view, R.id.slidingTabs, "field 'slidingTabLayout'");
    view = finder.findRequiredView(source, R.id.viewPager, "field 'viewPager'");
    target.viewPager = finder.castView(view, R.id.viewPager, "field 'viewPager'");
    view = finder.findRequiredView(source, android.R.id.progress, "field 'progressBar'");
    target.progressBar = finder.castView(view, android.R.id.progress, "field 'progressBar'");
    view = finder.findRequiredView(source, R.id.stubLogin, "field 'stubLogin'");
    target.stubLogin = finder.castView(view, R.id.stubLogin, "field 'stubLogin'");
    view = finder.findRequiredView(source, R.id.addButton, "field 'buttonAdd' and method 'onButtonAddClick'");
    target.buttonAdd = finder.castView(view, R.id.addButton, "field 'buttonAdd'");
    // The add button is both stored in buttonAdd and given a DebouncingOnClickListener, which
    // drops clicks arriving in quick succession, so onButtonAddClick opens one dialog per tap
    // burst.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onButtonAddClick();
      }
    });
    view = finder.findRequiredView(source, R.id.stubEmpty, "field 'stubEmptySongbook'");
    target.stubEmptySongbook = finder.castView(view, R.id.stubEmpty, "field 'stubEmptySongbook'");
    view = finder.findRequiredView(source, R.id.textError, "field 'textViewError'");
    target.textViewError = finder.castView(view, R.id.textError, "field 'textViewError'");
  }

  /**
   * After this runs, the fields hold no view references, so bind must run again before the
   * fragment touches them.
   */
  @Override public void unbind(T target) {
    target.slidingTabLayout = null;
    target.viewPager = null;
    target.progressBar = null;
    target.stubLogin = null;
    target.buttonAdd = null;
    target.stubEmptySongbook = null;
    target.textViewError = null;
  }
}
