/*
 * Holds the current user's subscription status toward one profile; the status is null until
 * setStatus is called.
 */
package com.galrolix.framework.model.vo;

import com.galrolix.framework.dao.entity.SubscriptionStatus;

/**
 * The current user's subscription to a profile, kept by FriendshipModel per profile id.
 */
public class Friendship {

	private SubscriptionStatus status;

	public SubscriptionStatus getStatus() {
		return status;
	}

	public void setStatus(SubscriptionStatus status) {
		this.status = status;
	}
}
