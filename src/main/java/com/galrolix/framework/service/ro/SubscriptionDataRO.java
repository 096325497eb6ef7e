/*
 * Mutable sign-up request. Nearly every field has only a setter; email and password are the only
 * values other code can read back out of it.
 */
package com.galrolix.framework.service.ro;

import java.util.Date;

/**
 * Sign-up data; picture is in base64.
 */
public class SubscriptionDataRO {

	private String phone;
	private String email;
	private String password;
	private String firstname;
	private String lastname;
	private String nickname;
	/**
	 * Stored as a java.util.Date, so it carries a time of day as well and is not limited to a
	 * calendar day.
	 */
	private Date birthDate;
	private String profileName;
	private String profileName2;
	private String profileDescription;
	/**
	 * Primitive, so it stays false unless setDeletePicture(true) is called. It is independent of
	 * picture, and both can be set at once.
	 */
	private boolean deletePicture;
	/**
	 * Reuses ProfileInfoRO.GenderRO, so the sign-up and the profile record share one gender type;
	 * it is null when not set.
	 */
	private ProfileInfoRO.GenderRO gender;
	private String picture;
	private LocationRO location;
	/**
	 * Boxed, so it stays null when setZoneId is never called.
	 */
	private Long zoneId;
	private String countryCode;
	private String locale;
	private String applicationKey;

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setFirstname(String firstname) {
		this.firstname = firstname;
	}

	public void setLastname(String lastname) {
		this.lastname = lastname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public void setBirthDate(Date birthDate) {
		this.birthDate = birthDate;
	}

	public void setProfileName(String profileName) {
		this.profileName = profileName;
	}

	public void setProfileName2(String profileName2) {
		this.profileName2 = profileName2;
	}

	public void setProfileDescription(String profileDescription) {
		this.profileDescription = profileDescription;
	}

	public void setDeletePicture(boolean deletePicture) {
		this.deletePicture = deletePicture;
	}

	public void setGender(ProfileInfoRO.GenderRO gender) {
		this.gender = gender;
	}

	public void setPicture(String picture) {
		this.picture = picture;
	}

	public void setLocation(LocationRO location) {
		this.location = location;
	}

	public void setZoneId(Long zoneId) {
		this.zoneId = zoneId;
	}

	public void setCountryCode(String countryCode) {
		this.countryCode = countryCode;
	}

	public void setLocale(String locale) {
		this.locale = locale;
	}

	public void setApplicationKey(String applicationKey) {
		this.applicationKey = applicationKey;
	}
}
