/*
 * Checks how product prices, purchases and album refreshes depend on SessionTracker's change time
 * and on PlayBilling. To count album fetches, CountingAlbum replaces the screen's album fetcher
 * after the screen has loaded, carrying over its listener, album and videos. The tests show three
 * rules: only a tracked product's new price moves the change time, each change triggers exactly
 * one refetch, and a destroyed screen stops refetching. Paid purchase answers are sent to the
 * server for verification, while album ids that name nothing to buy never start a purchase.
 */
package net.x2o.videojoga;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.widget.ListView;
import android.widget.TextView;

import com.android.vending.billing.PlayBilling;

import java.util.Arrays;
import java.util.Collections;

import net.x2o.videojoga.api.UserAlbum;
import net.x2o.videojoga.billing.SessionTracker;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * Prices and purchases through SessionTracker and the billing stand-in.
 */
public class BillingTest extends AppTest {
    /**
     * These product ids are the ones the album screen asks billing about; the album product and
     * one paid video.
     */
    private static final String ALBUM = "net.x2o.videojoga.album.morning";
    private static final String WARRIOR = "net.x2o.videojoga.video.warrior";

    /** The album fetcher of the screen, counting the screen's fetches from now on. */
    static final class CountingAlbum extends UserAlbum {
        int fetches;

        CountingAlbum(AlbumFragment album) {
            super(null);
            setListener(album);
            setAlbum(album.albumFetcher.getAlbum());
            setVideos(album.albumFetcher.getVideos());
        }

        @Override
        public void fetch(Context context, Handler handler) {
            // The count goes up before the real fetch is delegated, so even a failed fetch is
            // counted.
            fetches++;
            super.fetch(context, handler);
        }
    }

    private static AlbumFragment fragment(VideoStoreAlbumActivity activity) {
        return (AlbumFragment) activity.getSupportFragmentManager().findFragmentById(ViewIds.video_store_album_container);
    }

    private static String label(VideoStoreAlbumActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String rowLabel(VideoStoreAlbumActivity activity, int position) {
        ListView list = albumList(activity);
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(ViewIds.videoButton)).getText().toString();
    }

    private static int verifications() {
        return Collections.frequency(videoServer.requests, "/verifygoogle/development.json");
    }

    @Test
    public void pricesOfTrackedProductsShowAndRefetchTheAlbumOncePerChange() throws Exception {
        // The listing is set before the screen opens, so row 4 shows the price straight away
        // instead of Checking.
        PlayBilling.setListing(WARRIOR, "$1.99");
        VideoStoreAlbumActivity activity = openAlbum();
        assertEquals("Checking Album Price", label(activity, ViewIds.video_store_album_button));
        assertEquals("$1.99", rowLabel(activity, 4));

        CountingAlbum counting = new CountingAlbum(fragment(activity));
        fragment(activity).albumFetcher = counting;
        long before = SessionTracker.getInstance().lastChangeTime;
        // albumonly is not a tracked product, so its listing leaves the change time where it was.
        PlayBilling.setListing("albumonly", "$0.99");
        assertEquals(before, SessionTracker.getInstance().lastChangeTime);

        // The short sleep ensures that a change time taken after it can be strictly larger than
        // before.
        Thread.sleep(5);
        PlayBilling.setListing(ALBUM, "$4.99");
        long changed = SessionTracker.getInstance().lastChangeTime;
        assertTrue(changed > before);
        // Setting the same price again is not a change, so the time does not move.
        PlayBilling.setListing(ALBUM, "$4.99");
        assertEquals(changed, SessionTracker.getInstance().lastChangeTime);

        idleUntil(() -> label(activity, ViewIds.video_store_album_button).equals("Buy Album - $4.99"));
        assertEquals("Buy Album - $4.99", label(activity, ViewIds.video_store_album_button));
        assertEquals("$1.99", rowLabel(activity, 4));
        // Two listings were set for the album, but there was only one change, so after 1.5 seconds
        // exactly one refetch is expected.
        settle(1500);
        assertEquals(1, counting.fetches);
    }

    @Test
    public void closedAlbumScreenNoLongerChecksForChanges() throws Exception {
        Intent intent = new Intent(app(), VideoStoreAlbumActivity.class)
                .putExtra("albumHash", app().getString(StringIds.vj_albumhash));
        ActivityController<VideoStoreAlbumActivity> screen = Robolectric.buildActivity(VideoStoreAlbumActivity.class, intent).setup();
        idleUntil(() -> albumList(screen.get()).getAdapter() != null);
        CountingAlbum counting = new CountingAlbum(fragment(screen.get()));
        fragment(screen.get()).albumFetcher = counting;
        // The screen is taken through pause, stop and destroy before any change, so a refetch
        // after this would show it was still checking.
        screen.pause().stop().destroy();

        Thread.sleep(5);
        PlayBilling.setListing(ALBUM, "$4.99");
        settle(1500);
        assertEquals(0, counting.fetches);
    }

    @Test
    public void albumButtonPurchasesTheAlbumAnsweredUnpaid() throws Exception {
        VideoStoreAlbumActivity activity = openAlbum();
        int verified = verifications();
        activity.findViewById(ViewIds.video_store_album_button).performClick();
        // Only the album product was asked for, because the purchase stays unpaid and nothing
        // further happens.
        assertEquals(Arrays.asList(ALBUM), PlayBilling.purchasesAsked);

        // A product id of access.granted, or an empty one, means there is nothing to buy, so these
        // clicks add no purchase.
        for (String nothingToBuy : new String[] {"access.granted", ""}) {
            fragment(activity).albumFetcher.getAlbum().put("product_id", nothingToBuy);
            activity.findViewById(ViewIds.video_store_album_button).performClick();
        }
        assertEquals(Arrays.asList(ALBUM), PlayBilling.purchasesAsked);
        // After half a second the verification count is still unchanged, which confirms that
        // unpaid and skipped purchases never reach the server.
        settle(500);
        assertEquals(verified, verifications());
    }

    @Test
    public void paidPurchaseIsSentForVerificationThenTheAlbumRefreshes() throws Exception {
        VideoStoreAlbumActivity activity = openAlbum();
        CountingAlbum counting = new CountingAlbum(fragment(activity));
        fragment(activity).albumFetcher = counting;
        long before = SessionTracker.getInstance().lastChangeTime;

        // The next purchase is answered as paid, with this signed data and this signature.
        PlayBilling.answerNextPurchasePaid("{\"productId\":\"" + ALBUM + "\"}", "c2lnbmVk");
        activity.findViewById(ViewIds.video_store_album_button).performClick();
        // The test waits until both the change time has moved and one fetch has happened, since
        // verification and the refetch finish asynchronously.
        idleUntil(() -> SessionTracker.getInstance().lastChangeTime != before && counting.fetches == 1);

        // The server's last parameters for the verify path show that the signed data and the
        // signature are passed along unchanged.
        assertEquals("{\"productId\":\"" + ALBUM + "\"}", videoServer.lastParams.get("/verifygoogle/development.json").get("signedData"));
        assertEquals("c2lnbmVk", videoServer.lastParams.get("/verifygoogle/development.json").get("signature"));
        assertNotEquals(before, SessionTracker.getInstance().lastChangeTime);
        assertEquals(1, counting.fetches);
        // The refetched album has no price listing in this test, so the button goes back to
        // Checking.
        assertEquals("Checking Album Price", label(activity, ViewIds.video_store_album_button));
    }
}
