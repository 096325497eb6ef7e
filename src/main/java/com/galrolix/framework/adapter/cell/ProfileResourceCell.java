/*
 * A ProfileFullCell variant, built with its flag set to false, that fills the second line with the
 * profile's description parsed as HTML.
 */
package com.galrolix.framework.adapter.cell;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galrolix.framework.activity.BaseActivity;
import com.galrolix.framework.model.ImageModel;
import com.galrolix.framework.model.vo.ProfileSummary;

public class ProfileResourceCell extends ProfileFullCell{

	public ProfileResourceCell(BaseActivity activity, LayoutInflater inflater, ViewGroup parent, ImageModel imageModel, Bundle parameters) {
		super(activity, inflater, parent, imageModel, parameters, false);
	}
	
	@Override
	public void bind(ProfileSummary profile) {
		// The parent fills the cell first. The second line is then overwritten with the
		// description, and it is hidden when the description is null or empty.
		super.bind(profile);
			
		String secondText = generateSecondText(profile);
		if(secondText != null && secondText.length() != 0) {
			tvSecond.setVisibility(View.VISIBLE);
			tvSecond.setText(Html.fromHtml(secondText));
		} else {
			tvSecond.setVisibility(View.GONE);
		}
		
	}
	
	@Override
	protected String generateSecondText(ProfileSummary profile) {
		String secondText = null;
		 secondText = profile.getDescription();
		return secondText;
	}

}
