/*
 * Reacts to each finished seek on the activity's media player. When the activity has at least two
 * vlinks and the player stopped more than 200 ms past seekTarget, it stores an earlier start time
 * for the selected vlink in seekPositions and seeks there. The seekTo fires this listener again,
 * so the step repeats until a landing falls within 200 ms of seekTarget.
 */
package net.x2o.videojoga;

import android.media.MediaPlayer;
import android.util.Log;

class SeekCompleteListener implements MediaPlayer.OnSeekCompleteListener {
    final OpenFileActivity activity;

    SeekCompleteListener(OpenFileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {
        // Re-seek when the player landed well past the requested position.
        if (activity.vlinks != null && activity.vlinks.length() >= 2) {
            int gotPosition = activity.getMediaPlayer().getCurrentPosition();
            // A positive offset means the player landed after the target. Landing early, or up to
            // 200 ms late, is accepted as it is.
            int offset = gotPosition - activity.seekTarget;
            Log.v("OFA", "setOnSeekCompleteListener target: " + activity.seekTarget + " current: " + gotPosition + " delta: " + offset);
            if (offset > 200) {
                // Remember the adjusted seek time for the selected vlink.
                Integer existingAlternateTime = activity.seekPositions.get(activity.selectedVlinkId);
                // Example: target 5000 and a landing at 5600 give 5500 on the first overshoot. A
                // later overshoot starts from the stored 5500 and gives 5400, so each repeat moves
                // 100 ms earlier.
                int adjustedTime = gotPosition - 100;
                if (existingAlternateTime != null) {
                    Log.v("OFA", "existingAlternateTime: " + existingAlternateTime);
                    adjustedTime = existingAlternateTime - 100;
                }
                Log.v("OFA", "adjustedTime: " + adjustedTime);
                // Clamped so a time under 100 ms never becomes a negative seek.
                if (adjustedTime < 0) adjustedTime = 0;
                activity.seekPositions.put(activity.selectedVlinkId, adjustedTime);
                activity.getMediaPlayer().seekTo(adjustedTime);
                Log.v("OFA", "reseek to: " + activity.seekTarget);
            }
        }
    }
}
