/*
 * Records each click as a tracked event, then forwards it to the adapter's listener; the event is
 * tracked even when no listener is set.
 */
package com.calrevel.ui.adapter;

import android.view.View;

import com.calrevel.JellyApp;

class OfflineButtonListener implements View.OnClickListener {

    final SongbookContentAdapter adapter;

    OfflineButtonListener(SongbookContentAdapter adapter){
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        JellyApp.trackEvent(adapter.context, "click offline button");
        if (adapter.listener != null) adapter.listener.onOfflineClicked();
    }

}
