/*
 * Shows three buttons for choosing zoom level 0, 1 or 2 and reports each choice to a
 * LevelListener. zoomLevel holds the current level, and updateSelection marks the one button that
 * matches it. The constructor and every click handler end by calling updateSelection.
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

public class PopupZoom extends PopupWindow {
	int zoomLevel;
	@Bind(R.id.buttonSmall)
	Button buttonSmall;
	@Bind(R.id.buttonMedium)
	Button buttonMedium;
	@Bind(R.id.buttonLarge)
	Button buttonLarge;
	LevelListener listener;

	@SuppressLint("InflateParams")
	public PopupZoom(Context context, int zoomLevel) {
		super(LayoutInflater.from(context).inflate(R.layout.score_zoom_popup, null));
		setWindowLayoutMode(WRAP_CONTENT, WRAP_CONTENT);
		getContentView().measure(WRAP_CONTENT, WRAP_CONTENT);
		setHeight(getContentView().getMeasuredHeight());
		// The buttons must be bound before updateSelection reads them, so zoomLevel is stored and
		// the selection drawn only after bind.
		ButterKnife.bind(this, getContentView());
		this.zoomLevel = zoomLevel;
		updateSelection();
	}

	public void setListener(LevelListener listener) {
		this.listener = listener;
	}

	private void updateSelection() {
		// A level outside 0 to 2 leaves no button selected.
		buttonSmall.setSelected(zoomLevel == 0);
		buttonMedium.setSelected(zoomLevel == 1);
		buttonLarge.setSelected(zoomLevel == 2);
	}

	@OnClick(R.id.buttonLarge)
	public void onButtonLargeClick(View view) {
		zoomLevel = 2;
		// The listener receives the new level before the buttons are redrawn; with no listener
		// set, the selection still changes.
		if (listener != null) {
			listener.onLevelChanged(2);
		}
		updateSelection();
	}

	@OnClick(R.id.buttonMedium)
	public void onButtonMediumClick(View view) {
		zoomLevel = 1;
		if (listener != null) {
			listener.onLevelChanged(1);
		}
		updateSelection();
	}

	@OnClick(R.id.buttonSmall)
	public void onButtonSmallClick(View view) {
		zoomLevel = 0;
		if (listener != null) {
			listener.onLevelChanged(0);
		}
		updateSelection();
	}
}
