/*
 * The dialog's Play button for a video already found locally: it hands that video to the
 * fragment's playVideo, which opens it from the local HTTP server.
 */
package net.x2o.videojoga;

import android.content.DialogInterface;

import net.x2o.videojoga.dao.Video;

class PlayDialogListener implements DialogInterface.OnClickListener {
	PlayDialogListener(AlbumItemClickListener itemClickListener,Video video) {
		this.itemClickListener = itemClickListener;
        this.video = video;
    }

	final AlbumItemClickListener itemClickListener;

	private final Video video;

	@Override
	public void onClick(DialogInterface dialog, int which) {
		itemClickListener.album.playVideo(video);
	}
}
