/*
 * Saves the media key, seed method and media seed that an activation returns, under the server's
 * video id, in a private preferences file. It finds the key again starting from an encrypted file
 * name. getKey looks up the saved Video whose File column matches that name and then reads the
 * preference stored under that video's server id. So store must be given the same server id that
 * the Video row holds.
 */
package net.x2o.videojoga.security;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.List;

import net.x2o.videojoga.VideoJogApplication;
import net.x2o.videojoga.dao.Video;
import net.x2o.videojoga.dao.VideoDao;

/**
 * Keeps each activated video's media key in the app's preferences, so it outlives the launch.
 */
public class KeyProvider {
    private static KeyProvider instance = null;

    protected KeyProvider() {
    }

    public static KeyProvider getInstance() {
        if (instance == null) {
            instance = new KeyProvider();
        }
        return instance;
    }

    private static SharedPreferences prefs() {
        // The preferences are fetched again on every call from the application instance, so no
        // Context is kept here.
        return VideoJogApplication.getInstance().getSharedPreferences("JX_KEYS", Context.MODE_PRIVATE);
    }

    /**
     * Keeps what the activation answered for the server's video id.
     */
    public void store(int videoId, String mediaKey, String seedMethod, String mediaSeed) {
        // Each value gets its own key with the id as suffix; commit writes them synchronously
        // before the method returns.
        prefs().edit()
                .putString("mediakey." + videoId, mediaKey)
                .putString("seedmethod." + videoId, seedMethod)
                .putString("mediaseed." + videoId, mediaSeed)
                .commit();
    }

    /**
     * The media key of the saved video whose file is the given encrypted file name, or null when
     * no such video or key is known.
     */
    public String getKey(String encryptedFileName) {
        List<Video> list = VideoJogApplication.getInstance().daoSession.getVideoDao().queryBuilder()
                .where(VideoDao.Properties.File.eq(encryptedFileName)).list();
        if (list.isEmpty()) return null;
        // Only the first match is used; a null server id builds the key "mediakey.null", which
        // store never writes, so the result is null.
        Long serverVideoId = list.get(0).getServerVideoId();
        return prefs().getString("mediakey." + serverVideoId, null);
    }
}
