/*
 * Shows a seek bar for choosing a tempo, reports the choice to a ValueListener, and offers a reset
 * button that returns to the original tempo. Seek bar progress is the tempo minus 10, and both
 * setTempo and the seek bar callbacks keep tempo in step with it. A drag is reported only when it
 * ends, and only if the last progress change came from the user; a reset is reported at once. The
 * reset button is visible only while tempo differs from originalTempo.
 */
package com.calrevel.ui.view.score;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.calrevel.scores.R;

public class PopupTempo extends PopupWindow implements SeekBar.OnSeekBarChangeListener {
	@Bind(R.id.textview_tempo)
	TextView textViewTempo;
	@Bind(R.id.seekbar_tempo)
	SeekBar seekBar;
	@Bind(R.id.buttonResetTempo)
	ImageButton buttonTempo;
	int tempo;
	int originalTempo;
	ValueListener listener;

	boolean fromUser = false;

	@SuppressLint("InflateParams")
	public PopupTempo(Context context, int originalTempo, int tempo) {
		super(context);

		this.originalTempo = originalTempo;
		this.tempo = tempo;

		final View view = LayoutInflater.from(context).inflate(
				R.layout.score_tempo_layout, null
		);

		// bind runs before setTempo, which writes to all three bound views. The seek bar listener
		// is set last, so the first setTempo triggers no onProgressChanged call.
		ButterKnife.bind(this, view);

		setContentView(view);
		setWidth(context.getResources()
				.getDimensionPixelSize(R.dimen.tempo_layout_width)
		);
		setHeight(context.getResources()
				.getDimensionPixelSize(R.dimen.tempo_layout_height)
		);
		setTempo(tempo);
		setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		seekBar.setOnSeekBarChangeListener(this);
	}

	private void updateTempoText() {
		textViewTempo.setText("Tempo : " + tempo);
	}

	public void setTempo(int tempo) {
		setTempo(tempo, false);
	}

	public void setTempo(int tempo, boolean animate) {
		this.tempo = tempo;

		// The seek bar progress is the tempo minus 10
		if (animate) {
			// Animates from the current progress to the target, for example from progress 50
			// (tempo 60) to progress 110 (tempo 120). Each frame passes through onProgressChanged
			// with fromUser false, so tempo and the text move through the intermediate values.
			ValueAnimator anim = ValueAnimator.ofInt(
					seekBar.getProgress(), tempo - 10
			);
			anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				@Override
				public void onAnimationUpdate(ValueAnimator animator) {
					seekBar.setProgress((Integer) animator.getAnimatedValue());
				}
			});
			anim.start();
		} else {
			seekBar.setProgress(tempo - 10);
		}

		buttonTempo.setVisibility(this.tempo ==
				originalTempo ? View.INVISIBLE :
				View.VISIBLE);

		updateTempoText();
	}

	public void setListener(ValueListener listener) {
		this.listener = listener;
	}

	@OnClick(R.id.buttonResetTempo)
	public void onButtonResetTempoClick() {
		setTempo(originalTempo, true);
		if (listener != null) {
			// The listener is called right after setTempo and before any animation frame runs, so
			// it receives originalTempo.
			listener.onValueChanged(tempo);
		}
	}

	@Override
	public void onProgressChanged(
			SeekBar seekBar, int progress, boolean fromUser
	) {
		this.tempo = progress + 10;
		updateTempoText();
		// fromUser is stored so that onStopTrackingTouch reports only changes made by the user.
		this.fromUser = fromUser;
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		// Recomputes tempo from the final progress; for example, progress 110 gives tempo 120.
		this.tempo = seekBar.getProgress() + 10;
		updateTempoText();

		if (listener != null && fromUser) {
			listener.onValueChanged(tempo);
		}

		buttonTempo.setVisibility(this.tempo ==
				originalTempo ? View.INVISIBLE :
				View.VISIBLE);
	}
}
