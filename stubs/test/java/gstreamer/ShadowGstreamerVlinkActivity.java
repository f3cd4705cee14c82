/*
 * STAND-IN for GStreamer's native engine behind GstreamerVlinkActivity's natives, which can't run
 * here: a Robolectric shadow (registered in src/test/resources/robolectric.properties) that keeps
 * the URI, the play state and the position, moves the position with the clock while playing, and
 * reports back through the activity's own callbacks as GStreamer's glue does (initialised,
 * position and duration, messages). It has no decoder: the duration is what a run or test gives.
 */
package gstreamer;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import net.x2o.videojoga.GstreamerVlinkActivity;

/**
 * Position is kept as a value fixed at positionTime plus, while playing, the uptime elapsed since
 * then, capped at the media duration; play, pause, seek and setUri each re-anchor that pair, and a
 * seek is clamped to between zero and the duration. The static duration is copied at nativeInit,
 * so a test sets it beforehand. Reports reach the activity by reflection on the main looper,
 * repeating every REPORT_INTERVAL while playing, and are dropped before nativeInit or after
 * nativeFinalize.
 */
@Implements(className = "net.x2o.videojoga.GstreamerVlinkActivity", isInAndroidSdk = false)
public class ShadowGstreamerVlinkActivity extends ShadowActivity {
    /** How often the glue reports the position while playing, in milliseconds. */
    static final int REPORT_INTERVAL = 250;
    /** The media's duration, in milliseconds, that the next engine reports. */
    public static int duration = 0;

    @RealObject private GstreamerVlinkActivity realActivity;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable report = new Runnable() {
        @Override
        public void run() {
            reportPosition();
            if (playing) handler.postDelayed(this, REPORT_INTERVAL);
        }
    };
    private String uri;
    private boolean playing;
    private boolean initialized;
    private Object surface;
    private int mediaDuration;
    /** Position at positionTime, in milliseconds. */
    private int position;
    private long positionTime;

    @Implementation
    protected static boolean nativeClassInit() {
        return true;
    }

    @Implementation
    protected void nativeInit() {
        initialized = true;
        mediaDuration = duration;
        // The glue reports a ready pipeline from its own thread, after nativeInit returns.
        handler.post(() -> {
            callback("setMessage", ClassParameter.from(String.class, "State changed to READY"));
            callback("onGStreamerInitialized");
        });
    }

    @Implementation
    protected void nativeFinalize() {
        pause();
        initialized = false;
    }

    @Implementation
    protected void nativeSetUri(String uri) {
        this.uri = uri;
        position = 0;
        positionTime = SystemClock.uptimeMillis();
    }

    @Implementation
    protected void nativePlay() {
        if (playing) return;
        positionTime = SystemClock.uptimeMillis();
        playing = true;
        callback("setMessage", ClassParameter.from(String.class, "State changed to PLAYING"));
        handler.post(report);
    }

    @Implementation
    protected void nativePause() {
        pause();
        callback("setMessage", ClassParameter.from(String.class, "State changed to PAUSED"));
        reportPosition();
    }

    @Implementation
    protected void nativeSetPosition(int milliseconds) {
        position = Math.max(0, Math.min(milliseconds, mediaDuration));
        positionTime = SystemClock.uptimeMillis();
        reportPosition();
    }

    @Implementation
    protected void nativeSurfaceInit(Object surface) {
        this.surface = surface;
    }

    @Implementation
    protected void nativeSurfaceFinalize() {
        surface = null;
    }

    private void pause() {
        position = currentPosition();
        positionTime = SystemClock.uptimeMillis();
        playing = false;
        handler.removeCallbacks(report);
    }

    /** The position now: it moves with the clock while playing and stops at the end. */
    public int currentPosition() {
        long moved = playing ? SystemClock.uptimeMillis() - positionTime : 0;
        return (int) Math.min(position + moved, mediaDuration);
    }

    private void reportPosition() {
        if (!initialized) return;
        callback("setCurrentPosition", ClassParameter.from(int.class, currentPosition()),
                ClassParameter.from(int.class, mediaDuration));
    }

    private void callback(String name, ClassParameter<?>... parameters) {
        ReflectionHelpers.callInstanceMethod(GstreamerVlinkActivity.class, realActivity, name, parameters);
    }

    public String getUri() {
        return uri;
    }

    public boolean isPlaying() {
        return playing;
    }
}
