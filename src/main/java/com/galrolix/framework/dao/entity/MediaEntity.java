/*
 * Maps one row of the media table through ORMLite: the stored copy of a picture or video that
 * belongs to a ProfileEntity, with its links, date, owner flag, file type and size. It carries the
 * same fields as the Media value object. The owner here is a foreign ProfileEntity rather than a
 * plain profile id. The actions are a lazy child collection of MediaActionEntity rows rather than
 * a list, so reading them goes back to the database.
 */
package com.galrolix.framework.dao.entity;

import com.galrolix.framework.dao.MediaDaoImpl;
import com.j256.ormlite.dao.ForeignCollection;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

/**
 * A picture or a video of a profile, kept with the profile.
 */
@DatabaseTable(tableName = "media", daoClass = MediaDaoImpl.class)
public class MediaEntity {

    /**
     * Local key; the server's id is mediaId.
     */
    @DatabaseField(generatedId = true)
    private Long id;

    /**
     * The server's id of the media, kept apart from the local generated key so both can be used
     * independently.
     */
    @DatabaseField
    private Long mediaId;

    /**
     * Only the profile's id is stored and loaded, so other fields of the returned profile stay
     * empty until that profile is refreshed from its DAO.
     */
    @DatabaseField(canBeNull = false, foreign = true)
    private ProfileEntity profile;

    @DatabaseField
    private String displayName;

    @DatabaseField
    private String analyticsName;

    @DatabaseField
    private String url;

    @DatabaseField
    private String thumbnailUrl;

    @DatabaseField
    private String urlSD;

    @DatabaseField
    private String shareUrl;

    /**
     * ProfileEntity orders its medias on this column.
     */
    @DatabaseField
    private Date created;

    @DatabaseField
    private boolean owner;

    @DatabaseField
    private String fileType;

    /**
     * Width and height are boxed, so a size that was never stored reads as null rather than 0.
     */
    @DatabaseField
    private Integer width;

    @DatabaseField
    private Integer height;

    /**
     * Lazy collection; iterating it queries the database.
     */
    @ForeignCollectionField(eager = false)
    private ForeignCollection<MediaActionEntity> actions;

    public Long getMediaId() {
        return mediaId;
    }

    public void setMediaId(Long mediaId) {
        this.mediaId = mediaId;
    }

    public ProfileEntity getProfile() {
        return profile;
    }

    public void setProfile(ProfileEntity profile) {
        this.profile = profile;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getAnalyticsName() {
        return analyticsName;
    }

    public void setAnalyticsName(String analyticsName) {
        this.analyticsName = analyticsName;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public String getUrlSD() {
        return urlSD;
    }

    public void setUrlSD(String urlSD) {
        this.urlSD = urlSD;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public Date getCreated() {
        return created;
    }

    public void setCreated(Date created) {
        this.created = created;
    }

    public boolean isOwner() {
        return owner;
    }

    public void setOwner(boolean owner) {
        this.owner = owner;
    }

    public String getFileType() {
        return fileType;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }

    public Integer getWidth() {
        return width;
    }

    public void setWidth(Integer width) {
        this.width = width;
    }

    public Integer getHeight() {
        return height;
    }

    public void setHeight(Integer height) {
        this.height = height;
    }

    /**
     * Returns the live database collection, not a list; each iteration runs a query against
     * media_action.
     */
    public ForeignCollection<MediaActionEntity> getActions() {
        return actions;
    }
}
