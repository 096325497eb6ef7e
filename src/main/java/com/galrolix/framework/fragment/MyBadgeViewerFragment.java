/*
 * Shows the current user's badge. The QR image is generated from the badge access string returned
 * by getDataToTransform, that string is also shown as the link text, and a button shares the
 * user's profile. Guests and logged-out users get a not-connected message with the image, title,
 * link and button hidden. bind uses the views found in init, so init must run first.
 */
package com.galrolix.framework.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.galrolix.framework.R;
import com.galrolix.framework.controller.ShareTask;
import com.galrolix.framework.model.LoginModel;
import com.galrolix.framework.utils.Resources;
import com.galrolix.framework.utils.Util;

public class MyBadgeViewerFragment extends QRCodeViewerFragment
{
	String url;
	TextView tvTitle;
	TextView tvLink;
	Button btShare;

	@Override
	protected int getLayoutId()
	{
		return R.layout.my_badge;
	}

	@Override
	public void init()
	{
		setAnalyticsViewName("My badge");
		super.init();
		tvTitle = (TextView) getView().findViewById(R.id.tv_title);
		tvLink = (TextView) getView().findViewById(R.id.tv_link);
		btShare = (Button) getView().findViewById(R.id.bt_share_badge);

	}

	@Override
	public void bind()
	{

		if (!LoginModel.getInstance().isGuest() && LoginModel.getInstance().isLogged())
		{
			// The parent bind, which uses the QR data, runs only for a connected, non-guest user.
			super.bind();
			url = LoginModel.getInstance().getMyProfile().getShareUrl();

			tvLink.setText(LoginModel.getInstance().getBadgeAccess());
			btShare.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					ShareTask task = new ShareTask(Util.getCurrentBaseActivity(),
						LoginModel.getInstance().getMyProfileVo(), null, false);
					// Started with a null listener, so no result comes back to this screen.
					task.executeAsync(null);
				}
			});

		} else
		{
			textView.setText(Resources.StringResources.MY_BADGE_VIEWER_FRAGMENT_MESSAGE_USER_NOT_CONNECTED);
			textView.setVisibility(View.VISIBLE);
			imageView.setVisibility(View.GONE);
			tvTitle.setVisibility(View.GONE);
			tvLink.setVisibility(View.GONE);
			btShare.setVisibility(View.GONE);
		}

		// Set in both branches, so the title appears whether or not the user is connected.
		getBaseActivity().setNavigationBarTitle(Resources.StringResources.MY_BADGE_VIEWER_FRAGMENT_TITLE);

	}

	@Override
	protected String getDataToTransform()
	{
		return LoginModel.getInstance().getBadgeAccess();
	}

}
