package com.calrevel.ui.view;

class ObservableScrollView$1 implements Runnable {
  final ObservableScrollView this$0;

  ObservableScrollView$1(ObservableScrollView this$0) {
    this.this$0 = this$0;
  }

  @Override
  public void run() {
    // Polls every 100ms. Scrolling counts as stopped once scrollY is unchanged since the previous
    // check.
    int new_scroll_y = this$0.getScrollY();
    if(this$0.lastScrollY - new_scroll_y == 0) {
      this$0.scrolling = false;
      // SCROLLING HAS STOPPED
      this$0.flingListener.onHide();
      this$0.removeCallbacks(this$0.scrollChecker);
      return;
    }
    this$0.lastScrollY = this$0.getScrollY();
    this$0.postDelayed(this$0.scrollChecker, 100);
  }
}
