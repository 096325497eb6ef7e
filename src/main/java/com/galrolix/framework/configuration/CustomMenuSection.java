/*
 * Menu entry that runs a caller-supplied action on the UI thread of the current base activity.
 */
package com.galrolix.framework.configuration;

import com.galrolix.framework.utils.Util;

public class CustomMenuSection extends MenuSection {

	Runnable customAction;

	public CustomMenuSection(String titleSection, boolean displayOnGuest, PictoConfiguration pictoConfigurationMenu, boolean showPicto, Runnable action) {
		super(titleSection, false, displayOnGuest, pictoConfigurationMenu, null, null, showPicto, true);
		customAction = action;
	}

	public void launchAction() {
		// runOnUiThread runs the action at once when already on the UI thread, and posts it
		// otherwise.
		Util.getCurrentBaseActivity().runOnUiThread(customAction);
	}
}
