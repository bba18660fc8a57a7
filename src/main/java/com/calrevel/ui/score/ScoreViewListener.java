/*
 * Callbacks for score view changes: zoom percentage, track play state with visible ids, view mode,
 * range, page position, named actions, scroll end, and showPremiumCongrats.
 */
package com.calrevel.ui.score;

public interface ScoreViewListener {
    void onZoomChanged(int percentage);

    void onTrackStateChanged(boolean isPlayed, int[] visible);

    void onSelectionChanged(int viewMode);

    void onRangeChanged(int point, int markerLength);

    void onPageChanged(int currentPage, int pageCount);

    void onScoreAction(String action, int resultCode, double duration);

    void onScrollEnd();

    void showPremiumCongrats();
}
