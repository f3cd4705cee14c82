/*
 * Parses an album reply into its UserAlbum and collects the product ids of the album and of
 * qualifying videos. It passes those ids to the SessionTracker and then notifies the album's
 * listener. The reply must hold this_album.album, videos and albums. If any is missing, the
 * JSONException is printed and both tracking and notification are skipped.
 */
package net.x2o.videojoga.api;

import com.loopj.android.http.JsonHttpResponseHandler;

import java.util.ArrayList;

import net.x2o.videojoga.billing.SessionTracker;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class UserAlbumHandler extends JsonHttpResponseHandler {
    final UserAlbum owner;

    UserAlbumHandler(UserAlbum userAlbum) {
        this.owner = userAlbum;
    }

    @Override
    public void onFailure(Throwable e, String response) {
        System.out.println("Failure " + response);
        e.printStackTrace();
    }

    @Override
    public void onSuccess(JSONObject response) {
        try {
            owner.albumResponse = response;
            owner.setAlbum((JSONObject) ((JSONObject) response.get("this_album")).get("album"));
            ArrayList productIds = new ArrayList();
            // The album's own product id is always first in the list.
            productIds.add(owner.album.getString("product_id"));
            owner.setVideos((JSONArray) owner.albumResponse.get("videos"));
            owner.setAlbums((JSONArray) owner.albumResponse.get("albums"));

            // Track videos for this album.
            for (int i = 0; i < owner.videos.length(); i++) {
                JSONObject videoWrapper = owner.videos.getJSONObject(i);
                JSONObject videoRecord = videoWrapper.getJSONObject("video");
                String productId = (String) videoRecord.get("product_id");
                // Skips the two fixed values and any id under five characters; for example,
                // albumonly and abc are left out, while any other id of five or more characters is
                // kept.
                if (productId != null && !productId.equals("accessgranted") &&
                        !productId.equals("albumonly") && productId.length() >= 5) {
                    productIds.add(productId);
                }
            }
            // Tracking runs before the listener is notified, so the tracker already has the ids
            // when the listener runs.
            SessionTracker.getInstance().track(productIds);

            owner.notifyListener();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
