package com.calrevel.rest;

class RetrofitExecutor$1$1 implements Runnable {
  final  RetrofitExecutor$1 factory;
  final Runnable runnable;

  RetrofitExecutor$1$1(RetrofitExecutor$1 factory,Runnable r) {
    this.factory=factory;
    this.runnable=r;
  }

  @Override
  public void run()  {
    // Each worker thread runs at lowest priority so network work yields to the UI thread.
    Thread.currentThread().setPriority(Thread.MIN_PRIORITY);
    runnable.run();
  }
}
