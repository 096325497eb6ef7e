/*
 * Collects what the user enters across the sign-up screens, from account details and names to
 * profile texts, gender, picture, place and zone, so it can all be read back together when the
 * sign-up is sent. Each field starts null or false and changes only through its setter. No value
 * is checked against another here. The picture is held as an Android Drawable and the place as a
 * Location.
 */
package com.galrolix.framework.model.vo;

import android.graphics.drawable.Drawable;
import com.galrolix.framework.service.ro.ProfileInfoRO;
import java.util.Date;

/**
 * What the user typed in the sign-up screens, kept by SubscriptionModel until the sign-up is sent.
 */
public class Subscription {

	private String phone;
	private String email;
	private String password;
	private String confirmPassword;
	private String firstname;
	private String lastname;
	private String nickname;
	/**
	 * A java.util.Date, null until a birthday is set.
	 */
	private Date birthday;
	private String profileName;
	/**
	 * A second name slot, stored and returned independently of profileName.
	 */
	private String profileName2;
	private String description;
	/**
	 * description2 and description3 are separate slots beside description, each set and read on
	 * its own.
	 */
	private String description2;
	private String description3;
	/**
	 * Primitive flag, false until setDeletePicture(true).
	 */
	private boolean deletePicture;
	/**
	 * The gender enum nested in ProfileInfoRO, used as is; null until a gender is chosen.
	 */
	private ProfileInfoRO.GenderRO gender;
	/**
	 * An in-memory Android Drawable, not a file path or a link, so it holds the image itself.
	 */
	private Drawable picture;
	/**
	 * The Location object given to setLocation, kept as the same instance.
	 */
	private Location location;
	/**
	 * Boxed, so null means no zone has been set.
	 */
	private Long zoneId;

	public String getPhone() {
		return phone;
	}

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

	public void setConfirmPassword(String confirmPassword) {
		this.confirmPassword = confirmPassword;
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

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public Date getBirthday() {
		return birthday;
	}

	public void setBirthday(Date birthday) {
		this.birthday = birthday;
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

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getDescription2() {
		return description2;
	}

	public void setDescription2(String description2) {
		this.description2 = description2;
	}

	public String getDescription3() {
		return description3;
	}

	public void setDescription3(String description3) {
		this.description3 = description3;
	}

	public boolean getDeletePicture() {
		return deletePicture;
	}

	public void setDeletePicture(boolean deletePicture) {
		this.deletePicture = deletePicture;
	}

	public ProfileInfoRO.GenderRO getGender() {
		return gender;
	}

	public void setGender(ProfileInfoRO.GenderRO gender) {
		this.gender = gender;
	}

	public Drawable getPicture() {
		return picture;
	}

	public void setPicture(Drawable picture) {
		this.picture = picture;
	}

	public Location getLocation() {
		return location;
	}

	public void setLocation(Location location) {
		this.location = location;
	}

	public Long getZoneId() {
		return zoneId;
	}

	public void setZoneId(Long zoneId) {
		this.zoneId = zoneId;
	}
}
