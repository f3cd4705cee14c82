/*
 * Neutral button of the play-or-update dialog; it only cancels the dialog.
 */
package net.x2o.videojoga;

import android.content.DialogInterface;

class CancelDialogListener implements DialogInterface.OnClickListener {
	final AlbumItemClickListener itemClickListener;

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}

	CancelDialogListener(final AlbumItemClickListener listener) {
		this.itemClickListener = listener;
	}
}
