/*
 * Holds one feed entry shaped for the web as a Serializable bean: type strings, text content, a
 * thumbnail, FeedWebItemRO items, action strings, dates, a location profile and a list of
 * ActionRO. The only logic is in setContent, which turns newline characters into <br/> tags before
 * storing. Every other setter stores its argument unchanged. The items and actions lists start
 * empty rather than null, though their setters accept null.
 */
package com.galrolix.framework.service.ro;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Serializable with a fixed serialVersionUID. Java serialization of an instance fails with
 * NotSerializableException unless every object held in items and actions is itself serializable.
 */
public class FeedWebRO implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * The type field is a plain String, not this enum, so nothing in this class ties the stored
	 * value to these six names.
	 */
	public enum FeedWebTypeRO {
		PROFILE_CREATED, PROFILE_MODIFIED, RECOMMENDATION, SUBSCRIPTION, POST_SENT, MEDIA_ADDED
	}

	private Long feedId;
	private String type;
	private String profileType;
	private String content;
	private String thumbnailUrl;
	/**
	 * Starts as an empty ArrayList so that on a fresh object getItems returns a list ready to add
	 * to; setItems(null) removes that guarantee.
	 */
	private List<FeedWebItemRO> items = new ArrayList<FeedWebItemRO>();
	private String action;
	private String deleteAction;
	private String updateAction;
	private String reportAction;
	private String groupAction;
	private String groupName;
	private Date date;
	private Date dateNext;
	
	/**
	 * The deprecated like and comment fields keep working getters and setters. They are stored on
	 * their own and are not derived from the actions list.
	 */
	@Deprecated
	private Integer likesCount;
	@Deprecated
	private Boolean isProfileLike;
	@Deprecated
	private String likeAction;
	@Deprecated
	private Integer commentsCount;
	@Deprecated
	private String commentAction;
	private String shareUrl;
	private String analyticsName;
	private List<ActionRO> actions = new ArrayList<>();
	private Long locationProfileId;
	private String locationProfileName;
	
	public Long getFeedId() {
		return feedId;
	}
	public void setFeedId(Long feedId) {
		this.feedId = feedId;
	}
	public String getContent() {
		return content;
	}
	/**
	 * Replaces each \n with <br/>, so "a\nb" is stored as "a<br/>b". A \r\n pair keeps its \r in
	 * front of the tag, and a null argument is stored as null without error.
	 */
	public void setContent(String content) {
		if (content != null) {
			content = content.replace("\n", "<br/>");
		}
		this.content = content;
	}
	public String getThumbnailUrl() {
		return thumbnailUrl;
	}
	public void setThumbnailUrl(String thumbnailUrl) {
		this.thumbnailUrl = thumbnailUrl;
	}
	public String getShareUrl() {
		return shareUrl;
	}
	public void setShareUrl(String shareUrl) {
		this.shareUrl = shareUrl;
	}
	public String getAction() {
		return action;
	}
	public void setAction(String action) {
		this.action = action;
	}
	public String getDeleteAction() {
		return deleteAction;
	}
	public String getGroupName() {
		return groupName;
	}
	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public String getGroupAction() {
		return groupAction;
	}
	public void setGroupAction(String groupAction) {
		this.groupAction = groupAction;
	}
	
	
	public void setDeleteAction(String deleteAction) {
		this.deleteAction = deleteAction;
	}
	public String getReportAction() {
		return reportAction;
	}
	/**
	 * The parameter is named flagAction, but it fills reportAction, the value returned by
	 * getReportAction.
	 */
	public void setReportAction(String flagAction) {
		this.reportAction = flagAction;
	}
	public String getUpdateAction() {
		return updateAction;
	}
	public void setUpdateAction(String updateAction) {
		this.updateAction = updateAction;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getAnalyticsName() {
		return analyticsName;
	}
	public void setAnalyticsName(String analyticsName) {
		this.analyticsName = analyticsName;
	}
	
	public String getProfileType() {
		return profileType;
	}
	public void setProfileType(String profileType) {
		this.profileType = profileType;
	}
	public Date getDate() {
		return date;
	}
	public void setDate(Date date) {
		this.date = date;
	}
	public Date getDateNext() {
		return dateNext;
	}
	public void setDateNext(Date dateNext) {
		this.dateNext = dateNext;
	}
    @Deprecated
	public Integer getLikesCount() {
		return likesCount;
	}
	@Deprecated
	public void setLikesCount(Integer likesCount) {
		this.likesCount = likesCount;
	}
	@Deprecated
	public Boolean getIsProfileLike() {
		return isProfileLike;
	}
	@Deprecated
	public void setIsProfileLike(Boolean isProfileLike) {
		this.isProfileLike = isProfileLike;
	}
	@Deprecated
	public String getLikeAction() {
		return likeAction;
	}
	@Deprecated
	public void setLikeAction(String likeAction) {
		this.likeAction = likeAction;
	}
	@Deprecated
	public Integer getCommentsCount() {
		return commentsCount;
	}
	@Deprecated
	public void setCommentsCount(Integer commentsCount) {
		this.commentsCount = commentsCount;
	}
	
	@Deprecated
	public String getCommentAction() {
		return commentAction;
	}
	@Deprecated
	public void setCommentAction(String commentAction) {
		this.commentAction = commentAction;
	}
	
	public List<FeedWebItemRO> getItems() {
		return items;
	}
	public void setItems(List<FeedWebItemRO> items) {
		this.items = items;
	}
	public List<ActionRO> getActions() {
		return actions;
	}
	public void setActions(List<ActionRO> actions) {
		this.actions = actions;
	}
	public Long getLocationProfileId() {
		return locationProfileId;
	}
	public void setLocationProfileId(Long locationProfileId) {
		this.locationProfileId = locationProfileId;
	}
	public String getLocationProfileName() {
		return locationProfileName;
	}
	public void setLocationProfileName(String locationProfileName) {
		this.locationProfileName = locationProfileName;
	}

}
