/*
 * Tests GstreamerVlinkActivity against a shadow engine. The player is started with the intent that
 * the menu's GStreamer message builds, plus a playback URL and three vlinks. Advancing the main
 * looper by simulated time moves the engine's position, and the position drives the seek bar, the
 * time labels, the current vlink index and the list's smooth scroll. Row taps and the notes
 * dialog's Repeat seek the engine back to a vlink's start. The controls hide on a timer.
 */
package net.x2o.videojoga;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadow.api.Shadow;

import gstreamer.ShadowGstreamerVlinkActivity;

/**
 * The vlink player on GStreamer's engine, here its stand-in.
 */
public class GstreamerPlayerTest extends AppTest {
    /**
     * The playback URL points at the local playback server's static port.
     */
    private static final String URL = "http://localhost:" + VideoHttpServer.serverPort + "/sun-salutation.mp4";
    /**
     * The vlinks start at 0, 5 and 10 seconds, and only the second one has notes.
     */
    private static final String VLINKS = "["
            + "{\"id\":11,\"seconds\":0,\"message\":\"Stand tall.\",\"translations\":\"Steh aufrecht.\",\"notes\":\"\"},"
            + "{\"id\":12,\"seconds\":5,\"message\":\"Reach up.\",\"translations\":\"Streck dich.\",\"notes\":\"Breathe in slowly.\"},"
            + "{\"id\":13,\"seconds\":10,\"message\":\"Fold forward.\",\"translations\":\"Beug dich.\",\"notes\":\"\"}]";

    private GstreamerVlinkActivity player;
    private ShadowGstreamerVlinkActivity engine;
    private ListView vlinkList;

    @Before
    public void openFromMenu() {
        videoListActivity menu = Robolectric.buildActivity(videoListActivity.class).setup().get();
        menu.onMessage("GStreamer");
        // The intent the menu started is reused, so the player gets exactly what the menu put into
        // it, plus the extras below.
        Intent intent = shadowOf(menu).getNextStartedActivity();
        assertEquals(GstreamerVlinkActivity.class.getName(), intent.getComponent().getClassName());

        // The duration is set on the shadow class before the player is built, so the engine
        // reports 15000 ms from the start.
        ShadowGstreamerVlinkActivity.duration = 15000;
        intent.putExtra("net.x2o.videojog.VJ_PLAYBACK_URL", URL).putExtra("net.x2o.videojog.VJ_VLINK_JSON", VLINKS);
        player = Robolectric.buildActivity(GstreamerVlinkActivity.class, intent).setup().get();
        engine = Shadow.extract(player);
        vlinkList = (ListView) player.findViewById(ViewIds.vlink_listview);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String text(int viewId) {
        return ((TextView) player.findViewById(viewId)).getText().toString();
    }

    @Test
    public void startHandsTheUriToTheEngineAndListsTheVlinks() {
        assertEquals(URL, engine.getUri());
        assertEquals(3, vlinkList.getAdapter().getCount());
        // A row's text is the message, a newline, and then the translation.
        assertEquals("Reach up.\nStreck dich.", ((TextView) vlinkList.getAdapter().getView(1, null, vlinkList)
                .findViewById(ViewIds.vlink_row_text)).getText().toString());
    }

    @Test
    public void pauseButtonPlaysAndPausesWithTheWakeLock() {
        View button = player.findViewById(ViewIds.vlink_player_pause_button);
        // The first click plays and takes the wake lock; the second pauses and lets it go.
        button.performClick();
        assertTrue(engine.isPlaying());
        assertTrue(player.wakeLock.isHeld());
        button.performClick();
        assertFalse(engine.isPlaying());
        assertFalse(player.wakeLock.isHeld());
    }

    @Test
    public void positionReportsUpdateControlsAndFollowTheVlinks() throws Exception {
        View playPause = player.findViewById(ViewIds.vlink_player_pause_button);
        playPause.performClick();
        // idleFor moves the simulated clock on, so 6500 ms of play means the engine is at position
        // 6500.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(6500));
        playPause.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        SeekBar bar = (SeekBar) player.findViewById(ViewIds.vlink_player_seek_bar);
        assertEquals(15000, bar.getMax());
        assertEquals(6500, bar.getProgress());
        // Times are shown in whole seconds and rounded down: 6500 ms shows 0:06, and the 8500 ms
        // left shows -0:08.
        assertEquals("0:06", text(ViewIds.vlink_player_time_current));
        assertEquals("-0:08", text(ViewIds.vlink_player_time_remaining));
        // 6.5 seconds falls between the vlinks at 5 and 10, so index 1 is current and the list
        // scrolls to it.
        assertEquals(1, player.currentVlinkIndex);
        assertEquals(1, shadowOf(vlinkList).getSmoothScrolledPosition());

        // A user's scroll, past the list's own, holds the list where it is.
        Thread.sleep(600);
        shadowOf(vlinkList).getOnScrollListener().onScrollStateChanged(vlinkList, AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
        playPause.performClick();
        // Another 4000 ms brings the position to 10500, past the third vlink, but the list stays
        // at 1 because the user scrolled.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4000));
        playPause.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, player.currentVlinkIndex);
        assertEquals(1, shadowOf(vlinkList).getSmoothScrolledPosition());

        // A row tap and the notes' Repeat seek the engine to their vlink.
        vlinkList.getAdapter().getView(0, null, vlinkList).findViewById(ViewIds.vlink_row_text).performClick();
        // Tapping row 0 seeks to its 0 seconds, which is position 0.
        assertEquals(0, engine.currentPosition());
        vlinkList.getAdapter().getView(1, null, vlinkList).findViewById(ViewIds.vlink_row_button).performClick();
        ViewGroup content = (ViewGroup) player.findViewById(android.R.id.content);
        // The notes dialog's view is taken as the last child of the content view, since it was
        // added after the player's own layout.
        content.getChildAt(content.getChildCount() - 1).findViewById(ViewIds.vlink_notes_repeat_button).performClick();
        // Repeat on vlink 1 seeks to 5 seconds, which is 5000 ms on both the engine and the seek
        // bar.
        assertEquals(5000, engine.currentPosition());
        assertEquals(5000, bar.getProgress());
    }

    @Test
    public void controlsHideWhenTheirTimeRunsOut() throws Exception {
        // The controls are the parent of the seek bar, so hiding them also hides the bar.
        View controls = (View) player.findViewById(ViewIds.vlink_player_seek_bar).getParent();
        assertEquals(View.VISIBLE, controls.getVisibility());
        // The hide timer runs on the main looper, and idleUntil waits up to ten seconds for it to
        // fire.
        idleUntil(() -> controls.getVisibility() == View.GONE);
        assertEquals(View.GONE, controls.getVisibility());
    }
}
