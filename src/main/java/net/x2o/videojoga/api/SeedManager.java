/*
 * Holds the device seed used when signing requests. On first use, getSeed reads the seed from
 * private preferences. If none is stored, it registers with the server, and the reply handler
 * saves the seed and continues. If one is stored, it continues at once by starting SeedService and
 * asking it for a seed. The seed and the preferences are static and shared by every user of the
 * class. getSeed must run before getSeedKey or registerSeed, which read them and the saved
 * context.
 */
package net.x2o.videojoga.api;

import android.content.Context;
import android.content.SharedPreferences;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.json.JSONObject;

import net.x2o.videojoga.InstallationId;
import net.x2o.videojoga.security.SeedService;

public class SeedManager {
    private static AsyncHttpClient httpClient = new AsyncHttpClient();
    private static SeedManager instance = null;
    /**
     * Null until it is loaded from preferences or written by the register handler.
     */
    static String seed;
    static SharedPreferences prefs;
    JSONObject response;
    private Context context;

    protected SeedManager() {
    }

    public static SeedManager getInstance() {
        if (instance == null) {
            instance = new SeedManager();
        }
        return instance;
    }

    public static void postRequest(String relativePath, RequestParams requestParams, AsyncHttpResponseHandler responseHandler) {
        if (requestParams == null) requestParams = new RequestParams();
        // The library's message path holds the handler only weakly; synchronous mode hands the
        // answer on through a runnable that holds it.
        responseHandler.setUseSynchronousMode(true);
        httpClient.post("https://ssl.videoserver.example" + relativePath, requestParams, responseHandler);
    }

    /**
     * Called once a seed is known, either from getSeed or from the register handler. It starts
     * SeedService with the saved context and then asks it for a seed.
     */
    final void onSeedReady() {
        SeedService seedService = SeedService.getInstance();
        SeedService.start(this.context);
        seedService.requestSeed();
    }

    private String registerPath() {
        return "/seedmachine/register";
    }

    /**
     * Returns null while no seed is stored. Every call made in that state reads preferences again
     * and sends a new register request.
     */
    public synchronized String getSeed(Context androidContext) {
        this.context = androidContext;
        if (seed == null) {
            // The preferences object is kept statically because SeedRegisterHandler writes through
            // it.
            prefs = androidContext.getSharedPreferences("JX_SED", Context.MODE_PRIVATE);
            seed = prefs.getString("JX_SED", null);
            if (seed == null) {
                getInstance().registerSeed();
            } else {
                onSeedReady();
            }
        }
        return seed;
    }

    public String getSeedKey() {
        // Example: a 40-character seed yields the 16 characters at indexes 16 to 31. A seed
        // shorter than 32 characters throws StringIndexOutOfBoundsException.
        return seed.substring(16, 32);
    }

    /**
     * Uses the context saved by getSeed. Called before getSeed, this.context is null and
     * getPackageName throws.
     */
    public void registerSeed() {
        RequestParams params = new RequestParams();
        params.put("deviceid", InstallationId.getInstallationId(context));
        params.put("devicetype", "android:google");
        params.put("bundleid", this.context.getPackageName());
        params.put("version", "0.0.1");
        params.put("store", "GooglePlay");
        postRequest(registerPath(), params, new SeedRegisterHandler(this));
    }
}
