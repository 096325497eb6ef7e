/*
 * Adapts the full search-profile cell so that its second text line shows the profile's second
 * parent name.
 */
package com.galrolix.myrse.adapter.cell;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.galrolix.framework.activity.BaseActivity;
import com.galrolix.framework.adapter.cell.SearchProfileFullCell;
import com.galrolix.framework.model.ImageModel;

public class GoodPracticeSearchCell extends SearchProfileFullCell {

	public GoodPracticeSearchCell(BaseActivity activity, LayoutInflater inflater, ViewGroup parent, ImageModel imageModel,
			Bundle parameters) {
		super(activity, inflater, parent, imageModel, parameters);
	}

	@Override
	protected String getSecondText() {
		// When there is no second parent name, a single space is returned instead of null.
		if(profile.getParent2Name() != null)
			return profile.getParent2Name();
		else
			return " "; 
	}
}
