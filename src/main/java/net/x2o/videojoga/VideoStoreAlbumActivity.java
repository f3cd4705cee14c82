/*
 * Hosts a single AlbumFragment; the intent extras, with "albumHash", reach it as arguments through
 * FragmentHostActivity.
 */
package net.x2o.videojoga;

import android.support.v4.app.Fragment;

/**
 * One album of the "albumHash" extra, with its videos.
 */
public class VideoStoreAlbumActivity extends FragmentHostActivity {
    public VideoStoreAlbumActivity() {
        super(LayoutIds.activity_video_store_album, ViewIds.video_store_album_container);
    }

    @Override
    Fragment newFragment() {
        return new AlbumFragment();
    }
}
