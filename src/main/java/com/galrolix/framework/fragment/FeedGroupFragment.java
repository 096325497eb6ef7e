/*
 * Feed screen for a group profile, built on the profile feed fragment. It registers one
 * FEEDS_GROUP source with header-style dates. It sets up group navigation, where the right button
 * publishes to the profile through PublishTask. It adds the configured FEEDS_GROUP headers,
 * placing the configured top header first in llHeader. createFragment passes the profile id as the
 * fragment parameter.
 */
package com.galrolix.framework.fragment;

import android.view.View;

import com.galrolix.framework.ActionHeader.IActionHeader;
import com.galrolix.framework.ActionHeader.IProfileHeader;
import com.galrolix.framework.R;
import com.galrolix.framework.adapter.FeedItemAdapter;
import com.galrolix.framework.configuration.ActionHeaderView;
import com.galrolix.framework.configuration.navigation.NavigationConfiguration;
import com.galrolix.framework.controller.PublishTask;
import com.galrolix.framework.main.GalrolixApp;

import java.util.List;

public class FeedGroupFragment extends FeedProfileFragment {

	@Override
	protected String getTypeKeyStart() {
		return "group";
	}

	@Override
	protected int getLayoutId() {
		return R.layout.feeds_group;
	}

	@Override
	protected void initNavigation() {
		rightButtonAction = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PublishTask publishTask = new PublishTask(getBaseActivity(), profile);
				// The task runs with no listener, so its outcome is not handled here.
				publishTask.executeAsync(null);
			}
		};
		getBaseActivity().setTypeNavigationConfiguration(NavigationConfiguration.TypeNavigationConfiguration.GROUP.toString());
	}

	@Override
	protected void initSource() {
		// One source with every flag false, no post keys, no group key, no scoring type and no
		// margin.
		super.initSource(getKeyStart(), false, false, false, false, null, null, null, FeedItemAdapter.FeedDatetimeType.Header, false, null,FeedFragmentBase.Type.FEEDS_GROUP);
	}
	
	@Override
	protected void setProfileHeader() {
		super.setProfileHeader();
		// Headers that also implement IProfileHeader are kept in profileHeaders in addition to
		// being added.
		List<View> lActionHeader = addHeaders(ActionHeaderView.Type.FEEDS_GROUP);
		for(View action : lActionHeader){
			if(action instanceof IProfileHeader){
				profileHeaders.add((IProfileHeader)action);
			}
		}
	}
	
	@Override
	protected void addHeader(View actionHeader) throws Exception {
		
		// First check if it is a top header.
		Class<?> actionClass = actionHeader.getClass();
		Class<? extends View> topHeaderClass = GalrolixApp.getInstance()
				.getConfiguration().getProfileTypeConfiguration(GalrolixApp.PROFILE_TYPE_GROUP).getTopHeader();
		
		// An exact class match is needed, so a subclass of the top header class is appended
		// instead of being placed first.
		if (topHeaderClass != null && actionClass == topHeaderClass) {
			llHeader.addView(actionHeader, 0);
		} else {
			llHeader.addView(actionHeader);
		}
		
		// The view is already in llHeader when this check throws, so a header without
		// IActionHeader stays attached.
		if (actionHeader instanceof IActionHeader) {
			lActionHeader.add((IActionHeader) actionHeader);
		} else {
			throw new RuntimeException("View must implement IActionHeader");
		}
	}

	public static FeedGroupFragment createFragment(Long profileId) {
		FeedGroupFragment feedsFragment = new FeedGroupFragment();
		feedsFragment.setParameter(profileId);
		return feedsFragment;
	}
}
