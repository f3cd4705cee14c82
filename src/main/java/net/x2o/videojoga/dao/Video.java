package net.x2o.videojoga.dao;

import java.util.Date;

public class Video {

    private Long id;
    private Long serverVideoId;

    private String title;
    private String description;
    private String thumbnailUrl;
    private String videoUrl;
    private String instructor;
    private String difficulty;
    private String category;
    private String tags;
    private String language;
    private String duration;
    private String notes;
    private Integer sortOrder;
    private Date createdDate;
    private Boolean favorite;

    private transient VideoDao videoDao;
    private transient DaoSession daoSession;


    public Video() {


    }

    public Video(Long id, String title, String description, String thumbnailUrl, String videoUrl, String instructor, String difficulty, String category, String tags, String language, String duration, Integer sortOrder, Date createdDate, Boolean favorite, Long serverVideoId, String notes) {
        this.id = id;
        this.title = title;
        this.description = description;
        this.thumbnailUrl = thumbnailUrl;
        this.videoUrl = videoUrl;
        this.instructor = instructor;
        this.difficulty = difficulty;
        this.category = category;
        this.tags = tags;
        this.language = language;
        this.duration = duration;
        this.sortOrder = sortOrder;
        this.createdDate = createdDate;
        this.favorite = favorite;
        this.serverVideoId = serverVideoId;
        this.notes = notes;
    }

    public Long getId() {
        return id;
    }

    public void setFavorite(Boolean favorite) {
        this.favorite = favorite;
    }

    public void setSortOrder(Integer sortOrder) {
        this.sortOrder = sortOrder;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        videoDao = daoSession != null ? daoSession.getVideoDao() : null;
    }

    public String getTitle() {
        return title;
    }

    public void setServerVideoId(Long serverVideoId) {
        this.serverVideoId = serverVideoId;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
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

    public void setInstructor(String instructor) {
        this.instructor = instructor;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setDifficulty(String difficulty) {
        this.difficulty = difficulty;
    }

    public String getInstructor() {
        return instructor;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getDifficulty() {
        return difficulty;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public String getCategory() {
        return category;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getTags() {
        return tags;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getLanguage() {
        return language;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public String getDuration() {
        return duration;
    }

    public Integer getSortOrder() {
        return sortOrder;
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

    public String getNotes() {
        return notes;
    }
}
