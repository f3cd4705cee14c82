/*
 * Posted to the request's handler, it shows a short toast with the number of entries in downloads,
 * so downloads must already be set.
 */
package net.x2o.videojoga.api;

import android.widget.Toast;

class DownloadStartedToast implements Runnable {
    final DownloadRequest owner;

    DownloadStartedToast(DownloadRequest downloadRequest) {
        this.owner = downloadRequest;
    }

    public void run() {
        Toast.makeText(this.owner.context, "Downloads Started. Qty:" + this.owner.downloads.length(), Toast.LENGTH_SHORT).show();
    }
}
