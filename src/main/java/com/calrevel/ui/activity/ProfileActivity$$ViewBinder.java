/*
 * Assigns each view that ProfileActivity marks with @Bind by looking it up by id in the bound
 * source and casting it to the field's type. The layout must contain every one of these ids.
 * unbind clears the same fields again, so the activity's view fields are only valid between a bind
 * and the next unbind.
 */
package com.calrevel.ui.activity;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.ButterKnife.Finder;

import com.calrevel.scores.R;
import com.calrevel.ui.view.CircularProgressBar;
import com.calrevel.ui.view.FloatingButton;
import com.calrevel.ui.view.SlidingTabLayout;
import com.calrevel.ui.view.profile.CoverImageView;

public class ProfileActivity$$ViewBinder<T extends ProfileActivity> implements ButterKnife.ViewBinder<T> {

  /**
   * Each findRequiredView call throws, using the quoted field text, when its id is absent from
   * source. castView then converts the found view to the declared field type, so a layout view of
   * the wrong class also fails here.
   */
  @Override public void bind(final Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.viewPager, "field 'viewPager'");
    target.viewPager = finder.castView(view, R.id.viewPager, "field 'viewPager'");
    view = finder.findRequiredView(source, R.id.slidingTabs, "field 'slidingTabLayout'");
    target.slidingTabLayout = finder.castView(view, R.id.slidingTabs, "field 'slidingTabLayout'");
    view = finder.findRequiredView(source, R.id.imageViewAvatar, "field 'imageViewAvatar'");
    target.imageViewAvatar = finder.castView(view, R.id.imageViewAvatar, "field 'imageViewAvatar'");
    view = finder.findRequiredView(source, R.id.imageViewCover, "field 'imageViewCover'");
    target.imageViewCover = finder.castView(view, R.id.imageViewCover, "field 'imageViewCover'");
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.header, "field 'headerView'");
    // headerView and shadowView are declared as plain View, so they are assigned without a cast.
    target.headerView = view;
    view = finder.findRequiredView(source, R.id.shadow, "field 'shadowView'");
    target.shadowView = view;
    view = finder.findRequiredView(source, R.id.textViewInfo, "field 'textViewInfo'");
    target.textViewInfo = finder.castView(view, R.id.textViewInfo, "field 'textViewInfo'");
    view = finder.findRequiredView(source, R.id.progressBottom, "field 'progressBottom'");
    target.progressBottom = finder.castView(view, R.id.progressBottom, "field 'progressBottom'");
    // progressTop is looked up by the platform id android.R.id.progress rather than an app id,
    // matching its @Bind in ProfileActivity.
    view = finder.findRequiredView(source, android.R.id.progress, "field 'progressTop'");
    target.progressTop = finder.castView(view, android.R.id.progress, "field 'progressTop'");
    view = finder.findRequiredView(source, R.id.buttonFollow, "field 'buttonFollow'");
    target.buttonFollow = finder.castView(view, R.id.buttonFollow, "field 'buttonFollow'");
  }

  /**
   * Sets back to null every field that bind assigned, so the views must be bound again before any
   * of them is used.
   */
  @Override public void unbind(T target) {
    target.viewPager = null;
    target.slidingTabLayout = null;
    target.imageViewAvatar = null;
    target.imageViewCover = null;
    target.toolbar = null;
    target.headerView = null;
    target.shadowView = null;
    target.textViewInfo = null;
    target.progressBottom = null;
    target.progressTop = null;
    target.buttonFollow = null;
  }
}
