/*
 * Timer task that pushes the owner's video time to the score manager. On each run, while the
 * player is playing and the task is not stopped, it hands over that time in seconds.
 */
package com.calrevel.utils;

import java.util.TimerTask;

public class SyncTask extends TimerTask {
  public int lastPlayerTime = 0;
  public int elapsedTime = 0;
  public boolean stopped = false;
  final VideoSyncController owner;

  SyncTask(VideoSyncController syncController) {
      this.owner = syncController;
  }

  private void tick() {
    if (owner.player == null) return;

    if (owner.player.isPlaying() && !this.stopped) {
      int thisTime = this.owner.player.getCurrentTimeMillis();
      if (thisTime != this.lastPlayerTime) {
        this.lastPlayerTime = thisTime;

        // Example: the player reports 1500 twice, so the syncs send 1.5 then 1.52 seconds.
        this.elapsedTime = thisTime;
      } else {
        // the player time did not move, so advance by one timer period
        this.elapsedTime += 20;
      }

      float timeInSecs = (float) this.elapsedTime / 1000.0F;

      owner.scoreManager.syncVideoFromThread(timeInSecs, owner.scoreManager.instanceId);
    }
  }

  @Override
  public void run() {
    tick();
  }

}
