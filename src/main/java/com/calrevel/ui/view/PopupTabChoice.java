/*
 * Shows a small popup that lets the user pick between guitar and ukulele. It then tells a
 * ViewVisibilityListener which one was chosen. The constructor inflates the layout, binds the
 * buttons through ButterKnife, sizes the window and tints each button's left icon gray. A click on
 * the guitar button calls onInvisible and a click on the ukulele button calls onVisible, and each
 * then closes the popup.
 */
package com.calrevel.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.calrevel.scores.R;

public class PopupTabChoice extends PopupWindow {

	@Bind(R.id.buttonGuitar) Button buttonGuitar;
	@Bind(R.id.buttonUkulele) Button buttonUkulele;

	/**
	 * Set through setListener; while it is null, both buttons do nothing.
	 */
	ViewVisibilityListener listener;

	@SuppressLint("InflateParams")
	public PopupTabChoice(Context context) {
		super(context);
		View contentView = LayoutInflater.from(context).inflate(R.layout.popup_tab_choice_layout, null);

		// Must run before the buttons are read below, since the bound fields stay null until the
		// binder fills them from contentView.
		ButterKnife.bind(this, contentView);

		setContentView(contentView);
		// The popup reuses the width dimension of the tempo layout, and its height follows the
		// content.
		setWidth(context.getResources().getDimensionPixelSize(R.dimen.tempo_layout_width));
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// A transparent background drawable lets the layout's own shapes show through.
		setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		// Color the left icons of both buttons gray
		Drawable guitar = buttonGuitar.getCompoundDrawables()[0];

		// Index 0 of getCompoundDrawables is the left drawable; wrapping lets DrawableCompat tint
		// it on every API level.
		Drawable guitarWrapped = DrawableCompat.wrap(guitar);

		DrawableCompat.setTint(guitarWrapped, context.getResources().getColor(R.color.gray_calrevel));

		DrawableCompat.unwrap(guitarWrapped);
		
		Drawable ukulele = buttonUkulele.getCompoundDrawables()[0];

		Drawable ukuleleWrapped = DrawableCompat.wrap(ukulele);

		DrawableCompat.setTint(DrawableCompat.wrap(ukuleleWrapped), context.getResources().getColor(R.color.gray_calrevel));

		DrawableCompat.unwrap(ukuleleWrapped);
		
		}

	public void setListener(ViewVisibilityListener listener) {
		this.listener = listener;
	}

	@OnClick(R.id.buttonGuitar)
	public void onButtonGuitarClick() {
		// With no listener the click is ignored and the popup stays open.
		if (listener != null) {
			// Choosing guitar reports onInvisible; the ukulele handler below reports onVisible.
			listener.onInvisible();
			dismiss();
		}

	}
	
	@OnClick(R.id.buttonUkulele)
	public void onButtonUkuleleClick() {
		if (listener != null) {
			listener.onVisible();
			dismiss();
		}

	}
	
	
}
