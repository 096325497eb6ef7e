/*
 * Builds the companies screen with two pages: a search of nearby companies, filtered by the
 * company categories list, and a browsable directory of company profiles with its own search. When
 * the view is created, it asks the activity for the "CUSTOM_HOME" navigation configuration.
 */
package com.galrolix.myrse.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galrolix.framework.component.ProfileListViewProfileTypeKey;
import com.galrolix.framework.component.ProfileListViewSearch;
import com.galrolix.framework.fragment.SlidePagerFragment;
import com.galrolix.framework.utils.Resources;
import com.galrolix.myrse.main.MyApp;
import com.galrolix.myrse.utils.MyResources;

import java.util.ArrayList;
import java.util.List;

public class CompaniesFragment extends SlidePagerFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        getBaseActivity().setTypeNavigationConfiguration("CUSTOM_HOME");
        return rootView;
    }

    @Override
    protected List<PageElement> getPageElements() {
       
    	ProfileListViewSearch profileListViewSearch = new ProfileListViewSearch(CompaniesFragment.this, MyApp.PROFILE_TYPE_COMPANY, true, true,MyApp.PROFILE_LIST_CATEGORIES_COMPANIES);
        // Caps the around-me search at 30 results, and the map camera follows changes
        // automatically.
        profileListViewSearch.setNbResult(30);
        profileListViewSearch.setMapCameraChangeMode(ProfileListViewSearch.MapCameraChangeMode.AUTO);
       
        ProfileListViewProfileTypeKey profileListViewProfileTypeKey = new ProfileListViewProfileTypeKey(MyApp.PROFILE_TYPE_COMPANY, true, CompaniesFragment.this);
        // The directory uses the same categories list key as the search above, so both pages draw
        // on one category list.
        profileListViewProfileTypeKey.setParentProfileListKey(MyApp.PROFILE_LIST_CATEGORIES_COMPANIES);
        profileListViewProfileTypeKey.setShowSearch(true);
    	
        
        List<PageElement> pages = new ArrayList<>();
        // Each page gets a display label, a fixed analytics-style name such as "Companies - Around
        // me", and the view that renders it.
        pages.add(new PageElement(MyResources.StringResources.AROUND_ME, "Companies - Around me", profileListViewSearch));
        pages.add(new PageElement(MyResources.StringResources.DIRECTORY, "Companies - Directory", profileListViewProfileTypeKey));
        
        
        return pages;
    }

    @Override
    public String getTitle() {
        return Resources.StringResources.COMPANIES;
    }
}
