/*
 * Holds an action id and a title, both fixed at construction; QuickAction shows the title and
 * passes the id to its listener.
 */
package com.galrolix.framework.component.quickaction3d;

/**
 * One entry of a {@link QuickAction} popup: an id given back on click and the title shown.
 */
public class QuickActionItem {

	private final int actionId;
	private final String title;

	public QuickActionItem(int actionId, String title) {
		this.actionId = actionId;
		this.title = title;
	}

	public int getActionId() {
		return actionId;
	}

	public String getTitle() {
		return title;
	}
}
