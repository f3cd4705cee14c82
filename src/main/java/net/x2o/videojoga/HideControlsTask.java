/*
 * TimerTask that asks the activity to hide its controls; run executes on the Timer's background
 * thread.
 */
package net.x2o.videojoga;

import java.util.TimerTask;

class HideControlsTask extends TimerTask {

	final GstreamerVlinkActivity activity;

	HideControlsTask(GstreamerVlinkActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.hideControls();
	}
}
