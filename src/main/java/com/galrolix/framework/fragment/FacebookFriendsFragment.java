/*
 * Friend-finder screen as a one-page SlidePagerFragment whose page is a
 * FacebookFriendsProfileListView. After the base view is created it sets the standard navigation
 * type again, passed here by its string name. The title is always the FIND_MY_FRIENDS string,
 * whatever title was set.
 */
package com.galrolix.framework.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galrolix.framework.component.FacebookFriendsProfileListView;
import com.galrolix.framework.configuration.navigation.NavigationConfiguration;
import com.galrolix.framework.utils.Resources;

import java.util.ArrayList;
import java.util.List;

public class FacebookFriendsFragment extends SlidePagerFragment {
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		View rootView = super.onCreateView(inflater, container, savedInstanceState);		
		getBaseActivity().setTypeNavigationConfiguration(NavigationConfiguration.TypeNavigationConfiguration.STANDARD.toString());
		
		return rootView;
	}
	
	@Override
	protected List<PageElement> getPageElements() {
		
		List<PageElement> pages = new ArrayList<PageElement>();			
		
		FacebookFriendsProfileListView facebookFriendsProfileListView = new FacebookFriendsProfileListView(this);
		// The search starts as soon as the page list is built, before the page is shown.
		facebookFriendsProfileListView.searchFriends();
		
		pages.add(new PageElement(Resources.StringResources.FIND_MY_FRIENDS, "Find my friends", facebookFriendsProfileListView));
		
		return pages;
	}
	
	@Override
	public String getTitle() {
		return Resources.StringResources.FIND_MY_FRIENDS;
	}
}
