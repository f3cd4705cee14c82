package net.x2o.videojoga;

class ScrollToPositionTask implements Runnable {
    final OpenFileActivity activity;

    ScrollToPositionTask(OpenFileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.vlinkAdapter.notifyDataSetChanged();
        // listHideTime lies in the future while the user has recently scrolled the list, so
        // auto-scrolling waits until that hold ends.
        if (System.currentTimeMillis() > activity.listHideTime) {
            activity.vlinkListView.setBackgroundColor(0);
            // ScrollStateListener ignores scroll events until scrollLockTime, so this smooth scroll's
            // own events within 500 ms don't count as user scrolling.
            activity.scrollLockTime = System.currentTimeMillis()+500;
            activity.vlinkListView.smoothScrollToPosition(activity.currentVlinkIndex);
        }
    }
}
