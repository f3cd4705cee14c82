/*
 * Receives the server reply to a DownloadRequest. On a JSON array it stores the array in the
 * request, creates one will call per entry from that entry's willcall object, and then shows the
 * started toast. Failures are only printed.
 */
package net.x2o.videojoga.api;

import com.loopj.android.http.JsonHttpResponseHandler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class DownloadResponseHandler extends JsonHttpResponseHandler {
    final DownloadRequest owner;

    DownloadResponseHandler(DownloadRequest downloadRequest) {
        this.owner = downloadRequest;
    }

    @Override
    public void onFailure(Throwable e, String response) {
        e.printStackTrace();
    }

    @Override
    public void onSuccess(JSONArray jsonArray) {
        try {
            owner.downloads = jsonArray;
            // If an entry has no willcall object, the JSONException ends the loop early and the
            // toast is not shown.
            for (int i = 0; i < owner.downloads.length(); i++) {
                JSONObject download = (JSONObject) owner.downloads.get(i);
                WillCallRegistry.getInstance().create((JSONObject) download.get("willcall"), owner.context, owner.handler);
            }
            owner.showStartedToast();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
