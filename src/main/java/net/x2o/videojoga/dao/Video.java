/*
 * Plain data object for a stored video: a local id, the server's video id, descriptive strings, a
 * rank, a creation date, a favorite flag and the vlinksJson text, each with a getter and setter. A
 * DaoSession can be attached, which also picks up its VideoDao. Both of those references are
 * transient, so Java serialization skips them.
 */
package net.x2o.videojoga.dao;

import java.util.Date;

public class Video {

    private Long id;
    /**
     * The value VideoLookup matches when finding a stored video by its server id.
     */
    private Long serverVideoId;

    private String album;
    private String artist;
    private String thumbnailUrl;
    private String extension;
    private String name;
    private String file;
    private String thumbnail;
    private String artworkUrl;
    private String md5sum;
    private String productId;
    private String vlinksJson;
    /**
     * Boxed types, so each of these can be null when no value is set.
     */
    private Integer rank;
    private Date createdDate;
    private Boolean favorite;

    private transient VideoDao videoDao;
    private transient DaoSession daoSession;


    public Video() {


    }

    /**
     * The argument order differs from the field order: serverVideoId and vlinksJson come last, so
     * positional callers must follow this signature.
     */
    public Video(Long id, String album, String artist, String thumbnailUrl, String extension, String name, String file, String thumbnail, String artworkUrl, String md5sum, String productId, Integer rank, Date createdDate, Boolean favorite, Long serverVideoId, String vlinksJson) {
        this.id = id;
        this.album = album;
        this.artist = artist;
        this.thumbnailUrl = thumbnailUrl;
        this.extension = extension;
        this.name = name;
        this.file = file;
        this.thumbnail = thumbnail;
        this.artworkUrl = artworkUrl;
        this.md5sum = md5sum;
        this.productId = productId;
        this.rank = rank;
        this.createdDate = createdDate;
        this.favorite = favorite;
        this.serverVideoId = serverVideoId;
        this.vlinksJson = vlinksJson;
    }

    public Long getId() {
        return id;
    }

    public void setFavorite(Boolean favorite) {
        this.favorite = favorite;
    }

    public void setRank(Integer rank) {
        this.rank = rank;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setAlbum(String album) {
        this.album = album;
    }

    /**
     * Passing null clears both the session and the DAO reference.
     */
    public void setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        videoDao = daoSession != null ? daoSession.getVideoDao() : null;
    }

    public String getAlbum() {
        return album;
    }

    public void setServerVideoId(Long serverVideoId) {
        this.serverVideoId = serverVideoId;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public String getArtist() {
        return artist;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public void setCreatedDate(Date createdDate) {
        this.createdDate = createdDate;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getExtension() {
        return extension;
    }

    public void setFile(String file) {
        this.file = file;
    }

    public String getName() {
        return name;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getFile() {
        return file;
    }

    public void setArtworkUrl(String artworkUrl) {
        this.artworkUrl = artworkUrl;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setMd5sum(String md5sum) {
        this.md5sum = md5sum;
    }

    public String getArtworkUrl() {
        return artworkUrl;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getMd5sum() {
        return md5sum;
    }

    public void setVlinksJson(String vlinksJson) {
        this.vlinksJson = vlinksJson;
    }

    public String getProductId() {
        return productId;
    }

    public Integer getRank() {
        return rank;
    }

    public Date getCreatedDate() {
        return createdDate;
    }

    public Boolean getFavorite() {
        return favorite;
    }

    public Long getServerVideoId() {
        return serverVideoId;
    }

    public String getVlinksJson() {
        return vlinksJson;
    }
}
