/*
 * Adapts the full search-profile cell so that its second text line shows the profile name.
 */
package com.galrolix.myrse.adapter.cell;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.galrolix.framework.activity.BaseActivity;
import com.galrolix.framework.adapter.cell.SearchProfileFullCell;
import com.galrolix.framework.model.ImageModel;

public class OrgaSearchCell extends SearchProfileFullCell {

	public OrgaSearchCell(BaseActivity activity, LayoutInflater inflater, ViewGroup parent, ImageModel imageModel,
			Bundle parameters) {
		super(activity, inflater, parent, imageModel, parameters);
	}

	@Override
	protected String getSecondText() {
		// The profile name is returned as it is, including null, with no fallback text.
		return profile.getProfileName();
	}
}
