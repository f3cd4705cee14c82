/*
 * Keeps the playlist shown while the user scrolls it: a touch scroll moves listHideTime 2 seconds
 * ahead, a fling 5 seconds. Scroll events before scrollLockTime are ignored.
 */
package net.x2o.videojoga;

import android.widget.AbsListView;

class ListScrollStateListener implements AbsListView.OnScrollListener {
	final GstreamerVlinkActivity activity;

	ListScrollStateListener(GstreamerVlinkActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			// Nothing to do when idle.
		} else if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
			// ListRefreshTask sets scrollLockTime half a second ahead before calling
			// smoothScrollToPosition, so that self-started scroll cannot extend the shown period.
			if (System.currentTimeMillis() > activity.scrollLockTime)
				activity.listHideTime = System.currentTimeMillis() + 2000L;
		} else if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
			if (System.currentTimeMillis() > activity.scrollLockTime)
				activity.listHideTime = System.currentTimeMillis() + 5000L;
		}
	}
}
