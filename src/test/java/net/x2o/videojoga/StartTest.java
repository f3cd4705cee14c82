/*
 * Checks what starting the app leaves behind. The database is open, and a DownloadCompleteReceiver
 * is registered for ACTION_DOWNLOAD_COMPLETE. The video HTTP server listens on
 * VideoHttpServer.serverPort and answers 404 for an unknown file. The launcher shows its five menu
 * rows in a fixed order.
 */
package net.x2o.videojoga;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.widget.ListAdapter;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowApplication;

public class StartTest extends AppTest {

    @Test
    public void startOpensDatabaseReceiversServerAndMenu() throws Exception {
        assertTrue(app().database.isOpen());
        boolean downloadReceiver = false;
        // Any one registered receiver that is a DownloadCompleteReceiver and whose filter has the
        // completion action is enough; the OR keeps the match once one is found.
        for (ShadowApplication.Wrapper wrapper : shadowOf(app()).getRegisteredReceivers()) {
            downloadReceiver |= wrapper.broadcastReceiver instanceof DownloadCompleteReceiver
                    && wrapper.intentFilter.hasAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        }
        assertTrue(downloadReceiver);

        // awaitServer returns the server, and its socket port must equal the static port that
        // other code builds playback URLs from.
        assertEquals(VideoHttpServer.serverPort, awaitServer().serverSocket.getLocalPort());
        HttpURLConnection missing = (HttpURLConnection) new URL(
                "http://localhost:" + VideoHttpServer.serverPort + "/missing.mp4").openConnection();
        assertEquals(404, missing.getResponseCode());

        videoListActivity activity = Robolectric.buildActivity(videoListActivity.class).setup().get();
        ListAdapter menu = ((videoListFragment) activity.getSupportFragmentManager()
                .findFragmentById(ViewIds.video_list)).getListView().getAdapter();
        List<String> rows = new ArrayList<String>();
        for (int i = 0; i < menu.getCount(); i++) {
            rows.add(menu.getItem(i).toString());
        }
        // Order matters, because the list is compared by position using the adapter items'
        // toString values.
        assertEquals(Arrays.asList("My Content", "Store", "Contact Us", "Help", "Register"), rows);
    }
}
