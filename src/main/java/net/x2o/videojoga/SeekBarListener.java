/*
 * Seeks the activity's media player while the user drags the seek bar, and ignores progress
 * changes that are not made by touch.
 */
package net.x2o.videojoga;

import android.widget.SeekBar;

class SeekBarListener implements SeekBar.OnSeekBarChangeListener {
    final OpenFileActivity activity;
    /**
     * True only between the start and the end of a touch drag, so progress set elsewhere, such as
     * by PlaybackUiUpdater, never causes a seek.
     */
    Boolean tracking;

    SeekBarListener(OpenFileActivity activity) {
        this.activity = activity;
        tracking = Boolean.FALSE;
    }

    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (tracking && fromUser) {
            // The dragged time is the target SeekCompleteListener measures the landing against.
            activity.seekTarget = progress;
            activity.getMediaPlayer().seekTo(progress);
        }
    }

    public void onStartTrackingTouch(SeekBar seekBar) {
        this.tracking = Boolean.TRUE;
    }

    public void onStopTrackingTouch(SeekBar seekBar) {
        this.tracking = Boolean.FALSE;
    }
}
