/*
 * A row control that asks twice before a songbook is deleted. The delete button slides away to
 * reveal a prompt and cancel and confirm buttons, and only the confirm button reports to the
 * listener. Views are bound in onFinishInflate, and onAttachedToWindow then puts the controls into
 * their hidden start state. The click handlers switch between showing and hiding the confirmation.
 */
package com.calrevel.ui.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.calrevel.scores.R;

public class DeleteSongbookItemView extends RelativeLayout {

  @Bind(R.id.buttonDeleteSongbook)
  Button deleteButton;
  @Bind(R.id.buttonCancel)
  ImageButton imageButtonCancel;
  @Bind(R.id.buttonConfirm)
  ImageButton imageButtonConfirm;
  @Bind(R.id.textViewConfirm)
  TextView textViewConfirm;
  /**
   * Receives the confirmed delete. It may stay null, in which case confirming does nothing.
   */
  DeleteConfirmListener listener;

  public DeleteSongbookItemView(Context context) {
    super(context);
  }
  public DeleteSongbookItemView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }
  public DeleteSongbookItemView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }
  @TargetApi(Build.VERSION_CODES.LOLLIPOP)
  public DeleteSongbookItemView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
  }


  // Shows the cancel/confirm controls and slides the delete button out of view.
  private void showConfirmation() {

    // Visibility is set only while the cancel button is still in its attach-time INVISIBLE state.
    // hideConfirmation never resets it, so later shows skip this block.
    if(imageButtonCancel.getVisibility() == INVISIBLE) {
      imageButtonCancel.setVisibility(VISIBLE);
      textViewConfirm.setVisibility(VISIBLE);
    }

    Animation appearAnimatorObject = AnimationUtils.loadAnimation(getContext(), R.anim.scale_appear_animator);
    imageButtonCancel.startAnimation(appearAnimatorObject);
    // The confirm button appears 200 ms after the cancel button, staggering the two scale
    // animations.
    new Handler().postDelayed(new Runnable() {
      @Override
      public void run() {
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.scale_appear_animator);
        imageButtonConfirm.setVisibility(VISIBLE);
        imageButtonConfirm.startAnimation(animation);
      }
    }, 200);
    // The prompt starts one view height below its place, then rises to 0 while fading from alpha 0
    // to 1. With a 120 px row it travels from 120 to 0.
    textViewConfirm.setTranslationY(getHeight());
    textViewConfirm.animate().translationY(0).start();
    textViewConfirm.setAlpha(0);
    textViewConfirm.animate().alpha(1).start();
    imageButtonConfirm.setEnabled(true);
    imageButtonCancel.setEnabled(true);

    // Resetting to 0 first makes the 400 ms slide always start from the resting place and end
    // exactly one row height above it.
    deleteButton.setTranslationY(0f);
    deleteButton.animate().translationY(-getHeight()).setDuration(400).start();

  }

  public void hideConfirmation() {
    Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.scale_disappear_animator);
    imageButtonCancel.startAnimation(animation);
    imageButtonConfirm.startAnimation(animation);

    textViewConfirm.animate().translationY(getHeight()).start();
    textViewConfirm.animate().alpha(0).start();

    deleteButton.animate().translationY(0).start();

    // Disabled buttons ignore clicks while the confirmation is hidden.
    imageButtonConfirm.setEnabled(false);
    imageButtonCancel.setEnabled(false);

  }

  @Override
  protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    // This relies on onFinishInflate having bound the fields first; otherwise these calls fail on
    // null.
    textViewConfirm.setTranslationY(getHeight());
    deleteButton.setTranslationY(0f);
    imageButtonCancel.setVisibility(INVISIBLE);
    imageButtonConfirm.setVisibility(INVISIBLE);
  }

  @OnClick(R.id.buttonCancel)
  public void onButtonCancelClick() {
    hideConfirmation();
  }

  @OnClick(R.id.buttonConfirm)
  public void onButtonConfirmClick() {
    // This only notifies the listener; the confirmation stays shown until hideConfirmation is
    // called.
    if(listener != null) listener.onDeleteConfirmed();
  }

  @OnClick(R.id.buttonDeleteSongbook)
  public void onButtonDeleteClick(View v) {
    showConfirmation();
  }

  @Override
  protected void onFinishInflate() {
    super.onFinishInflate();
    ButterKnife.bind(this);
  }

  public void setListener(DeleteConfirmListener listener) {
    this.listener = listener;
  }
}
