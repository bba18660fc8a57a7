/*
 * Single-method callback through which a delete row reports a confirmed deletion.
 */
package com.calrevel.ui.view;

/**
 * Told when the delete row's confirm button is tapped.
 */
public interface DeleteConfirmListener {

    void onDeleteConfirmed();
}
