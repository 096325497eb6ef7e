/*
 * Holds the name of one section header, which sits among list items as an IProfileListElement.
 */
package com.galrolix.framework.model.vo;

/**
 * A section header of a ProfileList.
 */
public class ProfileListSection implements IProfileListElement {

	private String name;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
