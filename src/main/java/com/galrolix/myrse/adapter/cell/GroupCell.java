/*
 * A programmation-event profile cell limited to subscribed groups. bind hides the whole cell view
 * when the bound profile's subscription status is not YES. A click runs the inherited handler only
 * for subscribed profiles and otherwise shows a not-subscribed toast.
 */
package com.galrolix.myrse.adapter.cell;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galrolix.framework.activity.BaseActivity;
import com.galrolix.framework.adapter.cell.ProfileProgrammationEventCell;
import com.galrolix.framework.dao.entity.SubscriptionStatus;
import com.galrolix.framework.model.ImageModel;
import com.galrolix.framework.model.vo.ProfileSummary;
import com.galrolix.framework.utils.Util;
import com.galrolix.myrse.utils.MyResources;

public class GroupCell extends ProfileProgrammationEventCell {

	public GroupCell(BaseActivity activity, LayoutInflater inflater,
			ViewGroup parent,
			ImageModel imageModel, Bundle parameters) {
		super(activity, inflater, parent, imageModel, parameters);
	}
	
	public GroupCell(BaseActivity activity, LayoutInflater inflater,
			ViewGroup parent,
			ImageModel imageModel, Bundle parameters, boolean enableFunctions) {
		super(activity, inflater, parent, imageModel, parameters, enableFunctions);
	}
	
	
	@Override
	protected void onClick() {
		// The status is read from the profile stored by the most recent bind.
		if (profile.getSubscriptionStatus() == SubscriptionStatus.YES) {
			super.onClick();
		}
		else {
			Util.showToast(MyResources.StringResources.GROUP_NOT_SUBSCRIBED);
		}
	}

	@Override
	public void bind(ProfileSummary profile) {
		super.bind(profile);
		if (profile.getSubscriptionStatus() != SubscriptionStatus.YES) {
			// This runs after super.bind, so the parent binding still takes place. This method
			// only ever sets GONE, never VISIBLE.
			cellView.setVisibility(View.GONE);
		}
	}
	
}
