/*
 * Single-page slide pager showing child profiles chosen by a profile key and a profile type key.
 * createParameter packs four values into a Bundle under the EXTRA_ keys. init reads them back
 * before the parent's init runs, getPageElements builds the one page from them, and bind sets the
 * navigation title.
 */
package com.galrolix.framework.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galrolix.framework.component.ProfileListViewChildrenProfileKey;
import com.galrolix.framework.configuration.navigation.NavigationConfiguration;

import java.util.ArrayList;
import java.util.List;

public class ProfileListChildrenKeyFragment extends SlidePagerFragment {

    public final static String EXTRA_PROFILE_KEY = "profileKey";
    public final static String EXTRA_PROFILE_TYPE_KEY = "profileTypeKey";
    public final static String EXTRA_DISPLAY_SECTIONS = "displaySections";
    public final static String EXTRA_TITLE_NAVIGATION = "titleNavigation";

    private String profileKey;
    private String profileTypeKey;
    private boolean displaySections;
    private String titleNavigation;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        // The navigation type is set each time the view is created, after the parent has built it.
        initNavigation();
        return rootView;
    }

    @Override
    protected List<PageElement> getPageElements() {
        List<PageElement> pages = new ArrayList<>();
        // Exactly one page, given a null first argument and a view built from the parameter
        // values.
        pages.add(new PageElement(null, new ProfileListViewChildrenProfileKey(profileKey, profileTypeKey, displaySections, this)));
        return pages;
    }

    @Override
    public void init() {
        profileKey = ((Bundle)getParameter()).getString(EXTRA_PROFILE_KEY);
        profileTypeKey = ((Bundle)getParameter()).getString(EXTRA_PROFILE_TYPE_KEY);
        // displaySections defaults to false when absent. The string fields are null when their
        // keys are missing.
        displaySections = ((Bundle)getParameter()).getBoolean(EXTRA_DISPLAY_SECTIONS, false);
        titleNavigation = ((Bundle)getParameter()).getString(EXTRA_TITLE_NAVIGATION);
        
        // The fields are read before super.init, so they are already set when the parent's init
        // runs.
        super.init();
    }

    protected void initNavigation() {
        getBaseActivity().setTypeNavigationConfiguration(NavigationConfiguration.TypeNavigationConfiguration.LIST_CHILDREN);
    }

    @Override
    public void bind() {
        super.bind();
        // The title comes from the parameters and is null when none was given.
        getBaseActivity().setNavigationBarTitle(titleNavigation);
    }

    public static Bundle createParameter(String profileKey, String profileTypeKey, boolean displaySections, String titleNavigation) {
        Bundle data = new Bundle();
        data.putString(EXTRA_PROFILE_KEY, profileKey);
        data.putString(EXTRA_PROFILE_TYPE_KEY, profileTypeKey);
        data.putBoolean(EXTRA_DISPLAY_SECTIONS, displaySections);
        data.putString(EXTRA_TITLE_NAVIGATION, titleNavigation);
        return data;
    }
}
