/*
 * Shows the logged-in user's profile in an editable information view that is added to the layout
 * at bind time, optionally shaped by the "myinformations" content configuration. The right
 * navigation button submits the view's changes only while the user is logged in. Results from
 * picture, location and zone screens are routed back into the same view.
 */
package com.galrolix.framework.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.galrolix.framework.R;
import com.galrolix.framework.activity.BaseActivity;
import com.galrolix.framework.component.MyInformationsContent;
import com.galrolix.framework.configuration.InformationsContentConfiguration;
import com.galrolix.framework.configuration.navigation.NavigationConfiguration;
import com.galrolix.framework.main.GalrolixApp;
import com.galrolix.framework.model.LoginModel;
import com.galrolix.framework.service.ro.MyProfileRO;
import com.galrolix.framework.utils.Resources;

public class MyInformationFragment extends BaseFragment<Void>
{
	/** GUI components */

	private MyInformationsContent contentView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View mView = super.onCreateView(inflater, container, savedInstanceState);

		// The inherited rightButtonAction field gets a listener that calls doValid only when
		// logged in and otherwise does nothing.
		rightButtonAction = new View.OnClickListener() 
		{
			@Override
			public void onClick(View v)
			{
				if (LoginModel.getInstance().isLogged())
				{
					contentView.doValid();
				}
			}
		};

		((BaseActivity) this.getActivity()).setTypeNavigationConfiguration(NavigationConfiguration.TypeNavigationConfiguration.INFORMATION);

		return mView;
	}
	
	@Override
	protected int getLayoutId()
	{
		return R.layout.my_information;
	}

	@Override
	public void init()
	{
		setAnalyticsViewName("My information");

		// Created in init but added to the layout only in bind. A view can have only one parent,
		// so bind must follow each init exactly once.
		this.contentView = new MyInformationsContent(this.getBaseActivity());
	}

	@Override
	public void load() throws Exception
	{}

	@Override
	public void bind()
	{
		((LinearLayout) this.getView().findViewById(R.id.myinformationsrootlayout)).addView(this.contentView);

		MyProfileRO profileMy = LoginModel.getInstance().getMyProfile();

		// With no profile held by the login model, the no-network message is shown instead of the
		// form.
		if (profileMy == null)
		{
			this.displayNoNetworkViewMessage();
		}
		else
		{
			try
			{
				this.contentView.bind(this, profileMy, null);

				// A missing configuration leaves the view bound from the profile alone. An
				// exception from either binding step is logged and shown as a service error
				// message.
				InformationsContentConfiguration config = GalrolixApp.getInstance().getConfiguration().getInformationsContentConfiguration("myinformations");

				if (config != null)
				{
					this.contentView.bindConfiguration(config);
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
				this.showMessage(Resources.StringResources.SERVICE_ERROR);
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);

		if (data != null && this.contentView != null)
		{
			// Results without data are ignored. Request code 126 passes the image the activity
			// stored as selected, then clears it so it is not picked up again. Codes 10 and 5952
			// send the data to the location or zone handler, and these two are matched on
			// resultCode, not requestCode.
			if(requestCode == 126)
			{
				this.contentView.setNewPicture(this.getBaseActivity().getSelectedImage());
				this.getBaseActivity().setSelectImage(null);
			}else if(resultCode == 10)
			{
				this.contentView.locationResult(data);
			}else if(resultCode == 5952)
			{
				this.contentView.zoneResult(data);
			}
		}
	}
}
