/*
 * Pairs a locally found ProfileEntity with the kind of field that matched it and the text to show
 * for that match, and sorts items by the profile's display name, ignoring case.
 */
package com.galrolix.framework.model.vo;

import com.galrolix.framework.dao.entity.ProfileEntity;

/**
 * A profile found by the local search, with the field that matched (type) and the text to show
 * under it (detail). Items sort by the profile's display name.
 */
public class SearchItem implements Comparable<SearchItem> {

	public enum ItemType {
		FIRSTNAME, LASTNAME, DISPLAYNAME, DESCRIPTION, EMAIL, COMPANY, PHONE
	}

	private ItemType type;
	private ProfileEntity profile;
	private String detail;

	public ItemType getType() {
		return type;
	}

	public void setType(ItemType type) {
		this.type = type;
	}

	public ProfileEntity getProfile() {
		return profile;
	}

	public void setProfile(ProfileEntity profile) {
		this.profile = profile;
	}

	public String getDetail() {
		return detail;
	}

	public void setDetail(String detail) {
		this.detail = detail;
	}

	@Override
	public int compareTo(SearchItem another) {
		// Both profiles and their display names must be non-null, or sorting throws
		// NullPointerException; "alice" sorts before "Bob" because case is ignored.
		return profile.getDisplayName().compareToIgnoreCase(another.profile.getDisplayName());
	}
}
