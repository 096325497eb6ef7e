/*
 * Shows the "Partners" section: one slide page with the profile list stored under the key
 * "PARTNERS", titled with the PARTNERS string, under standard navigation and marked as not
 * reloadable.
 */
package com.galrolix.myrse.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galrolix.framework.component.ProfileListViewKey;
import com.galrolix.framework.configuration.navigation.NavigationConfiguration;
import com.galrolix.framework.fragment.SlidePagerFragment;
import com.galrolix.myrse.utils.MyResources;

import java.util.ArrayList;
import java.util.List;

/**
 * "Partners" section in the app. It show a list of profiles defined in ProfileList with key PARTNERS.
 */
public class PartnersFragment extends SlidePagerFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        // Set after super builds the view, so the standard navigation replaces any custom one,
        // such as the home's.
        getBaseActivity().setTypeNavigationConfiguration(NavigationConfiguration.TypeNavigationConfiguration.STANDARD);
        return rootView;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected List<PageElement> getPageElements() {
        List<PageElement> pages = new ArrayList<>();
        // A single page element, so the pager has exactly one page; "Partners" is its second
        // label.
        pages.add(new PageElement(MyResources.StringResources.PARTNERS, "Partners", new ProfileListViewKey("PARTNERS", this)));

        return pages;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getTitle() {
        return MyResources.StringResources.PARTNERS;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean canBeReload() {
        // Reports that this fragment cannot be reloaded.
        return false;
    }
}
