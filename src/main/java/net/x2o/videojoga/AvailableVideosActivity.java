/*
 * Hosts a single AvailableVideosFragment through FragmentHostActivity, which places it in the
 * container of the activity_available_videos layout.
 */
package net.x2o.videojoga;

import android.support.v4.app.Fragment;

/**
 * Lists the saved videos (My Content).
 */
public class AvailableVideosActivity extends FragmentHostActivity {
    public AvailableVideosActivity() {
        super(LayoutIds.activity_available_videos, ViewIds.available_videos_container);
    }

    @Override
    Fragment newFragment() {
        return new AvailableVideosFragment();
    }
}
