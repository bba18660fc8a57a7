package com.calrevel.rest;

import java.util.concurrent.ThreadFactory;

class RetrofitExecutor$1 implements ThreadFactory {
  RetrofitExecutor$1() {
  }

  @Override
  public Thread newThread(Runnable paramRunnable) {
    // All worker threads share the name "JellyRetrofit".
    return new Thread(new RetrofitExecutor$1$1(this,paramRunnable),"JellyRetrofit");
  }
}
