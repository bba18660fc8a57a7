/*
 * Connects the share banner to its layout. The recycler view is stored on the target, while the
 * never and later buttons are looked up only to attach debounced listeners that call the target's
 * handlers. Because those buttons have no fields, unbind has only the recycler view to clear.
 */
package com.calrevel.ui.view;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.calrevel.scores.R;

public class HardShareLayout$$ViewBinder<T extends HardShareLayout>
  implements ButterKnife.ViewBinder<T>
{

  @Override
  public void bind(ButterKnife.Finder finder, T target, Object source)
  {
    target.recyclerView = (RecyclerView)finder.castView((View)finder.findRequiredView(source, R.id.recyclerView, "field 'recyclerView'"), R.id.recyclerView, "field 'recyclerView'");
    View neverButton = (View)finder.findRequiredView(source, R.id.buttonNever, "method 'onButtonNeverClick'");
    neverButton.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onButtonNeverClick();
      }
    });
    View laterButton = (View)finder.findRequiredView(source, R.id.buttonLater, "method 'onButtonLaterClick'");
    laterButton.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onButtonLaterClick();
      }
    });
  }

  @Override
  public void unbind(T target)
  {
    target.recyclerView = null;
  }
}
