package net.x2o.videojoga.dao;

import de.greenrobot.dao.Property;

/**
 * Properties of entity Vlink.<br/>
 * Can be used for QueryBuilder and for referencing column names.
*/
public class VlinkDao$Properties {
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
    public final static Property VideoId = new Property(12, long.class, "videoId", false, "VIDEO_ID");
}
