/*
 * Friends screen built as a three-page pager: subscribed users sorted by display name, Facebook
 * friends, and messages. Each getPageElements call creates new views for all three pages. The
 * title comes from the same string as the first page's label.
 */
package com.galrolix.framework.fragment;

import com.galrolix.framework.component.FacebookFriendsProfileListView;
import com.galrolix.framework.component.ProfileListViewMySubscribers;
import com.galrolix.framework.component.TalkbookView;
import com.galrolix.framework.main.GalrolixApp;
import com.galrolix.framework.model.SubscriptionModel;
import com.galrolix.framework.service.ro.FriendshipRO;
import com.galrolix.framework.utils.Resources;

import java.util.ArrayList;
import java.util.List;

public class MyFriendsFragment extends SlidePagerFragment
{
	public MyFriendsFragment()
	{
		super();
	}

	@Override
	protected List<PageElement> getPageElements()
	{
		// The order of additions sets the page order: index 0 friends, index 1 Facebook friends,
		// index 2 messages.
		List<PageElement> pages = new ArrayList<PageElement>();

		ProfileListViewMySubscribers friendsView = new ProfileListViewMySubscribers(true,
			FriendshipRO.SubscriptionStatusRO.YES, GalrolixApp.PROFILE_TYPE_USER, null,
			SubscriptionModel.SortField.DISPLAY_NAME, this);
		friendsView.setEmptyText(Resources.StringResources.FACEBOOK_FRIENDS_EMPTY);
		friendsView.setAllowBackupCache(true);
		pages.add(new PageElement(Resources.StringResources.MY_FRIENDS, "MyFriends - My friends",
			friendsView));

		FacebookFriendsProfileListView facebookFriendsView = new FacebookFriendsProfileListView(this);
		friendsView.setEmptyText(Resources.StringResources.FACEBOOK_FRIENDS_EMPTY);
		pages.add(new PageElement(Resources.StringResources.FACEBOOK_FRIENDS, "MyFriends - Search friends",
			facebookFriendsView));

		TalkbookView talkbookView = new TalkbookView(this);
		pages.add(new PageElement(Resources.StringResources.MY_MESSAGES, "MyFriends - My messages",
			talkbookView));

		return pages;
	}

	@Override
	public String getTitle()
	{
		return Resources.StringResources.MY_FRIENDS;
	}
}
