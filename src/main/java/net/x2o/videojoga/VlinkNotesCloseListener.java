/*
 * Close button of one notes popup: it removes only the popup it was built with from the adapter's
 * container, leaving any other open popups in place.
 */
package net.x2o.videojoga;

import android.view.View;
import android.widget.RelativeLayout;

class VlinkNotesCloseListener implements View.OnClickListener {
    final VlinkNotesClickListener notesListener;
    private final RelativeLayout popupView;

    VlinkNotesCloseListener(VlinkNotesClickListener notesListener, RelativeLayout popupView) {
        this.notesListener = notesListener;
        this.popupView = popupView;
    }

    @Override
    public void onClick(View view) {
        // Takes the popup out of the container
        notesListener.adapter.container.removeView(popupView);
    }
}
