/*
 * Checked exception whose message says that a task, or a request described by the given text,
 * cannot run for a guest.
 */
package com.galrolix.framework.controller;

public class NotWorkOnGuestException extends Exception {

	private static final long serialVersionUID = 1L;

	public NotWorkOnGuestException(Task<?> task) {
		super("Can't execute on WorkGuest : " + task);
	}

	public NotWorkOnGuestException(String msg) {
		super("Can't execute this request on WorkGuest : " + msg);
	}

}
