package net.x2o.videojoga;

import android.view.View;

class VlinkRowClickListener implements View.OnClickListener {
    final VlinkAdapter adapter;

    VlinkRowClickListener(VlinkAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View view) {
        // Extract the row id from the element
        int newVlinkIndex = (Integer)view.getTag(ViewIds.TAG_VLINK_ROW);

        // OpenFileActivity is used when it is set. Otherwise gstreamerActivity is used, and it
        // must then be non-null.
        if (adapter.openFileActivity != null) {
            // Seek to the correct point in the video
            adapter.openFileActivity.seekToVlink(newVlinkIndex);
        } else {
            // Seek to the correct point in the video
            adapter.gstreamerActivity.seekToVlink(newVlinkIndex);
        }
    }
}
