/*
 * Builds a scrolling tab strip with one tab per entry of the "CONTACTS" profile list. Each tab is
 * titled with the entry's display name and shows that profile's feed content. The list is fetched
 * synchronously while the pages are built. A failure is printed, and whatever pages were created
 * before it are kept.
 */
package com.galrolix.myrse.fragment;

import android.graphics.Color;

import com.galrolix.framework.component.FeedContentListView;
import com.galrolix.framework.component.SlidingTabLayout;
import com.galrolix.framework.controller.GetProfileListFromKeyTask;
import com.galrolix.framework.fragment.SlidePagerFragment;
import com.galrolix.framework.model.vo.ProfileList;
import com.galrolix.framework.model.vo.ProfileListItem;
import com.galrolix.myrse.R;
import com.galrolix.myrse.utils.MyResources;

import java.util.ArrayList;
import java.util.List;

public class ContactFragment extends SlidePagerFragment
{

	public ContactFragment() {
		// SCROLL mode lets the tabs scroll, since their number depends on the fetched list.
		super(SlidingTabLayout.SlidingTabLayoutMode.SCROLL);
	}

	@Override
	public void init() {
		super.init();
	}

	@Override
	public void initTabLayout()
	{
		// Text is black, and the three remaining colour arguments all use main_color_second.
		tabLayout.init(getSlidingTabLayoutMode(),  -1, 0, Color.BLACK, getResources().getColor(R.color.main_color_second), getResources().getColor(R.color.main_color_second) , getResources().getColor(R.color.main_color_second) );
	}

	@Override
	protected List<PageElement> getPageElements()
	{
		List<PageElement> pages = new ArrayList<>();

		try
		{
			// Runs on the calling thread during page building. If the fetch itself throws, no
			// pages are added and an empty list is returned.
			ProfileList profileList = new GetProfileListFromKeyTask("CONTACTS", getBaseActivity()).execute();
			for (ProfileListItem profileListItem : profileList.getItems())  {
				String profileDisplayName = profileListItem.getDisplayName();
				// The display name serves as both the tab label and the page name, so two entries
				// with the same name produce identically labelled tabs.
				pages.add(new PageElement(profileDisplayName, profileDisplayName, new FeedContentListView(this, profileListItem.getProfileId())));
			}

		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		return pages;
	}

	@Override
	public String getTitle() {
		return MyResources.StringResources.PRACTICAL_INFORMATION;
	}

	@Override
	public boolean canBeReload() {
		return false;
	}

}
