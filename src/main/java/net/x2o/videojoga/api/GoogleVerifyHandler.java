/*
 * Finishes a GoogleVerifier call. Both outcomes stop the shared SessionTracker. Success also
 * stores the JSON object in the verifier, and failure prints the response body and the error.
 */
package net.x2o.videojoga.api;

import com.loopj.android.http.JsonHttpResponseHandler;

import net.x2o.videojoga.billing.SessionTracker;

import org.json.JSONObject;

class GoogleVerifyHandler extends JsonHttpResponseHandler {
    final GoogleVerifier owner;

    GoogleVerifyHandler(GoogleVerifier googleVerifier) {
        this.owner = googleVerifier;
    }

    @Override
    public void onFailure(Throwable e, String response) {
        SessionTracker.getInstance().stop();
        System.out.println("Failure " + response);
        e.printStackTrace();
    }

    @Override
    public void onSuccess(JSONObject response) {
        owner.response = response;
        SessionTracker.getInstance().stop();
    }
}
