/*
 * Connects a ScoreHeaderView to its layout: bind looks up each required child id through the
 * ButterKnife Finder, casts it to the matching field's type and stores it on the target. For
 * tappable children it also attaches a debouncing click listener that calls the target's handler.
 * Four children (pitch info, mode info, pitch down, pitch up) get a listener but no field. unbind
 * clears the twenty-four fields that bind set, so bind must run before those fields are read, and
 * unbind only once the views are no longer used.
 */
package com.calrevel.ui.score;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.calrevel.scores.R;
import com.calrevel.ui.view.CircularProgressBar;

/**
 * Fields are written directly on the target, so each bound field of ScoreHeaderView must be
 * non-private and visible from this package; typing on T lets a subclass be bound the same way.
 */
public class ScoreHeaderView$$ViewBinder<T extends ScoreHeaderView>
  implements ButterKnife.ViewBinder<T>
{
  /**
   * source is what the Finder searches for the ids; when the view binds itself it is the view.
   * Every lookup is required, so binding stops with an error if any id is missing or its widget
   * cannot be cast to the field's type. The description string passed with the id names the field
   * or method in that error.
   */
  @Override
  public void bind(ButterKnife.Finder finder, T target, Object source)
  {
    // A child that is both a field and a tap target is looked up once into a local, which is then
    // used for both the cast and the listener, so both refer to the same view.
    View view1 = (View)finder.findRequiredView(source, R.id.buttonLike, "field 'buttonLike' and method 'onButtonLikeClick'");
    target.buttonLike = ((Button)finder.castView(view1, R.id.buttonLike, "field 'buttonLike'"));
    // After a click this listener ignores further clicks until a re-enable posted to the main
    // thread runs, so rapid repeat taps produce a single onButtonLikeClick call.
    view1.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onButtonLikeClick();
      }
    });
    View view2 = (View)finder.findRequiredView(source, R.id.buttonDislike, "field 'buttonDislike' and method 'onButtonDislikeClick'");
    target.buttonDislike = ((Button)finder.castView(view2, R.id.buttonDislike, "field 'buttonDislike'"));
    view2.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onButtonDislikeClick();
      }
    });
    View view3 = (View)finder.findRequiredView(source, R.id.buttonComment, "field 'buttonComment' and method 'onButtonCommentClick'");
    target.buttonComment = ((Button)finder.castView(view3, R.id.buttonComment, "field 'buttonComment'"));
    view3.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        // Only the comment handler receives the clicked view p0; every other handler here takes no
        // arguments.
        target.onButtonCommentClick(p0);
      }
    });
    // The ids and fields pair up as bt_tab to buttonTab, bt_both to buttonTabStaff and bt_staff to
    // buttonStaff, and each handler follows the same pairing.
    View view4 = (View)finder.findRequiredView(source, R.id.bt_tab, "field 'buttonTab' and method 'onButtonTabClick'");
    target.buttonTab = ((ImageButton)finder.castView(view4, R.id.bt_tab, "field 'buttonTab'"));
    view4.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onButtonTabClick();
      }
    });
    View view5 = (View)finder.findRequiredView(source, R.id.bt_both, "field 'buttonTabStaff' and method 'onButtonTabStaffClick'");
    target.buttonTabStaff = ((ImageButton)finder.castView(view5, R.id.bt_both, "field 'buttonTabStaff'"));
    view5.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onButtonTabStaffClick();
      }
    });
    View view6 = (View)finder.findRequiredView(source, R.id.bt_staff, "field 'buttonStaff' and method 'onButtonStaffClick'");
    target.buttonStaff = ((ImageButton)finder.castView(view6, R.id.bt_staff, "field 'buttonStaff'"));
    view6.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onButtonStaffClick();
      }
    });
    // Containers are kept as plain View, so the lookup result is stored directly with no cast
    // step.
    target.displayModeContainer = ((View)finder.findRequiredView(source, R.id.displayModeContainer, "field 'displayModeContainer'"));
    // Display-only children such as this TextView are found and cast in one expression, because
    // nothing else needs the intermediate view.
    target.textViewUsername = ((TextView)finder.castView((View)finder.findRequiredView(source, R.id.textViewUsername, "field 'textViewUsername'"), R.id.textViewUsername, "field 'textViewUsername'"));
    target.textViewArtist = ((TextView)finder.castView((View)finder.findRequiredView(source, R.id.textViewArtist, "field 'textViewArtist'"), R.id.textViewArtist, "field 'textViewArtist'"));
    target.textViewTitle = ((TextView)finder.castView((View)finder.findRequiredView(source, R.id.textViewTitle, "field 'textViewTitle'"), R.id.textViewTitle, "field 'textViewTitle'"));
    // Field names differ from ids here: R.id.image goes to imageView, and R.id.imageViewAvatar
    // goes to imageViewUsername.
    target.imageView = ((ImageView)finder.castView((View)finder.findRequiredView(source, R.id.image, "field 'imageView'"), R.id.image, "field 'imageView'"));
    target.imageViewUsername = ((ImageView)finder.castView((View)finder.findRequiredView(source, R.id.imageViewAvatar, "field 'imageViewUsername'"), R.id.imageViewAvatar, "field 'imageViewUsername'"));
    target.textViewPitchLevel = ((TextView)finder.castView((View)finder.findRequiredView(source, R.id.textViewPitchLevel, "field 'textViewPitchLevel'"), R.id.textViewPitchLevel, "field 'textViewPitchLevel'"));
    target.textViewVideo = ((TextView)finder.castView((View)finder.findRequiredView(source, R.id.textViewVideos, "field 'textViewVideo'"), R.id.textViewVideos, "field 'textViewVideo'"));
    // buttonPrint is cast to ImageButton, while buttonVideo and buttonTracks further down are cast
    // to Button. The layout's widget at each id must match that type or binding fails.
    View view7 = (View)finder.findRequiredView(source, R.id.buttonPrint, "field 'buttonPrint' and method 'onButtonPrintClick'");
    target.buttonPrint = ((ImageButton)finder.castView(view7, R.id.buttonPrint, "field 'buttonPrint'"));
    view7.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onButtonPrintClick();
      }
    });
    target.practiceModeContainer = ((View)finder.findRequiredView(source, R.id.practiceModeContainer, "field 'practiceModeContainer'"));
    View view8 = (View)finder.findRequiredView(source, R.id.btn_hero_mode, "field 'buttonHeroMode' and method 'onButtonHeroModeClick'");
    target.buttonHeroMode = ((ImageButton)finder.castView(view8, R.id.btn_hero_mode, "field 'buttonHeroMode'"));
    view8.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onButtonHeroModeClick();
      }
    });
    View view9 = (View)finder.findRequiredView(source, R.id.btn_listen_mode, "field 'buttonListenMode' and method 'onButtonListenModeClick'");
    target.buttonListenMode = ((ImageButton)finder.castView(view9, R.id.btn_listen_mode, "field 'buttonListenMode'"));
    view9.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onButtonListenModeClick();
      }
    });
    View view10 = (View)finder.findRequiredView(source, R.id.btn_learning_mode, "field 'buttonLearningMode' and method 'onButtonLearningModeClick'");
    target.buttonLearningMode = ((ImageButton)finder.castView(view10, R.id.btn_learning_mode, "field 'buttonLearningMode'"));
    view10.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onButtonLearningModeClick();
      }
    });
    target.pitchContainer = ((View)finder.findRequiredView(source, R.id.pitchContainer, "field 'pitchContainer'"));
    target.tabsLayout = ((LinearLayout)finder.castView((View)finder.findRequiredView(source, R.id.tabsLayout, "field 'tabsLayout'"), R.id.tabsLayout, "field 'tabsLayout'"));
    // progressBarPrint is cast to the app's CircularProgressBar, so the layout must use that class
    // at this id.
    target.progressBarPrint = ((CircularProgressBar)finder.castView((View)finder.findRequiredView(source, R.id.progressBarPrint, "field 'progressBarPrint'"), R.id.progressBarPrint, "field 'progressBarPrint'"));
    View view11 = (View)finder.findRequiredView(source, R.id.buttonVideos, "field 'buttonVideo' and method 'onButtonVideoClick'");
    target.buttonVideo = ((Button)finder.castView(view11, R.id.buttonVideos, "field 'buttonVideo'"));
    view11.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onButtonVideoClick();
      }
    });
    View view12 = (View)finder.findRequiredView(source, R.id.buttonTracks, "field 'buttonTracks' and method 'onButtonTracksClick'");
    target.buttonTracks = ((Button)finder.castView(view12, R.id.buttonTracks, "field 'buttonTracks'"));
    view12.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onButtonTracksClick();
      }
    });
    ((View)finder.findRequiredView(source, R.id.pitchInfo, "method 'onButtonPitchInfoClick'")).setOnClickListener(new DebouncingOnClickListener() {
      // pitchInfo is looked up only to attach this handler. No field keeps it, so unbind has
      // nothing to clear for it or for the three listener-only lookups that follow.
      @Override public void doClick(View p0) {
        target.onButtonPitchInfoClick();
      }
    });
    ((View)finder.findRequiredView(source, R.id.modeInfo, "method 'onButtonMoreInfoClick'")).setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onButtonMoreInfoClick();
      }
    });
    ((View)finder.findRequiredView(source, R.id.buttonPitchLess, "method 'onButtonPitchLessClick'")).setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onButtonPitchLessClick();
      }
    });
    ((View)finder.findRequiredView(source, R.id.buttonPitchPlus, "method 'onButtonPitchPlusClick'")).setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onButtonPitchPlusClick();
      }
    });
  }

  /**
   * Sets each of the twenty-four fields assigned in bind back to null, so the target no longer
   * references its child views. The click listeners attached in bind are not removed and still
   * hold the target.
   */
  @Override
  public void unbind(T target)
  {
    target.buttonLike = null;
    target.buttonDislike = null;
    target.buttonComment = null;
    target.buttonTab = null;
    target.buttonTabStaff = null;
    target.buttonStaff = null;
    target.displayModeContainer = null;
    target.textViewUsername = null;
    target.textViewArtist = null;
    target.textViewTitle = null;
    target.imageView = null;
    target.imageViewUsername = null;
    target.textViewPitchLevel = null;
    target.textViewVideo = null;
    target.buttonPrint = null;
    target.practiceModeContainer = null;
    target.buttonHeroMode = null;
    target.buttonListenMode = null;
    target.buttonLearningMode = null;
    target.pitchContainer = null;
    target.tabsLayout = null;
    target.progressBarPrint = null;
    target.buttonVideo = null;
    target.buttonTracks = null;
  }
}
