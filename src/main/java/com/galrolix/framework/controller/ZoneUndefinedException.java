/*
 * Checked exception for work that needs a defined zone; its message comes from the task and zone
 * id, or from free text.
 */
package com.galrolix.framework.controller;

public class ZoneUndefinedException extends Exception {
	private static final long serialVersionUID = 1L;
	
	public ZoneUndefinedException(Task<?> task, Long zoneId) {
		super("Can't execute on without defined zone (zoneId = " + zoneId +" : "+ task);
	}
	
	public ZoneUndefinedException(String msg) {
		super("Can't execute without defined zone : " + msg);
	}
	
}
