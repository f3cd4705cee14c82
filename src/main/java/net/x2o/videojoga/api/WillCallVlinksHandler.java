/*
 * Stores the vlinks array from the reply in its WillCall, marks it fetched, and lets tryActivate
 * save the video if the key reply has also arrived. Failures are only printed.
 */
package net.x2o.videojoga.api;

import com.loopj.android.http.JsonHttpResponseHandler;

import org.json.JSONArray;

class WillCallVlinksHandler extends JsonHttpResponseHandler {
    final WillCall owner;

    WillCallVlinksHandler(WillCall willCall) {
        this.owner = willCall;
    }

    @Override
    public void onFailure(Throwable e, String response) {
        e.printStackTrace();
    }

    @Override
    public void onSuccess(JSONArray jsonArray) {
        owner.vlinks = jsonArray;
        // fetched is set after vlinks, so on this path saveVideo never sees fetched with a null
        // array.
        owner.fetched = true;
        owner.tryActivate("Fetched vlinks");
    }
}
