/*
 * Read-only chat message with no setters. date may be null, while sent is primitive and reads
 * false when never filled.
 */
package com.galrolix.framework.service.ro;

import java.util.Date;

/**
 * A chat message; sent is true when the current user wrote it.
 */
public class MessageRO {

	private String content;
	private Date date;
	private boolean sent;

	public String getContent() {
		return content;
	}

	public Date getDate() {
		return date;
	}

	public boolean isSent() {
		return sent;
	}
}
