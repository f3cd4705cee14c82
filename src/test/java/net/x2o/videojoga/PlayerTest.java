/*
 * Drives the vlink player the way My Content opens it. Setup saves a video with three vlinks and
 * taps its row in My Content. It registers 15 s of media for the started intent's URL with
 * ShadowMediaPlayer, then builds OpenFileActivity from that intent. The helpers fire the surface
 * callback, read text views and read a row's background color. Each test then advances the main
 * looper and checks one of these: the MediaPlayer position, the highlighted and scrolled row, the
 * notes popup, or the seek bar. Tests read player fields such as currentVlinkIndex, seekTarget and
 * seekPositions directly, so changes to those fields break these tests.
 */
package net.x2o.videojoga;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import java.time.Duration;

import net.x2o.videojoga.dao.Video;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * The MediaPlayer vlink player, started as My Content starts it.
 */
public class PlayerTest extends AppTest {
    /**
     * The vlinks start at 0, 5 and 10 s into the 15 s media. Their ids 11 to 13 are the keys
     * seekPositions uses. The escaped \\n in id 12's notes becomes a real newline after JSON
     * parsing, and the notes popup must render it as <br/>.
     */
    private static final String VLINKS = "["
            + "{\"id\":11,\"seconds\":0,\"message\":\"Stand tall.\",\"translations\":\"Steh aufrecht.\",\"notes\":\"\"},"
            + "{\"id\":12,\"seconds\":5,\"message\":\"Reach up.\",\"translations\":\"Streck dich.\",\"notes\":\"Breathe in\\nslowly.\"},"
            + "{\"id\":13,\"seconds\":10,\"message\":\"Fold forward.\",\"translations\":\"Beug dich.\",\"notes\":\"\"}]";

    private OpenFileActivity player;
    private ListView vlinkList;

