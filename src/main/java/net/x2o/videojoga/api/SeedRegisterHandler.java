/*
 * Handles the reply to a seed registration. On success it saves the seed string to preferences,
 * reloads the static seed from them and hands on to onSeedReady. On failure it waits 5 ms and
 * sends the register request again, which repeats for as long as failures continue.
 */
package net.x2o.videojoga.api;

import android.content.SharedPreferences;

import com.loopj.android.http.JsonHttpResponseHandler;

import org.json.JSONException;
import org.json.JSONObject;

class SeedRegisterHandler extends JsonHttpResponseHandler {
    final SeedManager owner;

    SeedRegisterHandler(SeedManager seedManager) {
        this.owner = seedManager;
    }

    @Override
    public void onFailure(Throwable e, String response) {
        e.printStackTrace();
        try {
            Thread.sleep(5);
            SeedManager.getInstance().registerSeed();
        } catch (InterruptedException e1) {
            e1.printStackTrace();
        }
    }

    @Override
    public void onSuccess(JSONObject jsonRes) {
        try {
            owner.response = jsonRes;
            SharedPreferences.Editor editor = SeedManager.prefs.edit();
            // A reply without a seed field throws JSONException and leaves the stored seed
            // unchanged.
            editor.putString("JX_SED", (String) owner.response.get("seed"));
            editor.commit();
            // commit returns after the write, so the value read back is the one just put.
            SeedManager.seed = SeedManager.prefs.getString("JX_SED", null);
            owner.onSeedReady();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
