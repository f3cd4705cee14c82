/*
 * Opens a notes popup for one vlink row when that row's notes button is tapped. It inflates the
 * popup with whichever player activity the adapter holds, trying openFileActivity first, fills the
 * popup's web view with the transcript, translation and usage notes, wires the repeat button to
 * seek back to this row and the close button to remove the popup, then adds the popup to the
 * adapter's container. The container must be set through setContainer before any click, and each
 * click adds another popup.
 */
package net.x2o.videojoga;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.RelativeLayout;

class VlinkNotesClickListener implements View.OnClickListener {
    final VlinkAdapter adapter;
    /**
     * Adapter position of the vlink; it is set on the repeat button as its TAG_VLINK_ROW tag.
     */
    private final int row;
    private final String transcript;
    private final String translation;
    private final String usageNotes;

    VlinkNotesClickListener(VlinkAdapter adapter, String transcript, String translation, String usageNotes, int index) {
        this.transcript = transcript;
        this.translation = translation;
        this.usageNotes = usageNotes;
        this.adapter = adapter;
        this.row = index;
    }

    @Override
    public void onClick(View view) {
        RelativeLayout popupView;
        // When openFileActivity is null the gstreamer activity is used, so the adapter must have
        // one of the two set.
        if (adapter.openFileActivity != null) {
            LayoutInflater layoutInflater =
                    adapter.openFileActivity.getLayoutInflater();

            popupView = (RelativeLayout) layoutInflater.inflate(
                    LayoutIds.vlink_notes_popup,
                    null
            );
        } else {
            LayoutInflater layoutInflater =
                    adapter.gstreamerActivity.getLayoutInflater();

            popupView = (RelativeLayout) layoutInflater.inflate(
                    LayoutIds.vlink_notes_popup,
                    null
            );
        }

        // Get the various buttons and fields that we need to set up
        WebView webview = (WebView) popupView.findViewById(
                ViewIds.vlink_notes_webview
        );

        Button repeatButton = (Button) popupView.findViewById(
                ViewIds.vlink_notes_repeat_button
        );

        Button closeButton = (Button) popupView.findViewById(
                ViewIds.vlink_notes_close_button
        );

        // Transcript and translation are HTML-encoded here. The usage notes arrive already encoded
        // by VlinkAdapter, with newlines turned into <br/>, so encoding them again would show
        // "a&amp;b" and the <br/> tags as literal text.
        String html =
                "<html><meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\">"
                        + "<body><center><h1>Transcript Notes</h1></center> <br/>"
                        + "<b>Original Transcript:</b> <br/> " + TextUtils.htmlEncode(transcript) + "<br/></br/>"
                        + "<b>Translation:</b> <br/> " + TextUtils.htmlEncode(translation) + "<br/></br/>"
                        + "<b>Usage Notes:</b> <br/> " + usageNotes + "<br/></br/>"
                        + "</body></html>";

        webview.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);

        // Remember which row this is for
        repeatButton.setTag(ViewIds.TAG_VLINK_ROW, row);

        // Repeat the current vlink on click
        repeatButton.setOnClickListener(
                new VlinkNotesRepeatListener(this)
        );

        // Close the popup on click
        closeButton.setOnClickListener(
                new VlinkNotesCloseListener(this, popupView)
        );

        // Show the popup in the container
        adapter.container.addView(popupView);
    }
}
