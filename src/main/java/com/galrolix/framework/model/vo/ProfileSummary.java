/*
 * Holds one profile's display, contact-flag, scheduling and subscription data as a mutable bean
 * filled through setters, with nested summaries for the parent, the second parent and the owner.
 * Most members just store and return a value. Three kinds of member do more: setThumbnailUrl also
 * parses a Uri, getProfileNameWithParentName joins two names, and the subscription status getter
 * and setter go through the shared FriendshipModel singleton. That singleton is keyed by the
 * profile id as a string, and an entry there overrides this object's own field. Set profileId
 * before setting any status other than UNDEFINED.
 */
package com.galrolix.framework.model.vo;

import android.net.Uri;
import android.text.TextUtils;

import com.galrolix.framework.audio.TrackListInfo;
import com.galrolix.framework.dao.entity.SubscriptionStatus;
import com.galrolix.framework.model.FriendshipModel;
import com.galrolix.framework.service.ro.ProfileInfoRO;

import java.util.Date;
import java.util.List;

public class ProfileSummary {

	/**
	 * Its decimal string, for example "42" for 42L, is the key this class uses for FriendshipModel
	 * lookups and writes. When it is null, the status getter falls back to the local field.
	 */
	protected Long 						profileId;
	protected Date 						updated;
	protected ProfileInfoRO.GenderRO	gender;
	protected Long						ownerId;
	protected Long						parent2Id;
	/**
	 * The parent, second parent and owner summaries are set independently of parentName,
	 * parent2Name, parent2Id, ownerId and ownerName. No setter here derives one from another.
	 */
	protected ProfileSummary			parent;
	protected ProfileSummary			parent2;
	protected ProfileSummary			owner;
	protected String					type;
	protected String					parentName;
	protected String					parent2Name;
	protected String					profileName;
	protected String					profileName2;
	protected String					profileName3;
	protected String					profileName4;
	protected String					color;
	protected String					displayName;
	protected String					locationProfileName;
	protected String					analyticsName;
	protected String					key;
	protected String					description;
	protected String					description2;
	protected String					description3;
	protected String					thumbnailUrl;
	/**
	 * Derived state: only setThumbnailUrl assigns it, and it has no setter of its own.
	 */
	protected Uri						thumbnailUri;
	protected String					coverUrl;
	protected boolean					subscribed;
	protected boolean					favorite;
	protected String					talkId;
	/**
	 * Boxed, so null stays distinct from false. Unboxing it without a null check throws.
	 */
	protected Boolean					postEnabled;
	/**
	 * These four flags record only whether the profile has an email, address, website or phone.
	 * The contact values themselves are not stored in this class.
	 */
	protected boolean					email;
	protected boolean					address;
	protected boolean					website;
	protected boolean					phone;
	/**
	 * Boxed counts and limits such as this one stay null until set, so unboxing them without a
	 * check throws.
	 */
	protected Integer					publicSubscribersCount;
	/**
	 * Local fallback only: getSubscriptionStatus returns the FriendshipModel status instead
	 * whenever an entry exists for profileId.
	 */
	protected SubscriptionStatus		subscriptionStatus;
	protected ProfileInfoRO.SuggestionEnumRO	suggestion;
	protected boolean					notification;
	protected Integer					scoring;
	protected Date 						birthDate;
	protected Date						startDate;
	private List<Function> profileFunctions;
	protected Date						endDate;
	protected Float						price;
	protected Integer					subscribersMax;
	protected Integer					commonUserSubscriptionsCount;
	protected Boolean					fullDay;
	protected Long						zoneId;
	protected String					profileWebSite;
	protected String					companyName;
	private List<TrackListInfo> trackListInfos;
	private Long						subscriptionScore;
	private String						subscriptionComment;

	public ProfileSummary() {
		super();
		// Stays null until setThumbnailUrl receives a non-null URL.
		thumbnailUri = null;
	}

	public String getParent2Name()
	{
		return parent2Name;
	}

	public void setParent2Name(String parent2Name) { this.parent2Name = parent2Name; }

	public String getProfileName3() { return profileName3; }

	public void setProfileName3(String profileName3) { this.profileName3 = profileName3; }

	public String getProfileName4() { return profileName4; }

	public void setProfileName4(String profileName4) { this.profileName4 = profileName4; }

	public ProfileSummary getParent2() {
		return parent2;
	}

	public void setParent2(ProfileSummary parent2) { this.parent2 = parent2; }

	public String getProfileWebSite(){
		return profileWebSite;
	}

