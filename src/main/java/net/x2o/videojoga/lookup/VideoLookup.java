/*
 * Returns the first Video whose server video id equals the given value, using the application's
 * shared DAO session, or null when none matches.
 */
package net.x2o.videojoga.lookup;

import java.util.List;

import net.x2o.videojoga.VideoJogApplication;
import net.x2o.videojoga.dao.DaoSession;
import net.x2o.videojoga.dao.Video;
import net.x2o.videojoga.dao.VideoDao;

/**
 * Looks up a stored video by its server video id.
 */
public class VideoLookup {

    private static VideoLookup instance = null;

    public static Video findVideoByServerId(int serverVideoIdParam) {
        DaoSession daoSession = VideoJogApplication.getInstance().daoSession;
        List<Video> list = daoSession.getVideoDao().queryBuilder().where(VideoDao.Properties.Server_video_id.eq(serverVideoIdParam))
                .list();
        // When several rows match, the first of the unsorted result is returned.
        if (list.size() > 0) return list.get(0);
        return null;
    }

}
