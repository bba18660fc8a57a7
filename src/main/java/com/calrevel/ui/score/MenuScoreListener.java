package com.calrevel.ui.score;

/**
 * Host callbacks. queryInventory is called whenever the track selection changes.
 */
public interface MenuScoreListener {
    void getSignatureHash();

    void queryInventory();
}
