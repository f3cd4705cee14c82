/*
 * Shows a short confirmation toast using the context of the WillCall behind the given verifier; it
 * is posted to that will call's handler.
 */
package net.x2o.videojoga.api;

import android.widget.Toast;

class MediaVerifiedToast implements Runnable {
    final WillCallVerifier owner;

    MediaVerifiedToast(WillCallVerifier willCallVerifier) {
        this.owner = willCallVerifier;
    }

    public void run() {
        Toast.makeText(this.owner.owner.context, "Media Verified", Toast.LENGTH_SHORT).show();
    }
}
