package com.calrevel.ui.view;

/**
 * Despite its name, this carries only the bottom-reached callback.
 */
public interface ClickListener {

    void onBottomReached();
}
