/*
 * Album purchase button: calls purchaseAlbum, which skips empty and access.granted product ids.
 */
package net.x2o.videojoga;

import android.view.View;

class PurchaseClickListener implements View.OnClickListener {
	final AlbumFragment album;

	PurchaseClickListener(AlbumFragment album) {
		super();
		this.album = album;
	}

	@Override
	public void onClick(View v) {
		this.album.purchaseAlbum();
	}
}
