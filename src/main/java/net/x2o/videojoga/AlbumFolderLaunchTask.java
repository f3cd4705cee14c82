/*
 * Starts VideoStoreActivity with the album hash as its "albumHash" extra, using the client's
 * context as read when run executes, not when the task was built.
 */
package net.x2o.videojoga;

import android.content.Intent;

class AlbumFolderLaunchTask implements Runnable {
	  private final String albumHash;
	  final VideoLinkWebViewClient client;

		AlbumFolderLaunchTask(VideoLinkWebViewClient videoLinkWebViewClient, String albumHash) {
			this.client = videoLinkWebViewClient;
			this.albumHash = albumHash;
		}



	  @Override public void run() {
	    Intent videoStoreIntent = new Intent(client.context, VideoStoreActivity.class);
	    videoStoreIntent.putExtra( "albumHash", albumHash);
	    client.context.startActivity(videoStoreIntent);
	  }
	}
