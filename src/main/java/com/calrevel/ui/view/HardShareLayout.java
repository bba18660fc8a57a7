/*
 * A banner that lists apps able to share a score and records what the user chooses. setScore,
 * called after inflation, fills the list. Choosing an app marks the score as shared, Later resets
 * its share count and Never marks it never to be shared. Each of these tracks an event and then
 * slides the banner away. The entry animation starts from onSizeChanged once the view has a real
 * size.
 */
package com.calrevel.ui.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.os.Build;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.calrevel.JellyApp;
import com.calrevel.model.Score;
import com.calrevel.scores.R;
import com.calrevel.ui.adapter.AppAdapter;
import com.calrevel.ui.adapter.AppSelectListener;
import com.calrevel.utils.ShareHelper;

public class HardShareLayout extends LinearLayout {
  @Bind(R.id.recyclerView)
  RecyclerView recyclerView;
  /**
   * Set by setScore and passed to ShareHelper by all three outcomes; it stays null if setScore is
   * never called.
   */
  private Score score;

  public HardShareLayout(Context context) {
    super(context);
  }
  public HardShareLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
  }
  public HardShareLayout(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }


  // Slides the layout up off screen, then removes it from its parent.
  final void slideOut() {

    // Animates from the current offset to -1000 px. The end listener then removes the view if it
    // still has a parent.
    ObjectAnimator animator = ObjectAnimator.ofFloat(this, "translationY", getTranslationY(), -1000f);
    animator.addListener(new AnimatorListenerAdapter() {
      /**
       * Removes the banner when the slide-out ends, unless an earlier slide-out has removed it.
       */
      @Override
      public void onAnimationEnd(Animator animator) {
        if (getParent() != null)
          ((ViewGroup) getParent()).removeView(HardShareLayout.this);
      }
    });
    animator.setStartDelay(100);
    animator.setInterpolator(new android.support.v4.view.animation.FastOutLinearInInterpolator());
    animator.start();

  }

  @Override
  protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    JellyApp.trackEvent(getContext(), "hard share display");
  }

  @OnClick(R.id.buttonLater)
  public void onButtonLaterClick() {
    JellyApp.trackEvent(getContext(), "later");
    // The score's share state is updated before slideOut, while the view is still attached.
    ShareHelper.resetShareCount(getContext(), score);
    slideOut();
  }

  @OnClick(R.id.buttonNever)
  public void onButtonNeverClick() {
    JellyApp.trackEvent(getContext(), "never");
    ShareHelper.markNeverShare(getContext(), score);
    slideOut();
  }

  @Override
  protected void onFinishInflate() {
    super.onFinishInflate();
    ButterKnife.bind(this);

  }

  @Override
  @SuppressLint("NewApi")
  protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    super.onSizeChanged(w, h, oldw, oldh);
    // A zero width or height means layout has not happened, so the entry waits for a real size. It
    // runs again on every later change to a positive size.
    if (w > 0 && h > 0) {
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
        // The banner stays hidden until the reveal actually starts, so it does not show during the
        // 400 ms delay.
        setVisibility(INVISIBLE);
        // The circle grows from the top centre, from radius 0 to the full width. For a 1080 px
        // wide view the centre is (540, 0), and radius 1080 still reaches the bottom corners while
        // the height stays below about 935 px.
        Animator circularReveal = ViewAnimationUtils.createCircularReveal(this, getWidth() / 2, 0, 0, getWidth());
        circularReveal.setStartDelay(400);
        circularReveal.addListener(new AnimatorListenerAdapter() {
          @Override
          public void onAnimationEnd(Animator animator) {
            super.onAnimationEnd(animator);
            // After the entry, the app list scrolls 150 px horizontally, the same as on the
            // pre-Lollipop path.
            recyclerView.smoothScrollBy(150, 0);
          }

          @Override
          public void onAnimationStart(Animator animator) {
            setVisibility(View.VISIBLE);
          }
        });
        circularReveal.start();
      } else {
        // Without circular reveal, the banner drops from 1000 px above its place to 0. It starts
        // after 500 ms and takes 400 ms with deceleration.
        setTranslationY(-1000f);
        animate()
            .translationY(0)
            .setStartDelay(500)
            .setListener(new AnimatorListenerAdapter() {
              @Override
              public void onAnimationEnd(Animator animator) {
                recyclerView.smoothScrollBy(150, 0);
              }
            })
            .setDuration(400)
            .setInterpolator(new DecelerateInterpolator())
            .start();
      }
    }
  }

  public void setScore(Score score) {
    this.score = score;
    // recyclerView must already be bound here, so setScore works only after onFinishInflate. Each
    // call builds a fresh layout manager and adapter.
    recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
    AppAdapter appAdapter = new AppAdapter(score, getContext().getPackageManager());
    appAdapter.setTextColor(Color.WHITE);
    appAdapter.setListener(new AppSelectListener() {
      @Override
      public void onAppSelected(ResolveInfo info) {
        ShareHelper.markAsShared(getContext(), score);
        // The table holds one key-value pair: the chosen app's package name goes out with the
        // share event under the key "package".
        String properties[][] = new String[1][2];
        properties[0][0] = "package";
        properties[0][1] = info.activityInfo.packageName;
        JellyApp.trackEvent(getContext(), "share", properties);
        slideOut();
      }
    });
    recyclerView.setAdapter(appAdapter);
  }
}
