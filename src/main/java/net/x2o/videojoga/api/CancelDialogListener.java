/*
 * Closes the dialog it is attached to by cancelling it when its button is clicked.
 */
package net.x2o.videojoga.api;

import android.content.DialogInterface;

class CancelDialogListener implements DialogInterface.OnClickListener {
    final WillCall owner;

    CancelDialogListener(WillCall willCall) {
        this.owner = willCall;
    }

    public void onClick(DialogInterface dialog, int id) {
        dialog.cancel();
    }
}
