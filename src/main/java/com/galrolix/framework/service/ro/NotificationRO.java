/*
 * Read-only notification record filled from outside the class. action, profileType and type are
 * plain strings rather than enums, so any value received is kept as is. read is primitive and
 * reads false when never filled.
 */
package com.galrolix.framework.service.ro;

import java.util.Date;

public class NotificationRO {

	private Long notificationId;
	private String content;
	private String action;
	private String profileType;
	private String thumbnailUrl;
	private String type;
	private boolean read;
	private Date date;

	public Long getNotificationId() {
		return notificationId;
	}

	public String getContent() {
		return content;
	}

	public String getAction() {
		return action;
	}

	public String getProfileType() {
		return profileType;
	}

	public String getThumbnailUrl() {
		return thumbnailUrl;
	}

	public String getType() {
		return type;
	}

	public boolean isRead() {
		return read;
	}

	public Date getDate() {
		return date;
	}
}
