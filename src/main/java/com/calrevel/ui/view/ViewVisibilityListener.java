/*
 * Callback pair signalling onVisible and onInvisible to an implementer.
 */
package com.calrevel.ui.view;

public interface ViewVisibilityListener {

    void onVisible();

    void onInvisible();
}
