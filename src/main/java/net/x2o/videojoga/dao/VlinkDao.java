/*
 * Maps Vlink entities to the VLINK table through greenDAO. createTable defines thirteen columns,
 * bindValues writes an entity into an insert or update statement, and readEntity builds one from a
 * cursor row. These three must stay in step: column i in the CREATE statement is bind index i + 1
 * and cursor offset + i, matching its ordinal in Properties. Entities handled here get the session
 * through attachEntity, and the key is the SQLite row id.
 */
package net.x2o.videojoga.dao;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

public class VlinkDao extends AbstractDao<Vlink, Long> {

    public static final String TABLENAME = "VLINK";

    private DaoSession daoSession;

    public VlinkDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // IF NOT EXISTS lets creation run on a database that already holds the table.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // An INTEGER PRIMARY KEY _id is the SQLite rowid; VIDEO_ID is the only NOT NULL column.
        db.execSQL("CREATE TABLE " + constraint + "'VLINK' (" +
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'COLOR' TEXT," + // 1: color
                "'LANGUAGE' TEXT," + // 2: language
                "'MESSAGE' TEXT," + // 3: message
                "'NOTES' TEXT," + // 4: notes
                "'SCOPES' TEXT," + // 5: scopes
                "'SECONDS' REAL," + // 6: seconds
                "'DURATION' REAL," + // 7: duration
                "'TIMED' INTEGER," + // 8: timed
                "'TRANSLATIONS' TEXT," + // 9: translations
                "'SERVER_VLINK_ID' INTEGER," + // 10: server_vlink_id
                "'SERVER_VIDEO_ID' INTEGER," + // 11: server_video_id
                "'VIDEO_ID' INTEGER NOT NULL );"); // 12: videoId
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'VLINK'";
        db.execSQL(sql);
    }

    @Override
    protected Long updateKeyAfterInsert(Vlink entity, long rowId) {
        // The insert's row id becomes the entity's key, since _id aliases the rowid.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, Vlink entity) {
        // Clearing first makes every null field below go in as SQL NULL, instead of a value left
        // from a previous entity on a reused statement.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String color = entity.getColor();
        if (color != null) {
            stmt.bindString(2, color);
        }
 
        String language = entity.getLanguage();
        if (language != null) {
            stmt.bindString(3, language);
        }
 
        String message = entity.getMessage();
        if (message != null) {
            stmt.bindString(4, message);
        }
 
        String notes = entity.getNotes();
        if (notes != null) {
            stmt.bindString(5, notes);
        }
 
        String scopes = entity.getScopes();
        if (scopes != null) {
            stmt.bindString(6, scopes);
        }
 
        Float seconds = entity.getSeconds();
        if (seconds != null) {
            // The Float is widened to double for the REAL column.
            stmt.bindDouble(7, seconds);
        }
 
        Float duration = entity.getDuration();
        if (duration != null) {
            stmt.bindDouble(8, duration);
        }
 
        Boolean timed = entity.getTimed();
        if (timed != null) {
            // Booleans are stored as 1 or 0 in the INTEGER column.
            stmt.bindLong(9, timed ? 1L: 0L);
        }
 
        String translations = entity.getTranslations();
        if (translations != null) {
            stmt.bindString(10, translations);
        }
 
        Long server_vlink_id = entity.getServerVlinkId();
        if (server_vlink_id != null) {
            stmt.bindLong(11, server_vlink_id);
        }
 
        Long server_video_id = entity.getServerVideoId();
        if (server_video_id != null) {
            stmt.bindLong(12, server_video_id);
        }
        // Bound unconditionally, matching VIDEO_ID NOT NULL.
        stmt.bindLong(13, entity.getVideoId());
    }

    @Override
    protected void attachEntity(Vlink entity) {
        super.attachEntity(entity);
        // Gives the entity this session after the base class has attached it.
        entity.setDaoSession(daoSession);
    }

    @Override
    protected void readEntity(Cursor cursor, Vlink entity, int offset) {
        // Reads into a new Vlink and copies each field, so the given instance keeps its identity.
        Vlink read = readEntity(cursor, offset);
        entity.setId(read.getId());
        entity.setColor(read.getColor());
        entity.setLanguage(read.getLanguage());
        entity.setMessage(read.getMessage());
        entity.setNotes(read.getNotes());
        entity.setScopes(read.getScopes());
        entity.setSeconds(read.getSeconds());
        entity.setDuration(read.getDuration());
        entity.setTimed(read.getTimed());
        entity.setTranslations(read.getTranslations());
        entity.setServerVlinkId(read.getServerVlinkId());
        entity.setServerVideoId(read.getServerVideoId());
        entity.setVideoId(read.getVideoId());
    }

    @Override
    protected Long getKey(Vlink entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first column of the row at offset.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    
    
    @Override
    public Vlink readEntity(Cursor cursor, int offset) {
        // Null columns become null fields, except videoId, which is read as a plain long; TIMED
        // maps any nonzero value to true.
        Vlink entity = new Vlink(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // color
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // language
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // message
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // notes
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // scopes
            cursor.isNull(offset + 6) ? null : cursor.getFloat(offset + 6), // seconds
            cursor.isNull(offset + 7) ? null : cursor.getFloat(offset + 7), // duration
            cursor.isNull(offset + 8) ? null : cursor.getShort(offset + 8) != 0, // timed
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // translations
            cursor.isNull(offset + 10) ? null : cursor.getLong(offset + 10), // server_vlink_id
            cursor.isNull(offset + 11) ? null : cursor.getLong(offset + 11), // server_video_id
            cursor.getLong(offset + 12) // videoId
        );
        return entity;
    }

    /**
     * Properties of entity Vlink.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinals follow the column order; Id is the only primary-key property, mapped to _id.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Color = new Property(1, String.class, "color", false, "COLOR");
        public final static Property Language = new Property(2, String.class, "language", false, "LANGUAGE");
        public final static Property Message = new Property(3, String.class, "message", false, "MESSAGE");
        public final static Property Notes = new Property(4, String.class, "notes", false, "NOTES");
        public final static Property Scopes = new Property(5, String.class, "scopes", false, "SCOPES");
        public final static Property Seconds = new Property(6, Float.class, "seconds", false, "SECONDS");
        public final static Property Duration = new Property(7, Float.class, "duration", false, "DURATION");
        public final static Property Timed = new Property(8, Boolean.class, "timed", false, "TIMED");
        public final static Property Translations = new Property(9, String.class, "translations", false, "TRANSLATIONS");
        public final static Property Server_vlink_id = new Property(10, Long.class, "server_vlink_id", false, "SERVER_VLINK_ID");
        public final static Property Server_video_id = new Property(11, Long.class, "server_video_id", false, "SERVER_VIDEO_ID");
        /**
         * Uses long.class, unlike the boxed types above, because VIDEO_ID cannot be null.
         */
        public final static Property VideoId = new Property(12, long.class, "videoId", false, "VIDEO_ID");
    }

}
