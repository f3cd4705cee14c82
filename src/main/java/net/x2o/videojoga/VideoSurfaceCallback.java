package net.x2o.videojoga;

import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

class VideoSurfaceCallback implements SurfaceHolder.Callback {
    final OpenFileActivity activity;
    private final SurfaceView surfaceView;

    VideoSurfaceCallback(OpenFileActivity activity, SurfaceView surfaceView) {
        this.activity = activity;
        this.surfaceView = surfaceView;
    }

    public void surfaceChanged(SurfaceHolder holder, int format, int width,
                               int height) {

    }

    /**
     * Sizes the surface to the video's aspect ratio and only then starts playback, so the video
     * never plays before a display surface exists.
     */
    public void surfaceCreated(SurfaceHolder holder) {
        // Calculate video-scaling
        int boxWidth = surfaceView.getWidth();
        int boxHeight = surfaceView.getHeight();
        float videoWidth = activity.getMediaPlayer().getVideoWidth();
        float videoHeight = activity.getMediaPlayer().getVideoHeight();
        // Needs the player's video size to be known. A zero width or height makes the ratios below
        // NaN or infinite.
        float videoAspect = videoWidth / videoHeight;

        Log.i("OFA", String.format("startVideoPlayback - video %dx%d - box %dx%d",
                (int) videoWidth, (int) videoHeight, boxWidth, boxHeight));

        // Determine if the width or height is the constraint
        float widthRatio = (float) boxWidth / videoWidth;
        float heightRatio = (float) boxHeight / videoHeight;

        // Example: box 1080x1920, video 1280x720. widthRatio 0.84 is below heightRatio 2.67, so
        // width is kept and the height becomes 1080 / 1.78 = 607.
        if (widthRatio > heightRatio) {
            //  The box is wider than the video
            //  The height is our constraint - maximize
            boxWidth = (int) (boxHeight * videoAspect);
        } else {
            //  The box is taller than the video
            //  The width is our constraint, maximize
            boxHeight = (int) (boxWidth / videoAspect);
        }

        // Apply new size to the SurfaceView
        Log.i("OFA", String.format("Scaled to %dx%d", boxWidth, boxHeight));
        // The other dimension keeps the box size, so the video fills the box on one axis without
        // stretching.
        holder.setFixedSize(boxWidth, boxHeight);

        activity.getMediaPlayer().setDisplay(activity.surfaceView.getHolder());
        activity.getMediaPlayer().start();
    }

    public void surfaceDestroyed(SurfaceHolder holder) {

    }

}
