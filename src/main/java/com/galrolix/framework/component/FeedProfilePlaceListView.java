package com.galrolix.framework.component;

import com.galrolix.framework.ActionHeader.IProfileHeader;
import com.galrolix.framework.ActionHeader.ProfileHeaderCover;
import com.galrolix.framework.fragment.SlidePagerFragment;

/**
 * Place profile feed that differs from the base list view only in using a cover header at the top
 * of the profile.
 */
public class FeedProfilePlaceListView extends FeedProfileListView
{
    /**
     * Constructor with simple feed and pager fragment
     */
    public FeedProfilePlaceListView(SlidePagerFragment baseFragment, String profileKey)
    {
        super(baseFragment, profileKey);
    }

    /**
     * Constructor with simple feed and pager fragment
     */
    public FeedProfilePlaceListView(SlidePagerFragment baseFragment, Long profileId)
    {
        super(baseFragment, profileId);
    }

    /**
     * Return the cover header used for place profiles
     *
     * @return
     */
    @Override
    protected IProfileHeader getProfileHeader()
    {
        // A new header instance is created on each call, so callers must keep the returned object
        // if they need to bind it later.
        return new ProfileHeaderCover(fragment.getBaseActivity());
    }
}
