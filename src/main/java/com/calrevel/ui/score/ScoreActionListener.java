/*
 * Implemented by the host of the score header, which forwards each tap to one method; only the
 * comment tap passes the tapped view.
 */
package com.calrevel.ui.score;

import android.view.View;

/**
 * Taps on the score header that need work outside the header view.
 */
public interface ScoreActionListener {
    void onCommentClick(View view);

    void onDislikeClick();

    void onLikeClick();

    void onPitchDown();

    void onPitchUp();

    void onPrintClick();

    void onShowTracks();

    void onShowVideos();
}