	public void setProfileWebSite(String webSite){
		this.profileWebSite = webSite;
	}

	public Float getPrice() {
		return price;
	}
	public void setPrice(Float price) {
		this.price = price;
	}


	public Integer getSubscribersMax() {
		return subscribersMax;
	}
	public void setSubscribersMax(Integer subscribersMax) {
		this.subscribersMax = subscribersMax;
	}


	public String getOwnerName() { return ownerName; }
	public void setOwnerName(String ownerName) { this.ownerName = ownerName; }

	protected String ownerName;
	public String getAnalyticsName() {
		return analyticsName;
	}

	public void setAnalyticsName(String analyticsName) {
		this.analyticsName = analyticsName;
	}

	public String getLocationProfileName() {
		return locationProfileName;
	}

	public void setLocationProfileName(String locationProfileName) {
		this.locationProfileName = locationProfileName;
	}

	public ProfileSummary getOwner() {
		return owner;
	}

	public void setOwner(ProfileSummary owner) {
		this.owner = owner;
	}

	public Long getProfileId() {
		return profileId;
	}

	public void setProfileId(Long profileId) {
		this.profileId = profileId;
	}

	public Date getUpdated() {
		return updated;
	}

	public void setUpdated(Date updated) {
		this.updated = updated;
	}

	public ProfileSummary getParent() {
		return parent;
	}

	public void setParent(ProfileSummary parent) {
		this.parent = parent;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}


	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public String getParentName() {
		return parentName;
	}

	public void setParentName(String parentName) {
		this.parentName = parentName;
	}
	public String getProfileName() {
		return profileName;
	}

	public void setProfileName(String profileName) {
		this.profileName = profileName;
	}
	public String getProfileName2() {
		return profileName2;
	}

	public void setProfileName2(String profileName2) {
		this.profileName2 = profileName2;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) { this.description = description; }

	public String getDescription2() {
		return description2;
	}

	public void setDescription2(String description2) { this.description2 = description2;	}

	public String getDescription3() {
		return description3;
	}

	public void setDescription3(String description3) {
		this.description3 = description3;
	}

	public String getThumbnailUrl() {
		return thumbnailUrl;
	}

	/**
	 * Parses the URL with Uri.parse once, so getThumbnailUri needs no parsing. A null URL clears
	 * thumbnailUrl but leaves the Uri from an earlier call, so the two fields can then differ.
	 */
	public void setThumbnailUrl(String thumbnailUrl) {
		this.thumbnailUrl = thumbnailUrl;
		if (thumbnailUrl!=null)
			this.thumbnailUri=Uri.parse(thumbnailUrl);
	}

	public Uri getThumbnailUri() {
		return thumbnailUri;
	}

	public String getCoverUrl() {
		return coverUrl;
	}

	public void setCoverUrl(String coverUrl) {
		this.coverUrl = coverUrl;
	}

	public boolean isSubscribed() {
		return subscribed;
	}

	public void setSubscribed(boolean subscribed) {
		this.subscribed = subscribed;
	}

	public boolean isFavorite() {
		return favorite;
	}

	public void setFavorite(boolean favorite) {
		this.favorite = favorite;
	}

	public String getTalkId() {
		return talkId;
	}

	public void setTalkId(String talkId) {
		this.talkId = talkId;
	}

	public boolean hasEmail() {
		return email;
	}

	public void setEmail(boolean email) {
		this.email = email;
	}

	public boolean hasAddress() {
		return address;
	}

	public void setAddress(boolean adress) {
		this.address = adress;
	}

	public boolean hasWebsite() {
		return website;
	}

	public void setWebsite(boolean website) {
		this.website = website;
	}

	public boolean hasPhone() {
		return phone;
	}

	public void setPhone(boolean phone) {
		this.phone = phone;
	}

	public Integer getPublicSubscribersCount() {
		return publicSubscribersCount;
	}

	public void setPublicSubscribersCount(Integer publicSubscribersCount) {
		this.publicSubscribersCount = publicSubscribersCount;
	}

	/**
	 * Asks FriendshipModel for an entry under the id's string form. If one exists, its status is
	 * returned even when the local field was set differently, so a status written through another
	 * ProfileSummary with the same id shows here too. With a null id or no entry, the local field
	 * is returned.
	 */
	public SubscriptionStatus getSubscriptionStatus() {
		if (this.profileId!=null && FriendshipModel.getInstance().getFriendship(this.profileId.toString())!=null) {
			return FriendshipModel.getInstance().getFriendship(this.profileId.toString()).getStatus();
		}
		return this.subscriptionStatus;
	}

