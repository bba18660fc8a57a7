package com.calrevel.ui.view;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

import com.calrevel.scores.R;

public class HardShareLayout$$ViewBinder<T extends HardShareLayout>
  implements ButterKnife.ViewBinder<T>
{

  @Override
  public void bind(ButterKnife.Finder finder, T target, Object source)
  {
    target.recyclerView = (RecyclerView)finder.castView((View)finder.findRequiredView(source, R.id.recyclerView, "field 'recyclerView'"), R.id.recyclerView, "field 'recyclerView'");
    // Both buttons are looked up only to attach handlers. No field holds them, so unbind clears
    // only recyclerView.
    View neverButton = (View)finder.findRequiredView(source, R.id.buttonNever, "method 'onButtonNeverClick'");
    neverButton.setOnClickListener(new HardShareLayout$$ViewBinder$1(this, target));
    View laterButton = (View)finder.findRequiredView(source, R.id.buttonLater, "method 'onButtonLaterClick'");
    laterButton.setOnClickListener(new HardShareLayout$$ViewBinder$2(this, target));
  }

  @Override
  public void unbind(T target)
  {
    target.recyclerView = null;
  }
}
