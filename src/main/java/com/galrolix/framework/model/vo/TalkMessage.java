/*
 * Base for chat messages. It holds the sender profile, a sent flag, raw text, and a timestamp kept
 * both as a Date and as a formatted phone-local string. Subclasses supply the display text and the
 * serialized form returned by getXmppMessage. Messages sort by their Date.
 */
package com.galrolix.framework.model.vo;

import com.galrolix.framework.model.DateModel;

import java.util.Date;

public abstract class TalkMessage implements Comparable<TalkMessage> {

	private int id;
	private TalkProfile profile;
	private String date;
	private Date dateObject;
	private String message;
	private boolean sent;
	private String displayedMessage=null;

	public TalkMessage() {
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public TalkProfile getProfile() {
		return profile;
	}

	public void setProfile(TalkProfile profile) {
		this.profile = profile;
	}

	public String getDate() {
		return date;
	}

	/**
	 * Sets both date forms together. The string has no setter of its own and is derived only here,
	 * through DateModel's phone-date conversion followed by full formatting.
	 */
	public void setDate(Date date) {
		this.dateObject=date;
		this.date = DateModel.getInstance().getFullStringFromDate(DateModel.getInstance().getPhoneDate(date));
	}

	public Date getDateObject() {
		return dateObject;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public boolean isSent() {
		return sent;
	}

	public void setSent(boolean sent) {
		this.sent = sent;
	}

	protected abstract String buildDisplayedMessage();

	/**
	 * A null result from buildDisplayedMessage is not kept, so it is rebuilt on every call.
	 */
	public String getDisplayedMessage() {	// Built once, then cached
		if (this.displayedMessage==null)
			this.displayedMessage=buildDisplayedMessage();
		return this.displayedMessage;
	}

	public String getNotifiedMessage() { // By default, this is the same as the displayed message (subclasses may override it)
		return getDisplayedMessage();
	}
	public abstract String getXmppMessage();

	/**
	 * Orders by dateObject, oldest first. Both messages need setDate called first, or this throws.
	 */
	@Override
	public int compareTo(TalkMessage other) {
		return this.getDateObject().compareTo(other.getDateObject());
	}

}
