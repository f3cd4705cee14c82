/*
 * Toggles playback on each click: starting takes the wake lock and calls nativePlay, pausing
 * releases it and calls nativePause.
 */
package net.x2o.videojoga;

import android.view.View;

class PlayPauseClickListener2 implements View.OnClickListener {
	final GstreamerVlinkActivity activity;

	PlayPauseClickListener2(GstreamerVlinkActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// isPlaying records whether the lock is held, which keeps each acquire paired with one
		// release.
		if (!activity.isPlaying) {
			activity.isPlaying = true;
			activity.wakeLock.acquire(); // Take our wakelock while playing
			activity.nativePlay();
		} else {
			activity.isPlaying = false;
			activity.wakeLock.release(); // Release our wakelock when paused
			activity.nativePause();
		}
	}

}
