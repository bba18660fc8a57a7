package com.calrevel.ui.view;

import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.calrevel.scores.R;

class DeleteSongbookItemView$1
    implements Runnable {
    final DeleteSongbookItemView view;

    DeleteSongbookItemView$1(DeleteSongbookItemView view) {
        this.view = view;
    }

    /**
     * Runs 200 ms after showConfirmation, so the confirm button appears after the cancel button.
     */
    @Override
    public void run() {
        Animation animation = AnimationUtils.loadAnimation(view.getContext(), R.anim.scale_appear_animator);
        // 0 is View.VISIBLE.
        view.imageButtonConfirm.setVisibility(0);
        view.imageButtonConfirm.startAnimation(animation);
    }
}
