/*
 * Extends the time the vlink list stays visible when the user scrolls it. listHideTime moves 2
 * seconds ahead for a touch scroll and 5 seconds ahead for a fling, and PlaybackUiUpdater and
 * ScrollToPositionTask compare the clock against it.
 */
package net.x2o.videojoga;

import android.widget.AbsListView;

class ScrollStateListener implements AbsListView.OnScrollListener {
    final OpenFileActivity activity;

    ScrollStateListener(OpenFileActivity activity) {
        this.activity = activity;
    }

    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

    public void onScrollStateChanged(AbsListView view, int scrollState) {

        switch(scrollState) {
            // Idle leaves listHideTime as it is, so the hold counts down from the last scroll.
            case SCROLL_STATE_IDLE:
                break;
            case SCROLL_STATE_FLING:
                // Events before scrollLockTime come from the programmatic smooth scroll and are
                // ignored.
                if(System.currentTimeMillis() > activity.scrollLockTime)
                    activity.listHideTime = System.currentTimeMillis()+5000;
                break;
            case SCROLL_STATE_TOUCH_SCROLL:
                if(System.currentTimeMillis() > activity.scrollLockTime)
                    activity.listHideTime = System.currentTimeMillis()+2000;
                break;
        }

    }
}
