/*
 * Follows a store download from the row tap to activation, with the test acting as the download
 * host. A row tap queues a download and a WillCall. completeDownload then fetches the request's
 * URL into its destination file, optionally flips one bit, marks the request successful and
 * broadcasts ACTION_DOWNLOAD_COMPLETE. A verified file gets a key and a saved video that My
 * Content lists; a damaged file is deleted and queued again. One test calls
 * WillCallActivationHandler directly with an answer that lacks a new seed.
 */
package net.x2o.videojoga.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URI;
import java.net.URL;

import net.x2o.videojoga.AppTest;
import net.x2o.videojoga.AvailableVideosActivity;
import net.x2o.videojoga.ViewIds;
import net.x2o.videojoga.lookup.VideoLookup;
import net.x2o.videojoga.security.KeyProvider;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

public class DownloadActivationTest extends AppTest {
    private ShadowDownloadManager downloads;

    @Before
    public void forgetEarlierWillCalls() {
        // Download ids start again with each test's DownloadManager.
        WillCallRegistry.getInstance().willCalls.clear();
        downloads = shadowOf((DownloadManager) app().getSystemService(Context.DOWNLOAD_SERVICE));
    }

    /** Does the host's part: fetches the queued download into its destination and reports it done. */
    private File completeDownload(boolean damaged) throws Exception {
        // The newest WillCall is taken as the one for this download. Its willCallId is the
        // DownloadManager id, which is how the request is looked up.
        WillCall willCall = (WillCall) WillCallRegistry.getInstance().willCalls.get(WillCallRegistry.getInstance().willCalls.size() - 1);
        DownloadManager.Request request = downloads.getRequest(willCall.getWillCallId());
        // The request's destination is a file URI, turned into a File for writing.
        File file = new File(URI.create(shadowOf(request).getDestination().toString()));
        file.getParentFile().mkdirs();
        // The request's URL is fetched over real HTTP from the test's video server, as the
        // device's download manager would fetch it.
        try (InputStream in = new URL(shadowOf(request).getUri().toString()).openStream();
             FileOutputStream out = new FileOutputStream(file)) {
            byte[] media = in.readAllBytes();
            // Flipping the lowest bit of the last byte changes the content, so verification must
            // reject the file.
            if (damaged) media[media.length - 1] ^= 1;
            out.write(media);
        }
        shadowOf(request).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        app().sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                .putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, willCall.getWillCallId()));
        return file;
    }

    @Test
    public void verifiedDownloadIsActivatedSavedAndListed() throws Exception {
        Activity album = openAlbum();
        tapRow(album, 0);
        // The queued request and the WillCall are awaited together, since the WillCall is needed
        // to find the request.
        idleUntil(() -> downloads.getRequestCount() == 1 && !WillCallRegistry.getInstance().willCalls.isEmpty());
        completeDownload(false);
        // Waiting for both the saved video 101 and the Media Verified toast ensures activation has
        // finished before anything is asserted.
        idleUntil(() -> VideoLookup.findVideoByServerId(101) != null && "Media Verified".equals(ShadowToast.getTextOfLatestToast()));

        assertEquals("Media Verified", ShadowToast.getTextOfLatestToast());
        // The key is looked up here by file name, while VideoServerTest stores one by video id.
        assertNotNull(KeyProvider.getInstance().getKey("sun-salutation.racsi"));
        assertEquals("Sun Salutation", VideoLookup.findVideoByServerId(101).getName());

        AvailableVideosActivity content = Robolectric.buildActivity(AvailableVideosActivity.class).setup().get();
        ListView list = (ListView) content.findViewById(android.R.id.list);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Sun Salutation", ((TextView) list.getAdapter().getView(0, null, list)
                .findViewById(ViewIds.availble_video_name)).getText().toString());
    }

    @Test
    public void activationWithoutANewSeedStillSavesTheVideo() throws Exception {
        // Builds a WillCall from JSON carrying every field the saved video needs.
        WillCall willCall = new WillCall(new JSONObject().put("onetimepad", "pad").put("video", new JSONObject()
                .put("id", 105).put("video_id", 105).put("name", "Evening Calm").put("album", "Evening")
                .put("artist", "").put("product_id", "").put("thumbnail", "").put("artwork_url", "")
                .put("file", "evening-calm.racsi").put("extension", "mp4").put("rank", 1).put("md5sum", "")));
        // vlinks and fetched are set by hand, as if the WillCall's details were already fetched,
        // so onSuccess can save the video at once.
        willCall.vlinks = new JSONArray();
        willCall.fetched = true;
        // The answer has a mediakey but no new seed, and the video must still be saved.
        new WillCallActivationHandler(willCall).onSuccess(new JSONObject().put("mediakey", "k"));

        assertEquals("Evening Calm", VideoLookup.findVideoByServerId(105).getName());
    }

    @Test
    public void damagedDownloadIsDeletedAndQueuedAgain() throws Exception {
        Activity album = openAlbum();
        tapRow(album, 0);
        idleUntil(() -> downloads.getRequestCount() == 1 && !WillCallRegistry.getInstance().willCalls.isEmpty());
        File file = completeDownload(true);
        // A second request means the damaged file caused a new download to be queued.
        idleUntil(() -> downloads.getRequestCount() == 2);

        assertEquals(2, downloads.getRequestCount());
        assertFalse(file.exists());
        assertNull(VideoLookup.findVideoByServerId(101));
    }
}
