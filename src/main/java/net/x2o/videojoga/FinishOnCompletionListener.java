/*
 * Closes the owning activity when the media player reports that playback has reached its end.
 */
package net.x2o.videojoga;

import android.media.MediaPlayer;

class FinishOnCompletionListener implements MediaPlayer.OnCompletionListener {
    final OpenFileActivity activity;

    FinishOnCompletionListener(OpenFileActivity activity) {
        this.activity = activity;
    }

    public void onCompletion(MediaPlayer mp) {
        activity.finish();
    }
}
