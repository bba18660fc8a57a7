/*
 * Callback that reports which share target was tapped, before the send starts.
 */
package com.calrevel.ui.adapter;

import android.content.pm.ResolveInfo;

public interface AppSelectListener {
    public void onAppSelected(ResolveInfo resolveInfo);
}
