/*
 * Shows the same profile dialog laid out as a grid by default, reusing all of the parent's view
 * and click handling.
 */
package com.galrolix.framework.component;

import com.galrolix.framework.activity.BaseActivity;
import com.galrolix.framework.model.ImageModel;
import com.galrolix.framework.model.vo.ProfileList;

public class ProfileListGridDialog extends ProfileListDialog {

	/**
	 * Repeats the parent factory so that the created instance is this subclass, which makes the
	 * overridden grid default take effect.
	 */
	public static ProfileListGridDialog newInstance(final BaseActivity activity, final ProfileList profileList,
			String title, ImageModel imageModel) {
		final ProfileListGridDialog dialog = new ProfileListGridDialog();
		dialog.setParameters(activity, profileList, imageModel);
		dialog.setArguments(generateParameters(title));
		return dialog;
	}

	@Override
	protected ProfileListDisplay getDefaultDisplayType() {
		return ProfileListDisplay.Grid;
	}
}
