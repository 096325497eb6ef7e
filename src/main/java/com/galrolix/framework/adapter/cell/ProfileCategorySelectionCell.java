/*
 * A profile row used to pick a category. It checks the row whose id matches the selected id passed
 * in the parameters, and on click it returns the picked id and display name to the calling
 * activity and finishes it.
 */
package com.galrolix.framework.adapter.cell;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.galrolix.framework.activity.BaseActivity;
import com.galrolix.framework.model.ImageModel;
import com.galrolix.framework.model.vo.ProfileSummary;

public class ProfileCategorySelectionCell extends ProfileSingleCell {
	private boolean selectionRunning = false;
	public ProfileCategorySelectionCell(BaseActivity activity, LayoutInflater inflater, ViewGroup parent, ImageModel imageModel, Bundle parameters) {
		super(activity, inflater, parent, imageModel, parameters, false);
	}

	@Override
	public void bind(final ProfileSummary profile) {
		super.bind(profile);
		// Requires a non-null parameters bundle. Without the selected-id key the checkbox is left
		// as super.bind set it; with the key, exactly the matching row is checked.
		if (getParameters().containsKey(KEY_SelectedId)) {
			Long selectedId = getParameters().getLong(KEY_SelectedId);
			if (selectedId != null && selectedId.equals(profile.getProfileId())) {
				this.cbSelect.setChecked(true);
			} else {
				this.cbSelect.setChecked(false);
			}
		}
	}

	@Override
	protected void onClick() {
			// The picked category travels back in the categoryId and categoryName extras with the
			// result code below, and finishing the activity hands them to the caller.
			if (!selectionRunning) {
					Intent resultIntent = new Intent();
					resultIntent.putExtra("categoryId", profile.getProfileId());
					resultIntent.putExtra("categoryName", profile.getDisplayName());
				  	getActivity().setResult(5953, resultIntent);
					getActivity().finish();
			}
	}
}
