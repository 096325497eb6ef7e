/*
 * Profile page that adds nothing to FeedProfileListView; it passes the pager fragment and profile
 * id straight through.
 */
package com.galrolix.framework.component;

import com.galrolix.framework.fragment.SlidePagerFragment;

/**
 * Profile page of a user: the user's header and information above the user's feed.
 */
public class UserProfileView extends FeedProfileListView
{
	public UserProfileView(SlidePagerFragment parent, Long profileId)
	{
		super(parent, profileId);
	}
}
