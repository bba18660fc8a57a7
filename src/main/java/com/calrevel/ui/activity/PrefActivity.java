/*
 * Hosts a PrefsFragment in the container of pref_activity, added through the platform fragment
 * manager. On finish it returns RESULT_OK to the caller and replaces the exit animation with a
 * fade-in and a slide out to the bottom.
 */
package com.calrevel.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;

import com.calrevel.scores.R;
import com.calrevel.ui.score.PrefsFragment;

public class PrefActivity extends ActionBarActivity {

	@Override
	public void finish() {
        // The result must be set before finishing, otherwise it is not delivered
        setResult(Activity.RESULT_OK);
		super.finish();
        // Called right after finish, so the custom pair replaces the default exit transition.
        this.overridePendingTransition(R.anim.fade_in, R.anim.slide_out_bottom);
	}

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.pref_activity);
        PrefsFragment fragment = new PrefsFragment();
        getFragmentManager().
                beginTransaction().
                add(R.id.container, fragment).
                commit();
    }
}
