/*
 * Extends CommonProfileRO with the data a profile owner sees about their own profile. This covers
 * creation date, activation code, status, account details, admin and visibility flags, profile
 * type id, language, the lists and sections it offers, its functions, and maps of name and
 * description variants. All members are plain getters and setters over their fields. The function
 * list starts empty, and the other references stay null until set.
 */
package com.galrolix.framework.service.ro;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class MyProfileRO extends CommonProfileRO {

	private Date created;

	private String activationCode;
	private String status;

	private String accountNickname;
	/**
	 * Uses the account type nested in AccountRO rather than a plain string.
	 */
	private AccountRO.AccountTypeRO accountType;
	private String accountEmail;
	private String accountPhone;
	private Date accountLastAccessed;
	private String badgeAccess;

	/**
	 * Boxed, so an admin state that was never set reads as null rather than false.
	 */
	private Boolean admin;

	private Boolean talkPublic;

	private Boolean publicProfile;

	private Integer profileTypeId;

	private String language;

	/**
	 * Both lists are null until set, unlike functionList; callers iterating them must check for
	 * null.
	 */
	private List<MyProfileListRO> profileLists;
	private List<MyProfileListSectionRO> profileSections;

	/**
	 * Starts as an empty list, so getFunctionList is non-null on a fresh object. Its MyFunctionRO
	 * elements are Comparable by orderNum, so sorting needs every orderNum set.
	 */
	private List<MyFunctionRO> functionList = new ArrayList<MyFunctionRO>();

	/**
	 * Reads the same field as isTalkPublic; both return the boxed value, which may be null.
	 */
	public Boolean getTalkPublic() {
		return talkPublic;
	}

	public Boolean getPublicProfile() {
		return publicProfile;
	}

	public void setPublicProfile(Boolean publicProfile) {
		this.publicProfile = publicProfile;
	}

	public Integer getProfileTypeId() {
		return profileTypeId;
	}

	public void setProfileTypeId(Integer profileTypeId) {
		this.profileTypeId = profileTypeId;
	}

	public List<MyProfileListRO> getProfileLists() {
		return profileLists;
	}

	public void setProfileLists(List<MyProfileListRO> profileLists) {
		this.profileLists = profileLists;
	}

	public List<MyProfileListSectionRO> getProfileSections() {
		return profileSections;
	}

	public void setProfileSections(List<MyProfileListSectionRO> profileSections) {
		this.profileSections = profileSections;
	}

	public Date getCreated() {
		return created;
	}

	public void setCreated(Date created) {
		this.created = created;
	}

	public List<MyFunctionRO> getFunctionList() {
		return functionList;
	}

	public void setFunctionList(List<MyFunctionRO> functionList) {
		this.functionList = functionList;
	}

	public AccountRO.AccountTypeRO getAccountType() {
		return accountType;
	}

	public void setAccountType(AccountRO.AccountTypeRO accountType) {
		this.accountType = accountType;
	}

	public String getAccountEmail() {
		return accountEmail;
	}

	public void setAccountEmail(String accountEmail) {
		this.accountEmail = accountEmail;
	}

	public String getAccountNickname() {
		return accountNickname;
	}

	public void setAccountNickname(String accountNickname) {
		this.accountNickname = accountNickname;
	}

	public String getAccountPhone() {
		return accountPhone;
	}

	public void setAccountPhone(String accountPhone) {
		this.accountPhone = accountPhone;
	}

	public Date getAccountLastAccessed() {
		return accountLastAccessed;
	}

	public void setAccountLastAccessed(Date accountLastAccessed) {
		this.accountLastAccessed = accountLastAccessed;
	}

	public String getBadgeAccess() {
		return badgeAccess;
	}

	public void setBadgeAccess(String badgeAccess) {
		this.badgeAccess = badgeAccess;
	}

	public Boolean isTalkPublic() {
		return talkPublic;
	}

	public void setTalkPublic(Boolean talkPublic) {
		this.talkPublic = talkPublic;
	}

	public Boolean getAdmin() {
		return admin;
	}

	public void setAdmin(Boolean admin) {
		this.admin = admin;
	}

	public String getActivationCode() {
		return activationCode;
	}

	public void setActivationCode(String activationCode) {
		this.activationCode = activationCode;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	/**
	 * The name and description variant maps have no relationship to each other, and the setters
	 * store the given map references directly.
	 */
	private Map<String, String> nameI18n;
	private Map<String, String> name2I18n;
	private Map<String, String> descriptionI18n;
	private Map<String, String> description2I18n;
	private Map<String, String> description3I18n;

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

	public String getLanguage() {
		return language;
	}

	public void setLanguage(String language) {
		this.language = language;
	}
}
