/*
 * Builds the score settings screen from the preferences XML resource, which declares the keys;
 * PreferenceFragment then reads and writes each value itself.
 */
package com.calrevel.ui.score;

import android.os.Bundle;
import android.preference.PreferenceFragment;

import com.calrevel.scores.R;

/**
 * Settings of the score screen, kept in the default shared preferences where JniScoreManager
 * reads countdownPref and gainGeneral and PopupInstrument leftHandledPref and guitarReversePref.
 */
public class PrefsFragment extends PreferenceFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferences);
    }
}
