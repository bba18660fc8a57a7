package com.calrevel.ui.view.score;

/**
 * Host actions that playback can request: login prompt, congratulations screen, billing disposal.
 */
public interface PlaybackListener {
    void showLoginDialog();
    void showGoldenCongrats();
    void disposeBilling();
}
