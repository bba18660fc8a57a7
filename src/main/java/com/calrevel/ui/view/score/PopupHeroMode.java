/*
 * Popup with four mode buttons numbered 0 none, 1 learning, 2 practise and 3 learning with piano.
 * The current mode is held in mode, and updateSelection marks only the button that matches it as
 * selected. Each click stores the new mode, reports it to the listener if one is set and then
 * refreshes the selection. A click does not dismiss the popup.
 */
package com.calrevel.ui.view.score;

import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.PopupWindow;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.calrevel.scores.R;

public class PopupHeroMode extends PopupWindow {

    PositionListener listener;

    @Bind(R.id.bt_none) Button buttonNone;
    @Bind(R.id.bt_learning) Button buttonLearning;
    @Bind(R.id.bt_practise) Button buttonPractise;
    @Bind(R.id.bt_learningWithPiano) Button buttonLearningWithPiano;

    int mode;

    @SuppressLint("InflateParams")
    public PopupHeroMode(Context context, int mode) {
        super(LayoutInflater.from(context).inflate(R.layout.score_hero_mode_popup, null));
        setWindowLayoutMode(WRAP_CONTENT, WRAP_CONTENT);
        getContentView().measure(WRAP_CONTENT, WRAP_CONTENT);
        // Only the height is taken from the measured content; the width is not set here.
        setHeight(getContentView().getMeasuredHeight());
        ButterKnife.bind(this, getContentView());
        this.mode = mode;
        // This runs after binding because it uses the bound buttons. A mode outside 0 to 3 leaves
        // no button selected.
        updateSelection();
    }

    public void setListener(PositionListener listener) {
        this.listener = listener;
    }

    private void updateSelection() {
        buttonNone.setSelected(mode == 0);
        buttonPractise.setSelected(mode == 2);
        buttonLearning.setSelected(mode == 1);
        buttonLearningWithPiano.setSelected(mode == 3);
    }

    @OnClick(R.id.bt_learning)
    public void onButtonLearningClick(View view) {
        mode = 1;
        if (listener != null) {
            // The listener gets the mode number even when it equals the current mode, and a null
            // listener is allowed.
            listener.onPositionChanged(1);
        }
        updateSelection();
    }

    @OnClick(R.id.bt_learningWithPiano)
    public void onButtonLearningWithPianoClick(View view) {
        mode = 3;
        if (listener != null) {
            listener.onPositionChanged(3);
        }
        updateSelection();
    }

    @OnClick(R.id.bt_none)
    public void onButtonNoneClick(View view) {
        mode = 0;
        if (listener != null) {
            listener.onPositionChanged(0);
        }
        updateSelection();
    }

    @OnClick(R.id.bt_practise)
    public void onButtonPractiseClick(View view) {
        mode = 2;
        if (listener != null) {
            listener.onPositionChanged(2);
        }
        updateSelection();
    }



}
