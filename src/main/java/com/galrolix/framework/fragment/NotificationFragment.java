/*
 * Builds a slide pager with exactly one page, a notification list labelled with the my-messages
 * string and created with this fragment. The screen title comes from the notification string
 * resource.
 */
package com.galrolix.framework.fragment;

import com.galrolix.framework.component.NotificationListView;
import com.galrolix.framework.utils.Resources;

import java.util.ArrayList;
import java.util.List;

public class NotificationFragment extends SlidePagerFragment
{
	/** Call implements */

	@Override
	protected List<PageElement> getPageElements()
	{
		List<PageElement> pages = new ArrayList<SlidePagerFragment.PageElement>();

		/* Notifications list */
		NotificationListView notificationListView = new NotificationListView(this);
		pages.add(new PageElement(Resources.StringResources.MY_MESSAGES, "Notifications", notificationListView));

		return pages;
	}

	@Override
	public String getTitle()
	{
		return Resources.StringResources.MY_NOTIFICATION;
	}
}