    @Before
    public void playFromMyContent() throws Exception {
        Video video = saveVideo(21, "Sun Salutation", "sun-salutation.racsi");
        video.setVlinksJson(VLINKS);
        // The vlinks only reach the player through the database row, so the update must happen
        // before My Content is built and reads it.
        app().daoSession.getVideoDao().update(video);
        AvailableVideosActivity content = Robolectric.buildActivity(AvailableVideosActivity.class).setup().get();
        ListView rows = (ListView) content.findViewById(android.R.id.list);
        // Clicking row 0 asks My Content to start the player; getNextStartedActivity returns that
        // intent without running it, and the player is built from it by hand below.
        rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
        Intent intent = shadowOf(content).getNextStartedActivity();
        assertEquals("http://localhost:" + VideoHttpServer.serverPort + "/sun-salutation.mp4",
                intent.getStringExtra("net.x2o.videojog.VJ_PLAYBACK_URL"));

        // The device's media for that URL: 15 s long.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(intent.getStringExtra("net.x2o.videojog.VJ_PLAYBACK_URL")),
                new ShadowMediaPlayer.MediaInfo(15000, 0));
        // This is built only after addMediaInfo, because ShadowMediaPlayer needs media info for a
        // data source before the activity sets that source.
        player = Robolectric.buildActivity(OpenFileActivity.class, intent).setup().get();
        vlinkList = (ListView) player.findViewById(ViewIds.vlink_listview);
    }

    /**
     * Playback waits for a surface, which Robolectric never creates. This calls surfaceCreated on
     * every callback registered on the holder, as the system would.
     */
    private void surfaceCreated() {
        SurfaceHolder holder = player.surfaceView.getHolder();
        for (SurfaceHolder.Callback callback : shadowOf(player.surfaceView).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(holder);
        }
    }

    private String text(int viewId) {
        return ((TextView) player.findViewById(viewId)).getText().toString();
    }

    /**
     * Returns the background color of a freshly bound row. The adapter colors the current vlink's
     * row, so calling this after the index changes shows the highlight.
     */
    private int rowColor(int position) {
        return ((ColorDrawable) vlinkList.getAdapter().getView(position, null, vlinkList).getBackground()).getColor();
    }

    @Test
    public void playsOnceSurfaceExistsFollowsVlinksAndFinishesAtEnd() throws Exception {
        assertEquals(3, vlinkList.getAdapter().getCount());
        assertFalse(player.getMediaPlayer().isPlaying());
        surfaceCreated();
        assertTrue(player.getMediaPlayer().isPlaying());

        // Six seconds of looper time move playback past vlink 12's start at 5 s. idleUntil then
        // waits until the UI updater has also caught up and shows 0:06.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(6000));
        idleUntil(() -> player.currentVlinkIndex == 1 && text(ViewIds.vlink_player_time_current).equals("0:06"));
        // 0x88FFFFFF marks the current row, and the row it left goes back to fully transparent.
        assertEquals(0x88FFFFFF, rowColor(1));
        assertEquals(0x00000000, rowColor(0));
        assertEquals(1, shadowOf(vlinkList).getSmoothScrolledPosition());
        // The remaining time depends on when the updater last ran against the shadow clock, so
        // either 9 or 8 seconds left of the 15 are accepted.
        assertTrue(text(ViewIds.vlink_player_time_remaining).matches("-0:0[89]"));

        // Another 10 s carries playback past the 15 s end, and completion finishes the activity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10000));
        assertTrue(player.isFinishing());
    }

    @Test
    public void userScrollHoldsTheFollowing() throws Exception {
        surfaceCreated();
        // Waits for the scroll to row 0 that the player makes itself once playback starts.
        idleUntil(() -> shadowOf(vlinkList).getSmoothScrolledPosition() == 0);
        // Past the list's own smooth scroll, the user scrolls.
        Thread.sleep(600);
        // Calls the list's registered scroll listener directly with a touch scroll, as a finger
        // would. From then on the list must stop following playback.
        shadowOf(vlinkList).getOnScrollListener().onScrollStateChanged(vlinkList, AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(6000));
        idleUntil(() -> player.currentVlinkIndex == 1);
        // After the index reaches 1, a further real pause and an idle give any pending
        // follow-scroll its chance to run. The scrolled position staying at 0 shows that none
        // came.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, player.currentVlinkIndex);
        assertEquals(0, shadowOf(vlinkList).getSmoothScrolledPosition());
    }

    @Test
    public void rowTapAndRepeatSeekAndALateSeekIsCorrected() throws Exception {
        // Tapping row 2's text seeks to that vlink's start, 10 s.
        vlinkList.getAdapter().getView(2, null, vlinkList).findViewById(ViewIds.vlink_row_text).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(10000, player.getMediaPlayer().getCurrentPosition());

        // The player lands 500 ms past vlink 12's start: the seek is corrected and the time kept.
        vlinkList.getAdapter().getView(1, null, vlinkList).findViewById(ViewIds.vlink_row_button).performClick();
        // The notes popup is added as the last child of the root view, so its repeat button is
        // looked up there.
        ViewGroup popup = (ViewGroup) player.rootView;
        popup.getChildAt(popup.getChildCount() - 1).findViewById(ViewIds.vlink_notes_repeat_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // seekTarget holds the requested vlink start, 5000 ms, before the landing position is
        // known.
        assertEquals(5000, player.seekTarget);
        // Makes the player land 500 ms late, at 5500 instead of 5000.
        player.getMediaPlayer().seekTo(5500);
        shadowOf(Looper.getMainLooper()).idle();
        // The corrected time, 5200 ms, is stored under vlink id 12, and the player is moved there.
        assertEquals(Integer.valueOf(5200), player.seekPositions.get(12));
        assertEquals(5200, player.getMediaPlayer().getCurrentPosition());

        // A later tap on the same row goes straight to the kept 5200 rather than to the vlink's
        // 5000 start.
        vlinkList.getAdapter().getView(1, null, vlinkList).findViewById(ViewIds.vlink_row_text).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(5200, player.getMediaPlayer().getCurrentPosition());
    }

    @Test
    public void notesPopupShowsTheVlinkAndCloses() {
        ViewGroup container = (ViewGroup) player.rootView;
        int children = container.getChildCount();
        TextView notesButton = (TextView) vlinkList.getAdapter().getView(1, null, vlinkList).findViewById(ViewIds.vlink_row_button);
        assertEquals("^^", notesButton.getText().toString());
        notesButton.performClick();
        // Opening the notes adds exactly one child to the root view, and closing them must remove
        // exactly that child.
        assertEquals(children + 1, container.getChildCount());

        WebView notes = (WebView) container.findViewById(ViewIds.vlink_notes_webview);
        // Reads the HTML the popup passed to loadDataWithBaseURL. The message, the translation and
        // the notes must all appear, with the newline turned into <br/>.
        String html = shadowOf(notes).getLastLoadDataWithBaseURL().data;
        assertTrue(html.contains("Reach up."));
        assertTrue(html.contains("Streck dich."));
        assertTrue(html.contains("Breathe in<br/>slowly."));

        container.findViewById(ViewIds.vlink_notes_close_button).performClick();
        assertEquals(children, container.getChildCount());
        assertNull(container.findViewById(ViewIds.vlink_notes_webview));
    }

    @Test
    public void draggingTheSeekBarSeeksButTheUpdaterDoesNot() {
        SeekBar bar = (SeekBar) player.findViewById(ViewIds.vlink_player_seek_bar);
        SeekBar.OnSeekBarChangeListener listener = shadowOf(bar).getOnSeekBarChangeListener();
        assertNotNull(listener);
        // Setting progress in code does not seek, so the player stays at 0. Only a user drag
        // seeks.
        bar.setMax(15000);
        bar.setProgress(3000);
        assertEquals(0, player.getMediaPlayer().getCurrentPosition());

        // The user drags to 7 s while the updater's tick sets the bar to the playing time.
        listener.onStartTrackingTouch(bar);
        listener.onProgressChanged(bar, 7000, true);
        // This is an updater-style setProgress during the drag, which is not from the user. The
        // seek on release must use the dragged 7000, not this 4000.
        bar.setProgress(4000);
        listener.onStopTrackingTouch(bar);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(7000, player.getMediaPlayer().getCurrentPosition());
    }
}
