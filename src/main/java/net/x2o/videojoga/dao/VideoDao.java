/*
 * Maps Video entities to the VIDEO table for greenDAO: createTable and dropTable manage the
 * schema, bindValues writes an entity into an insert or update statement, and readEntity fills one
 * from a cursor row. Three orderings must agree: the column order in createTable, the 0-based
 * Properties ordinals used as cursor offsets, and the 1-based statement indexes in bindValues,
 * each of which is the ordinal plus one. Dates are stored as epoch milliseconds and booleans as 1
 * or 0, and attachEntity gives attached entities this DAO's session.
 */
package net.x2o.videojoga.dao;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import java.util.Date;

/**
 * DAO for table VIDEO. Columns carry the willcall video's JSON names, as the Video fields do.
 */
public class VideoDao extends AbstractDao<Video, Long> {

    public static final String TABLENAME = "VIDEO";

    private DaoSession daoSession;

    public VideoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true, calling this on an existing table does nothing instead of
        // failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'VIDEO' (" +
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'ALBUM' TEXT," + // 1: album
                "'ARTIST' TEXT," + // 2: artist
                "'THUMBNAIL_URL' TEXT," + // 3: thumbnailUrl
                "'EXTENSION' TEXT," + // 4: extension
                "'NAME' TEXT," + // 5: name
                "'FILE' TEXT," + // 6: file
                "'THUMBNAIL' TEXT," + // 7: thumbnail
                "'ARTWORK_URL' TEXT," + // 8: artworkUrl
                "'MD5SUM' TEXT," + // 9: md5sum
                "'PRODUCT_ID' TEXT," + // 10: productId
                "'RANK' INTEGER," + // 11: rank
                "'CREATED_DATE' INTEGER," + // 12: createdDate
                "'FAVORITE' INTEGER," + // 13: favorite
                "'SERVER_VIDEO_ID' INTEGER," + // 14: serverVideoId
                "'VLINKS_JSON' TEXT);"); // 15: vlinksJson
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, a missing table makes execSQL throw.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'VIDEO'";
        db.execSQL(sql);
    }

    @Override
    protected Long updateKeyAfterInsert(Video entity, long rowId) {
        // Copies the SQLite row id into the entity after an insert, so a new Video gets its key
        // set.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, Video entity) {
        // Bindings are cleared first, so any slot left unbound below is NULL rather than the
        // previous row's value; this is how null fields end up as NULL.
        stmt.clearBindings();
        bindString(stmt, 2, entity.getAlbum());
        bindString(stmt, 3, entity.getArtist());
        bindString(stmt, 4, entity.getThumbnailUrl());
        bindString(stmt, 5, entity.getExtension());
        bindString(stmt, 6, entity.getName());
        bindString(stmt, 7, entity.getFile());
        bindString(stmt, 8, entity.getThumbnail());
        bindString(stmt, 9, entity.getArtworkUrl());
        bindString(stmt, 10, entity.getMd5sum());
        bindString(stmt, 11, entity.getProductId());
        // Index 16 is column 15, VLINKS_JSON, because statement indexes are 1-based while
        // Properties ordinals start at 0.
        bindString(stmt, 16, entity.getVlinksJson());

        Long id = entity.getId();
        if (id != null) {
            // With no id bound, _id is NULL and SQLite assigns the next row id, which
            // updateKeyAfterInsert then copies back.
            stmt.bindLong(1, id);
        }

        Integer rank = entity.getRank();
        if (rank != null) {
            stmt.bindLong(12, rank);
        }

        Date createdDate = entity.getCreatedDate();
        if (createdDate != null) {
            // Stored as milliseconds since the epoch; readEntity turns the value back into a Date.
            stmt.bindLong(13, createdDate.getTime());
        }

        Boolean favorite = entity.getFavorite();
        if (favorite != null) {
            // true is stored as 1 and false as 0; readEntity reads any non-zero value as true.
            stmt.bindLong(14, favorite ? 1L: 0L);
        }

        Long serverVideoId = entity.getServerVideoId();
        if (serverVideoId != null) {
            stmt.bindLong(15, serverVideoId);
        }
    }

    /**
     * Leaves the slot unbound for null, relying on the clearBindings done first.
     */
    private static void bindString(SQLiteStatement stmt, int index, String value) {
        if (value != null) {
            stmt.bindString(index, value);
        }
    }

    @Override
    protected void attachEntity(Video entity) {
        super.attachEntity(entity);
        entity.setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is the cursor column where this entity's columns start, and _id is the first of
        // them.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public Video readEntity(Cursor cursor, int offset) {
        Video entity = new Video();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, Video entity, int offset) {
        // Every column is checked with isNull, so nullable fields come back as null rather than 0
        // or an empty value; the offsets follow the createTable column order.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setAlbum(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setArtist(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setThumbnailUrl(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setExtension(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setName(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setFile(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setThumbnail(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setArtworkUrl(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setMd5sum(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setProductId(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setRank(cursor.isNull(offset + 11) ? null : cursor.getInt(offset + 11));
        entity.setCreatedDate(cursor.isNull(offset + 12) ? null : new Date(cursor.getLong(offset + 12)));
        entity.setFavorite(cursor.isNull(offset + 13) ? null : cursor.getShort(offset + 13) != 0);
        entity.setServerVideoId(cursor.isNull(offset + 14) ? null : cursor.getLong(offset + 14));
        entity.setVlinksJson(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
    }

    @Override
    protected Long getKey(Video entity) {
        // A null entity, or one with no id yet, gives a null key.
        return entity != null ? entity.getId() : null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }

    /**
     * Properties of entity Video.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Each Property's ordinal matches its column's position in createTable and its readEntity
         * offset; the last argument is the SQL column name, the one AvailableVideoAdapter looks
         * columns up by.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Album = new Property(1, String.class, "album", false, "ALBUM");
        public final static Property Artist = new Property(2, String.class, "artist", false, "ARTIST");
        public final static Property Thumbnail_url = new Property(3, String.class, "thumbnail_url", false, "THUMBNAIL_URL");
        public final static Property Extension = new Property(4, String.class, "extension", false, "EXTENSION");
        public final static Property Name = new Property(5, String.class, "name", false, "NAME");
        public final static Property File = new Property(6, String.class, "file", false, "FILE");
        public final static Property Thumbnail = new Property(7, String.class, "thumbnail", false, "THUMBNAIL");
        public final static Property Artwork_url = new Property(8, String.class, "artwork_url", false, "ARTWORK_URL");
        public final static Property Md5sum = new Property(9, String.class, "md5sum", false, "MD5SUM");
        public final static Property Product_id = new Property(10, String.class, "product_id", false, "PRODUCT_ID");
        public final static Property Rank = new Property(11, Integer.class, "rank", false, "RANK");
        public final static Property Created_date = new Property(12, java.util.Date.class, "created_date", false, "CREATED_DATE");
        public final static Property Favorite = new Property(13, Boolean.class, "favorite", false, "FAVORITE");
        public final static Property Server_video_id = new Property(14, Long.class, "server_video_id", false, "SERVER_VIDEO_ID");
        public final static Property Vlinks_json = new Property(15, String.class, "vlinks_json", false, "VLINKS_JSON");
    }

}
