/*
 * Shows one gallery page for a profile, configured by a Bundle that createParameter builds.
 * onCreateView applies the navigation configuration, init copies the bundle values into fields and
 * sets the bar title, and getPageElements builds the GalleryView from those fields. getTitle
 * returns the navigation title, which is null when none was passed.
 */
package com.galrolix.framework.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galrolix.framework.component.GalleryView;
import com.galrolix.framework.configuration.navigation.NavigationConfiguration;

import java.util.ArrayList;
import java.util.List;

public class GallerySlidePagerFragment extends SlidePagerFragment {

    protected GalleryView galleryView;
    public static final String EXTRA_PROFILE_ID = "profileId";
    public static final String EXTRA_NAVIGATION_CONFIGURATION = "navigationConfiguration";
    public static final String EXTRA_NAVIGATION_TITLE = "navigationTitle";
    public static final String EXTRA_IS_MY_PROFILE = "isMyProfile";
    public static final String EXTRA_WORK_ON_GUEST = "workOnGuest";

    protected String navigationConfiguration;
    protected String navigationTitle;

    protected Long profileId;
    protected Boolean isMyProfile;
    protected Boolean workOnGuest;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);

        initNavigation();

        return rootView;
    }

    @Override
    protected List<PageElement> getPageElements() {
        List<PageElement> pages = new ArrayList<>();
        // Uses profileId, isMyProfile and workOnGuest, so these must be read from the parameter
        // before the pages are built.
        galleryView = new GalleryView(this, profileId, isMyProfile);
        galleryView.setWorkOnGuest(workOnGuest);
        galleryView.setReloadOnSelection(true);
        pages.add(new PageElement(null, galleryView));
        return pages;
    }

    @Override
    public void init() {

        // Bundle.getLong returns 0 for a missing key, which happens when createParameter got a
        // null profileId, so the field then holds 0 rather than null.
        profileId = ((Bundle) getParameter()).getLong(EXTRA_PROFILE_ID);
        navigationConfiguration = ((Bundle) getParameter()).getString(EXTRA_NAVIGATION_CONFIGURATION);
        navigationTitle = ((Bundle) getParameter()).getString(EXTRA_NAVIGATION_TITLE);
        // createParameter always writes these booleans; a bundle built elsewhere without them
        // reads as false.
        isMyProfile = ((Bundle) getParameter()).getBoolean(EXTRA_IS_MY_PROFILE);
        workOnGuest = ((Bundle) getParameter()).getBoolean(EXTRA_WORK_ON_GUEST);

        if(navigationTitle != null) {
            getBaseActivity().setNavigationBarTitle(navigationTitle);
        }

        // The superclass setup runs only after every field is filled.
        super.init();
    }

    protected void initNavigation(){
        // Reads the bundle directly rather than using the field; a missing entry falls back to the
        // STANDARD configuration.
        navigationConfiguration = ((Bundle) getParameter()).getString(EXTRA_NAVIGATION_CONFIGURATION);
        if(navigationConfiguration != null){
            getBaseActivity().setTypeNavigationConfiguration(navigationConfiguration);
        }else{
            getBaseActivity().setTypeNavigationConfiguration(NavigationConfiguration.TypeNavigationConfiguration.STANDARD);
        }
    }

    public static GallerySlidePagerFragment createFragment(Long profileId, String navigationConfiguration , String navigationTitle, boolean workOnGuest, boolean isMyProfile){
        GallerySlidePagerFragment fragment = new GallerySlidePagerFragment();
        fragment.setParameter(createParameter(profileId, navigationConfiguration, navigationTitle, workOnGuest, isMyProfile));
        return fragment;
    }

    /**
     * The id, configuration and title are stored only when non-null, so readers get their defaults
     * for absent ones; both flags are always stored.
     */
    public static Bundle createParameter(Long profileId, String navigationConfiguration , String navigationTitle, boolean workOnGuest, boolean isMyProfile){
        Bundle data = new Bundle();
        if(profileId != null) {
            data.putLong(EXTRA_PROFILE_ID, profileId);
        }
        if(navigationConfiguration != null){
            data.putString(EXTRA_NAVIGATION_CONFIGURATION, navigationConfiguration);
        }
        if(navigationTitle != null){
            data.putString(EXTRA_NAVIGATION_TITLE, navigationTitle);
        }
        data.putBoolean(EXTRA_IS_MY_PROFILE, isMyProfile);
        data.putBoolean(EXTRA_WORK_ON_GUEST, workOnGuest);
        return data;
    }

    @Override
    public String getTitle(){
        return navigationTitle;
    }
}
