/*
 * Album screen for the logged-in user's own pictures: init binds the grid, shows a progress bar
 * with a loading message and takes the profile id from the login model.
 */
package com.galrolix.framework.fragment;

import android.widget.GridView;

import com.galrolix.framework.R;
import com.galrolix.framework.model.LoginModel;
import com.galrolix.framework.utils.Resources;

public class MyAlbumFragment extends AlbumFragment
{
	public static MyAlbumFragment createFragment()
	{
		MyAlbumFragment fragment = new MyAlbumFragment();
		return fragment;
	}

	@Override
	public void init()
	{
		// initialization
		gvPictures = (GridView) getView().findViewById(R.id.gvPictures);
		getBaseActivity().displayProgressBar(true);
		showMessage(Resources.StringResources.LOADING_PROGRESS);

		// parseLong throws NumberFormatException when the stored profile id is null or not
		// numeric.
		profileId = Long.parseLong(LoginModel.getInstance().getProfileId());

		if (profileId == null)
		{
			bindNavigation();
		}
	}
}
