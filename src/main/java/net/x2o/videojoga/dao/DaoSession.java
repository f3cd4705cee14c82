package net.x2o.videojoga.dao;

import a.a.a.c;
import a.a.a.e;
import a.a.a.l;

import android.database.sqlite.SQLiteDatabase;

import java.util.Map;

public class DaoSession extends c {

    private final e videoDaoConfig;
    private final e vlinkDaoConfig;

    private final VideoDao videoDao;
    private final VlinkDao vlinkDao;

    public DaoSession(SQLiteDatabase db, l type, Map daoConfigMap) {
        super(db);

        videoDaoConfig = ((e) daoConfigMap.get(VideoDao.class)).a();
        videoDaoConfig.a(type);

        vlinkDaoConfig = ((e) daoConfigMap.get(VlinkDao.class)).a();
        vlinkDaoConfig.a(type);

        videoDao = new VideoDao(videoDaoConfig, this);
        vlinkDao = new VlinkDao(vlinkDaoConfig, this);

        a(Video.class, videoDao);
        a(Vlink.class, vlinkDao);
    }
    
    public VideoDao getVideoDao() {
        return videoDao;
    }

    public VlinkDao getVlinkDao() {
        return vlinkDao;
    }

}
