/*
 * One named section of a profile list. orderNum is boxed and may be null, and getItems returns the
 * live list rather than a copy.
 */
package com.galrolix.framework.service.ro;

import java.util.ArrayList;
import java.util.List;

public class ProfileListSectionRO {

	private String name;
	private Integer orderNum;
	/**
	 * Starts as an empty list, so a list sent without items can still be iterated.
	 */
	private List<ProfileListItemRO> items = new ArrayList<ProfileListItemRO>();

	public String getName() {
		return name;
	}

	public Integer getOrderNum() {
		return orderNum;
	}

	public List<ProfileListItemRO> getItems() {
		return items;
	}
}
