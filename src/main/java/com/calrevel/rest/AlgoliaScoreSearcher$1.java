package com.calrevel.rest;

import java.util.ArrayList;

class AlgoliaScoreSearcher$1 implements Runnable {
  final ArrayList list;
  final AlgoliaScoreSearcher searcher;

  AlgoliaScoreSearcher$1(AlgoliaScoreSearcher searcher,ArrayList l) {
    this.searcher=searcher;
    this.list=l;

  }

  @Override
  public void run() {
    // The listener must be set when this runs.
    searcher.listener.onResults(list);
  }
}
