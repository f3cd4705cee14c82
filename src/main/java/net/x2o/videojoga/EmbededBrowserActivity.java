/*
 * Hosts a single BrowserFragment through FragmentHostActivity; the intent extras, including
 * "home_url", become the fragment's arguments.
 */
package net.x2o.videojoga;

import android.support.v4.app.Fragment;

/**
 * Embedded browser on the "home_url" extra.
 */
public class EmbededBrowserActivity extends FragmentHostActivity {
    public EmbededBrowserActivity() {
        super(LayoutIds.activity_embeded_browser, ViewIds.embeded_browser_container);
    }

    @Override
    Fragment newFragment() {
        return new BrowserFragment();
    }
}
