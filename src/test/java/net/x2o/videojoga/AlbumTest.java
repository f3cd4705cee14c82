/*
 * Drives the album screen the way a user would, against the shared video server. One video is
 * saved first, so exactly one row counts as already owned. The first test checks the album header
 * and the label on each row. The second taps rows in turn and checks the result of each: a queued
 * download with its dialog and toast, a YouTube intent, billing purchase requests that must not
 * lead to media requests, and a play dialog that starts the player on the local playback server.
 */
package net.x2o.videojoga;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.android.vending.billing.PlayBilling;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

public class AlbumTest extends AppTest {

    private static int mediaRequests() {
        // The server's request log builds up across every test in the class, so callers compare
        // counts taken before and after, not absolute totals.
        return Collections.frequency(videoServer.requests, "/requestmedia/development.json");
    }

    @Test
    public void albumShowsDetailsAndRowLabels() throws Exception {
        // Saving server video 102 makes the second album row show Play instead of a price or a
        // Free label.
        saveVideo(102, "Breathing", "breathing.racsi");
        VideoStoreAlbumActivity activity = openAlbum();

        assertEquals("Morning Practice", ((TextView) activity.findViewById(ViewIds.video_store_album_name_textview)).getText().toString());
        assertEquals("Five short sessions to start the day.",
                ((TextView) activity.findViewById(ViewIds.video_store_album_description)).getText().toString());
        assertEquals("Checking Album Price", ((TextView) activity.findViewById(ViewIds.video_store_album_button)).getText().toString());

        ListView list = albumList(activity);
        List<String> labels = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            labels.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(ViewIds.videoButton)).getText().toString());
        }
        // The list is positional: index 4, the paid video, still reads Checking because no price
        // listing was set in this test.
        assertEquals(java.util.Arrays.asList("Free", "Play", "Free", "Album Only", "Checking"), labels);
    }

    @Test
    public void albumTapsDownloadStreamPurchaseOrPlay() throws Exception {
        saveVideo(102, "Breathing", "breathing.racsi");
        VideoStoreAlbumActivity activity = openAlbum();
        DownloadManager downloads = (DownloadManager) activity.getSystemService(android.content.Context.DOWNLOAD_SERVICE);
        ShadowDownloadManager shadowDownloads = shadowOf(downloads);

        // Free: media requested, the download queued, and both started messages shown.
        tapRow(activity, 0);
        // Both the queued request and the toast come from background work, so the test waits for
        // both together rather than idling just once.
        idleUntil(() -> shadowDownloads.getRequestCount() == 1 && ShadowToast.getTextOfLatestToast() != null);
        // The index is a long, and the last queued request is taken, at count minus one.
        DownloadManager.Request request = shadowDownloads.getRequest(shadowDownloads.getRequestCount() - 1 + 0L);
        assertEquals("Sun Salutation", shadowOf(request).getTitle().toString());
        assertEquals("Morning Practice", shadowOf(request).getDescription().toString());
        assertTrue(shadowOf(request).getDestination().getPath().endsWith("/Videos/sun-salutation.racsi"));
        assertEquals("Download Started", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        assertEquals("Downloads Started. Qty:1", ShadowToast.getTextOfLatestToast());

        // A youtube:// stream opens its watch page.
        tapRow(activity, 2);
        Intent watch = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, watch.getAction());
        assertEquals("http://www.youtube.com/watch?v=vjWarrior01", watch.getDataString());

        // Album only: the album's purchase. Paid: its own purchase, answered unpaid, no media.
        int requested = mediaRequests();
        tapRow(activity, 3);
        assertEquals("net.x2o.videojoga.album.morning", PlayBilling.purchasesAsked.get(PlayBilling.purchasesAsked.size() - 1));
        tapRow(activity, 4);
        assertEquals("net.x2o.videojoga.video.warrior", PlayBilling.purchasesAsked.get(PlayBilling.purchasesAsked.size() - 1));
        // An idle lets any queued media request run before the count is compared; without it, a
        // late request could slip past the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(requested, mediaRequests());

        // A saved video offers Play!, Update and Nevermind; Play! opens the player.
        tapRow(activity, 1);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Update", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
        assertEquals("Nevermind", dialog.getButton(AlertDialog.BUTTON_NEUTRAL).getText().toString());
        assertEquals("Play!", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        // The positive button is clicked and then the looper is idled, because the player intent
        // is started from posted work.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals(OpenFileActivity.class.getName(), play.getComponent().getClassName());
        // The expected URL joins the local playback server's port, the saved name stem and the
        // saved extension mp4, not the stored .racsi file name.
        assertEquals("http://localhost:" + VideoHttpServer.serverPort + "/breathing.mp4",
                play.getStringExtra("net.x2o.videojog.VJ_PLAYBACK_URL"));
    }
}
