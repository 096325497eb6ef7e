/*
 * Holds one relation record with a comment, a score, a notification flag, a profile id and a
 * subscription status. setSubscriptionStatus keeps the deprecated Boolean subscribed field in step
 * with the status, and getSubscribed turns a stored null back into false.
 */
package com.galrolix.framework.service.ro;

public class FriendshipRO {

	private String comment;
	private Long score;

    @Deprecated
	private Boolean subscribed = false;

	/**
	 * Starts as UNDEFINED while subscribed starts false. Setting UNDEFINED explicitly stores null
	 * in subscribed, which getSubscribed still reports as false.
	 */
	private SubscriptionStatusRO subscriptionStatus = SubscriptionStatusRO.UNDEFINED;
	private Boolean notification = false;
	private Long profileId;

        public enum SubscriptionStatusRO { UNDEFINED, YES, NO, MAYBE };
	
	public String getComment() {
		return comment;
	}
	public void setComment(String comment) {
		this.comment = comment;
	}
	public Long getScore() {
		return score;
	}
	public void setScore(Long score) {
		this.score = score;
	}
	@Deprecated
	public Boolean getSubscribed() {
		// Maps null to false, so after status MAYBE or UNDEFINED this returns false, the same
		// answer as NO.
		return subscribed == null ? false : subscribed;
	}
	@Deprecated
	public void setSubscribed(Boolean subscribed) {
		this.subscribed = subscribed;
	}
	public SubscriptionStatusRO getSubscriptionStatus() {
		return subscriptionStatus;
	}
	public void setSubscriptionStatus(SubscriptionStatusRO subscriptionStatus) {
		this.subscriptionStatus = subscriptionStatus;
		// The field is assigned before the switch. A null status is therefore stored, and the
		// switch then throws NullPointerException, leaving subscribed unchanged.
		switch (subscriptionStatus) {
		case YES:
			subscribed = true;
			break;
		case NO:
			subscribed = false;
			break;
		default:
			subscribed = null;
			break;
		}
	}
	public Boolean getNotification() {
		return notification;
	}
	public void setNotification(Boolean notification) {
		this.notification = notification;
	}
	public Long getProfileId() {
		return profileId;
	}
	public void setProfileId(Long profileId) {
		this.profileId = profileId;
	}
	
}
