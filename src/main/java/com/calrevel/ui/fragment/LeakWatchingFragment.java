/*
 * Fragment base that, once destroyed, hands itself to the application's reference watcher so
 * references kept after destruction can be reported.
 */
package com.calrevel.ui.fragment;

import android.support.v4.app.Fragment;

import com.calrevel.JellyApp;

public class LeakWatchingFragment extends Fragment {

    @Override
    public void onDestroy() {
        super.onDestroy();
        JellyApp.getRefWatcher(getActivity()).watch(this);
    }
}
