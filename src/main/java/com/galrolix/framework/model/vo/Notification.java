/*
 * Holds one entry of the notification center ready for display: a server id, its text, an optional
 * action link, the sender's profile type and thumbnail, a type, a read flag and a date. It has no
 * behaviour; every value comes in through its setter.
 */
package com.galrolix.framework.model.vo;

/**
 * A notification of the notification center; date is already formatted for display and action
 * is the action link opened by a click (null when there is none).
 */
public class Notification {

	private Long notificationId;
	private String content;
	private String action;
	private String profileType;
	private String thumbnailUrl;
	private String type;
	/**
	 * Primitive, so a new notification reads as unread until setRead(true).
	 */
	private boolean read;
	/**
	 * Already formatted text rather than a Date, so sorting on it compares strings, not times.
	 */
	private String date;

	public Long getNotificationId() {
		return notificationId;
	}

	public void setNotificationId(Long notificationId) {
		this.notificationId = notificationId;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public String getProfileType() {
		return profileType;
	}

	public void setProfileType(String profileType) {
		this.profileType = profileType;
	}

	public String getThumbnailUrl() {
		return thumbnailUrl;
	}

	public void setThumbnailUrl(String thumbnailUrl) {
		this.thumbnailUrl = thumbnailUrl;
	}

	/**
	 * The type can be set but has no getter here.
	 */
	public void setType(String type) {
		this.type = type;
	}

	public boolean isRead() {
		return read;
	}

	public void setRead(boolean read) {
		this.read = read;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}
}
