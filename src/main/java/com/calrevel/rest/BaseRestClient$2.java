package com.calrevel.rest;

import com.calrevel.JellyApp;
import com.calrevel.scores.R;

import retrofit.Profiler;

class BaseRestClient$2 implements Profiler {
  final BaseRestClient restClient;

  BaseRestClient$2(BaseRestClient client) {
    this.restClient = client;
  }

  @Override
  public void afterCall(RequestInformation paramRequestInformation, long paramLong1,
      int paramInt,
      Object paramT) {
    // paramT is the start time returned by beforeCall, so l is the call duration in milliseconds.
    long l = System.currentTimeMillis() - ((Long) paramT).longValue();
    JellyApp.trackTiming(restClient.contextRef.get(), R.string.category_timing_rest, R.string.action_timing,
        paramRequestInformation.getRelativePath(), l);
  }

  @Override
  public Object beforeCall() {
    return Long.valueOf(System.currentTimeMillis());
  }
}
