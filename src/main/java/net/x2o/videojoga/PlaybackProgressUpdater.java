/*
 * Refreshes the seek bar and the elapsed and remaining time labels from the activity's
 * playbackPosition and playbackDuration. It also shows or clears the playlist highlight depending
 * on whether listHideTime has passed.
 */
package net.x2o.videojoga;

import android.widget.SeekBar;
import android.widget.TextView;

class PlaybackProgressUpdater implements Runnable {

	final GstreamerVlinkActivity activity;

	PlaybackProgressUpdater(GstreamerVlinkActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		TextView timeCurrent = (TextView) activity.playerControls.findViewById(ViewIds.vlink_player_time_current);
		TextView timeRemaining = (TextView) activity.playerControls.findViewById(ViewIds.vlink_player_time_remaining);
		SeekBar bar = (SeekBar) activity.playerControls.findViewById(ViewIds.vlink_player_seek_bar);

		int current = activity.playbackPosition;

		bar.setMax(activity.playbackDuration);
		bar.setProgress(current);

		timeCurrent.setText(activity.formatTime(current));
		// With duration 90 and position 30, the label reads "-" followed by formatTime(60).
		timeRemaining.setText("-" + activity.formatTime(activity.playbackDuration - current));

		// Before listHideTime the list gets translucent white 0x88FFFFFF; after it the list
		// becomes fully transparent.
		if (System.currentTimeMillis() > activity.listHideTime) {
			activity.playlistView.setBackgroundColor(0x00000000);
			if (activity.isListHighlighted()) {
				// Only report change, if it actually changed.
				activity.setListHighlighted(false);
				// The adapter is only told to redraw when the highlight flag flips, not on every
				// run.
				activity.listAdapter.notifyDataSetChanged();
			}
		} else {
			activity.playlistView.setBackgroundColor(0x88FFFFFF);
			if (!activity.isListHighlighted()) {
				// Only report change, if it actually changed.
				activity.setListHighlighted(true);
				activity.listAdapter.notifyDataSetChanged();
			}

		}
	}
}
