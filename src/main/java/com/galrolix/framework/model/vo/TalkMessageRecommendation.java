/*
 * A chat message recommending another profile, holding that profile's server id, its name and a
 * contact field. It serializes as "[#vcard]id|name|contact" and parses text in the same
 * three-field pipe-separated shape.
 */
package com.galrolix.framework.model.vo;

import com.galrolix.framework.dao.entity.ProfileEntity;
import com.galrolix.framework.utils.Resources;

import java.util.StringTokenizer;

public class TalkMessageRecommendation extends TalkMessage {

	private final Long targetIdServer;
	private final String targetName;
	private final String targetContact;

	/**
	 * Expects the fields id|name|contact with a numeric id. StringTokenizer skips empty fields, so
	 * "5||x" yields only two tokens and the third nextToken throws NoSuchElementException.
	 */
	public TalkMessageRecommendation(String serializedMessage) {
		StringTokenizer fields = new StringTokenizer(serializedMessage, "|");
		this.targetIdServer = Long.parseLong(fields.nextToken());
		this.targetName = fields.nextToken();
		this.targetContact = fields.nextToken();
	}

	public TalkMessageRecommendation(ProfileEntity profile) {
		this.targetIdServer = profile.getId();
        this.targetName = profile.getName();
        this.targetContact="TEMP";
	}

	public Long getTargetIdServer() {
		return this.targetIdServer;
	}

	protected String buildDisplayedMessage() {
		return (isSent()) ? 
			Resources.StringResources.TALK_RECOMMENDATION_SENT(this.targetName, this.targetContact) :
			Resources.StringResources.TALK_RECOMMENDATION_RECEIVED(getProfile().getDisplayName(), this.targetName, this.targetContact);
	}

	public String getNotifiedMessage() {
		return (isSent()) ?
				Resources.StringResources.TALK_RECOMMENDATION_SENT(this.targetName, this.targetContact) :
				Resources.StringResources.TALK_RECOMMENDATION_RECEIVED("", this.targetName, this.targetContact);
	}

	/**
	 * Id 7, name "Cafe" and contact "x" give "[#vcard]7|Cafe|x".
	 */
	public String getXmppMessage() {
		return String.format("%s%d%s%s%s%s", "[#vcard]",
			 this.targetIdServer, "|",
			 this.targetName, "|",
			 this.targetContact);
	}
}
