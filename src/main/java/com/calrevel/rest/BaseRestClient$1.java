package com.calrevel.rest;

import android.content.Context;

import com.calrevel.auth.AccountHelper;

import retrofit.RequestInterceptor;

/**
 * Adds the auth token header only when an account exists; requests otherwise go out without it.
 */
class BaseRestClient$1 implements RequestInterceptor {
  final BaseRestClient client;
  final Context context;

  BaseRestClient$1(BaseRestClient rest, Context ctx) {
    this.client = rest;
    this.context = ctx;
  }

  @Override
  public void intercept(RequestFacade paramRequestFacade) {
    if (AccountHelper.hasAccount(this.context)) {
      paramRequestFacade.addHeader("X_TOKEN", AccountHelper.getAuthToken(this.context));
    }
  }
  }
