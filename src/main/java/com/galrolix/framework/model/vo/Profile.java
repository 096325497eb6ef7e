/*
 * Holds the full data of one profile on top of the summary fields it inherits, mostly as plain
 * get/set pairs. It links to other Profile objects, such as parent, owner and location profile,
 * and keeps lists of summaries for friends, children, admins and subscribed profiles. Subscription
 * counts per type arrive as one encoded string, which setSubscribedTypesCount parses into a map
 * and getSubscribedCount(String) then reads. The friend filters and hasDetailsInformation work out
 * their answers from the stored fields without changing them.
 */
package com.galrolix.framework.model.vo;

import com.galrolix.framework.utils.StringTools;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * getOwner and getParent override the inherited ones with a Profile return type, and
 * setCompanyName writes the inherited companyName field directly.
 */
public class Profile extends ProfileSummary {

	private String firstname;
	private String lastname;
	private String phone;
	private String phone2;
	private String fax;
	private String email;
	private String website;
	private String videoUrl;
	private String shareUrl;
	private String blog;
	private String lastPost;
	private String pictureUrl;
	private String originalUrl;
	private Profile parent;
	private Profile parent2;
	private Profile locationProfile;
	private Location location;
	private List<ProfileSummary> publicFriends;
	private Integer subscribedCount;
	private List<ProfileSummary> childrenProfiles;
	private List<ProfileSummary> admins;
	/**
	 * Set only by setSubscribedTypesCount and stays null until that setter runs;
	 * getSubscribedCount(String) treats null as zero for every type.
	 */
	private Map<String, Integer> subscribedTypesCount;
	private Integer subscribedUsersCount;
	private List<ProfileSummary> publicSubscribedProfiles;
	private Integer publicSubscribersMaybeCount;
	private Integer mediasCount;
	private Long unreadMessageCount;
	private List<Media> medias;
	private Profile owner;
	
	
	public Profile() {
		// Nothing to do
	} 

	public Profile getLocationProfile() {
		return locationProfile;
	}

	public void setLocationProfile(Profile locationProfile) {
		this.locationProfile = locationProfile;
	}
	
	@Override
	public Profile getOwner() {
		return owner;
	}

	public void setOwner(Profile owner) {
		this.owner = owner;
	}

	public String getFirstname() {
		return firstname;
	}

	public void setFirstname(String firstname) {
		this.firstname = firstname;
	}

	public String getLastname() {
		return lastname;
	}

	public void setLastname(String lastname) {
		this.lastname = lastname;
	}

	public String getCompanyName() {
		return companyName;
	}

