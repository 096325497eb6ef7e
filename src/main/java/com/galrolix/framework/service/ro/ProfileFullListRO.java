/*
 * Read-only list record made of a key, a name, a description, an update date and a fast-scroll
 * flag, plus sections of ProfileFullListItemRO entries. Nothing here sorts by orderNum, so
 * sections and items stay in the order received.
 */
package com.galrolix.framework.service.ro;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * A profile list with the full profiles of its items, as the list synchronisation returns it.
 */
public class ProfileFullListRO {

	private String key;
	private String name;
	private String description;
	private boolean displayFastScroll;
	private Date updated;
	/**
	 * Starts as an empty list, so a list sent without sections can still be iterated.
	 */
	private List<ProfileFullListSectionRO> sections = new ArrayList<ProfileFullListSectionRO>();

	public String getKey() {
		return key;
	}

	public String getName() {
		return name;
	}

	public String getDescription() {
		return description;
	}

	/**
	 * Uses the get prefix on a primitive boolean, which reads false when never filled.
	 */
	public boolean getDisplayFastScroll() {
		return displayFastScroll;
	}

	public Date getUpdated() {
		return updated;
	}

	public List<ProfileFullListSectionRO> getSections() {
		return sections;
	}
}
