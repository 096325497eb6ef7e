/*
 * Describes one profile list: id, key, name, description, the profile type it draws from given by
 * id and key, and display options for sections, fast scroll and alphabetic sorting. It is a plain
 * holder of fields with no logic.
 */
package com.galrolix.framework.service.ro;

public class MyProfileListRO {

	/**
	 * The Integer ids are null until set, while the boolean display flags start as false.
	 */
	private Integer id;
	private boolean displaySections;
	private String name;
	private String description;
	private boolean displayFastScroll;

	/**
	 * The profile type is held both by id and by profileTypeKey, and nothing here checks that the
	 * two refer to the same type.
	 */
	private Integer profileTypeId;

	private String key;

	private String profileTypeKey;

	/**
	 * False by default, so a list created without this setter reports no alphabetic sort.
	 */
	private boolean alphabeticSort;

	public boolean isDisplaySections() {
		return displaySections;
	}

	public void setDisplaySections(boolean displaySections) {
		this.displaySections = displaySections;
	}

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public boolean isAlphabeticSort() {
		return alphabeticSort;
	}

	public void setAlphabeticSort(boolean alphabeticSort) {
		this.alphabeticSort = alphabeticSort;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public boolean isDisplayFastScroll() {
		return displayFastScroll;
	}

	public void setDisplayFastScroll(boolean displayFastScroll) {
		this.displayFastScroll = displayFastScroll;
	}

	public Integer getProfileTypeId() {
		return profileTypeId;
	}

	public void setProfileTypeId(Integer profileTypeId) {
		this.profileTypeId = profileTypeId;
	}

	public String getProfileTypeKey() {
		return profileTypeKey;
	}

	public void setProfileTypeKey(String profileTypeKey) {
		this.profileTypeKey = profileTypeKey;
	}
}
