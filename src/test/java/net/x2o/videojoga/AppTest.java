/*
 * Provides the shared test setup, plus helpers that open the album screen, tap its rows, save
 * videos and pump the main looper until something happens. One StandInVideoServer runs for each
 * test class, while billing singletons are reset before every test. After each test the helper
 * waits for the application's own VideoHttpServer and closes its socket, so the next application
 * start can bind the same port. The waiting helpers poll on real time, with a cap: they return
 * without failing, and the caller's assertions decide the result.
 */
package net.x2o.videojoga;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import net.x2o.videojoga.dao.Video;

import java.io.IOException;

import com.android.vending.billing.PlayBilling;

import net.x2o.videojoga.billing.SessionTracker;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import videoserver.StandInVideoServer;

/**
 * Base of the app's tests, with the stand-in video server running. Every start of the Application in this JVM binds a new VideoHttpServer
 * on the same static port, so each test closes its own before the next start.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    /**
     * This is static and started once per class, so its requests and lastParams carry over from
     * one test to the next.
     */
    protected static StandInVideoServer videoServer;

    @BeforeClass
    public static void startStandInVideoServer() throws Exception {
        videoServer = StandInVideoServer.start();
    }

    /** Billing state lives in singletons that outlast a test's app: each test starts unpaid and unpriced. */
    @Before
    public void resetBilling() {
        PlayBilling.reset();
        // Clearing the private static field makes the next getInstance build a new SessionTracker,
        // with no prices or change time left over.
        ReflectionHelpers.setStaticField(SessionTracker.class, "instance", null);
    }

    protected static VideoJogApplication app() {
        return VideoJogApplication.getInstance();
    }

    /** The local video server of this start, once its init thread has made it. */
    protected static VideoHttpServer awaitServer() throws InterruptedException {
        // It polls every 25 ms for at most 200 tries, about 5 seconds, and returns null if the
        // server was never created.
        for (int i = 0; i < 200 && app().videoServer == null; i++) {
            Thread.sleep(25);
        }
        return app().videoServer;
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    protected static void idleUntil(java.util.function.BooleanSupplier condition) throws InterruptedException {
        // The loop is capped at 400 rounds of 25 ms, which is the ten seconds. On timeout it
        // simply returns.
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        // One last idle runs anything posted during the round in which the condition became true.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper for this long, to give what should not happen its time. */
    protected static void settle(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        // The condition only turns true once the deadline has passed, so this always runs the full
        // time or a little longer.
        idleUntil(() -> System.currentTimeMillis() > end);
    }

    /** Opens the album screen on the stand-in's album and waits for its videos. */
    protected static VideoStoreAlbumActivity openAlbum() throws InterruptedException {
        Intent intent = new Intent(app(), VideoStoreAlbumActivity.class)
                .putExtra("albumHash", app().getString(StringIds.vj_albumhash));
        // setup takes the activity through create, start and resume. The album data arrives later,
        // which is why the next line waits for the list adapter.
        VideoStoreAlbumActivity activity = Robolectric.buildActivity(VideoStoreAlbumActivity.class, intent).setup().get();
        idleUntil(() -> albumList(activity).getAdapter() != null);
        return activity;
    }

    protected static ListView albumList(Activity activity) {
        return (ListView) activity.findViewById(ViewIds.video_store_album_video_listview);
    }

    /** Taps the album row at this position, as a user does. */
    protected static void tapRow(Activity activity, int position) throws InterruptedException {
        ListView list = albumList(activity);
        // The row's freshly made view is passed with its position, and the position is used again
        // as the id.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        // Click handlers may post work, so the looper is idled before the caller checks what
        // happened.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Keeps a video as a finished activation does. */
    protected static Video saveVideo(long serverVideoId, String name, String file) {
        Video video = new Video();
        video.setServerVideoId(serverVideoId);
        video.setName(name);
        // The album name matches the album that the album screen loads.
        video.setAlbum("Morning Practice");
        video.setFile(file);
        video.setExtension("mp4");
        // The video carries one vlink at 0 seconds, as JSON, with a message and a translation.
        video.setVlinksJson("[{\"id\":7,\"seconds\":0,\"message\":\"One\",\"translations\":\"Eins\",\"notes\":\"\"}]");
        app().daoSession.getVideoDao().insert(video);
        return video;
    }

    @After
    public void closeVideoServer() throws InterruptedException, IOException {
        // This waits up to five seconds for the server thread of this test's application start. If
        // none appeared, there is nothing to close.
        VideoHttpServer server = awaitServer();
        if (server != null) server.serverSocket.close();
    }
}
