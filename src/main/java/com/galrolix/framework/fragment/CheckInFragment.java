/*
 * Check-in screen as a one-page SlidePagerFragment. After the base view is created it puts the
 * activity's search view into check-in mode and switches navigation to CHECKIN_SEARCH. This has to
 * follow super.onCreateView, because BaseFragment resets navigation to STANDARD there. The single
 * untitled page holds a CheckInView built for place profiles, reporting under the analytics name
 * CheckIn.
 */
package com.galrolix.framework.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galrolix.framework.component.CheckInView;
import com.galrolix.framework.configuration.navigation.NavigationConfiguration;
import com.galrolix.framework.main.GalrolixApp;

import java.util.ArrayList;
import java.util.List;

public class CheckInFragment extends SlidePagerFragment {
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		View rootView = super.onCreateView(inflater, container, savedInstanceState);		
		getBaseActivity().getSearchView().setCheckin(true);
		getBaseActivity().setTypeNavigationConfiguration(NavigationConfiguration.TypeNavigationConfiguration.CHECKIN_SEARCH);
		
		return rootView;
	}
	
	@Override
	protected List<PageElement> getPageElements() {
		
		List<PageElement> pages = new ArrayList<PageElement>();			
		
		// check in component
		CheckInView checkInView = new CheckInView(this, true, GalrolixApp.PROFILE_TYPE_PLACE);
		checkInView.setAllZones(true);
		checkInView.setWorkOnGuest(false);
		checkInView.setGoogleAnalyticName("CheckIn");
		
		pages.add(new PageElement(null, checkInView));
		
		return pages;
	}
}
