/*
 * Plays a media URI through a native GStreamer pipeline beside a VlinkAdapter list. onCreate sets
 * up the wake lock, the controls and the list, then calls nativeInit. The native side calls back
 * onGStreamerInitialized when the pipeline is ready, and calls setCurrentPosition with each
 * position report; that method tracks the playing vlink and posts list and progress updates to the
 * UI thread. Surface callbacks hand the video surface to the native side, and a one-shot timer
 * hides the controls after five seconds. The package-visible fields are shared with the adapter,
 * listener and task classes.
 */
package net.x2o.videojoga;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.PowerManager;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import java.util.Timer;

/**
 * The vlink player on GStreamer's native engine: the same extras as OpenFileActivity, with
 * position and duration reported back from the native side.
 */
public class GstreamerVlinkActivity extends Activity implements SurfaceHolder.Callback {
    private native void nativeInit();     // Initialize native code, build pipeline, etc
    private native void nativeFinalize(); // Destroy pipeline and shutdown native code
    private native void nativeSetUri(String uri); // Set the URI of the media to play
    native void nativePlay();     // Set pipeline to PLAYING
    private native void nativeSetPosition(int milliseconds); // Seek to the indicated position, in milliseconds
    native void nativePause();    // Set pipeline to PAUSED
    private static native boolean nativeClassInit(); // Initialize native class: cache Method IDs for callbacks
    private native void nativeSurfaceInit(Object surface); // A new surface is available
    private native void nativeSurfaceFinalize(); // Surface about to be destroyed
    private long native_custom_data;      // Native code will use this to keep private data

    static {
        // The libraries must load before nativeClassInit, since the native methods are resolved
        // from them; this runs once, when the class is first used and before any instance exists.
        System.loadLibrary("gstreamer_android");
        System.loadLibrary("vlink-player");
        nativeClassInit();
    }

    /**
     * Starts false, so onGStreamerInitialized pauses the pipeline unless this was set to true
     * before the pipeline became ready.
     */
    boolean isPlaying = false;
    PowerManager.WakeLock wakeLock;
    View playerControls;
    ListView playlistView;
    VlinkAdapter listAdapter;
    /** Position of the vlink now playing, -1 before the first. */
    int currentVlinkIndex = -1;
    /** Position the list follows. */
    int selectedIndex = 0;
    /** Until this time a user's scroll keeps the list shown and where it is. */
    long listHideTime = 0;
    /** Until this time scroll events come from the list's own smooth scroll. */
    long scrollLockTime = 0;
    /** Last reported position and duration, in milliseconds. */
    int playbackPosition = 0;
    int playbackDuration = 0;
    private boolean listHighlighted = false;
    private String mediaUri;
    private Timer hideTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        wakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK, "VideoJoga:GStreamer");
        // The lock is not reference counted, so a single release frees it however many times it
        // was acquired.
        wakeLock.setReferenceCounted(false);

        setContentView(LayoutIds.activity_gstreamer_vlink);
        // The controls container is taken to be the seek bar's parent, so the seek bar must sit
        // directly inside it in the layout.
        playerControls = (View) findViewById(ViewIds.vlink_player_seek_bar).getParent();
        findViewById(ViewIds.vlink_player_pause_button).setOnClickListener(new PlayPauseClickListener2(this));
        ((SurfaceView) findViewById(ViewIds.surface_video)).getHolder().addCallback(this);

        mediaUri = getIntent().getStringExtra("net.x2o.videojog.VJ_PLAYBACK_URL");
        listAdapter = new VlinkAdapter(this, LayoutIds.listview_vlink_row,
                VlinkAdapter.parseVlinks(getIntent().getStringExtra("net.x2o.videojog.VJ_VLINK_JSON")));
        listAdapter.setGstreamerActivity(this);
        listAdapter.setContainer((ViewGroup) findViewById(android.R.id.content));
        playlistView = (ListView) findViewById(ViewIds.vlink_listview);
        playlistView.setAdapter(listAdapter);
        playlistView.setOnScrollListener(new ListScrollStateListener(this));

        // mediaUri is read before this call, so the ready callback always has the URI to hand to
        // the pipeline.
        nativeInit();

        hideTimer = new Timer();
        // Runs once, five seconds after creation; hideControls posts the actual visibility change
        // to the UI thread.
        hideTimer.schedule(new HideControlsTask(this), 5000);
    }

    @Override
    protected void onDestroy() {
        nativeFinalize();
        hideTimer.cancel();
        if (wakeLock.isHeld()) wakeLock.release();
        super.onDestroy();
    }

    /** Called from native code: a message of the pipeline's. */
    private void setMessage(final String message) {
        Log.i("GStreamer", message);
    }

    /** Called from native code once the pipeline is ready: hands it the URI and the play state. */
    private void onGStreamerInitialized() {
        nativeSetUri(mediaUri);
        if (isPlaying) {
            nativePlay();
        } else {
            nativePause();
        }
    }

    /** Called from native code with the position and duration in milliseconds. */
    private void setCurrentPosition(final int position, final int duration) {
        playbackPosition = position;
        playbackDuration = duration;
        // Example: when indexAt returns -1 (before the first vlink), currentVlinkIndex becomes -1
        // and selectedIndex becomes 0, so the list stays at its top. The list is refreshed only
        // when the index changes, while progress is posted on every report.
        int index = listAdapter.indexAt(position);
        if (index != currentVlinkIndex) {
            currentVlinkIndex = index;
            selectedIndex = Math.max(index, 0);
            runOnUiThread(new ListRefreshTask(this));
        }
        runOnUiThread(new PlaybackProgressUpdater(this));
    }

    /** Runs on the hide timer. */
    void hideControls() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                playerControls.setVisibility(View.GONE);
            }
        });
    }

    void seekToVlink(int index) {
        currentVlinkIndex = index;
        selectedIndex = index;
        // Both indexes are set before the seek, which goes to the vlink's start time in
        // milliseconds, and the adapter is told to redraw so the highlight moves at once.
        nativeSetPosition(listAdapter.startOf(index));
        listAdapter.notifyDataSetChanged();
    }

    String formatTime(int milliseconds) {
        return OpenFileActivity.formatTime(milliseconds);
    }

    /** Whether the list is shown tinted, with dark text. */
    boolean isListHighlighted() {
        return listHighlighted;
    }

    void setListHighlighted(boolean highlighted) {
        listHighlighted = highlighted;
    }

    public void surfaceCreated(SurfaceHolder holder) {
        Log.d("GStreamer", "Surface created: " + holder.getSurface());
    }

    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // The surface is handed over on every change, which includes the first one after creation;
        // surfaceCreated only logs.
        nativeSurfaceInit(holder.getSurface());
    }

    public void surfaceDestroyed(SurfaceHolder holder) {
        nativeSurfaceFinalize();
    }
}
