package com.calrevel.ui.view.score;

import android.animation.ValueAnimator;

/**
 * Feeds animated values to the seek bar, so tempo and text follow through onProgressChanged.
 */
class PopupTempo$1
  implements ValueAnimator.AnimatorUpdateListener
{
  final PopupTempo tempo;

  PopupTempo$1(PopupTempo tempo)
  {
    this.tempo = tempo;
  }
  
  @Override
  public void onAnimationUpdate(ValueAnimator animator)
  {
    this.tempo.seekBar.setProgress(((Integer)animator.getAnimatedValue()).intValue());
  }
}
