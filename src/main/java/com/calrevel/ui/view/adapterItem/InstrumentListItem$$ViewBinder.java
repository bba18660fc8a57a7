/*
 * Binds the access image, the checkable frame and the label text view of an InstrumentListItem by
 * id, casting each to its field type. unbind nulls these three fields.
 */
package com.calrevel.ui.view.adapterItem;

import android.view.View;

import butterknife.ButterKnife;

import com.calrevel.scores.R;

public class InstrumentListItem$$ViewBinder<T extends com.calrevel.ui.view.adapterItem.InstrumentListItem>
    implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.access, "field 'imageViewAccess'");
    target.imageViewAccess = finder.castView(view, R.id.access, "field 'imageViewAccess'");
    view = finder.findRequiredView(source, R.id.valid, "field 'addThingFrameLayout'");
    target.addThingFrameLayout = finder.castView(view, R.id.valid, "field 'addThingFrameLayout'");
    view = finder.findRequiredView(source, R.id.text, "field 'textView'");
    target.textView = finder.castView(view, R.id.text, "field 'textView'");
  }

  /**
   * The click listener set by the item itself on the frame is not touched here.
   */
  @Override public void unbind(T target) {
    target.imageViewAccess = null;
    target.addThingFrameLayout = null;
    target.textView = null;
  }
}
