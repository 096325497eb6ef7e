package com.galrolix.framework.component;

import android.view.View;
import android.widget.TextView;

import com.galrolix.framework.ActionHeader.ProfileHeaderCoverTheme;
import com.galrolix.framework.R;
import com.galrolix.framework.fragment.SlidePagerFragment;

/**
 * Theme profile feed with a cover header, a child-profile info view and a message banner at the
 * top of the page.
 */
public class FeedProfileThemeListView extends FeedProfileListView
{
    protected ProfileInfoView profileInfoViewChildren;
    protected ProfileHeaderCoverTheme profileHeaderCoverTheme;
    protected TextView tvMessage;

    /**
     * Constructor with simple feed and pager fragment
     */
    public FeedProfileThemeListView(SlidePagerFragment baseFragment, Long profileId)
    {
        super(baseFragment, profileId);
    }

    /**
     * Constructor with simple feed and pager fragment
     */
    public FeedProfileThemeListView(SlidePagerFragment baseFragment, String profileKey)
    {
        super(baseFragment, profileKey);
    }

    @Override
    public void init()
    {
        super.init();
        // Looked up after super.init() so the inflated layout from getLayoutId() is available;
        // showMessage relies on this field being set.
        tvMessage = (TextView) getView().findViewById(R.id.tvMessage);
    }

    /**
     * Return the applied margin to scrollable headers
     *
     * @return
     */
    @Override
    protected int getMarginToApply()
    {
        // Theme headers are laid out edge to edge, so no margin is applied.
        return 0;
    }

    /**
     * Return the specific layout id to used
     *
     * @return
     */
    @Override
    public int getLayoutId()
    {
        return R.layout.feeds_theme;
    }

    /**
     * Initialize the fields section
     */
    @Override
    protected void initInfoHeaders()
    {
        // Both headers are created here but only attached to the list in bindInfoHeaders.
        profileHeaderCoverTheme = new ProfileHeaderCoverTheme(getActivity());
        profileInfoViewChildren = new ProfileInfoView(getActivity(), fragment.getImageModel());
    }

    /**
     * Bind the info header
     */
    @Override
    protected void bindInfoHeaders()
    {
        // The order sets the on-screen order: the cover header is added as a scrollable header
        // before the info view.
        bindProfileHeaderCover();
        bindProfileInfoViewChildren();
    }

    /**
     * Bind the Profile header and set it in scrollable header
     */
    protected void bindProfileHeaderCover()
    {
        // The header is added to the scrollable headers before it is bound, unlike the video view
        // which binds first and adds afterwards.
        addScrollableHeader(profileHeaderCoverTheme);
        profileHeaderCoverTheme.bind(fragment);
        profileHeaderCoverTheme.bindProperties(profile, null, true, fragment.getImageModel());
    }

    protected void bindProfileInfoViewChildren()
    {
        addScrollableHeader(profileInfoViewChildren);
        profileInfoViewChildren.bind(fragment);
        profileInfoViewChildren.bindProperty(profile);
        // Blocs are added only after the profile has been bound into the info view.
        bindBlocs();
    }

    /**
     * Bind each bloc component of the profile
     */
    @Override
    protected void bindBlocs()
    {
        // Adds a single bloc with no title, then the related profiles from sectionProfiles.
        profileInfoViewChildren.addBlocInProfile(null, false, false);
        profileInfoViewChildren.addOtherProfile(sectionProfiles);
    }

    /**
     * Show message on page top, or hide it when the message is null
     *
     * @param msg
     */
    protected void showMessage(String msg)
    {
        // A null message hides the banner entirely with GONE so it takes no layout space; an empty
        // string still shows it.
        if(msg != null)
        {
            tvMessage.setVisibility(View.VISIBLE);
            tvMessage.setText(msg);
        }
        else
        {
            tvMessage.setVisibility(View.GONE);
        }
    }

}
