/*
 * Read-only picture or video record. It has no setters and no constructor arguments, so every
 * field keeps its default until filled from outside the class.
 */
package com.galrolix.framework.service.ro;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

/**
 * A picture or a video; urlSD is the video stream.
 */
public class MediaRO implements Serializable {

	/**
	 * Fixed version id for Java serialization, so an earlier serialized form still loads after
	 * compatible field changes.
	 */
	private static final long serialVersionUID = 1L;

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
	 * Primitive, so it reads false when never filled, while width and height below are boxed and
	 * read null.
	 */
	private boolean owner;
	private String fileType;
	private Integer width;
	private Integer height;
	private List<ActionRO> actions;

	public Long getMediaId() {
		return mediaId;
	}

	public Long getProfileId() {
		return profileId;
	}

	public String getDisplayName() {
		return displayName;
	}

	public String getAnalyticsName() {
		return analyticsName;
	}

	public String getUrl() {
		return url;
	}

	public String getThumbnailUrl() {
		return thumbnailUrl;
	}

	public String getUrlSD() {
		return urlSD;
	}

	public String getShareUrl() {
		return shareUrl;
	}

	public Date getCreated() {
		return created;
	}

	public boolean isOwner() {
		return owner;
	}

	public String getFileType() {
		return fileType;
	}

	public Integer getWidth() {
		return width;
	}

	public Integer getHeight() {
		return height;
	}

	public List<ActionRO> getActions() {
		return actions;
	}
}
