/*
 * A profile summary that can sit in a profile list and records the section that holds it.
 */
package com.galrolix.framework.model.vo;

public class ProfileListItem extends ProfileSummary implements IProfileListElement {

	private ProfileListSection section;
	
	public ProfileListSection getSection() {
		return section;
	}
	
	public void setSection(ProfileListSection section) {
		this.section = section;
	}

}
