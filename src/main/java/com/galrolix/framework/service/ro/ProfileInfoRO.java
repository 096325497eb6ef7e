/*
 * Read-only profile record that list items extend. Every field has a getter, and phone is the only
 * one that can be changed, through setPhone. Numbers, dates and fullDay are boxed, so null means
 * the value was not given. notification is a primitive boolean and falls back to false.
 */
package com.galrolix.framework.service.ro;

import java.util.Date;

/**
 * The fields every shape of a profile shares. type is the profile type key (USER, GROUP,
 * EVENT...), subscriptionStatus is the current user's subscription to this profile.
 */
public class ProfileInfoRO {

	/**
	 * Only two values; a gender that was not given stays null rather than taking one of them.
	 */
	public enum GenderRO {
		MALE, FEMALE
	}

	/**
	 * ADVERTISED is the only value, so suggestion is either null or ADVERTISED.
	 */
	public enum SuggestionEnumRO {
		ADVERTISED
	}

	private Long profileId;
	private Date updated;
	/**
	 * displayName is kept apart from name, firstname and lastname and is not built from them here.
	 * Each holds whatever was filled in.
	 */
	private String displayName;
	private String name;
	private String name2;
	private String name3;
	private String name4;
	private String firstname;
	private String lastname;
	private String companyName;
	private String key;
	private String type;
	/**
	 * parentId and parentName, like parent2Id and parent2Name, are stored separately, so an id can
	 * arrive without its name and nothing checks that the two match.
	 */
	private Long parentId;
	private String parentName;
	private Long parent2Id;
	private String parent2Name;
	private Long ownerId;
	private String ownerName;
	private String phone;
	private String thumbnailUrl;
	private String coverUrl;
	private String color;
	private String website;
	private String videoUrl;
	private String talkId;
	private Long zoneId;
	private Long locationProfileId;
	private String locationProfileName;
	private Date startDate;
	private Date endDate;
	/**
	 * Boxed Boolean with three states: true, false, or null when not given. Unboxing it directly
	 * can throw a NullPointerException.
	 */
	private Boolean fullDay;
	private Float price;
	private Integer subscribersMax;
	private Integer scoring;
	private Integer publicSubscribersCount;
	private Integer commonUserSubscriptionsCount;
	private FriendshipRO.SubscriptionStatusRO subscriptionStatus;
	private String subscriptionComment;
	private Long subscriptionScore;
	/**
	 * Primitive, so it reads false when never filled, with no null case to tell apart.
	 */
	private boolean notification;
	private SuggestionEnumRO suggestion;
	private GenderRO gender;

	public Long getProfileId() {
		return profileId;
	}

	public Date getUpdated() {
		return updated;
	}

	public String getDisplayName() {
		return displayName;
	}

	public String getName() {
		return name;
	}

	public String getName2() {
		return name2;
	}

	public String getName3() {
		return name3;
	}

	public String getName4() {
		return name4;
	}

	public String getFirstname() {
		return firstname;
	}

	public String getLastname() {
		return lastname;
	}

	public String getCompanyName() {
		return companyName;
	}

	public String getKey() {
		return key;
	}

	public String getType() {
		return type;
	}

	public Long getParentId() {
		return parentId;
	}

	public String getParentName() {
		return parentName;
	}

	public Long getParent2Id() {
		return parent2Id;
	}

	public String getParent2Name() {
		return parent2Name;
	}

	public Long getOwnerId() {
		return ownerId;
	}

	public String getOwnerName() {
		return ownerName;
	}

	public String getPhone() {
		return phone;
	}

	/**
	 * The only mutator of the class; it overwrites phone without any format check.
	 */
	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getThumbnailUrl() {
		return thumbnailUrl;
	}

	public String getCoverUrl() {
		return coverUrl;
	}

	public String getColor() {
		return color;
	}

	public String getWebsite() {
		return website;
	}

	public String getVideoUrl() {
		return videoUrl;
	}

	public String getTalkId() {
		return talkId;
	}

	public Long getZoneId() {
		return zoneId;
	}

	public Long getLocationProfileId() {
		return locationProfileId;
	}

	public String getLocationProfileName() {
		return locationProfileName;
	}

	public Date getStartDate() {
		return startDate;
	}

	public Date getEndDate() {
		return endDate;
	}

	public Boolean getFullDay() {
		return fullDay;
	}

	public Float getPrice() {
		return price;
	}

	public Integer getSubscribersMax() {
		return subscribersMax;
	}

	public Integer getScoring() {
		return scoring;
	}

	public Integer getPublicSubscribersCount() {
		return publicSubscribersCount;
	}

	public Integer getCommonUserSubscriptionsCount() {
		return commonUserSubscriptionsCount;
	}

	public FriendshipRO.SubscriptionStatusRO getSubscriptionStatus() {
		return subscriptionStatus;
	}

	public String getSubscriptionComment() {
		return subscriptionComment;
	}

	public Long getSubscriptionScore() {
		return subscriptionScore;
	}

	public boolean isNotification() {
		return notification;
	}

	public SuggestionEnumRO getSuggestion() {
		return suggestion;
	}

	public GenderRO getGender() {
		return gender;
	}
}
