/*
 * Binds the four controls of a delete-songbook row to the target's fields and routes their clicks
 * to its handler methods. bind looks up each view by id and casts it to the field's type before
 * storing it. The description string goes into the error raised if the layout lacks that view.
 * unbind clears the fields again.
 */
package com.calrevel.ui.view;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.calrevel.scores.R;

public class DeleteSongbookItemView$$ViewBinder<T extends DeleteSongbookItemView>
  implements ButterKnife.ViewBinder<T>
{

  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source)
  {
    Button deleteButton = (Button)finder.castView((View)finder.findRequiredView(source, R.id.buttonDeleteSongbook, "field 'deleteButton' and method 'onButtonDeleteClick'"), R.id.buttonDeleteSongbook, "field 'deleteButton'");
    target.deleteButton = deleteButton;
    // Clicks go through a debouncing listener, so a second click in quick succession is dropped
    // instead of starting the confirmation twice. Only this handler receives the clicked view.
    deleteButton.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onButtonDeleteClick(p0);
      }
    });
    ImageButton cancelButton = (ImageButton)finder.castView((View)finder.findRequiredView(source, R.id.buttonCancel, "field 'imageButtonCancel' and method 'onButtonCancelClick'"), R.id.buttonCancel, "field 'imageButtonCancel'");
    target.imageButtonCancel = cancelButton;
    cancelButton.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onButtonCancelClick();
      }
    });
    ImageButton confirmButton = (ImageButton)finder.castView((View)finder.findRequiredView(source, R.id.buttonConfirm, "field 'imageButtonConfirm' and method 'onButtonConfirmClick'"), R.id.buttonConfirm, "field 'imageButtonConfirm'");
    target.imageButtonConfirm = confirmButton;
    confirmButton.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onButtonConfirmClick();
      }
    });
    // The prompt text gets no listener; the target only animates it.
    target.textViewConfirm = (TextView)finder.castView((View)finder.findRequiredView(source, R.id.textViewConfirm, "field 'textViewConfirm'"), R.id.textViewConfirm, "field 'textViewConfirm'");
  }

  @Override
  public void unbind(T target)
  {
    // Only the field references are cleared; the click listeners set in bind stay on the views.
    target.deleteButton = null;
    target.imageButtonCancel = null;
    target.imageButtonConfirm = null;
    target.textViewConfirm = null;
  }
}
