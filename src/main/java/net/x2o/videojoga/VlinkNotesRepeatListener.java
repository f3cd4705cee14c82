/*
 * Repeat button of a notes popup: it reads the row index that VlinkNotesClickListener stored as
 * the button's tag, then seeks the player to that vlink through openFileActivity when it is set,
 * otherwise through the gstreamer activity. The popup stays open.
 */
package net.x2o.videojoga;

import android.view.View;

class VlinkNotesRepeatListener implements View.OnClickListener {
    final VlinkNotesClickListener notesListener;

    VlinkNotesRepeatListener(VlinkNotesClickListener notesListener) {
        this.notesListener = notesListener;
    }

    @Override
    public void onClick(View view) {
        // Remember which row is being repeated:
        int newVlinkIndex = (Integer) view.getTag(
                ViewIds.TAG_VLINK_ROW
        );

        // Go to the given vlink
        if (notesListener.adapter.openFileActivity != null) {
            notesListener.adapter.openFileActivity.seekToVlink(newVlinkIndex);
        } else {
            notesListener.adapter.gstreamerActivity.seekToVlink(newVlinkIndex);
        }
    }
}
