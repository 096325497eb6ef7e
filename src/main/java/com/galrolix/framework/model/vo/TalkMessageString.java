/*
 * A plain text chat message. Its display text is the message field, while getXmppMessage returns
 * the content given to the constructor, which is held separately.
 */
package com.galrolix.framework.model.vo;

public class TalkMessageString extends TalkMessage {
    private String content="";

	public TalkMessageString(String content)
	{
		this.content=content;
	}

	protected String buildDisplayedMessage() {
		return getMessage();
	}

	public String getXmppMessage() {
		return this.content;
	}
}
