package com.galrolix.framework.component;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.galrolix.framework.ActionHeader.IProfileHeader;
import com.galrolix.framework.ActionHeader.ProfileFunctionsHeader;
import com.galrolix.framework.ActionHeader.ProfileHeaderTitle;
import com.galrolix.framework.ActionHeader.VideoHeaderCover;
import com.galrolix.framework.R;
import com.galrolix.framework.fragment.SlidePagerFragment;
import com.galrolix.framework.utils.Resources;
import com.galrolix.framework.utils.StringTools;

/**
 * Video profile feed that reuses the place layout and shows a video cover, a title header and a
 * functions header.
 */
public class FeedVideoListView extends FeedProfilePlaceListView
{
    /**
     * Constructor with simple feed and pager fragment
     *
     */
    public FeedVideoListView(SlidePagerFragment baseFragment, String profileKey)
    {
        // By default the title header is shown.
        this(baseFragment, profileKey, true);
    }

    /**
     * Constructor with simple feed and pager fragment
     *
     */
    public FeedVideoListView(SlidePagerFragment baseFragment, String profileKey, boolean showTitleHeader)
    {
        super(baseFragment, profileKey);
        this.showTitleHeader = showTitleHeader;
    }

    /**
     * Constructor with simple feed and pager fragment
     *
     */
    public FeedVideoListView(SlidePagerFragment baseFragment, Long profileId)
    {
        this(baseFragment, profileId, true);
    }

    /**
     * Constructor with simple feed and pager fragment
     *
     */
    public FeedVideoListView(SlidePagerFragment baseFragment, Long profileId, boolean showTitleHeader)
    {
        super(baseFragment, profileId);
        this.showTitleHeader = showTitleHeader;
    }

    protected boolean showTitleHeader;
    protected ProfileHeaderTitle profileHeaderTitle;
    protected ProfileFunctionsHeader profileFunctionsHeader;

    /**
     * Return the specific layout id to used
     *
     * @return
     */
    public int getLayoutId()
    {
        return R.layout.feeds_place;
    }

    /**
     * Return true is the profile header cover must be displayed, specific to this type of view
     *
     * @return
     */
    @Override
    protected boolean displayProfileHeaderCover()
    {
        // The cover is shown only when the profile has a non-empty video URL.
        return !(StringTools.stringIsEmpty(profile.getVideoUrl()));
    }

    /**
     * Bind the list and add the header parts when exist
     */
    @Override
    public void bind()
    {
        super.bind();
        // Runs after super.bind() so the margin reaches every header added during binding; with a
        // margin of 0 this clears any existing margins.
        applyMargin(getMarginToApply());
    }

    /**
     * Initialize the all headers parts
     */
    @Override
    protected void initInfoHeaders()
    {
        super.initInfoHeaders();
        profileHeaderTitle = new ProfileHeaderTitle(getActivity());
        profileFunctionsHeader = new ProfileFunctionsHeader(getActivity());
    }

    /**
     * Bind the all headers parts
     */
    @Override
    protected void bindInfoHeaders()
    {
        // Headers are added in the order title, cover, info, album, functions, and this order is
        // the order they appear in the list.
        if(showTitleHeader)
        {
            profileHeaderTitle.bind(fragment);
            profileHeaderTitle.bindProperties(profile, null, false, fragment.getImageModel());
            addScrollableHeader(profileHeaderTitle);
        }

        // Bind the Profile Header Cover
        if((profileHeader != null) && displayProfileHeaderCover())
        {
            profileHeader.bind(fragment);
            profileHeader.bindProperties(profile, null, false, fragment.getImageModel());
            addScrollableHeader((View) profileHeader);
        }

        // Bind the Profile Info
        profileInfoView.bind(fragment);
        profileInfoView.bindProperty(profile);
        addScrollableHeader(profileInfoView);

        // Bind album if needed
        if(profile.getMedias() != null && profile.getMedias().size() > 0)
        {
            albumSliderHeader.bind(fragment);
            albumSliderHeader.bindProperties(profile, fragment.getImageModel());
            addScrollableHeader(albumSliderHeader);
        }

        // Bind the Profile Blocs ( address, website, ...)
        bindBlocs();

        // Bind the Profile Functions ( Call, Navigation, ...)
        if(profile.getProfileFunctions() != null && (!profile.getProfileFunctions().isEmpty()))
        {
            profileFunctionsHeader.bind(fragment);
            profileFunctionsHeader.bindProperties(profile);
            addScrollableHeader(profileFunctionsHeader);
        }
    }

    /**
     * Bind each bloc component of the profile
     */
    @Override
    protected void bindBlocs()
    {
        profileInfoView.addBlocInProfile(Resources.StringResources.PROFILE_INFORMATION, true);
        // Description, map, contacts and links are appended in this order inside the information
        // section; both website and blog use the WEBSITE type.
        profileInfoView.addBlocItemInSection(ProfileInfoView.BlocItemType.NONE, profile.getDescription());
        profileInfoView.addBlocItemInSection(ProfileInfoView.BlocItemType.NONE, profile.getDescription2());
        profileInfoView.addBlocGoogleMap(profile);
        profileInfoView.addBlocItemInSection(ProfileInfoView.BlocItemType.PHONE, profile.getPhone());
        profileInfoView.addBlocItemInSection(ProfileInfoView.BlocItemType.FAX, profile.getFax());
        profileInfoView.addBlocItemInSection(ProfileInfoView.BlocItemType.EMAIL, profile.getEmail());
        profileInfoView.addBlocItemInSection(ProfileInfoView.BlocItemType.WEBSITE, profile.getWebsite());
        profileInfoView.addBlocItemInSection(ProfileInfoView.BlocItemType.WEBSITE, profile.getBlog());
    }

    /**
     * Return the video cover header
     *
     * @return
     */
    protected IProfileHeader getProfileHeader()
    {
        // Replaces the place cover with a video cover; displayProfileHeaderCover decides whether
        // it is shown.
        return new VideoHeaderCover(fragment.getBaseActivity());
    }

    /**
     * Update the margin on each scrollable header
     *
     * @param margin
     */
    protected void applyMargin(int margin)
    {
        // The same margin is applied on all four sides. Only LinearLayout and RelativeLayout
        // params are updated, and other types are left as they are.
        for(int i = 0, il = scrollableHeaders.size(); i < il; i++)
        {
            View view = scrollableHeaders.get(i);
            ViewGroup.LayoutParams vlp = view.getLayoutParams();

            if(vlp instanceof LinearLayout.LayoutParams)
            {
                LinearLayout.LayoutParams llp = (LinearLayout.LayoutParams) vlp;
                llp.setMargins(margin, margin, margin, margin);
                // The params are set back on the view so the new margins take effect in the next
                // layout pass.
                view.setLayoutParams(llp);
            }
            else if(vlp instanceof RelativeLayout.LayoutParams)
            {
                RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) vlp;
                rlp.setMargins(margin, margin, margin, margin);
                view.setLayoutParams(rlp);
            }
        }
    }

    @Override
    protected int getMarginToApply()
    {
        return 0;
    }
}
