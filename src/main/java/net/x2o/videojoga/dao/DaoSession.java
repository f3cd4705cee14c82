/*
 * Holds one VideoDao and one VlinkDao bound to a database and an identity scope. Each DAO config
 * is cloned from the master's map before its identity scope is set, so sessions do not share
 * caches. Both DAOs are registered so the session can route entity operations by class.
 */
package net.x2o.videojoga.dao;

import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.internal.DaoConfig;
import de.greenrobot.dao.identityscope.IdentityScopeType;

import android.database.sqlite.SQLiteDatabase;

import java.util.Map;

public class DaoSession extends AbstractDaoSession {

    private final DaoConfig videoDaoConfig;
    private final DaoConfig vlinkDaoConfig;

    private final VideoDao videoDao;
    private final VlinkDao vlinkDao;

    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map daoConfigMap) {
        super(db);

        // The master's map must hold both DAO classes, as DaoMaster's constructor ensures; a
        // missing entry fails here on clone.
        videoDaoConfig = ((DaoConfig) daoConfigMap.get(VideoDao.class)).clone();
        videoDaoConfig.initIdentityScope(type);

        vlinkDaoConfig = ((DaoConfig) daoConfigMap.get(VlinkDao.class)).clone();
        vlinkDaoConfig.initIdentityScope(type);

        videoDao = new VideoDao(videoDaoConfig, this);
        vlinkDao = new VlinkDao(vlinkDaoConfig, this);

        registerDao(Video.class, videoDao);
        registerDao(Vlink.class, vlinkDao);
    }
    
    public VideoDao getVideoDao() {
        return videoDao;
    }

    public VlinkDao getVlinkDao() {
        return vlinkDao;
    }

}