	/**
	 * For any status except UNDEFINED, wraps it in a new Friendship holding only that status and
	 * passes it to FriendshipModel under this profile's id. That call throws NullPointerException
	 * if profileId is null. UNDEFINED only updates the local field and does not touch any model
	 * entry, so getSubscriptionStatus may still report the earlier model status.
	 */
	public void setSubscriptionStatus(SubscriptionStatus subscriptionStatus) {
		Friendship subscription= new Friendship();
		if(subscriptionStatus != SubscriptionStatus.UNDEFINED){
			subscription.setStatus(subscriptionStatus);
			FriendshipModel.getInstance().setFriendship(subscription,profileId.toString());
		}
		this.subscriptionStatus = subscriptionStatus;
	}

	public ProfileInfoRO.SuggestionEnumRO getSuggestion() {
		return suggestion;
	}

	public void setSuggestion(ProfileInfoRO.SuggestionEnumRO suggestion) {
		this.suggestion = suggestion;
	}

	public boolean isNotification() {
		return notification;
	}

	public void setNotification(boolean notification) {
		this.notification = notification;
	}

	public Date getBirthDate() {
		return birthDate;
	}

	public void setBirthDate(Date birthDate) {
		this.birthDate = birthDate;
	}

	public Integer getScoring() { return scoring;}
	public void setScoring(Integer scoring) { this.scoring = scoring;}

	public Long getOwnerId() {
		return ownerId;
	}

	public void setOwnerId(Long ownerId) {
		this.ownerId = ownerId;
	}


	public Boolean getFullDay() {
		return fullDay;
	}

	public void setFullDay(Boolean fullDay) {
		this.fullDay = fullDay;
	}


	public Date getStartDate() {
		return startDate;
	}

	public void setStartDate(Date startDate) {
		this.startDate = startDate;
	}

	public Date getEndDate() {
		return endDate;
	}

	public void setEndDate(Date endDate) {
		this.endDate = endDate;
	}

	public ProfileInfoRO.GenderRO getGender() {
		return gender;
	}

	public void setGender(ProfileInfoRO.GenderRO gender) {
		this.gender = gender;
	}

	public Integer getCommonUserSubscriptionsCount() {
		return commonUserSubscriptionsCount;
	}

	public void setCommonUserSubscriptionsCount(Integer commonUserSubscriptionsCount) {
		this.commonUserSubscriptionsCount = commonUserSubscriptionsCount;
	}

	public Long getZoneId() { return zoneId; }

	public void setZoneId(Long zoneId) { this.zoneId = zoneId; }

	public String getColor() { return color; }

	public void setColor(String color) { this.color = color; }

	public Boolean getPostEnabled() { return postEnabled; }

	public void setPostEnabled(Boolean postEnabled) { this.postEnabled = postEnabled; }

	public List<TrackListInfo> getTrackListInfos() {
		return trackListInfos;
	}

	public void setTrackListInfos(List<TrackListInfo> trackListInfos) {
		this.trackListInfos = trackListInfos;
	}

	public List<Function> getProfileFunctions() {
		return profileFunctions;
	}

	public void setProfileFunctions(List<Function> profileFunctions) { this.profileFunctions = profileFunctions;	}

	/**
	 * Joins the parent name and the profile name with " - " only when both are non-empty;
	 * TextUtils.isEmpty treats null like empty. Parent "Paris" and name "Museum" give "Paris -
	 * Museum". Only "Museum" gives "Museum", and only "Paris" gives "Paris" with no dash. Neither
	 * gives the empty string.
	 */
	public String getProfileNameWithParentName() {
		String profilName = "";

		// Records that the parent name was written, so the separator goes only between two present
		// parts.
		boolean sep = false;
		if(!TextUtils.isEmpty(parentName)) {
			sep=true;
			profilName = profilName + parentName;
		}

		if(!TextUtils.isEmpty(profileName)) {
			if(sep) {
				profilName = profilName + " - ";
			}

			profilName = profilName + profileName;
		}
		return profilName;
	}

	public void setParent2Id(Long parent2Id) {
		this.parent2Id = parent2Id;
	}

	public Long getParent2Id()
	{
		return parent2Id;
	}

	public void setSubscriptionScore(Long subscriptionScore) { this.subscriptionScore = subscriptionScore; }

	public void setSubscriptionComment(String subscriptionComment) { this.subscriptionComment = subscriptionComment; }



	public Long getSubscriptionScore() {
		return subscriptionScore;
	}

	public String getSubscriptionComment() {
		return subscriptionComment;
	}

	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}
}
