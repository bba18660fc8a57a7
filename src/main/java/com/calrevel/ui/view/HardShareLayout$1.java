package com.calrevel.ui.view;

import android.content.pm.ResolveInfo;

import com.calrevel.JellyApp;
import com.calrevel.model.Score;
import com.calrevel.ui.adapter.AppSelectListener;
import com.calrevel.utils.ShareHelper;

class HardShareLayout$1 implements AppSelectListener {
  final HardShareLayout layout;
  final Score score;

  HardShareLayout$1(HardShareLayout layout, Score score) {
    this.layout = layout;
    this.score = score;
  }

  @Override
  public void onAppSelected(ResolveInfo info) {
    // The share is recorded before the event is logged and the banner slides out.
    ShareHelper.markAsShared(layout.getContext(), score);
    // A single key/value pair: "package" and the chosen app's package name.
    String properties[][] = new String[1][2];
    properties[0][0] = "package";
    properties[0][1] = info.activityInfo.packageName;
    JellyApp.trackEvent(layout.getContext(), "share", properties);
    layout.slideOut();
  }
}
