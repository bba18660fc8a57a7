package com.calrevel.ui.view;

import android.support.v4.widget.ViewDragHelper;

/**
 * Callback of a DragHelper: the support library's ViewDragHelper.Callback, whose only abstract
 * method is tryCaptureView.
 */
public abstract class DragCallback extends ViewDragHelper.Callback {
}
