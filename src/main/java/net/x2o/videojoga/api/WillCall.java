/*
 * Carries one willcall entry from a download reply and drives it to a saved video record.
 * verifyOrDownload decides by the local file. A missing file starts a download and a vlinks fetch.
 * A present file that is not yet marked as downloaded has its vlinks fetched and its hash checked
 * on a background thread, and a match asks the server for the media key. Each reply calls
 * tryActivate, and the video is saved only once fetched, activated and mediaInfo are all set. The
 * context, handler and flags are shared with the reply handlers, so verifyOrDownload must run
 * first.
 */
package net.x2o.videojoga.api;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.IOException;

import net.x2o.videojoga.FileDownloader;
import net.x2o.videojoga.InstallationId;
import net.x2o.videojoga.VideoJogApplication;
import net.x2o.videojoga.dao.Video;
import net.x2o.videojoga.lookup.VideoLookup;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WillCall {
    private static AsyncHttpClient httpClient = new AsyncHttpClient();
    /**
     * Filled by WillCallVlinksHandler; null until that reply arrives.
     */
    JSONArray vlinks;
    /**
     * The media key reply. Its presence is one of the three conditions for saving.
     */
    JSONObject mediaInfo;
    Context context;
    Handler handler;
    private long willCallId;
    private JSONObject data;
    /**
     * Boxed flags that stay null until verifyOrDownload sets them to false. Unboxing them before
     * that throws.
     */
    Boolean fetched;
    Boolean activated;

    /**
     * The fields of the willcall object are read lazily by the getters, so a missing field only
     * shows up when its getter runs.
     */
    public WillCall(JSONObject response) {
        this.data = response;
    }

    public static void postRequest(String relativePath, RequestParams requestParams, AsyncHttpResponseHandler responseHandler) {
        if (requestParams == null) requestParams = new RequestParams();
        // The library's message path holds the handler only weakly; synchronous mode hands the
        // answer on through a runnable that holds it.
        responseHandler.setUseSynchronousMode(true);
        String url = buildUrl(relativePath);
        httpClient.get(url, requestParams, responseHandler);
    }

    public static String buildUrl(String relativePath) {
        return "https://ssl.videoserver.example" + relativePath;
    }

    /**
     * Delegates the check to the shared FileDownloader, by file name.
     */
    private Boolean checkFile(String s) {
        return FileDownloader.getInstance().isFileDownloaded(s);
    }

    /**
     * Called by both the vlinks reply and the activation reply. The first reply to arrive finds
     * isReady false and does nothing.
     */
    final void tryActivate(String url) {
        if (isReady()) saveVideo();
    }

    private String getOneTimePad() throws JSONException {
        return (String) this.data.get("onetimepad");
    }

    final JSONObject getVideo() throws JSONException {
        return (JSONObject) this.data.get("video");
    }

    private String getVlinksPath() throws JSONException {
        // Example: onetimepad abc and video id 7 give /willcalls/abc/7/vlinks.json.
        return "/willcalls/" + this.getOneTimePad() + "/" + this.getId() + "/vlinks.json";
    }

    /**
     * Needs the context and handler saved by verifyOrDownload. The dialog is built on that
     * context.
     */
    final void startDownload() throws JSONException {
        FileDownloader.getInstance().startDownload(this);
        this.fetchVlinks();
        AlertDialog.Builder builder = new AlertDialog.Builder(this.context);
        builder.setTitle("Download Started");
        builder.setMessage("You can watch the progress in the Download Manager (where your notifications appear).  Finished downloads appear in \"My Content\".")
                .setCancelable(false)
                .setNeutralButton("Got it!", new CancelDialogListener(this));
        AlertDialog alert = builder.create();
        alert.show();
    }

    private void fetchVlinks() throws JSONException {
        RequestParams params = new RequestParams();
        params.put("udid", InstallationId.getInstallationId(null));
        params.put("bundleid", this.context.getPackageName());
        postRequest(this.getVlinksPath(), params, new WillCallVlinksHandler(this));
    }

    private Boolean isReady() {
        // Unboxes fetched and activated, so both must have been set; verifyOrDownload sets them to
        // false first.
        return this.fetched && this.activated && this.mediaInfo != null;
    }

    private void saveVideo() {
        // The readiness test is repeated here, so a direct call made before all parts arrive does
        // nothing.
        if (this.fetched && this.activated && this.mediaInfo != null) {
            try {
                // An existing record with the same server video id is updated in place; otherwise
                // a new record is made. insertOrReplace writes either one.
                Video v = VideoLookup.findVideoByServerId(getVideo().getInt("video_id"));
                if (v == null) v = new Video();
                v.setName((String) this.getVideo().get("name"));
                v.setAlbum((String) this.getVideo().get("album"));
                v.setArtist((String) this.getVideo().get("artist"));
                v.setProductId((String) this.getVideo().get("product_id"));
                // video_id is read as an Integer and widened to a long for the record.
                v.setServerVideoId(Long.valueOf(((Integer) this.getVideo().get("video_id")).longValue()));
                v.setThumbnail((String) this.getVideo().get("thumbnail"));
                v.setArtworkUrl((String) this.getVideo().get("artwork_url"));
                v.setFile((String) this.getVideo().get("file"));
                v.setExtension((String) this.getVideo().get("extension"));
                v.setRank((Integer) this.getVideo().get("rank"));
                v.setMd5sum((String) this.getVideo().get("md5sum"));
                // The whole vlinks array is kept as text in vlinksJson.
                v.setVlinksJson(this.vlinks.toString());
                v.setFavorite(Boolean.TRUE);

                VideoJogApplication.getInstance().daoSession.getVideoDao().insertOrReplace(v);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public String getName() throws JSONException {
        return (String) getVideo().get("name");
    }

    public void setWillCallId(long will_call_id) {
        this.willCallId = will_call_id;
    }

    public void verifyOrDownload(Context androidContext, Handler h) throws JSONException {
        this.context = androidContext;
        this.handler = h;
        // Starts from a clean state, so only replies that arrive after this call can make the will
        // call ready.
        this.activated = false;
        this.fetched = false;
        this.mediaInfo = null;

        // getExternalFilesDir can return null when storage is not available. The check below then
        // uses an empty path as the folder.
        File videosDir = VideoJogApplication.getInstance().getExternalFilesDir("Videos");
        File file = new File(videosDir, getFileName());
        // Rejects file names that resolve outside the Videos folder, such as ../x, by comparing
        // canonical paths. The rejection is thrown as a JSONException, which
        // WillCallRegistry.create catches and prints.
        if (!isInsideFolder(videosDir != null ? videosDir : new File(""), file)) {
            throw new JSONException("Invalid file name: " + getFileName());
        }
        if (file.exists()) {
            // An existing file is re-verified unless it is already known as downloaded.
            if (checkFile(getFileName())) return;
            fetchVlinks();
            verifyFile(file);
        } else {
            // A missing file goes straight to download, with no hash check.
            startDownload();
        }
    }

    private static boolean isInsideFolder(File folder, File file) {
        try {
            String folderPath = folder.getCanonicalPath();
            String filePath = file.getCanonicalPath();
            // The separator is appended so that a sibling folder sharing the prefix, such as
            // Videos2 next to Videos, is not taken as inside.
            return filePath.startsWith(folderPath.endsWith(File.separator)
                    ? folderPath : folderPath + File.separator);
        } catch (IOException e) {
            // A path that cannot be resolved counts as outside.
            return false;
        }
    }

    /**
     * Hashing runs on a new thread for each call, so large files do not block the caller. The
     * thread has a looper, which the replies to the requests it makes are delivered on.
     */
    public void verifyFile(File file) {
        WillCallVerifier verifier = new WillCallVerifier(this, file);
        HandlerThread downloadThread = new HandlerThread("WillCallVerifier");
        // The thread must be started before getLooper can return its looper.
        downloadThread.start();
        new Handler(downloadThread.getLooper()).post(verifier);
    }

    public void activate(String hexSig) {
        // Sends the file hash as the checksum. The media key path carries the one-time pad and the
        // video id.
        RequestParams params = new RequestParams();
        params.put("deviceid", InstallationId.getInstallationId(null));
        // Needs the context saved by verifyOrDownload.
        params.put("bundleid", context.getPackageName());
        params.put("checksum", hexSig);
        try {
            Log.v("WillCall", "activationPath(): " + this.getMediaKeyPath());
            postRequest(this.getMediaKeyPath(), params, new WillCallActivationHandler(this));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String getAlbum() throws JSONException {
        return (String) this.getVideo().get("album");
    }

    public String getFileName() throws JSONException {
        return (String) this.getVideo().get("file");
    }

    public String getId() throws JSONException {
        // id must be an integer in the video object; any other type fails the cast. The activation
        // reply parses this string back to an int.
        return ((Integer) this.getVideo().get("id")).toString();
    }

    public String getMediaPath() throws JSONException {
        return "/willcalls/" + this.getOneTimePad() + "/" + this.getId() + "/media";
    }

    public String getMediaKeyPath() throws JSONException {
        return "/willcalls/" + this.getOneTimePad() + "/" + this.getId() + "/mediakey";
    }

    public long getWillCallId() {
        return willCallId;
    }
}
