/*
 * A ProfileRO with one added boxed orderNum, which is null when no position was given.
 */
package com.galrolix.framework.service.ro;

public class ProfileFullListItemRO extends ProfileRO {

	private Integer orderNum;

	public Integer getOrderNum() {
		return orderNum;
	}
}
