/*
 * Shows the signed-in user's profile by passing the login model's profile id, parsed as a long, to
 * UserProfileView.
 */
package com.galrolix.framework.component;

import com.galrolix.framework.fragment.SlidePagerFragment;
import com.galrolix.framework.model.LoginModel;

public class MyUserProfileView extends UserProfileView
{
	public MyUserProfileView(SlidePagerFragment parent)
	{
		super(parent, Long.valueOf(Long.parseLong(LoginModel.getInstance().getProfileId())));
	}
}
