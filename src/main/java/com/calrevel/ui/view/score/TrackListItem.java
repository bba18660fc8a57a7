/*
 * Row view for one track. It shows the track's name and instrument icon, a selection checkbox, a
 * mute button, a volume seek bar and a solo button. Views are bound in onFinishInflate, so
 * setTrack only works on an inflated row. Taps change the bound Track object directly and then
 * post mute, solo or volume events on the bus. Checkbox changes and taps on the row itself go to
 * the TrackCheckListener. The mute button's image level follows the volume, or is 0 while the
 * track is muted.
 */
package com.calrevel.ui.view.score;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v7.app.AppCompatActivity;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.calrevel.JellyApp;
import com.calrevel.bus.BusProvider;
import com.calrevel.bus.event.SoloTrackEvent;
import com.calrevel.bus.event.TrackVolumeEvent;
import com.calrevel.bus.event.MuteTrackEvent;
import com.calrevel.model.Track;
import com.calrevel.scores.R;
import com.calrevel.ui.fragment.score.ChangeSoundfontFragment;
import com.calrevel.ui.view.InstrumentIconView;

public class TrackListItem extends RelativeLayout implements CompoundButton.OnCheckedChangeListener, SeekBar.OnSeekBarChangeListener {

    @Bind(R.id.title) TextView textView;
    @Bind(R.id.instrumentView) InstrumentIconView instrumentIconView;
    @Bind(android.R.id.checkbox) CheckBox checkBox;
    @Bind(R.id.muteButton) ImageButton buttonMute;
    @Bind(R.id.seekbar) SeekBar seekbarVolume;
    @Bind(R.id.buttonSolo) Button buttonSolo;

    /**
     * Set by a checkbox tap and cleared after one callback. This lets onCheckedChanged ignore
     * setChecked calls made from refreshState.
     */
    boolean checkedByUser = false;
    Track track;
    TrackCheckListener checkCallback;

    public TrackListItem(Context context) {
        super(context);
    }

    public TrackListItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TrackListItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private void refreshState() {
        // A selected track draws in blue, otherwise gray. The setChecked call here reaches
        // onCheckedChanged but does not fire the callback unless checkedByUser is set.
        textView.setSelected(track.isSelected());
        instrumentIconView.setDrawingColor(track.isSelected() ? getResources().getColor(R.color.blue_calrevel)
                                                              : getResources().getColor(R.color.gray_calrevel));
        checkBox.setChecked(track.isSelected());
        buttonSolo.setSelected(track.isSolo());
    }

