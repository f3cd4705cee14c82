package net.x2o.videojoga;

class ListRefreshTask implements Runnable {

	final GstreamerVlinkActivity activity;

	ListRefreshTask(GstreamerVlinkActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.listAdapter.notifyDataSetChanged();
		// After the hide time the list turns transparent and scrolls back to the selection. The
		// 500 ms lock makes ListScrollStateListener ignore the scroll this causes.
		if (System.currentTimeMillis() > activity.listHideTime) {
			activity.playlistView.setBackgroundColor(0x00000000);
			// Do not update the listview, when we are smoothly scrolling to the new position
			activity.scrollLockTime = System.currentTimeMillis() + 500L;
			activity.playlistView.smoothScrollToPosition(activity.selectedIndex);
		}
	}
}
