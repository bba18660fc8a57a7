/*
 * A custom preference row whose layout holds a SeekBar. onBindView loads the stored value into the
 * bar each time the row is bound, and onProgressChanged writes user moves back, so no separate
 * save step is needed.
 */
package com.calrevel.ui.score;

import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.SeekBar;

import com.calrevel.scores.R;

/**
 * The general volume in PrefsFragment: a SeekBar whose progress, 0 to 1000 (50 when never set),
 * is kept as an int under the preference's key, gainGeneral, where JniScoreManager reads it.
 */
public class VolumePreference extends Preference implements SeekBar.OnSeekBarChangeListener {

    public VolumePreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutResource(R.layout.pref_volume);
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);
        SeekBar seekBar = (SeekBar) view.findViewById(R.id.seekBarVolume);
        seekBar.setProgress(getPersistedInt(50));
        seekBar.setOnSeekBarChangeListener(this);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // setProgress in onBindView can also fire this callback, with fromUser false; the check
        // keeps that from writing the value back.
        if (fromUser) {
            persistInt(progress);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
