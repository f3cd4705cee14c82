package net.x2o.videojoga.dao;

import a.a.a.o;

/**
 * Properties of entity Vlink.<br/>
 * Can be used for QueryBuilder and for referencing column names.
*/
public class VlinkDao$Properties {
    public final static o Id = new o(0, Long.class, "id", true, "_id");
    public final static o Color = new o(1, String.class, "color", false, "COLOR");
    public final static o Language = new o(2, String.class, "language", false, "LANGUAGE");
    public final static o Message = new o(3, String.class, "message", false, "MESSAGE");
    public final static o Notes = new o(4, String.class, "notes", false, "NOTES");
    public final static o Scopes = new o(5, String.class, "scopes", false, "SCOPES");
    public final static o Seconds = new o(6, Float.class, "seconds", false, "SECONDS");
    public final static o Duration = new o(7, Float.class, "duration", false, "DURATION");
    public final static o Timed = new o(8, Boolean.class, "timed", false, "TIMED");
    public final static o Translations = new o(9, String.class, "translations", false, "TRANSLATIONS");
    public final static o Server_vlink_id = new o(10, Long.class, "server_vlink_id", false, "SERVER_VLINK_ID");
    public final static o Server_video_id = new o(11, Long.class, "server_video_id", false, "SERVER_VIDEO_ID");
    public final static o VideoId = new o(12, long.class, "videoId", false, "VIDEO_ID");
}
