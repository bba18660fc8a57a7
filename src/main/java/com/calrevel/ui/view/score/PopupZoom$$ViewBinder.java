/*
 * Binds the small, medium and large buttons of a PopupZoom from source. Each button is stored in
 * its field and given a debounced click listener that passes the clicked view to the matching
 * handler. unbind nulls the three fields.
 */
package com.calrevel.ui.view.score;

import android.view.View;
import android.widget.Button;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.calrevel.scores.R;

public class PopupZoom$$ViewBinder<T extends PopupZoom>
  implements ButterKnife.ViewBinder<T>
{
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source)
  {
    // findRequiredView fails when the id is absent from source; the description names the field
    // and the handler, so the error points to the broken binding.
    View view = (View)finder.findRequiredView(source, R.id.buttonSmall, "field 'buttonSmall' and method 'onButtonSmallClick'");
    target.buttonSmall = ((Button)finder.castView(view, R.id.buttonSmall, "field 'buttonSmall'"));
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onButtonSmallClick(p0);
      }
    });
    // The view variable is reassigned for each button, but every listener is already attached to
    // its own button before that happens.
    view = (View)finder.findRequiredView(source, R.id.buttonMedium, "field 'buttonMedium' and method 'onButtonMediumClick'");
    target.buttonMedium = ((Button)finder.castView(view, R.id.buttonMedium, "field 'buttonMedium'"));
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onButtonMediumClick(p0);
      }
    });
    view = (View)finder.findRequiredView(source, R.id.buttonLarge, "field 'buttonLarge' and method 'onButtonLargeClick'");
    target.buttonLarge = ((Button)finder.castView(view, R.id.buttonLarge, "field 'buttonLarge'"));
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onButtonLargeClick(p0);
      }
    });
  }
  
  @Override
  public void unbind(T target)
  {
    target.buttonSmall = null;
    target.buttonMedium = null;
    target.buttonLarge = null;
  }
}
