/*
 * Sends signed data and its signature to the server for checking and keeps the JSON reply. The
 * constructor fixes the data and the path. verify fills in the context, adds the installation id
 * and package name, and posts with a GoogleVerifyHandler. That handler writes the reply into
 * response and stops the session tracker whether the call succeeds or fails.
 */
package net.x2o.videojoga.api;

import android.content.Context;
import android.os.Handler;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

import net.x2o.videojoga.InstallationId;
import net.x2o.videojoga.VideoJogApplication;

import org.json.JSONObject;

public class GoogleVerifier {
    /**
     * Shared by every verifier instance.
     */
    private static AsyncHttpClient httpClient = new AsyncHttpClient();
    ArrayList items = new ArrayList();
    /**
     * Set by GoogleVerifyHandler on success; it stays null until then and after a failure.
     */
    JSONObject response;
    private Context context;
    private Handler handler;
    private String appId;
    private String signedData;
    private String signature;
    private String verifyPath;

    public GoogleVerifier(String _appId, String _signedData, String _signature) {
        this.appId = _appId;
        this.signedData = _signedData;
        this.signature = _signature;
        this.verifyPath = getVerifyPath();
    }

    private String getVerifyPath() {
        return "/verifygoogle/development.json";
    }

    private static String buildUrl(String relativePath) {
        return "https://ssl.videoserver.example" + relativePath;
    }

    public static void postRequest(String relativePath, RequestParams requestParams, AsyncHttpResponseHandler responseHandler) {
        // A null params object is replaced by an empty one.
        if (requestParams == null) requestParams = new RequestParams();
        // The library's message path holds the handler only weakly; synchronous mode hands the
        // answer on through a runnable that holds it.
        responseHandler.setUseSynchronousMode(true);
        httpClient.post(buildUrl(relativePath), requestParams, responseHandler);
    }

    public void verify(Context androidContext, Handler handler) {
        // Null signed data, or signed data of one character, returns at once: no request is sent,
        // and this path does not stop the session tracker.
        if (signedData == null || signedData.length() < 2) return;
        this.context = androidContext;
        // Falls back to the application object when no context is given, so the package name and
        // installation id can still be read.
        if (this.context == null) this.context = VideoJogApplication.getInstance();
        this.handler = handler;
        RequestParams params = new RequestParams();
        params.put("signedData", signedData);
        params.put("signature", signature);
        // Unlike the other request builders in this package, this call passes a real context to
        // InstallationId.
        params.put("udid", InstallationId.getInstallationId(this.context));
        params.put("bundleid", this.context.getPackageName());
        postRequest(verifyPath, params, new GoogleVerifyHandler(this));
    }
}
