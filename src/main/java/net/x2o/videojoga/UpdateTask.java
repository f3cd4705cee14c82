/*
 * Runs on the Timer's thread and asks the activity to update its current vlink.
 */
package net.x2o.videojoga;

import java.util.TimerTask;

class UpdateTask extends TimerTask {
    final OpenFileActivity activity;

    UpdateTask(OpenFileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.updateCurrentVlink();
    }
}
