/*
 * Builds the pages for one company profile, shown as picto tabs limited to a single line of tab
 * text. An info page is always present. A good-practices page is added only when the profile's
 * type equals the company type, compared without regard to case.
 */
package com.galrolix.myrse.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galrolix.framework.component.PictoCollection;
import com.galrolix.framework.component.ProfileListViewProfileTypeKey;
import com.galrolix.framework.fragment.SlidePagerFragment;
import com.galrolix.framework.fragment.SlidePagerProfileFragment;
import com.galrolix.myrse.component.CompanyView;
import com.galrolix.myrse.main.MyApp;
import com.galrolix.myrse.utils.MyResources;

import java.util.ArrayList;
import java.util.List;

public class CompanyFragment extends SlidePagerProfileFragment {
	
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);        
        // Called after super.onCreateView so the tab layout it configures already exists.
        setMaxLinesAllowedInTab(1);
        return rootView;
    }
	
	@Override
	protected List<PageElement> getPageElements()
	{
		List<PageElement> pages = new ArrayList<>();

		CompanyView companyView = new CompanyView(this, profileId);
		pages.add(new PageElement(PageElementType.PICTO, PictoCollection.LIST_IN_SQUARE, "Company - Infos", companyView));
		
		// Requires profile to be loaded before the pages are built. For any other profile type,
		// only the info page is returned.
		if (profile.getType().equalsIgnoreCase(MyApp.PROFILE_TYPE_COMPANY))
		{
			ProfileListViewProfileTypeKey goodPractices = new ProfileListViewProfileTypeKey("GOOD_PRACTICE", false, this);
			// The parent id is set explicitly to this profile, and lookup from the fragment is
			// disabled, so the list shows good practices belonging to this company.
			goodPractices.setParent2Id(profileId);
			goodPractices.setGetParentIdFromFragment(false);
			goodPractices.setEmptyText(MyResources.StringResources.EMPTY_GOOD_PRACTICE);
			pages.add(new PageElement(PageElementType.PICTO, PictoCollection.LIGHT_BULB, "Company - Good practices", goodPractices));
		}

		return pages;
	}

}
