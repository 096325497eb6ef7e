/*
 * A ProfileInfoRO with one added boxed orderNum, which stays null when no position was given.
 */
package com.galrolix.framework.service.ro;

public class ProfileListItemRO extends ProfileInfoRO {

	private Integer orderNum;

	public Integer getOrderNum() {
		return orderNum;
	}
}
