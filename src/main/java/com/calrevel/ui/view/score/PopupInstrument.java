/*
 * Shows a popup of four buttons for choosing an instrument index and reports the chosen index to
 * an IndexListener. The constructor inflates the layout, sizes the window from the measured
 * content and binds the buttons. setInstrument marks the button for an index chosen elsewhere,
 * while each click handler sends its index to the listener and marks its own button. Indices are 0
 * for none, 2 for piano and 3 for tab; guitar uses 1, 4, 5 or 6, chosen from two preferences when
 * the guitar button is clicked.
 */
package com.calrevel.ui.view.score;

import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.PopupWindow;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.calrevel.scores.R;

public class PopupInstrument extends PopupWindow {
	@Bind(R.id.buttonPiano)
	Button buttonPiano;
	@Bind(R.id.buttonGuitar)
	Button buttonGuitare;
	@Bind(R.id.buttonNone)
	Button buttonNone;
	@Bind(R.id.buttonTab)
	Button buttonTab;
	IndexListener listener;

	@SuppressLint("InflateParams")
	public PopupInstrument(Context context) {
		super(LayoutInflater.from(context).inflate(
				R.layout.score_instrument_popup, null)
		);
		// The height comes from measuring the inflated content. bind has to come after this
		// because it looks up the button ids inside getContentView.
		setWindowLayoutMode(WRAP_CONTENT, WRAP_CONTENT);
		getContentView().measure(WRAP_CONTENT, WRAP_CONTENT);
		setHeight(getContentView().getMeasuredHeight());
		ButterKnife.bind(this, getContentView());
	}

	/**
	 * Recomputes the guitar index from the current preferences and notifies the listener, as a
	 * real click would, but without one: a click through ButterKnife's debouncer on this popup
	 * while it is not shown would leave every @OnClick of the app shut.
	 */
	public void performGuitarClick() {
		onButtonGuitarClick(buttonGuitare);
	}

	public void setInstrument(int instrument) {
		// At most one of these tests holds for a given index, so a value outside 0 to 6 leaves all
		// four buttons unselected; the four guitar values share one button.
		buttonTab.setSelected(instrument == 3);
		buttonNone.setSelected(instrument == 0);
		buttonGuitare.setSelected(
				instrument == 4 || instrument == 6 || instrument == 1 || instrument == 5);
		buttonPiano.setSelected(instrument == 2);
	}

	public void setListener(IndexListener listener) {
		this.listener = listener;
	}

	@OnClick(R.id.buttonGuitar)
	public void onButtonGuitarClick(View view) {
		final SharedPreferences defPref = PreferenceManager.getDefaultSharedPreferences(
				getContentView().getContext()
		);
		// The guitar variant depends on the left-handed and reversed-strings preferences
		int index = defPref.getBoolean("leftHandledPref", false) ? (
				defPref.getBoolean("guitarReversePref", false) ? 6 : 4
		) : (defPref.getBoolean("guitarReversePref", false) ? 5 : 1);
		// The listener is optional; when none is set, the click still updates the selection.
		if (listener != null) {
			listener.onIndexSelected(index);
		}
		// view is the clicked button, so performGuitarClick passes buttonGuitare to keep the
		// selection on the guitar button.
		view.setSelected(true);
		buttonNone.setSelected(false);
		buttonPiano.setSelected(false);
		buttonTab.setSelected(false);
	}

	@OnClick(R.id.buttonPiano)
	public void onButtonPianoClick(View view) {
		if (listener != null) {
			listener.onIndexSelected(2);
		}
		view.setSelected(true);
		buttonNone.setSelected(false);
		buttonGuitare.setSelected(false);
		buttonTab.setSelected(false);
	}

	@OnClick(R.id.buttonNone)
	public void onButtonNoneClick(View view) {
		if (listener != null) {
			listener.onIndexSelected(0);
		}
		view.setSelected(true);
		buttonPiano.setSelected(false);
		buttonGuitare.setSelected(false);
		buttonTab.setSelected(false);
	}

	@OnClick(R.id.buttonTab)
	public void onButtonTabClick(View view) {
		if (listener != null) {
			listener.onIndexSelected(3);
		}
		view.setSelected(true);
		buttonNone.setSelected(false);
		buttonGuitare.setSelected(false);
		buttonPiano.setSelected(false);
	}
}
