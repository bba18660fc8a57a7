/*
 * Callback pair signalling onShow and onHide to an implementer.
 */
package com.calrevel.ui.view;

public interface ViewStateListener {

    void onShow();

    void onHide();
}
