package com.calrevel.rest;

class AlgoliaScoreSearcher$2 implements Runnable {
  final AlgoliaScoreSearcher searcher;

  AlgoliaScoreSearcher$2(AlgoliaScoreSearcher searcher) {
    this.searcher=searcher;
  }

  @Override
  public void run() {
    // Skipped when no listener is set.
    if (searcher.listener != null) searcher.listener.onFailure();
  }
  }
