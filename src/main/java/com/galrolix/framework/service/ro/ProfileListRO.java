/*
 * Profile list record shaped like ProfileFullListRO but holding ProfileListItemRO entries. Unlike
 * that class, key and updated can be set here, so a caller can change the key or stamp a new
 * update time.
 */
package com.galrolix.framework.service.ro;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ProfileListRO {

	private String key;
	private String name;
	private String description;
	private boolean displayFastScroll;
	private Date updated;
	/**
	 * Starts as an empty list, so a list sent without sections can still be iterated.
	 */
	private List<ProfileListSectionRO> sections = new ArrayList<ProfileListSectionRO>();

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getName() {
		return name;
	}

	public String getDescription() {
		return description;
	}

	public boolean getDisplayFastScroll() {
		return displayFastScroll;
	}

	public Date getUpdated() {
		return updated;
	}

	public void setUpdated(Date updated) {
		this.updated = updated;
	}

	/**
	 * Returns the live list rather than a copy, so adding or removing sections changes this
	 * object.
	 */
	public List<ProfileListSectionRO> getSections() {
		return sections;
	}
}
