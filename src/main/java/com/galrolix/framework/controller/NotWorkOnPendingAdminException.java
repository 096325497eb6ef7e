package com.galrolix.framework.controller;

/**
 * Checked exception whose message says that a task, or a request described by the given text,
 * cannot run while the account is a pending admin.
 */
public class NotWorkOnPendingAdminException extends Exception {

	private static final long serialVersionUID = 1L;

	public NotWorkOnPendingAdminException(Task<?> task) {
		super("Can't execute with a pending admin account: " + task);
	}

	public NotWorkOnPendingAdminException(String msg) {
		super("Can't execute this request a pending admin account: " + msg);
	}

}