    /**
     * Over 200 ms with deceleration, the bar slides from the volume to 0 on mute, or from 0 to the
     * volume on unmute. The stored volume is left untouched.
     */
    private void animateVolume() {
        if (track.isMuted()) {
            ValueAnimator animator = ValueAnimator.ofInt(track.getVolume(), 0);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(final ValueAnimator animator) {
                    int value = (int) animator.getAnimatedValue();
                    // Setting the progress in code reaches onProgressChanged with fromUser false,
                    // which updates only the mute icon level.
                    seekbarVolume.setProgress(value);
                }
            });
            animator.setDuration(200L);
            animator.setInterpolator(new DecelerateInterpolator());
            animator.start();
        } else {
            ValueAnimator animator = ValueAnimator.ofInt(0, track.getVolume());
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(final ValueAnimator animator) {
                    int value = (int) animator.getAnimatedValue();
                    seekbarVolume.setProgress(value);
                }
            });
            animator.setDuration(200L);
            animator.setInterpolator(new DecelerateInterpolator());
            animator.start();
        }
    }

    @OnClick(R.id.changeSoundFontButton)
    public void onButtonChangeSoundfont() {
        JellyApp.trackEvent(getContext(), "soundfont menu");
        ChangeSoundfontFragment fragment = new ChangeSoundfontFragment();
        fragment.setTrack(track);
        // The cast requires the row's context to be an AppCompatActivity, or a ClassCastException
        // is thrown.
        fragment.show(((AppCompatActivity) getContext()).getSupportFragmentManager(), ChangeSoundfontFragment.class.getName());
    }

    @OnClick(R.id.muteButton)
    public void onButtonMuteClick(View v) {
        // The model is updated before the event is posted, so subscribers read the new mute state.
        // Unmuting at volume 70 sets image level 70.
        track.setMuted(!track.isMuted());
        buttonMute.setImageLevel(!track.isMuted() ? track.getVolume() : 0);
        BusProvider.getBus().post(new MuteTrackEvent(track));
        animateVolume();
    }

    @OnClick(R.id.buttonSolo)
    public void onButtonSoloClick(View v) {
        track.setSolo(!track.isSolo());
        buttonSolo.setSelected(track.isSolo());
        BusProvider.getBus().post(new SoloTrackEvent(track));

        // when solo-ing, unmute
        if (track.isSolo()) { // want solo?
            if (track.isMuted()) { // currently muted
                track.setMuted(!track.isMuted());
                BusProvider.getBus().post(new MuteTrackEvent(track));
                // Muting keeps the stored volume. A track at volume 0 would stay silent after
                // unmuting, so the default is restored and posted after the mute event.
                if (track.getVolume() == 0) { // if volume is zero, reset it
                    track.setVolume(track.getDefaultVolume());
                    BusProvider.getBus().post(new TrackVolumeEvent(track));
                }
                buttonMute.setImageLevel(!track.isMuted() ? track.getVolume() : 0);
                // Animates from 0 up to the restored volume. Turning solo off leaves the mute
                // state as it is.
                animateVolume();
            }
        }
    }

    @Override
    public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
        // Reports !isChecked. The checkbox's own toggle runs first with the flag clear, so this
        // callback comes from the second toggle in the click listener.
        if (checkCallback != null && checkedByUser) {
            checkCallback.onTrackChecked(track, !isChecked);
            // Cleared so that the next setChecked made in code does not reach the callback.
            checkedByUser = false;
        }
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    protected void onFinishInflate() {
        super.onFinishInflate();
        ButterKnife.bind(this);
        seekbarVolume.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(final View v, final MotionEvent event) {
                // Keeps a scrolling parent from taking over horizontal drags on the bar. Returning
                // false still lets the bar handle the touch.
                seekbarVolume.getParent().requestDisallowInterceptTouchEvent(true);
                return false;
            }
        });
        checkBox.setOnCheckedChangeListener(this);
        checkBox.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Android's CompoundButton toggles itself before calling this listener. The extra
                // toggle therefore returns the box to where it was, and onCheckedChanged reports
                // !isChecked, which is the state the user tapped toward.
                checkedByUser = true; // mark the following check change as user-initiated
                checkBox.toggle();
            }
        });
        seekbarVolume.setOnSeekBarChangeListener(this);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap anywhere else on the row reports the track as selected.
                if (checkCallback != null) {
                    checkCallback.onTrackSelected(track);
                }
            }
        });

    }

    @Override
    public void onProgressChanged(final SeekBar seekBar, final int progress, final boolean fromUser) {
        // Only drags by the user change the model. Dragging on a muted track unmutes it, and the
        // mute event is posted before the volume event.
        if (fromUser) {
            track.setVolume(progress);
            if (track.isMuted()) {
                track.setMuted(!track.isMuted());
                BusProvider.getBus().post(new MuteTrackEvent(track));
            }
            BusProvider.getBus().post(new TrackVolumeEvent(track));
        }
        // This also runs for changes made in code, such as the animation frames, so the icon level
        // follows the bar and stays 0 while muted.
        buttonMute.setImageLevel(!track.isMuted() ? track.getVolume() : 0);
    }

    @Override
    public void onStartTrackingTouch(final SeekBar seekBar) {
        // no-op
    }

    @Override
    public void onStopTrackingTouch(final SeekBar seekBar) {
        // no-op
    }

    public void setCheckCallback(TrackCheckListener checkCallback) {
        this.checkCallback = checkCallback;
    }

    public void setTrack(Track track, boolean selectInstrument) {
        // The name and icon are set again only when a different Track instance is bound. Volume,
        // mute and selection state are refreshed on every bind.
        if (this.track != track) {
            this.track = track;
            textView.setText(track.getName());
            instrumentIconView.setTrack(track, selectInstrument);
        }
        buttonMute.setImageLevel(track.isMuted() ? 0 : track.getVolume());
        // A muted track shows 0. This setProgress reaches onProgressChanged with fromUser false,
        // so the model is not changed.
        seekbarVolume.setProgress(!track.isMuted() ? track.getVolume() : 0);
        refreshState();
    }
}
