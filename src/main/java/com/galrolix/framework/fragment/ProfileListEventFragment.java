/*
 * Shows events for one profile type as pages of a slide pager: a list of upcoming events always,
 * plus a list of past events when requested. The static factories pack the profile type key and
 * two flags into a Bundle. init() unpacks them into fields, and getPageElements() passes those
 * fields to each ProfileListViewEvents it creates. Creating the view also switches the hosting
 * activity to the events navigation setup.
 */
package com.galrolix.framework.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galrolix.framework.component.ProfileListView;
import com.galrolix.framework.component.ProfileListViewEvents;
import com.galrolix.framework.configuration.navigation.NavigationConfiguration;
import com.galrolix.framework.controller.GetEventListTask;
import com.galrolix.framework.utils.Resources;

import java.util.ArrayList;
import java.util.List;

public class ProfileListEventFragment extends SlidePagerFragment{
	public static final String EXTRA_DISPLAY_PAST = "displayPast";
	public static final String EXTRA_PROFILE_TYPE_KEY = "profileTypeKey";
	public static final String EXTRA_NO_PARENT = "noParent";
	protected static final String ANALYTICS_NAME_FUTURE = "Events - Future";
	protected static final String ANALYTICS_NAME_PAST = "Events - Past";
	
	/**
	 * Copied from the parameter Bundle in init(); getPageElements() passes all three to every list
	 * view it builds.
	 */
	protected boolean displayPast;
	protected String profileTypeKey;
	protected boolean noParent;
	protected ProfileListView profileListViewPast;
	protected ProfileListView profileListViewFuture;
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView= super.onCreateView(inflater, container, savedInstanceState);
		    // Runs each time the view is created, after the parent has built it, so the activity
		    // is back on the events navigation configuration whenever this screen is shown.
		    this.initNavigation();
		return rootView;
	}
	
	/**
	 * Builds the pages in display order: index 0 is the upcoming list (EVENT_MODE_AFTER) and index
	 * 1 is the past list (EVENT_MODE_BEFORE). With displayPast false the result holds only one
	 * page and profileListViewPast stays unassigned.
	 */
	@Override
	protected List<PageElement> getPageElements() {
		List<PageElement> pages = new ArrayList<PageElement>();
		profileListViewFuture = new ProfileListViewEvents(this.profileTypeKey, GetEventListTask.EventMode.EVENT_MODE_AFTER, noParent, this);
		
		pages.add(new PageElement(Resources.StringResources.EVENT_SWITCH_AFTER, ANALYTICS_NAME_FUTURE, profileListViewFuture));
		
		if(this.displayPast) {
			profileListViewPast = new ProfileListViewEvents(this.profileTypeKey, GetEventListTask.EventMode.EVENT_MODE_BEFORE, this.noParent, this);
			pages.add(new PageElement(Resources.StringResources.EVENT_SWITCH_BEFORE, ANALYTICS_NAME_PAST, profileListViewPast));
		}
		return pages;
	}
	
	@Override
	public void init() {
		// A missing key gives true for both flags and null for the type key. The factories that
		// take no noParent argument store false, so only a Bundle built elsewhere gets the true
		// default.
		this.displayPast = ((Bundle)this.getParameter()).getBoolean(EXTRA_DISPLAY_PAST, true);
		this.profileTypeKey = ((Bundle)this.getParameter()).getString(EXTRA_PROFILE_TYPE_KEY);
		this.noParent = ((Bundle)this.getParameter()).getBoolean(EXTRA_NO_PARENT, true);
		// The parameters are copied into fields before the parent's init runs.
		super.init();
	}
	
	
	protected void initNavigation(){
		this.getBaseActivity().setTypeNavigationConfiguration(NavigationConfiguration.TypeNavigationConfiguration.EVENTS);
	}
	
	/**
	 * Builds the fragment with a Bundle from createParameter(), so init() reads back exactly these
	 * three values.
	 */
	public static ProfileListEventFragment createFragment(String profileTypeKey, boolean displayPast, boolean noParent) {
		ProfileListEventFragment fragment = new ProfileListEventFragment();
		
		fragment.setParameter(createParameter(profileTypeKey, displayPast, noParent)); 
		
		return fragment;
	}
	
	public static ProfileListEventFragment createFragment(String profileTypeKey, boolean displayPast) {
		return createFragment(profileTypeKey, displayPast, false);
	}
	
	
	
	public static Bundle createParameter(String profileTypeKey, boolean displayPast) {
		return createParameter(profileTypeKey, displayPast, false);
	}
	/**
	 * Writes the three keys that init() reads. The two-argument overloads pass noParent as false.
	 */
	public static Bundle createParameter(String profileTypeKey, boolean displayPast, boolean noParent) {
		Bundle data = new Bundle();
		
		data.putString(EXTRA_PROFILE_TYPE_KEY, profileTypeKey);
		data.putBoolean(EXTRA_DISPLAY_PAST, displayPast);
		data.putBoolean(EXTRA_NO_PARENT, noParent);
		
		return data;
	}
}
