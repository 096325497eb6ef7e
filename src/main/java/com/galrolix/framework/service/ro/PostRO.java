/*
 * Mutable post body built by the client before a publish or update call. Most fields have both
 * accessors, but picture, url, shareFeedId and deletePicture can only be set, so the class never
 * reads them back.
 */
package com.galrolix.framework.service.ro;

/**
 * A post to publish or to update; picture is a new picture in base64, targetId the profile
 * whose wall receives it.
 */
public class PostRO {

	private String text;
	private String title;
	/**
	 * Holds the whole encoded picture as one string, so its size grows with the image. pictureUrl
	 * is a separate field, and setting one does not clear the other.
	 */
	private String picture;
	private String pictureUrl;
	private String url;
	private String postTypeKey;
	private Long targetId;
	private String videoUrl;
	private String videoId;
	private String shareUrl;
	private Long shareFeedId;
	private Long locationProfileId;
	/**
	 * Kept by reference, so changes made to the LocationRO after setLocation show up in the post.
	 */
	private LocationRO location;
	/**
	 * Primitive, so it stays false unless setDeletePicture(true) is called.
	 */
	private boolean deletePicture;

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setPicture(String picture) {
		this.picture = picture;
	}

	public String getPictureUrl() {
		return pictureUrl;
	}

	public void setPictureUrl(String pictureUrl) {
		this.pictureUrl = pictureUrl;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getPostTypeKey() {
		return postTypeKey;
	}

	public void setPostTypeKey(String postTypeKey) {
		this.postTypeKey = postTypeKey;
	}

	public Long getTargetId() {
		return targetId;
	}

	public void setTargetId(Long targetId) {
		this.targetId = targetId;
	}

	public String getVideoUrl() {
		return videoUrl;
	}

	public void setVideoUrl(String videoUrl) {
		this.videoUrl = videoUrl;
	}

	public String getVideoId() {
		return videoId;
	}

	public void setVideoId(String videoId) {
		this.videoId = videoId;
	}

	public String getShareUrl() {
		return shareUrl;
	}

	public void setShareUrl(String shareUrl) {
		this.shareUrl = shareUrl;
	}

	public void setShareFeedId(Long shareFeedId) {
		this.shareFeedId = shareFeedId;
	}

	public Long getLocationProfileId() {
		return locationProfileId;
	}

	public void setLocationProfileId(Long locationProfileId) {
		this.locationProfileId = locationProfileId;
	}

	public LocationRO getLocation() {
		return location;
	}

	public void setLocation(LocationRO location) {
		this.location = location;
	}

	public void setDeletePicture(boolean deletePicture) {
		this.deletePicture = deletePicture;
	}
}
