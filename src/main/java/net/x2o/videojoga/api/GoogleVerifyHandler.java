package net.x2o.videojoga.api;

import net.x2o.videojoga.util.SessionTracker;

import org.json.JSONObject;

class GoogleVerifyHandler extends com.c.a.a.i {
    final GoogleVerifier owner;

    GoogleVerifyHandler(GoogleVerifier googleVerifier) {
        this.owner = googleVerifier;
    }

    /**
     * Failure path: the session tracker is stopped on this path as well as on success.
     */
    @Override
    public void a(Throwable e, String response) {
        SessionTracker.getInstance().stop();
        System.out.println("Failure " + response);
        e.printStackTrace();
    }

    @Override
    public void a(JSONObject jsonArray) {
        // The reply is kept on the verifier, and tracking stops once it arrives.
        owner.response = jsonArray;
        SessionTracker.getInstance().stop();
    }
}
