/*
 * A cover-style profile header that stores the profile, hides the left and right areas, and fills
 * in the first line, the second line and the cover image through helpers of ProfileHeaderCover.
 */
package com.galrolix.myrse.ActionHeader;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.galrolix.framework.ActionHeader.ProfileHeaderCover;
import com.galrolix.framework.model.ImageModel;
import com.galrolix.framework.model.ProfileModel;
import com.galrolix.framework.model.vo.Profile;

public class ProfileHeaderCoverIntegration extends ProfileHeaderCover
{

	public ProfileHeaderCoverIntegration(Context context)
	{
		super(context);
	}

	public ProfileHeaderCoverIntegration(Context context, float containerHeightPCT)
	{
		super(context, containerHeightPCT);
	}

	public ProfileHeaderCoverIntegration(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public ProfileHeaderCoverIntegration(Context context, AttributeSet attrs, float containerHeightPCT)
	{
		super(context, attrs, containerHeightPCT);
	}

	@Override
	public void bindProperties(Profile profile, Drawable coverImg, Boolean displayClick, ImageModel imageModel)
	{
		// The inherited field is set first so that the helpers called below, and later calls to
		// the base class, see the same profile.
		this.profile = profile;
		ProfileModel.getInstance().getProfileTypeConfigurationFromProfile(profile);

		// Both side areas are hidden on each bind, so nothing this variant leaves unfilled ever
		// shows in them.
		rlLeft.setVisibility(View.GONE);
		rlRight.setVisibility(View.GONE);
		bindFirstLine(profile);
		bindSecondLine(profile);
		bindCoverImage(profile, imageModel);
	}

	

	
	
}
