/*
 * Holds one timed transcript line of a video as a plain mutable bean: one constructor fills every
 * column at once and the other leaves all fields unset for later setters. The object keeps both
 * the local link to its video and the server's ids for the line and its video, so a row can be
 * matched to server data. A DAO session can be attached afterwards, and the matching VlinkDao is
 * taken from that session, not from the constructor.
 */
package net.x2o.videojoga.dao;

/**
 * One timed transcript line of a video, stored in the VLINK table.
 */
public class Vlink {

    private Long id;
    private String color;
    private String language;
    private String message;
    private String notes;
    private String scopes;
    private Float seconds;
    private Float duration;
    private Boolean timed;
    private String translations;
    /**
     * Server-side ids are boxed, so they can stay null, for example on a line that only exists
     * locally.
     */
    private Long serverVlinkId;
    private Long serverVideoId;
    /**
     * The local video link is a primitive long, so it is never null and reads 0 until it is set.
     */
    private long videoId;

    /**
     * Both transient fields are set only through setDaoSession, and neither constructor touches
     * them.
     */
    private transient VlinkDao vlinkDao;
    private transient DaoSession daoSession;

    public Vlink() {
    }

    /**
     * The arguments follow the field order above, and videoId is the only one that cannot be
     * passed as null.
     */
    public Vlink(Long id, String color, String language, String message, String notes, String scopes, Float seconds, Float duration, Boolean timed, String translations, Long serverVlinkId, Long serverVideoId, long videoId) {
        this.id = id;
        this.color = color;
        this.language = language;
        this.message = message;
        this.notes = notes;
        this.scopes = scopes;
        this.seconds = seconds;
        this.duration = duration;
        this.timed = timed;
        this.translations = translations;
        this.serverVlinkId = serverVlinkId;
        this.serverVideoId = serverVideoId;
        this.videoId = videoId;
    }

    public void setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // Passing a null session clears both fields, so a detached object holds no stale DAO.
        vlinkDao = daoSession != null ? daoSession.getVlinkDao() : null;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public String getScopes() {
        return scopes;
    }

    public void setScopes(String scopes) {
        this.scopes = scopes;
    }

    public Float getSeconds() {
        return seconds;
    }

    public void setSeconds(Float seconds) {
        this.seconds = seconds;
    }

    public Float getDuration() {
        return duration;
    }

    public void setDuration(Float duration) {
        this.duration = duration;
    }

    public Boolean getTimed() {
        return timed;
    }

    public void setTimed(Boolean timed) {
        this.timed = timed;
    }

    public String getTranslations() {
        return translations;
    }

    public void setTranslations(String translations) {
        this.translations = translations;
    }

    public Long getServerVlinkId() {
        return serverVlinkId;
    }

    public void setServerVlinkId(Long serverVlinkId) {
        this.serverVlinkId = serverVlinkId;
    }

    public Long getServerVideoId() {
        return serverVideoId;
    }

    public void setServerVideoId(Long serverVideoId) {
        this.serverVideoId = serverVideoId;
    }

    public long getVideoId() {
        return videoId;
    }

    public void setVideoId(long videoId) {
        this.videoId = videoId;
    }
}
