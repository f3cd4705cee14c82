/*
 * Runs on the thread created by WillCall.verifyFile. It hashes the file and compares the result
 * with the video's md5sum. On a match it activates; on a mismatch it deletes the file and
 * downloads it again. It then posts the verified toast.
 */
package net.x2o.videojoga.api;

import java.io.File;

import net.x2o.videojoga.util.FileHasher;

class WillCallVerifier implements Runnable {
    final WillCall owner;
    private final File file;

    WillCallVerifier(WillCall willCall, File file) {
        this.owner = willCall;
        this.file = file;
    }

    public void run() {
        try {
            String sum = FileHasher.hash(file.toString());
            // The comparison is exact string equality, so the hash text must match the stored
            // value in case and format.
            if (sum.equals((String) owner.getVideo().get("md5sum"))) {
                owner.activate(sum);
            } else {
                // Failed verification - delete file and redownload.
                file.delete();
                owner.startDownload();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The toast sits outside the try, so it is posted after either branch and after any caught
        // exception.
        owner.handler.post(new MediaVerifiedToast(this));
    }
}
