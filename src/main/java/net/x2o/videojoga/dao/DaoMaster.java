/*
 * Creates and drops the greenDAO tables for Video and Vlink, and hands out sessions that share
 * this master's database and DAO configs. The constructor registers both DAO classes so newSession
 * can clone their configs. OpenHelper creates the tables on a fresh database. DevOpenHelper, on
 * any version change, drops every table and recreates it, so stored rows are lost.
 */
package net.x2o.videojoga.dao;

import de.greenrobot.dao.AbstractDaoMaster;
import de.greenrobot.dao.identityscope.IdentityScopeType;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

/**
 * Master of DAO (schema version 4): knows all DAOs.
*/
public class DaoMaster extends AbstractDaoMaster {
    /**
     * Passed to SQLiteOpenHelper; raising it sends existing databases through onUpgrade.
     */
    public static final int SCHEMA_VERSION = 4;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(SQLiteDatabase db, boolean ifNotExists) {
        VideoDao.createTable(db, ifNotExists);
        VlinkDao.createTable(db, ifNotExists);
    }
    
    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(SQLiteDatabase db, boolean ifExists) {
        VideoDao.dropTable(db, ifExists);
        VlinkDao.dropTable(db, ifExists);
    }

    /**
     * Registering both DAO classes fills daoConfigMap, which each new session clones from.
     */
    public DaoMaster(SQLiteDatabase db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(VideoDao.class);
        registerDaoClass(VlinkDao.class);
    }
    
    /**
     * Session scope keeps one cached entity object per key within the session.
     */
    public DaoSession newSession() {
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

    public static abstract class OpenHelper extends SQLiteOpenHelper {
        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, DaoMaster.SCHEMA_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            Log.i("greenDAO", "Creating tables for schema version " + DaoMaster.SCHEMA_VERSION);
            // A plain CREATE TABLE is used, since onCreate runs only when the database is first
            // created.
            DaoMaster.createAllTables(db, false);
        }
    }

    /** Drops all tables on upgrade. */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            // IF EXISTS keeps a missing table from stopping the upgrade; onCreate then rebuilds
            // the tables empty.
            DaoMaster.dropAllTables(db, true);
            onCreate(db);
        }
    }

}
