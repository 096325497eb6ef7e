/*
 * Hosts a single-page slide pager whose only page is a ProfileListViewOwned built from launch
 * arguments. createParameter packs the arguments into a Bundle and createFragment attaches it.
 * init unpacks the Bundle into fields before delegating to the base init, and getPageElements,
 * onCreateView and bind then read those fields. Both ids travel as decimal strings and are parsed
 * back with Long.parseLong, and a null navigation configuration is replaced by STANDARD when the
 * Bundle is built.
 */
package com.galrolix.framework.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galrolix.framework.component.ProfileListViewOwned;
import com.galrolix.framework.configuration.navigation.NavigationConfiguration;

import java.util.ArrayList;
import java.util.List;

public class ProfileListOwnedFragment extends SlidePagerFragment {
	
	/**
	 * Bundle keys shared by createParameter and init. Both sides must use the same constant, or
	 * the value is read back as null (or false for the boolean).
	 */
	public static final String EXTRA_PROFILE_ID = "profileId";
	public static final String EXTRA_PARENT_ID = "parentId";
	public static final String EXTRA_PROFILE_TYPE_KEY = "profileTypeKey";
	public static final String EXTRA_DISPLAY_SECTIONS = "displaySections";
	public static final String EXTRA_TITLE_NAVIGATION = "titleNavigation";
	public static final String EXTRA_NAVIGATION_CONFIGURATION = "navigationConfiguration";
	public static final String EXTRA_EMPTY_TEXT = "emptyText";
	
	private Long profileId;
	private Long parentId;
	private String profileTypeKey;
	private boolean displaySections;
	private String titleNavigation;
	private String navigationConfiguration;
	private String emptyText;
	
	/**
	 * Applies the navigation configuration read in init once the base view exists. When the
	 * fragment came from createParameter the value is never null, because that method defaults it
	 * to STANDARD.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = super.onCreateView(inflater, container, savedInstanceState);
		//init Navigation
		getBaseActivity().setTypeNavigationConfiguration(navigationConfiguration);
		return rootView;
	}
	
	@Override
	protected List<PageElement> getPageElements() {
		List<PageElement> pages = new ArrayList<SlidePagerFragment.PageElement>();
		
		// The constructor takes (profileId, displaySections, profileTypeKey, parentId), which is
		// not the order createParameter uses, so edits here must match arguments by name rather
		// than by position.
		ProfileListViewOwned profileListViewOwned =  new ProfileListViewOwned(profileId, displaySections, profileTypeKey, parentId, this);
		// Only a supplied text overrides the view's own empty-list text.
		if (emptyText != null) {
			profileListViewOwned.setEmptyText(emptyText);
		}
		// One page with an empty title and a null second argument, so the pager holds exactly this
		// list.
		pages.add(new PageElement("", null, profileListViewOwned));
		return pages;
	}
	
	@Override
	public void init() {
		// Extract id Profile
		String profileIdString = ((Bundle)getParameter()).getString(EXTRA_PROFILE_ID);
		// An id is absent from the Bundle when null was passed to createParameter, and the field
		// then stays null. For example, createParameter(42L, null, …) stores "42", which parses
		// back to 42L, while parentId remains null.
		if (profileIdString != null) {
			profileId = Long.parseLong(profileIdString);
		}
		String parentIdString = ((Bundle)getParameter()).getString(EXTRA_PARENT_ID);
		if (parentIdString != null) {
			parentId = Long.parseLong(parentIdString);
		}
		profileTypeKey = ((Bundle)getParameter()).getString(EXTRA_PROFILE_TYPE_KEY);
		// Defaults to false, though createParameter always writes this key.
		displaySections = ((Bundle)getParameter()).getBoolean(EXTRA_DISPLAY_SECTIONS, false);
		titleNavigation = ((Bundle)getParameter()).getString(EXTRA_TITLE_NAVIGATION);
		navigationConfiguration = ((Bundle)getParameter()).getString(EXTRA_NAVIGATION_CONFIGURATION);
		emptyText = ((Bundle)getParameter()).getString(EXTRA_EMPTY_TEXT);
		// Called last so the fields are already filled when the base init runs.
		super.init();
	}
	
	/**
	 * Reapplies the stored navigation configuration to the activity, making the same call as
	 * onCreateView.
	 */
	protected void initNavigation() {
		getBaseActivity().setTypeNavigationConfiguration(navigationConfiguration);
	}

	@Override
	public void bind() {
		super.bind();
		// Sets the title after the base bind. The title is null when none was given to
		// createParameter.
		getBaseActivity().setNavigationBarTitle(titleNavigation);
	}
	
	public static Bundle createParameter(Long profileId, Long parentId, String profileTypeKey, boolean displaySections, String titleNavigation, String navigationConfiguration, String emptyText) {
		Bundle data = new Bundle();
		if (profileId != null) {
			data.putString(EXTRA_PROFILE_ID,profileId.toString());
		}
		if (parentId != null) {
			data.putString(EXTRA_PARENT_ID,parentId.toString());
		}
		if (profileTypeKey != null) {
			data.putString(EXTRA_PROFILE_TYPE_KEY, profileTypeKey);
		}
		
		data.putBoolean(EXTRA_DISPLAY_SECTIONS, displaySections);
		
		if (titleNavigation != null) {
			data.putString(EXTRA_TITLE_NAVIGATION, titleNavigation);
		}
		if (navigationConfiguration != null) {
			data.putString(EXTRA_NAVIGATION_CONFIGURATION, navigationConfiguration);
		} else {
			// A missing configuration becomes the STANDARD type's string form, so init and
			// onCreateView always receive a value.
			data.putString(EXTRA_NAVIGATION_CONFIGURATION, NavigationConfiguration.TypeNavigationConfiguration.STANDARD.toString());
		}
		if (emptyText != null) {
			data.putString(EXTRA_EMPTY_TEXT, emptyText);
		}
		return data;
	}
	
	/**
	 * Builds a fragment whose parameter is the Bundle from createParameter; init later reads it
	 * back through getParameter().
	 */
	public static ProfileListOwnedFragment createFragment(Long profileId, Long parentId, String profileTypeKey, boolean displaySections, String titleNavigation, String navigationConfiguration, String emptyText) {
		ProfileListOwnedFragment fragment = new ProfileListOwnedFragment();
		Bundle parameter = createParameter(profileId, parentId, profileTypeKey, displaySections, titleNavigation, navigationConfiguration, emptyText);
		fragment.setParameter(parameter);
		return fragment;
	}
	
}
