/*
 * Wires the four instrument buttons of a PopupInstrument. For each id it finds the view in source,
 * stores it in the matching target field, and sets a debounced click listener that passes the
 * clicked view to the target's handler. unbind clears the same four fields, so the target holds no
 * button references until bind runs again.
 */
package com.calrevel.ui.view.score;

import android.view.View;
import android.widget.Button;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.calrevel.scores.R;

public class PopupInstrument$$ViewBinder<T extends PopupInstrument>
  implements ButterKnife.ViewBinder<T>
{
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source)
  {
    // findRequiredView fails when the id is absent from source; the description string names the
    // field and the method, so the error shows which binding broke.
    View view = (View)finder.findRequiredView(source, R.id.buttonPiano, "field 'buttonPiano' and method 'onButtonPianoClick'");
    target.buttonPiano = ((Button)finder.castView(view, R.id.buttonPiano, "field 'buttonPiano'"));
    // The view handed to doClick is this same button, so the handler's view argument and
    // target.buttonPiano refer to one button.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onButtonPianoClick(p0);
      }
    });
    view = (View)finder.findRequiredView(source, R.id.buttonGuitar, "field 'buttonGuitare' and method 'onButtonGuitarClick'");
    target.buttonGuitare = ((Button)finder.castView(view, R.id.buttonGuitar, "field 'buttonGuitare'"));
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onButtonGuitarClick(p0);
      }
    });
    view = (View)finder.findRequiredView(source, R.id.buttonNone, "field 'buttonNone' and method 'onButtonNoneClick'");
    target.buttonNone = ((Button)finder.castView(view, R.id.buttonNone, "field 'buttonNone'"));
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onButtonNoneClick(p0);
      }
    });
    view = (View)finder.findRequiredView(source, R.id.buttonTab, "field 'buttonTab' and method 'onButtonTabClick'");
    target.buttonTab = ((Button)finder.castView(view, R.id.buttonTab, "field 'buttonTab'"));
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onButtonTabClick(p0);
      }
    });
  }
  
  /**
   * Only the fields are cleared here; the click listeners set in bind stay on the buttons.
   */
  @Override
  public void unbind(T target)
  {
    target.buttonPiano = null;
    target.buttonGuitare = null;
    target.buttonNone = null;
    target.buttonTab = null;
  }
}