	@Override
	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}
	
	public String getPhone2() {
		return phone2;
	}

	public void setPhone2(String phone2) {
		this.phone2 = phone2;
	}

	public String getFax() {
		return fax;
	}

	public void setFax(String fax) {
		this.fax = fax;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getWebsite() {
		return website;
	}

	public void setWebsite(String website) {
		this.website = website;
	}

	public String getVideoUrl() {
		return videoUrl;
	}

	public void setVideoUrl(String videoUrl) {
		this.videoUrl = videoUrl;
	}

	public String getShareUrl() {
		return shareUrl;
	}

	public void setShareUrl(String shareUrl) {
		this.shareUrl = shareUrl;
	}

	public String getBlog() {
		return blog;
	}

	public void setBlog(String blog) {
		this.blog = blog;
	}

	public String getLastPost() {
		return lastPost;
	}

	public void setLastPost(String lastPost) {
		this.lastPost = lastPost;
	}

	public String getPictureUrl() {
		return pictureUrl;
	}

	public void setPictureUrl(String pictureUrl) {
		this.pictureUrl = pictureUrl;
	}
	
	public Location getLocation() {
		return location;
	}

	public void setLocation(Location location) {
		this.location = location;
	}

	@Override
	public Profile getParent() {
		return parent;
	}

	public void setParent(Profile parent) {
		this.parent = parent;
	}

	public List<ProfileSummary> getPublicFriends() {
		return publicFriends;
	}

	/**
	 * Types are matched case-insensitively, so "Group" matches "group", and a null key matches
	 * nothing. publicFriends must be set and each summary must have a non-null type, or the loop
	 * throws NullPointerException. The result is a new list, and publicFriends is left as it was.
	 */
	public List<ProfileSummary> getPublicFriends(String profileTypeKey) {
		List<ProfileSummary> filteredPublicFriends = new ArrayList<ProfileSummary>();
		for(ProfileSummary p : publicFriends) {
			if (p.getType().equalsIgnoreCase(profileTypeKey)) {
				filteredPublicFriends.add(p);
			}
		}
		return filteredPublicFriends;
	}
	
	/**
	 * Keeps the friends the filter above drops, using the same case-insensitive test and the same
	 * preconditions; with a null key every friend is kept.
	 */
	public List<ProfileSummary> getPublicExculdedFriends(String profileTypeKey) {
		List<ProfileSummary> filteredPublicFriends = new ArrayList<ProfileSummary>();
		for(ProfileSummary p : publicFriends) {
			if (!p.getType().equalsIgnoreCase(profileTypeKey)) {
				filteredPublicFriends.add(p);
			}
		}
		return filteredPublicFriends;
	}

	public void setPublicFriends(List<ProfileSummary> publicFriends) {
		this.publicFriends = publicFriends;
	}
	
	public List<ProfileSummary> getPublicSubscribedProfiles() {
		return publicSubscribedProfiles;
	}

	public void setPublicSubscribedProfiles(
			List<ProfileSummary> publicSubscribedProfiles) {
		this.publicSubscribedProfiles = publicSubscribedProfiles;
	}

	public List<ProfileSummary> getChildrenProfiles() {
		return childrenProfiles;
	}

	public void setChildrenProfiles(List<ProfileSummary> childrenProfiles) {
		this.childrenProfiles = childrenProfiles;
	}

	public List<ProfileSummary> getAdmins() {
		return admins;
	}

	public void setAdmins(List<ProfileSummary> admins) {
		this.admins = admins;
	}

	public Integer getMediasCount() {
		return mediasCount;
	}

	public void setMediasCount(Integer mediasCount) {
		this.mediasCount = mediasCount;
	}
	
	public Long getUnreadMessageCount() {
		return unreadMessageCount;
	}

	public void setUnreadMessageCount(Long unreadMessageCount) {
		this.unreadMessageCount = unreadMessageCount;
	}

	public String getOriginalUrl() {
		return originalUrl;
	}

	public void setOriginalUrl(String originalUrl) {
		this.originalUrl = originalUrl;
	}

	public Integer getPublicSubscribersMaybeCount() {
		return publicSubscribersMaybeCount;
	}

	public void setPublicSubscribersMaybeCount(Integer publicSubscribersMaybeCount) {
		this.publicSubscribersMaybeCount = publicSubscribersMaybeCount;
	}
	
	public Integer getSubscribedUsersCount() {
		return subscribedUsersCount;
	}

	public void setSubscribedUsersCount(Integer subscribedUsersCount) {
		this.subscribedUsersCount = subscribedUsersCount;
	}

	public Integer getSubscribedCount() {
		return subscribedCount;
	}

	public void setSubscribedCount(Integer subscribedCount) {
		this.subscribedCount = subscribedCount;
	}
	
	/**
	 * Parses the encoded per-type counts that getSubscribedCount(String) later reads.
	 */
	public void setSubscribedTypesCount(String subscribedTypesCount) {
		// A fresh map is assigned first, so each call drops the counts from the previous call, and
		// empty input leaves an empty map that is not null.
		this.subscribedTypesCount = new HashMap<String, Integer>();
		if (!StringTools.stringIsEmpty(subscribedTypesCount)) {
			// Input is type:count pairs joined by semicolons, so "a:3;b:5" gives {a=3, b=5}; a
			// trailing semicolon adds no pair, because split drops trailing empty strings.
			String[] typeAndCounts = subscribedTypesCount.split(";");
			for (String typeAndCount : Arrays.asList(typeAndCounts)) {
				String[] result = typeAndCount.split(":");
				// A pair without a colon throws ArrayIndexOutOfBoundsException and a non-integer
				// count throws NumberFormatException, which leaves the map partly filled. A
				// repeated type keeps its last count, and for "a:3:9" the text after the second
				// colon is ignored, so a maps to 3.
				this.subscribedTypesCount.put(result[0], Integer.parseInt(result[1]));
			}
		}
	}
	
	/**
	 * The key lookup is case-sensitive, unlike the friend filters; an unset map or a missing type
	 * returns 0.
	 */
	public int getSubscribedCount(String profileTypeKey) {
		if (subscribedTypesCount != null && subscribedTypesCount.containsKey(profileTypeKey)) {
			return subscribedTypesCount.get(profileTypeKey);
		}
		return 0;
	}

	public List<Media> getMedias() {
		return medias;
	}

	public void setMedias(List<Media> medias) {
		this.medias = medias;
	}
	
	/**
	 * True when any contact or description text still has a character after trimming, or when the
	 * location, birth date, start date or end date is set. Whitespace-only text such as "  "
	 * counts as absent, and the checks stop at the first match.
	 */
	public boolean hasDetailsInformation() {
		return (getEmail() != null && !getEmail().trim().equals("")) ||
				(getPhone() != null && !getPhone().trim().equals("")) ||
				(getPhone2() != null && !getPhone2().trim().equals("")) ||
				(getFax() != null && !getFax().trim().equals("")) ||
				(getWebsite() != null && !getWebsite().trim().equals("")) ||
				(getBlog() != null && !getBlog().trim().equals("")) ||
				(getDescription() != null && !getDescription().trim().equals("")) ||
				(getDescription2() != null && !getDescription2().trim().equals("")) ||
				(getDescription3() != null && !getDescription3().trim().equals("")) ||
				getLocation() != null || getBirthDate() != null || getStartDate() != null ||
				getEndDate() != null;
	}
}
