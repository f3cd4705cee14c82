/*
 * Asks the server which media to deliver for one video id and passes each entry of the reply to
 * the will-call registry. start saves the context and handler, then posts the video id with
 * installation and package details. Its DownloadResponseHandler fills downloads and posts a toast
 * through the saved handler. start must run before any reply arrives, because the response path
 * reads the handler and context it saves.
 */
package net.x2o.videojoga.api;

import android.content.Context;
import android.os.Handler;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

import net.x2o.videojoga.InstallationId;

import org.json.JSONArray;

public class DownloadRequest {
    /**
     * One HTTP client is shared by every request of this class.
     */
    private static AsyncHttpClient httpClient = new AsyncHttpClient();
    Handler handler;
    Context context;
    ArrayList items = new ArrayList();
    JSONArray downloads;
    private int videoId;
    private String path;

    public DownloadRequest(int videoId) {
        this.setVideoId(videoId);
        // The path is fixed when the request is built and is the same for every video id.
        this.path = requestPath();
    }

    private static String buildUrl(String relativePath) {
        return "https://ssl.videoserver.example" + relativePath;
    }

    public static void postRequest(String relativePath, RequestParams requestParams, AsyncHttpResponseHandler responseHandler) {
        // A null params object is replaced by an empty one, so callers may pass null.
        if (requestParams == null) requestParams = new RequestParams();
        // The library's message path holds the handler only weakly; synchronous mode hands the
        // answer on through a runnable that holds it.
        responseHandler.setUseSynchronousMode(true);
        httpClient.post(buildUrl(relativePath), requestParams, responseHandler);
    }

    private String requestPath() {
        return "/requestmedia/development.json";
    }

    /**
     * Needs the handler that start saves; the toast then runs on that handler's thread.
     */
    final void showStartedToast() {
        handler.post(new DownloadStartedToast(this));
    }

    public int getVideoId() {
        return videoId;
    }

    public void setVideoId(int videoId) {
        this.videoId = videoId;
    }

    public void start(Context androidContext, Handler h) {
        this.context = androidContext;
        this.handler = h;
        RequestParams params = new RequestParams();
        params.put("video_id", Integer.toString(getVideoId()));
        params.put("udid", InstallationId.getInstallationId(null));
        params.put("bundleid", context.getPackageName());
        params.put("platform", "Android:GooglePlay");
        postRequest(path, params, new DownloadResponseHandler(this));
    }
}
