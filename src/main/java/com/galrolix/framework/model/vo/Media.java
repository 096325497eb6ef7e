/*
 * Holds a picture or video in memory with the same fields as MediaEntity. The owning profile is a
 * plain id rather than a foreign key. The actions are a plain list of Action objects rather than a
 * lazy database collection. Several values, the profile id, file type and size, can only be set
 * here, since they have no getter.
 */
package com.galrolix.framework.model.vo;

import java.util.Date;
import java.util.List;

/**
 * A picture or a video of a profile or a feed, with its actions (like, comment, share).
 */
public class Media {

	/**
	 * The server's id; this form has no local database key.
	 */
	private Long mediaId;
	private Long profileId;
	private String displayName;
	private String analyticsName;
	private String url;
	private String thumbnailUrl;
	private String urlSD;
	private String shareUrl;
	private Date created;
	/**
	 * Primitive, so it reads false until setOwner(true).
	 */
	private boolean owner;
	private String fileType;
	/**
	 * Width and height are boxed, so a size that was never set stays null.
	 */
	private Integer width;
	private Integer height;
	private List<Action> actions;

	public Long getMediaId() {
		return mediaId;
	}

	public void setMediaId(Long mediaId) {
		this.mediaId = mediaId;
	}

	public void setProfileId(Long profileId) {
		this.profileId = profileId;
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

	public void setFileType(String fileType) {
		this.fileType = fileType;
	}

	public void setWidth(Integer width) {
		this.width = width;
	}

	public void setHeight(Integer height) {
		this.height = height;
	}

	/**
	 * Returns the list that was set, not a copy, so changes made through it show in this media.
	 */
	public List<Action> getActions() {
		return actions;
	}

	public void setActions(List<Action> actions) {
		this.actions = actions;
	}
}
