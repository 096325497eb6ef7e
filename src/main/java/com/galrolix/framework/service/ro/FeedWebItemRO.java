/*
 * Holds one block of a web feed entry as read from the server. type tells which kind of block it
 * is, and the other fields are filled only as far as the answer gives them. It is Serializable,
 * and its medias list can be serialized only if MediaRO is too.
 */
package com.galrolix.framework.service.ro;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

/**
 * One block of a web feed entry (post, article, picture, comment...).
 */
public class FeedWebItemRO implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Gson reads these constants by name; a type not listed here leaves type null.
	 */
	public enum FeedWebItemTypeRO {
		PROFILE, FUNCTION, PICTURE, POST, ARTICLE, COMMENT, SHARE
	}

	private FeedWebItemTypeRO type;
	private Long commentId;
	private String content;
	private Date date;
	private String title;
	private String profileType;
	private String thumbnailUrl;
	private String thumbnailUrl2;
	private String originalUrl;
	private String detail;
	private String detail2;
	private String action;
	private String deleteAction;
	private String reportAction;
	private List<MediaRO> medias;

	public FeedWebItemTypeRO getType() {
		return type;
	}

	public Long getCommentId() {
		return commentId;
	}

	public String getContent() {
		return content;
	}

	public Date getDate() {
		return date;
	}

	public String getTitle() {
		return title;
	}

	public String getProfileType() {
		return profileType;
	}

	public String getThumbnailUrl() {
		return thumbnailUrl;
	}

	public String getThumbnailUrl2() {
		return thumbnailUrl2;
	}

	public String getOriginalUrl() {
		return originalUrl;
	}

	public String getDetail() {
		return detail;
	}

	public String getDetail2() {
		return detail2;
	}

	public String getAction() {
		return action;
	}

	public String getDeleteAction() {
		return deleteAction;
	}

	public String getReportAction() {
		return reportAction;
	}

	public List<MediaRO> getMedias() {
		return medias;
	}
}
