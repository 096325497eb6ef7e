/*
 * Carries the editable data of a profile: parents, zone, location, names, descriptions with
 * per-key variants, contact details, dates, price, pictures and flags. Most getters normalize on
 * read rather than on write. key, email, phones, fax, website, blog, pictureUrl and coverUrl are
 * trimmed, and name and name2 are cut to 100 characters. The description getters fall back to the
 * profileDescription fields, and the profileDescription setters also copy into the description
 * fields. A new object has talkPublic and generateFeed true, postEnabled null and deletePicture
 * false.
 */
package com.galrolix.framework.service.ro;

import java.util.Date;
import java.util.Map;

public class MyProfileDataRO {
	private Long parentId;
	private Long parent2Id;
	private String parent2Key;

	/**
	 * Returns the boxed field declared further down. Unlike talkPublic, it has no default and
	 * stays null until set.
	 */
	public Boolean getPublicProfile() {
		return publicProfile;
	}

	public void setPublicProfile(Boolean publicProfile) {
		this.publicProfile = publicProfile;
	}

	private Long zoneId;
	private LocationRO location;

	private String firstname;
	private String lastname;
	private String nickname;
	private String companyName;
	private String description;
	private String description2;
	private String description3;
	private String name;
	private String name2;

	private Map<String, String> nameI18n;
	private Map<String, String> name2I18n;
	private Map<String, String> descriptionI18n;
	private Map<String, String> description2I18n;
	private Map<String, String> description3I18n;

	private String identifier;

	private ProfileInfoRO.GenderRO gender;
	private String email;
	private Date birthDate;
	private Date startDate;
	private Date endDate;
	private Boolean fullDay;
	private Float price;

	private String phone;
	private String phone2;
	private String fax;
	private String website;
	private String blog;

	private String picture;
	private String cover;
	private String pictureUrl;
	private String coverUrl;

	private Boolean talkPublic;
	private String status;

	/**
	 * Starts as true rather than null, so isGenerateFeed reports true unless a caller sets it
	 * otherwise.
	 */
	private Boolean generateFeed = true;

	/**
	 * Explicitly left null so that "not chosen" can be told apart from true or false.
	 */
	private Boolean postEnabled = null;

	private String profileListKey;

	private Boolean publicProfile;

	private String profileTypeKey;

	private Integer subscribersMax;

	private String language;

	public String getProfileListKey() {
		return profileListKey;
	}

	public void setProfileListKey(String profileListKey) {
		this.profileListKey = profileListKey;
	}

	/**
	 * The parameter is named keyType but is stored as profileTypeKey.
	 */
	public void setProfileTypeKey(String keyType) {
		this.profileTypeKey = keyType;
	}

	public String getProfileTypeKey() {
		return profileTypeKey;
	}

	/**
	 * Backed by a primitive field declared below, so it reads false until set and can never be
	 * null.
	 */
	public boolean isDeletePicture() {
		return deletePicture;
	}

	public void setDeletePicture(boolean deletePicture) {
		this.deletePicture = deletePicture;
	}

	private String key;

	private boolean deletePicture = false;

	/**
	 * Sets talkPublic to true, so isTalkPublic on a fresh object returns true instead of null.
	 */
	public MyProfileDataRO() {
		setTalkPublic(true);
	}

