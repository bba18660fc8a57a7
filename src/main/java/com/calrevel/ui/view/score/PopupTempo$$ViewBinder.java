/*
 * Binds the tempo label, the seek bar and the reset button of a PopupTempo from source. Reset
 * clicks go through a debounced listener to onButtonResetTempoClick, which takes no view argument.
 * unbind nulls the three fields again.
 */
package com.calrevel.ui.view.score;

import android.view.View;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.calrevel.scores.R;

public class PopupTempo$$ViewBinder<T extends PopupTempo>
  implements ButterKnife.ViewBinder<T>
{
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source)
  {
    // The label and the seek bar get no listener here; PopupTempo registers itself on the seek bar
    // in its constructor.
    target.textViewTempo = ((TextView)finder.castView((View)finder.findRequiredView(source, R.id.textview_tempo, "field 'textViewTempo'"), R.id.textview_tempo, "field 'textViewTempo'"));
    target.seekBar = ((SeekBar)finder.castView((View)finder.findRequiredView(source, R.id.seekbar_tempo, "field 'seekBar'"), R.id.seekbar_tempo, "field 'seekBar'"));
    View view = (View)finder.findRequiredView(source, R.id.buttonResetTempo, "field 'buttonTempo' and method 'onButtonResetTempoClick'");
    target.buttonTempo = ((ImageButton)finder.castView(view, R.id.buttonResetTempo, "field 'buttonTempo'"));
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onButtonResetTempoClick();
      }
    });
  }
  
  @Override
  public void unbind(T target)
  {
    target.textViewTempo = null;
    target.seekBar = null;
    target.buttonTempo = null;
  }
}
