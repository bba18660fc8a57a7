package com.calrevel.ui.view.score;

import android.view.View;
import android.widget.Button;

import butterknife.ButterKnife;

/**
 * Attaches the small, medium and large buttons of a PopupZoom and routes each button's clicks to
 * its handler.
 */
public class PopupZoom$$ViewBinder<T extends PopupZoom>
  implements ButterKnife.ViewBinder<T>
{
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source)
  {
    // Each lookup fails with the quoted description if the view is missing or is not a Button.
    View view = (View)finder.findRequiredView(source, 2131624363, "field 'buttonSmall' and method 'onButtonSmallClick'");
    target.buttonSmall = ((Button)finder.castView(view, 2131624363, "field 'buttonSmall'"));
    view.setOnClickListener(new PopupZoom$$ViewBinder$1(this, target));
    view = (View)finder.findRequiredView(source, 2131624364, "field 'buttonMedium' and method 'onButtonMediumClick'");
    target.buttonMedium = ((Button)finder.castView(view, 2131624364, "field 'buttonMedium'"));
    view.setOnClickListener(new PopupZoom$$ViewBinder$2(this, target));
    view = (View)finder.findRequiredView(source, 2131624365, "field 'buttonLarge' and method 'onButtonLargeClick'");
    target.buttonLarge = ((Button)finder.castView(view, 2131624365, "field 'buttonLarge'"));
    view.setOnClickListener(new PopupZoom$$ViewBinder$3(this, target));
  }
  
  @Override
  public void unbind(T target)
  {
    target.buttonSmall = null;
    target.buttonMedium = null;
    target.buttonLarge = null;
  }
}
