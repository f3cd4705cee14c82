package net.x2o.videojoga.api;

import com.loopj.android.http.JsonHttpResponseHandler;

import net.x2o.videojoga.security.KeyProvider;

import org.json.JSONException;
import org.json.JSONObject;

class WillCallActivationHandler extends JsonHttpResponseHandler {
    final WillCall owner;

    WillCallActivationHandler(WillCall willCall) {
        this.owner = willCall;
    }

    @Override
    public void onFailure(Throwable e, String response) {
        e.printStackTrace();
    }

    @Override
    public void onSuccess(JSONObject jsonRes) {
        // activated and mediaInfo are set before any key is read, so a reply with a new media seed
        // but missing another key still counts as activated. The JSONException then skips the key
        // store and tryActivate.
        try {
            owner.activated = true;
            owner.mediaInfo = jsonRes;
            // Parses the decimal string from getId back into an int.
            int video_id = Integer.valueOf(owner.getId());
            // Store if we got a new mediakey/seedmethod.
            if (owner.mediaInfo.optString("mediaseed", null) != null)
                KeyProvider.getInstance().store(video_id, owner.mediaInfo.getString("mediakey"),
                        owner.mediaInfo.getString("seedmethod"),
                        owner.mediaInfo.getString("mediaseed"));
            owner.tryActivate("");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
