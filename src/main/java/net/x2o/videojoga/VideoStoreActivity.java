/*
 * Hosts a single StoreFragment; the intent extras, "albumHash" among them, become its arguments
 * through FragmentHostActivity.
 */
package net.x2o.videojoga;

import android.support.v4.app.Fragment;

/**
 * The album store page of the "albumHash" extra.
 */
public class VideoStoreActivity extends FragmentHostActivity {
    public VideoStoreActivity() {
        super(LayoutIds.activity_video_store, ViewIds.video_store_container);
    }

    @Override
    Fragment newFragment() {
        return new StoreFragment();
    }
}
