/*
 * Shows one page listing the profiles stored under the "FAQ" list key, with STANDARD navigation,
 * tab text limited to one line, and the FAQ string as the screen title.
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

public class FAQFragment extends SlidePagerFragment {
    protected String profileTypeKey;
   
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        getBaseActivity().setTypeNavigationConfiguration(NavigationConfiguration.TypeNavigationConfiguration.STANDARD);
        // Set after super.onCreateView, once the tab layout exists.
        setMaxLinesAllowedInTab(1);
        return rootView;
    }

    @Override
    protected List<PageElement> getPageElements() {
        List<PageElement> pages = new ArrayList<PageElement>();
        // The page label comes from resources, while "FAQ" is both the page name and the list key
        // passed to the view.
        PageElement page = new PageElement(MyResources.StringResources.FAQ, "FAQ", new ProfileListViewKey("FAQ", FAQFragment.this));
        pages.add(page);
        return pages;
    }
    
    @Override
	public String getTitle() {
    	return MyResources.StringResources.FAQ;
    }   
   
}
