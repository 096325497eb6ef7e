/*
 * A profile summary extended with its latest chat message and unread count. It is sortable so that
 * conversations with the newest last message come first.
 */
package com.galrolix.framework.model.vo;

public class TalkProfile extends ProfileSummary implements Comparable<TalkProfile> {

	private TalkMessage lastMessage;
	private long unreadMessagesCount;

	public TalkMessage getLastMessage() {
		return lastMessage;
	}

	public void setLastMessage(TalkMessage lastMessage) {
		this.lastMessage = lastMessage;
	}

	public long getUnreadMessagesCount() {
		return unreadMessagesCount;
	}

	public void setUnreadMessagesCount(long unreadMessagesCount) {
		this.unreadMessagesCount = unreadMessagesCount;
	}

	/**
	 * Compares other to this, so the order is descending by last message date. Both profiles need
	 * a last message whose date has been set.
	 */
	@Override
	public int compareTo(TalkProfile other) {
		return other.getLastMessage().getDateObject().compareTo(getLastMessage().getDateObject());
	}
}