	public String getKey() {
		// Trims on read and leaves the stored value untouched: "  ab " returns "ab", and a
		// whitespace-only key returns "".
		return (key == null ? null : key.trim());
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getParent2Key() {
		return parent2Key;
	}

	public void setParent2Key(String parent2Key) {
		this.parent2Key = parent2Key;
	}

	public Long getParent2Id() {
		return parent2Id;
	}

	public void setParent2Id(Long parent2Id) {
		this.parent2Id = parent2Id;
	}

	public Long getParentId() {
		return parentId;
	}

	public void setParentId(Long parent) {
		this.parentId = parent;
	}

	public Long getZoneId() {
		return zoneId;
	}

	public void setZoneId(Long zoneId) {
		this.zoneId = zoneId;
	}

	public LocationRO getLocation() {
		return location;
	}

	public void setLocation(LocationRO location) {
		this.location = location;
	}

	public String getEmail() {
		return (email == null ? null : email.trim());
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public ProfileInfoRO.GenderRO getGender() {
		return gender;
	}

	public void setGender(ProfileInfoRO.GenderRO gender) {
		this.gender = gender;
	}

	public String getIdentifier() {
		return identifier;
	}

	public void setIdentifier(String identifier) {
		this.identifier = identifier;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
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

	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}

	public String getDescription() {
		// Falls back to profileDescription only when description is null.
		// setProfileDescription("x") followed by setDescription(null) still returns "x" here.
		// getDescription2 and getDescription3 follow the same rule with their own fallback fields.
		return (description == null ? profileDescription : description);
	}

	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * Truncates on read only: a stored 150-character name returns its first 100 characters, while
	 * the field and toString keep all 150. getName2 applies the same limit.
	 */
	public String getName() {
		String result = name;
		if (result != null && result.length() > 100)
			result = result.substring(0, 100);
		return result;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getName2() {
		String result = name2;
		if (result != null && result.length() > 100)
			result = result.substring(0, 100);
		return result;
	}

	public void setName2(String name2) {
		this.name2 = name2;
	}

	public String getDescription3() {
		return (description3 == null ? profileDescription3 : description3);
	}

	public void setDescription3(String description3) {
		this.description3 = description3;
	}

	public String getDescription2() {
		return (description2 == null ? profileDescription2 : description2);
	}

	public void setDescription2(String description2) {
		this.description2 = description2;
	}

	public Map<String, String> getDescriptionI18n() {
		return descriptionI18n;
	}

	public void setDescriptionI18n(Map<String, String> descriptionI18n) {
		this.descriptionI18n = descriptionI18n;
	}

	public Map<String, String> getDescription2I18n() {
		return description2I18n;
	}

	public void setDescription2I18n(Map<String, String> description2i18n) {
		description2I18n = description2i18n;
	}

	public Map<String, String> getDescription3I18n() {
		return description3I18n;
	}

	public void setDescription3I18n(Map<String, String> description3i18n) {
		description3I18n = description3i18n;
	}

	public Map<String, String> getNameI18n() {
		return nameI18n;
	}

	public void setNameI18n(Map<String, String> nameI18n) {
		this.nameI18n = nameI18n;
	}

	public Map<String, String> getName2I18n() {
		return name2I18n;
	}

	public void setName2I18n(Map<String, String> name2i18n) {
		name2I18n = name2i18n;
	}

	public Date getBirthDate() {
		return birthDate;
	}

	public void setBirthDate(Date birthDate) {
		this.birthDate = birthDate;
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

	public Boolean getFullDay() {
		return fullDay;
	}

	public void setFullDay(Boolean fullDay) {
		this.fullDay = fullDay;
	}

	public Float getPrice() {
		return price;
	}

	public void setPrice(Float price) {
		this.price = price;
	}

	/**
	 * Phone, phone2, fax, website and blog are all trimmed on read the same way, and a null value
	 * stays null.
	 */
	public String getPhone() {
		return (phone == null ? null : phone.trim());
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getPhone2() {
		return (phone2 == null ? null : phone2.trim());
	}

	public void setPhone2(String phone2) {
		this.phone2 = phone2;
	}

	public String getFax() {
		return (fax == null ? null : fax.trim());
	}

	public void setFax(String fax) {
		this.fax = fax;
	}

	public String getWebsite() {
		return (website == null ? null : website.trim());
	}

	public void setWebsite(String website) {
		this.website = website;
	}

	public String getBlog() {
		return (blog == null ? null : blog.trim());
	}

	public void setBlog(String blog) {
		this.blog = blog;
	}

	public String getPicture() {
		return picture;
	}

	public void setPicture(String picture) {
		this.picture = picture;
	}

	/**
	 * pictureUrl and coverUrl are trimmed, but picture and cover are returned exactly as stored.
	 */
	public String getPictureUrl() {
		return (pictureUrl == null ? null : pictureUrl.trim());
	}

	public void setPictureUrl(String pictureUrl) {
		this.pictureUrl = pictureUrl;
	}

	public String getCover() {
		return cover;
	}

	public void setCover(String cover) {
		this.cover = cover;
	}

	public String getCoverUrl() {
		return (coverUrl == null ? null : coverUrl.trim());
	}

	public void setCoverUrl(String coverUrl) {
		this.coverUrl = coverUrl;
	}

	/**
	 * Returns the boxed field. It is true from the constructor unless a caller later sets false or
	 * null.
	 */
	public Boolean isTalkPublic() {
		return talkPublic;
	}

	public void setTalkPublic(Boolean talkPublic) {
		this.talkPublic = talkPublic;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public Boolean isGenerateFeed() {
		return generateFeed;
	}

	public void setGenerateFeed(Boolean generateFeed) {
		this.generateFeed = generateFeed;
	}

	/**
	 * Fallback sources for the three description getters. Each is also copied into its description
	 * field when set.
	 */
	private String profileDescription;
	private String profileDescription2;
	private String profileDescription3;

	public String getProfileDescription() {
		return profileDescription;
	}

	public void setProfileDescription(String profileDescription) {
		this.profileDescription = profileDescription;
		// Overwrites description as well, so call order decides the result. setDescription("a")
		// followed by setProfileDescription("b") makes getDescription return "b", while the
		// reverse order returns "a".
		setDescription(profileDescription);
	}

	public String getProfileDescription2() {
		return profileDescription2;
	}

	public void setProfileDescription2(String profileDescription2) {
		this.profileDescription2 = profileDescription2;
		setDescription2(profileDescription2);
	}

	public String getProfileDescription3() {
		return profileDescription3;
	}

	public void setProfileDescription3(String profileDescription3) {
		this.profileDescription3 = profileDescription3;
		setDescription3(profileDescription3);
	}

	public Boolean getPostEnabled() {
		return postEnabled;
	}

	public void setPostEnabled(Boolean postEnabled) {
		this.postEnabled = postEnabled;
	}

	public Integer getSubscribersMax() {
		return subscribersMax;
	}

	public void setSubscribersMax(Integer subscribersMax) {
		this.subscribersMax = subscribersMax;
	}

	@Override
	public String toString() {
		// Reads the raw fields, so name is not truncated and email is not trimmed here.
		return "firstname: " + firstname + " - lastname: " + lastname + " - name: " + name + " - email: " + email;
	}

	public String getLanguage() {
		return language;
	}

	public void setLanguage(String language) {
		this.language = language;
	}

}
