/*
 * A fallback chat message that keeps its raw content as its serialized form. It displays one fixed
 * resource string whatever that content is.
 */
package com.galrolix.framework.model.vo;

import com.galrolix.framework.utils.Resources;

public class TalkMessageUndefined extends TalkMessage {

	private String content;

	public TalkMessageUndefined(String content)
	{
		this.content=content;
	}

	protected String buildDisplayedMessage() {
		return Resources.StringResources.TALK_UNDEFINED;
	}

	public String getXmppMessage() {
		return this.content;
	}
}
