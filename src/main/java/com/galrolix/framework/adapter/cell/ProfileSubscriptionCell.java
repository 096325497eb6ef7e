/*
 * A ProfileSingleCell that adds nothing of its own and always shows the thumbnail, because it
 * calls the five-argument constructor.
 */
package com.galrolix.framework.adapter.cell;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.galrolix.framework.activity.BaseActivity;
import com.galrolix.framework.model.ImageModel;

public class ProfileSubscriptionCell extends ProfileSingleCell {

	public ProfileSubscriptionCell(BaseActivity activity, LayoutInflater inflater, ViewGroup parent, ImageModel imageModel, Bundle parameters) {
		super(activity, inflater, parent, imageModel, parameters);
	}

}
