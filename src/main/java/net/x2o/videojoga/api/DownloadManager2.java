/*
 * Process-wide list of download requests. findOrStart creates a DownloadRequest, records it and
 * starts its server call with the caller's context and handler. findById scans the list for a
 * request with a matching video id. getInstance creates the single instance lazily and without
 * locking.
 */
package net.x2o.videojoga.api;

import android.content.Context;
import android.os.Handler;

import java.util.ArrayList;
import java.util.Iterator;

public class DownloadManager2 {
    private static DownloadManager2 instance = null;
    ArrayList downloads = new ArrayList();

    protected DownloadManager2() {
    }

    public static DownloadManager2 getInstance() {
        if (instance == null) {
            instance = new DownloadManager2();
        }
        return instance;
    }

    public DownloadRequest findById(int video_id) {
        for (Iterator iterator = downloads.iterator(); iterator.hasNext(); ) {
            DownloadRequest download = (DownloadRequest) iterator.next();
            // The earliest added match is returned. Because findOrStart adds a new request on
            // every call, later requests for the same id are not found here.
            if (download.getVideoId() == video_id)
                return download;
        }
        return null;
    }

    public DownloadRequest findOrStart(int videoId, Context androidContext, Handler handler) {
        try {
            DownloadRequest downloadRequest = findById(videoId);
            // Always starts a new request, even when one is already known.
            if (downloadRequest == null || true) {
                downloadRequest = new DownloadRequest(videoId);
                downloads.add(downloadRequest);
                downloadRequest.start(androidContext, handler);
            }
            return downloadRequest;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
