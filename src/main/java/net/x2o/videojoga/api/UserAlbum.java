/*
 * Fetches one album as JSON by its id and holds the parts of the reply. fetch saves the context
 * and handler and sends a GET with device and package details. UserAlbumHandler then stores the
 * album, its videos and the album list. notifyListener posts a UserAlbumNotifier to the saved
 * handler, so the listener is told on that handler's thread. setListener can be called before or
 * after fetch, because the listener is read only when the notifier runs.
 */
package net.x2o.videojoga.api;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import net.x2o.videojoga.AlbumFragment;
import net.x2o.videojoga.InstallationId;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserAlbum {
    private static AsyncHttpClient httpClient = new AsyncHttpClient();
    JSONArray videos;
    JSONObject albumResponse;
    JSONObject album;
    private JSONArray albums;
    private Context context;
    private String url;
    private String albumId;
    private Handler handler;
    AlbumFragment listener;

    public UserAlbum(String albumId) {
        this.albumId = albumId;
        this.url = "https://ssl.videoserver.example/ualbums/" + albumId + ".json";
    }

    private static String buildUrl(String relativePath) {
        // relativePath is appended right after the ualbums segment, so fetch passes the album id
        // followed by .json.
        return "https://ssl.videoserver.example/ualbums/" + relativePath;
    }

    public static void postRequest(String relativePath, RequestParams requestParams, AsyncHttpResponseHandler responseHandler) {
        if (requestParams == null) requestParams = new RequestParams();
        // The library's message path holds the handler only weakly; synchronous mode hands the
        // answer on through a runnable that holds it.
        responseHandler.setUseSynchronousMode(true);
        // Two fixed entries are added to the params of every album request, on top of whatever the
        // caller put in.
        requestParams.put("key", "value");
        requestParams.put("more", "data");
        String url = buildUrl(relativePath);
        // Unlike the other request classes in this package, this one sends a GET, so the params
        // travel in the query string.
        httpClient.get(url, requestParams, responseHandler);
    }

    final void notifyListener() {
        // Needs the handler set by fetch. It is called from the reply handler after the album
        // fields are filled.
        handler.post(new UserAlbumNotifier(this));
    }

    public JSONObject getAlbum() {
        return album;
    }

    public void fetch(Context androidContext, Handler h) {
        this.context = androidContext;
        this.handler = h;
        Log.v("UserAlbum", "fetch/Start:" + albumId);
        RequestParams params = new RequestParams();
        params.put("udid", InstallationId.getInstallationId(null));
        params.put("bundleid", context.getPackageName());
        params.put("platform", "Android:GooglePlay");
        postRequest(albumId + ".json", params, new UserAlbumHandler(this));
    }

    public void setListener(AlbumFragment listener) {
        this.listener = listener;
    }

    public void setVideos(JSONArray videos) {
        this.videos = videos;
    }

    public void setAlbum(JSONObject album) {
        this.album = album;
    }

    public JSONArray getVideos() {
        return videos;
    }

    public void setAlbums(JSONArray albums) {
        this.albums = albums;
    }
}
