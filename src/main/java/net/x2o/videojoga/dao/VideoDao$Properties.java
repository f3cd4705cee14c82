package net.x2o.videojoga.dao;

import de.greenrobot.dao.Property;

/**
 * Properties of entity Video.<br/>
 * Can be used for QueryBuilder and for referencing column names.
*/
public class VideoDao$Properties {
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
