/*
 * Refreshes the player controls from the activity's media player: the seek bar's range and
 * position, and the elapsed and remaining time labels. It also sets the vlink list to a
 * translucent white background until the activity's listHideTime passes, and to transparent after
 * that.
 */
package net.x2o.videojoga;

import android.graphics.Color;
import android.widget.SeekBar;
import android.widget.TextView;

class PlaybackUiUpdater implements Runnable {
    final OpenFileActivity activity;

    PlaybackUiUpdater(OpenFileActivity activity) {
        this.activity = activity;
    }

    public void run() {
        TextView currentTimeView = (TextView) activity.rootView.findViewById(ViewIds.vlink_player_time_current);
        TextView remainingTimeView = (TextView) activity.rootView.findViewById(ViewIds.vlink_player_time_remaining);
        SeekBar seekBar = (SeekBar) activity.rootView.findViewById(ViewIds.vlink_player_seek_bar);
        int current = activity.getMediaPlayer().getCurrentPosition();
        int duration = activity.getMediaPlayer().getDuration();
        // The max is set before the progress, so the new position is not clamped to the previous
        // range.
        seekBar.setMax(duration);
        seekBar.setProgress(current);
        currentTimeView.setText(activity.formatTime(current));
        // Remaining time is the duration minus the position. For example, 90000 and 30000 ms show
        // "-" followed by the formatted 60000.
        remainingTimeView.setText("-" + activity.formatTime(duration - current));

        if (System.currentTimeMillis() > activity.listHideTime) {
            activity.vlinkListView.setBackgroundColor(Color.TRANSPARENT);
            // The highlighted flag records which state was applied last, so the adapter is refreshed
            // only when the state flips, not on every tick.
            if (activity.isListHighlighted()) {
                activity.setListHighlighted(false);
                activity.vlinkAdapter.notifyDataSetChanged();
            }
        } else {
            activity.vlinkListView.setBackgroundColor(0x88FFFFFF);
            if (!activity.isListHighlighted()) {
                activity.setListHighlighted(true);
                activity.vlinkAdapter.notifyDataSetChanged();
            }
        }
    }
}
