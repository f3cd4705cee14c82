/*
 * Plays a local or remote file with MediaPlayer and keeps the vlink list in step with it. onCreate
 * parses the vlinks into both a JSONArray and the adapter, so list positions and array indexes
 * match. A timer calls updateCurrentVlink every 250 ms, and that method posts list scrolling and
 * progress updates to the UI thread. Seeks go through seekToVlink, which prefers a corrected time
 * stored in seekPositions under the vlink's id. The package-visible fields are shared with the
 * listener and task classes.
 */
package net.x2o.videojoga;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SeekBar;

import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;
import java.util.Timer;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Plays the VJ_PLAYBACK_URL extra with Android's MediaPlayer beside the list of its vlinks (the
 * VJ_VLINK_JSON extra), highlighting and following the current one.
 */
public class OpenFileActivity extends Activity {
    View rootView;
    SurfaceView surfaceView;
    ListView vlinkListView;
    VlinkAdapter vlinkAdapter;
    JSONArray vlinks;
    /** Position of the vlink now playing, -1 before the first. */
    int currentVlinkIndex = -1;
    /** Server id of the vlink last sought to, the key of seekPositions. */
    int selectedVlinkId;
    /** Time in milliseconds the last vlink seek asked for. */
    int seekTarget;
    /** Corrected seek times in milliseconds, by vlink id. */
    HashMap<Integer, Integer> seekPositions = new HashMap<Integer, Integer>();
    /** Until this time a user's scroll holds the list where it is. */
    long listHideTime = 0;
    /** Until this time scroll events come from the list's own smooth scroll. */
    long scrollLockTime = 0;
    private boolean listHighlighted = false;
    private MediaPlayer mediaPlayer;
    private Timer updateTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activity_open_file);

        rootView = findViewById(ViewIds.open_file_container);
        surfaceView = (SurfaceView) findViewById(ViewIds.surface_video);
        vlinkListView = (ListView) findViewById(ViewIds.vlink_listview);

        JSONObject[] vlinkObjects = VlinkAdapter.parseVlinks(getIntent().getStringExtra("net.x2o.videojog.VJ_VLINK_JSON"));
        // Built from the same objects as the adapter, so index i here is row i of the list.
        vlinks = new JSONArray(Arrays.asList(vlinkObjects));
        vlinkAdapter = new VlinkAdapter(this, LayoutIds.listview_vlink_row, vlinkObjects);
        vlinkAdapter.setOpenFileActivity(this);
        vlinkAdapter.setContainer((ViewGroup) rootView);
        vlinkListView.setAdapter(vlinkAdapter);
        vlinkListView.setOnScrollListener(new ScrollStateListener(this));

        ((SeekBar) findViewById(ViewIds.vlink_player_seek_bar)).setOnSeekBarChangeListener(new SeekBarListener(this));

        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnCompletionListener(new FinishOnCompletionListener(this));
        mediaPlayer.setOnSeekCompleteListener(new SeekCompleteListener(this));
        try {
            mediaPlayer.setDataSource(getIntent().getStringExtra("net.x2o.videojog.VJ_PLAYBACK_URL"));
            // prepare blocks until the source is ready; if it fails, the error is only printed and
            // the activity carries on with an unprepared player.
            mediaPlayer.prepare();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Playback starts once the surface exists.
        surfaceView.getHolder().addCallback(new VideoSurfaceCallback(this, surfaceView));

        updateTimer = new Timer();
        // The first run is immediate, then one every 250 ms, on the timer's own thread rather than
        // the UI thread.
        updateTimer.schedule(new UpdateTask(this), 0, 250);
    }

    @Override
    protected void onDestroy() {
        // The timer is cancelled before release, so no further runs are scheduled against the
        // released player.
        updateTimer.cancel();
        mediaPlayer.release();
        super.onDestroy();
    }

    MediaPlayer getMediaPlayer() {
        return mediaPlayer;
    }

    /** Whether the list is shown tinted, with dark text. */
    boolean isListHighlighted() {
        return listHighlighted;
    }

    void setListHighlighted(boolean highlighted) {
        listHighlighted = highlighted;
    }

    /**
     * Runs on the update timer: follows the playing vlink and refreshes the controls on the UI
     * thread.
     */
    void updateCurrentVlink() {
        // Scrolling is posted only when the playing vlink changes; the progress update is posted
        // on every tick.
        int index = vlinkAdapter.indexAt(mediaPlayer.getCurrentPosition());
        if (index != currentVlinkIndex) {
            currentVlinkIndex = index;
            runOnUiThread(new ScrollToPositionTask(this));
        }
        runOnUiThread(new PlaybackUiUpdater(this));
    }

    /**
     * Seeks to the start of the vlink at this position, or to the corrected time kept for it.
     */
    void seekToVlink(int index) {
        selectedVlinkId = vlinks.optJSONObject(index).optInt("id");
        seekTarget = vlinkAdapter.startOf(index);
        // Example: if startOf(index) is 60000 and 58500 is stored under the vlink's id, the player
        // seeks to 58500; if nothing is stored, it seeks to 60000. seekTarget and selectedVlinkId
        // keep the requested time and the id after the call.
        Integer correctedTime = seekPositions.get(selectedVlinkId);
        currentVlinkIndex = index;
        mediaPlayer.seekTo(correctedTime != null ? correctedTime : seekTarget);
        vlinkAdapter.notifyDataSetChanged();
    }

    /**
     * Milliseconds as m:ss.
     */
    static String formatTime(int milliseconds) {
        // Integer division drops the remainder: 75500 ms gives 75 s, shown as "1:15", and 3723000
        // ms gives "62:03", since minutes are never folded into hours.
        int seconds = milliseconds / 1000;
        return String.format(Locale.US, "%d:%02d", seconds / 60, seconds % 60);
    }
}
