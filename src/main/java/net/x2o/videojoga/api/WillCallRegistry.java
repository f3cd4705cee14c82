/*
 * Singleton list of the will calls created from download replies. create builds a WillCall from a
 * willcall object, adds it to the list, starts it and returns it. findById looks a will call up by
 * its will-call id.
 */
package net.x2o.videojoga.api;

import android.content.Context;
import android.os.Handler;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONObject;

public class WillCallRegistry {
    private static WillCallRegistry instance = null;
    ArrayList willCalls = new ArrayList();

    protected WillCallRegistry() {
    }

    public static WillCallRegistry getInstance() {
        if (instance == null) {
            instance = new WillCallRegistry();
        }
        return instance;
    }

    public WillCall findById(long will_call_id) {
        for (Iterator iterator = willCalls.iterator(); iterator.hasNext(); ) {
            WillCall willCall = (WillCall) iterator.next();
            // The first match wins. Ids are 0 unless setWillCallId was called.
            if (willCall.getWillCallId() == will_call_id)
                return willCall;
        }
        return null;
    }

    public WillCall create(JSONObject response, Context androidContext, Handler handler) {
        WillCall willCall;
        try {
            // video.file is read first, so a reply without it fails here, before anything is added
            // to the list.
            String path = (String) (((JSONObject) response.get("video")).get("file"));
            willCall = new WillCall(response);
            // The will call is added before verifyOrDownload. One whose start throws stays in the
            // list even though create returns null.
            this.willCalls.add(willCall);

            willCall.verifyOrDownload(androidContext, handler);
            return willCall;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

}
