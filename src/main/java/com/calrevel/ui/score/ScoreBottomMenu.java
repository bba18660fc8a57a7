/*
 * A RelativeLayout bottom bar that, on tablets, resizes its controls after each configuration
 * change and then reports its next size to a ButtonLayoutListener. onConfigurationChanged resizes
 * the controls and sets pendingLayoutChange. The next onSizeChanged passes both the new and the
 * old size to the listener and clears the flag. Without a listener the flag stays set until one is
 * attached and a later resize arrives.
 */
package com.calrevel.ui.score;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.calrevel.scores.R;
import com.calrevel.utils.DensityUtils;

public class ScoreBottomMenu extends RelativeLayout {

    @Bind(R.id.buttonContainer)
    RelativeLayout buttonContainer;

    ButtonLayoutListener listener;
    boolean pendingLayoutChange;

    public ScoreBottomMenu(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ScoreBottomMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScoreBottomMenu(Context context) {
        super(context);
    }

    /**
     * Walks the view tree depth-first. Every ImageButton becomes a square of
     * score_button_control_size, and buttonContainer gets only that height.
     */
    private void resizeButtons(View button){
        if (button instanceof ViewGroup) {
            ViewGroup subview = ((ViewGroup) button);
            for (int i = 0; i < subview.getChildCount(); i++) {
                resizeButtons(subview.getChildAt(i));
            }
            if (subview == buttonContainer) {
                // Both branches cast to RelativeLayout params, so buttonContainer and each
                // ImageButton's parent must be RelativeLayouts.
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)button.getLayoutParams();
                params.height = getResources().getDimensionPixelSize(R.dimen.score_button_control_size);
                button.setLayoutParams(params);
            }
        } else if (button instanceof ImageButton) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)button.getLayoutParams();
            params.width = getResources().getDimensionPixelSize(R.dimen.score_button_control_size);
            params.height = getResources().getDimensionPixelSize(R.dimen.score_button_control_size);
            button.setLayoutParams(params);
        }
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // On phones nothing is resized and no callback is queued.
        if (DensityUtils.isTablet(getContext())) {
            resizeButtons(buttonContainer);
            pendingLayoutChange = true;
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Binds after inflation, so buttonContainer is available before any configuration change.
        ButterKnife.bind(this);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The flag makes the callback fire once per resize, not on every size change.
        if (pendingLayoutChange && listener != null) {
            listener.onButtonsSized(w, h, oldw, oldh);
            pendingLayoutChange = false;
        }
    }

    public void setListener(ButtonLayoutListener listener) {
        this.listener = listener;
    }
}
