/*
 * The dialog's Update button for a cached video: it passes the video's server id, with the album
 * fragment's activity and handler, to DownloadManager2's findOrStart.
 */
package net.x2o.videojoga;

import android.content.DialogInterface;

import net.x2o.videojoga.api.DownloadManager2;

class UpdateDialogListener implements DialogInterface.OnClickListener {
	final AlbumItemClickListener itemClickListener;
	private final int videoId;

	@Override
	public void onClick(DialogInterface dialog, int which) {
		DownloadManager2.getInstance().findOrStart(
			videoId,
			itemClickListener.album.activity,
			itemClickListener.album.handler
		);
	}

	UpdateDialogListener(final AlbumItemClickListener listener, final int videoId) {
		itemClickListener = listener;
		this.videoId = videoId;
	}
}
