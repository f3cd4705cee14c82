/*
 * Runs on the UI thread: it stamps lastUpdate first, so checkForRefresh stops firing until another
 * change, then refetches the album.
 */
package net.x2o.videojoga;

class AlbumRefreshRunnable implements Runnable {
	final AlbumFragment album;
	AlbumRefreshRunnable(AlbumFragment album) {
		super();
		this.album = album;
	}

	@Override
	public void run() {
		album.setLastUpdate(System.currentTimeMillis());
		this.album.albumFetcher.fetch(album.activity, album.handler);
	}
}
