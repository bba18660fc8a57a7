/*
 * Shows an "enjoying the app?" panel whose heart image pulses on a spring loop while the panel is
 * active. Yes opens the rate dialog and no opens the feedback dialog; both then slide the panel
 * away. The panel and both dialogs record the user's choices in the "RatePanel" shared preferences
 * file, under flags such as neverRate, neverFeedback and the two reminder counters. After
 * inflation the class binds its views and starts the heart loop, and each non-zero size change
 * plays an entry animation.
 */
package com.calrevel.ui.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.ViewAnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.MaterialDialog;
import com.facebook.rebound.SimpleSpringListener;
import com.facebook.rebound.Spring;
import com.facebook.rebound.SpringConfig;
import com.facebook.rebound.SpringSystem;
import com.calrevel.JellyApp;
import com.calrevel.scores.R;

public class RatePanel extends RelativeLayout {

	@Bind(R.id.image) ImageView heartImage;

	/**
	 * Assigned only in onFinishInflate, so the click handlers need the panel to have been
	 * inflated.
	 */
	SharedPreferences preferences;

	/**
	 * Gates the heart loop and its scaling; hide and detach clear it, and attach sets it again.
	 */
	boolean active = true;

	public RatePanel(Context context) {
		super(context);
	}

	public RatePanel(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RatePanel(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	/**
	 * Created lazily by the first animateHeart call and reused afterwards.
	 */
	SpringSystem springSystem;
	Spring spring;

	public static void showRateDialog(final Context context) {
		final SharedPreferences preferences =
				context.getSharedPreferences("RatePanel", Context.MODE_APPEND);
		new MaterialDialog.Builder(context)
				.neutralText(R.string.Never)
				.negativeText(R.string.Later)
				.positiveText(R.string.Rate_it)
				.positiveColor(context.getResources().getColor(R.color.blue_calrevel))
				.titleColor(context.getResources().getColor(R.color.blue_calrevel))
				.content(context.getString(R.string.Give_us_a_good_rate))
				.title(context.getString(R.string.Show_your_love))
				.callback(new MaterialDialog.ButtonCallback() {

					@Override
					public void onPositive(MaterialDialog dialog) {
						// Both Rate and Never store neverRate=true, so the two buttons leave the
						// same persisted flag.
						preferences.edit().putBoolean("neverRate", true).apply();
						final String appPackageName = context.getPackageName();
						// The market: URI opens the store app; if no activity handles it, the web
						// store page is opened instead.
						try {
							context.startActivity(new Intent(Intent.ACTION_VIEW,
									Uri.parse("market://details?id=" + appPackageName)));
						} catch (ActivityNotFoundException anfe) {
							context.startActivity(new Intent(Intent.ACTION_VIEW,
									Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
						}
						JellyApp.trackEvent(context, R.string.category_event_popup, R.string.action_click, R.string.button_rate);

					}

					@Override
					public void onNegative(MaterialDialog dialog) {
						// Later only resets the rateReminder counter to 0 and leaves neverRate
						// unchanged.
						preferences.edit().putInt("rateReminder", 0).apply();
						JellyApp.trackEvent(context, R.string.category_event_popup, R.string.action_click, R.string.button_rate_later);

					}

					@Override
					public void onNeutral(MaterialDialog dialog) {
						preferences.edit().putBoolean("neverRate", true).apply();

						JellyApp.trackEvent(context, R.string.category_event_popup, R.string.action_click, R.string.button_rate_never);

					}
				})
				.iconRes(R.drawable.ic_heart_blue_30dp)
				.show();

	}

	/**
	 * Each call drives the spring toward 1.4 and sets the target back to 1 after 200 ms. When the
	 * spring rests at 1, its listener calls animateHeart again, so the heart keeps pulsing from
	 * 1.0 up to about 1.4 and back until active turns false.
	 */
	final void animateHeart() {
		if (active) {
			// The listener is added only when the spring is created, so repeated calls never stack
			// listeners.
			if (springSystem == null) {
				springSystem = SpringSystem.create();
				spring = springSystem.createSpring();
				spring.setSpringConfig(new SpringConfig(80, 6));
				spring.addListener(new SimpleSpringListener() {

					@Override
					public void onSpringAtRest(Spring spring) {
						super.onSpringAtRest(spring);
						// Only the rest at 1 restarts the cycle, because the loop must begin again
						// after the shrink step.
						if (spring.getEndValue() == 1) {
							animateHeart();
						}
					}

					@Override
					public void onSpringUpdate(Spring spring) {
						float value = (float) spring.getCurrentValue();
						// Once active is false, updates no longer scale the heart, and the next
						// rest ends the loop through the check in animateHeart.
						if(active){
							heartImage.setScaleX(value);
							heartImage.setScaleY(value);
						}
					}

				});
			}
			spring.setEndValue(1.4);
			// The Handler binds to the calling thread's looper, which is the UI thread here.
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					spring.setEndValue(1);

				}
			}, 200);

		}
	}

	public static void showFeedbackDialog(final Context context) {
		final SharedPreferences preferences =
				context.getSharedPreferences("RatePanel", Context.MODE_APPEND);
		new MaterialDialog.Builder(context)
				.neutralText(R.string.Never)
				.negativeText(R.string.Later)
				.positiveText(context.getString(R.string.Feedbacks))
				.positiveColor(context.getResources().getColor(R.color.blue_calrevel))
				.titleColor(context.getResources().getColor(R.color.blue_calrevel))
				.content(context.getString(R.string.how_we_can_improve))
				.title(context.getString(R.string.Help_us))
				.callback(new MaterialDialog.ButtonCallback() {

					@Override
					public void onPositive(MaterialDialog dialog) {
						preferences.edit().putBoolean("neverFeedback", true).apply();
						// Sends a plain-text email to the support address with the Feedbacks
						// string as subject, and lets the user pick the mail app.
						Intent emailIntent = new Intent(Intent.ACTION_SEND);
						emailIntent.setType("text/plain");
						emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{"android@support.example"});
						emailIntent.putExtra(Intent.ACTION_SENDTO, "android@support.example");
						emailIntent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.Feedbacks));
						context.startActivity(Intent.createChooser(emailIntent, "Send Email"));
						JellyApp.trackEvent(context, R.string.category_event_popup, R.string.action_click, R.string.button_feekback);

					}

					@Override
					public void onNegative(MaterialDialog dialog) {
						// Later resets the feedbackReminder counter to 0 and leaves neverFeedback
						// unchanged.
						preferences.edit().putInt("feedbackReminder", 0).apply();
						JellyApp.trackEvent(context, R.string.category_event_popup, R.string.action_click, R.string.button_feekback_later);

					}

					@Override
					public void onNeutral(MaterialDialog dialog) {
						preferences.edit().putBoolean("neverFeedback", true).apply();
						JellyApp.trackEvent(context, R.string.category_event_popup, R.string.action_click, R.string.button_feekback_never);

					}
				})
				.iconRes(R.drawable.ic_feedbacks_blue_30dp)
				.show();

	}

	public void hide() {
		// Slides the panel up by its own height, and it becomes GONE only when the animation ends.
		animate().translationY(-getHeight()).setListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				setVisibility(GONE);
			}
		}).start();
		// Set right away rather than at animation end, so the heart stops scaling as the slide
		// begins.
		active = false;


	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		active = true;
	}

	@OnClick(R.id.buttonNo)
	public void onButtonNoClick() {
		// The panel is marked as shown before the dialog opens, so the flag is saved whatever the
		// user picks next.
		preferences.edit().putBoolean("RatePanelShown", true).apply();
		showFeedbackDialog(getContext());
		JellyApp.trackEvent(getContext(), R.string.category_event_popup, R.string.action_click, R.string.button_analytics_no);
		hide();
	}

	@OnClick(R.id.buttonYes)
	public void onButtonYesClick() {
		preferences.edit().putBoolean("RatePanelShown", true).apply();
		showRateDialog(getContext());
		hide();
		JellyApp.trackEvent(getContext(), R.string.category_event_popup, R.string.action_click, R.string.button_analytics_yes);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		active = false;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Views are bound here because the children exist only after inflation; the heart loop
		// needs heartImage set.
		preferences = getContext().getSharedPreferences("RatePanel", Context.MODE_APPEND);
		ButterKnife.bind(this);
		animateHeart();

	}

	@SuppressLint("NewApi")
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);

		// A zero size is skipped, and each later non-zero size change plays the entry animation
		// again.
		if (w > 0 && h > 0) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				setVisibility(INVISIBLE);
				// The reveal grows from the top centre; for a width of 1080 the circle is centred
				// at (540, 0) and its radius grows from 0 to 1080. The view stays INVISIBLE until
				// the 400 ms delay ends.
				Animator op = ViewAnimationUtils.createCircularReveal(this, getWidth() / 2, 0, 0, getWidth());
				op.setStartDelay(400);
				op.addListener(new AnimatorListenerAdapter() {
					@Override
					public void onAnimationStart(Animator animation) {
						setVisibility(VISIBLE);
					}
				});
				op.start();
			} else {
				// Before Lollipop the panel starts one full height above its place and slides down
				// over 400 ms after a 500 ms delay.
				setTranslationY(-h);
				animate()
						.translationY(0)
						.setStartDelay(500)
						.setDuration(400)
						.setInterpolator(new DecelerateInterpolator())
						.start();
			}
		}
	}
}
