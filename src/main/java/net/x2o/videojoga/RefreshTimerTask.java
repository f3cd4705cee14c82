/*
 * Runs on the Timer's background thread each second, calling checkForRefresh.
 */
package net.x2o.videojoga;

import java.util.TimerTask;

class RefreshTimerTask extends TimerTask {
	final AlbumFragment album;

	RefreshTimerTask(AlbumFragment album) {
		super();
		this.album = album;
	}

	@Override
	public void run() {
		album.checkForRefresh();
	}
}
