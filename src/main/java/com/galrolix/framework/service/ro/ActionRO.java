/*
 * Describes one action as read from the server: its type, the link that runs it, its count and
 * whether the user has already done it. It is Serializable.
 */
package com.galrolix.framework.service.ro;

import java.io.Serializable;

/**
 * A footer action of a feed or a media: its url is the action link to run, executed tells
 * whether the current user has already done it.
 */
public class ActionRO implements Serializable {

	private static final long serialVersionUID = 1L;

	public enum ActionTypeRO {
		LIKE, DISLIKE, COMMENT, SHARE, INTERNAL_SHARE
	}

	private ActionTypeRO type;
	private String url;
	/**
	 * Boxed, so an answer without a count leaves it null instead of 0.
	 */
	private Integer count;
	/**
	 * Primitive, so a missing value reads as false.
	 */
	private boolean executed;

	public ActionTypeRO getType() {
		return type;
	}

	public String getUrl() {
		return url;
	}

	public Integer getCount() {
		return count;
	}

	public boolean isExecuted() {
		return executed;
	}
}
