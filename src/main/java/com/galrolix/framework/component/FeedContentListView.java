/*
 * Builds the header stack for a content profile feed on FeedProfilePlaceListView: a cover header
 * only when the profile has a cover URL, then the info view, a media slider when the profile has
 * media, and a profile functions header when it has functions. The info view gets the description,
 * a map bloc and the contact items: phone, fax, email, website and blog. bind lets the parent bind
 * first, then resets every scrollable header to a zero margin on each side. The same layout and
 * constructor variants as the album feed are used.
 */
package com.galrolix.framework.component;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.galrolix.framework.ActionHeader.IProfileHeader;
import com.galrolix.framework.ActionHeader.ProfileFunctionsHeader;
import com.galrolix.framework.ActionHeader.ProfileHeaderCover;
import com.galrolix.framework.ActionHeader.ProfileHeaderTitle;
import com.galrolix.framework.R;
import com.galrolix.framework.fragment.SlidePagerFragment;
import com.galrolix.framework.utils.Resources;
import com.galrolix.framework.utils.StringTools;

public class FeedContentListView extends FeedProfilePlaceListView {

    protected ProfileHeaderTitle profileHeaderTitle;
    protected ProfileFunctionsHeader profileFunctionsHeader;
    protected boolean showTitleHeader;

    public FeedContentListView(SlidePagerFragment fragment, String profile, boolean showTitleHeader)
    {
        super(fragment, profile);
        this.showTitleHeader = showTitleHeader;
    }

    public FeedContentListView(SlidePagerFragment fragment, String profile)
    {
        this(fragment, profile, true);
    }

    public FeedContentListView(SlidePagerFragment fragment, Long profileId, boolean showTitleHeader)
    {
        super(fragment, profileId);
        this.showTitleHeader = showTitleHeader;
    }

    public FeedContentListView(SlidePagerFragment fragment, Long profileId)
    {
        this(fragment, profileId, true);
    }

    @Override
    public int getLayoutId() { return R.layout.feeds_place; }

    // the cover header is shown only when the profile has a cover image
    @Override
    protected boolean displayProfileHeaderCover() {
        return !StringTools.stringIsEmpty(profile.getCoverUrl());
    }

    @Override
    public void bind()
    {
        super.bind();
        applyMargin( getMarginToApply());
    }

    @Override
    protected void initInfoHeaders() {
        super.initInfoHeaders();
        profileHeaderTitle = new ProfileHeaderTitle(getActivity());
        profileFunctionsHeader = new ProfileFunctionsHeader(getActivity());
    }

    @Override
    protected void bindInfoHeaders() {

        // Both conditions must hold; a null profileHeader or an empty cover URL skips the cover,
        // and the info view becomes the first header.
        if (profileHeader != null && displayProfileHeaderCover()) {
            profileHeader.bind(fragment);
            profileHeader.bindProperties(profile, null, false, fragment.getImageModel());
            addScrollableHeader((View)profileHeader);
        }

        profileInfoView.bind(fragment);
        profileInfoView.bindProperty(profile);
        addScrollableHeader(profileInfoView);

        // A null or empty media list adds no slider; when added, it follows the info view.
        if(profile.getMedias() != null && profile.getMedias().size() > 0){
            albumSliderHeader.bind(fragment);
            albumSliderHeader.bindProperties(profile, fragment.getImageModel());
            addScrollableHeader(albumSliderHeader);
        }

        // Blocs go inside profileInfoView, so they do not change header order, which ends as
        // cover, info view, slider, functions.
        bindBlocs();

        // profileFunctionsHeader is created in initInfoHeaders, so that must run before this
        // method.
        if (profile.getProfileFunctions() != null && !profile.getProfileFunctions().isEmpty()) {
            profileFunctionsHeader.bind(fragment);
            profileFunctionsHeader.bindProperties(profile);
            addScrollableHeader(profileFunctionsHeader);
        }
    }

    @Override
    protected void bindBlocs() {
        profileInfoView.addBlocInProfile(Resources.StringResources.PROFILE_INFORMATION, true);
        profileInfoView.addBlocItemInSection(ProfileInfoView.BlocItemType.NONE, profile.getDescription());
        profileInfoView.addBlocItemInSection(ProfileInfoView.BlocItemType.NONE, profile.getDescription2());
        // Items are added in call order: descriptions first, then the map, then the contact
        // fields.
        profileInfoView.addBlocGoogleMap(profile);
        profileInfoView.addBlocItemInSection(ProfileInfoView.BlocItemType.PHONE, profile.getPhone());
        profileInfoView.addBlocItemInSection(ProfileInfoView.BlocItemType.FAX, profile.getFax());
        profileInfoView.addBlocItemInSection(ProfileInfoView.BlocItemType.EMAIL, profile.getEmail());
        profileInfoView.addBlocItemInSection(ProfileInfoView.BlocItemType.WEBSITE, profile.getWebsite());
        // The blog gets the same WEBSITE item type as the website, so both are treated alike.
        profileInfoView.addBlocItemInSection(ProfileInfoView.BlocItemType.WEBSITE, profile.getBlog());
    }

    @Override
    protected IProfileHeader getProfileHeader() {
        // we create a simple ProfileHeaderCover
        return new ProfileHeaderCover(fragment.getBaseActivity());
    }

    @Override
    protected int getMarginToApply() {
        return 0;
    }

    protected void applyMargin( int margin ) {

        // Size is read once before the loop; every header added up to this point gets the margin.
        int nb = scrollableHeaders.size();

        for ( int i= 0 ; i < nb; i++ ) {
            View v = scrollableHeaders.get(i);

            // Null params, or any type other than LinearLayout and RelativeLayout params, match
            // neither branch, and the header keeps its margins.
            ViewGroup.LayoutParams vlp = v.getLayoutParams();

            // apply the same margin on every side, for linear and relative layouts
            if (vlp instanceof LinearLayout.LayoutParams) {
                LinearLayout.LayoutParams slp = (LinearLayout.LayoutParams) vlp;
                slp.setMargins(margin, margin, margin, margin);
                v.setLayoutParams(slp);
            } else
            if (vlp instanceof RelativeLayout.LayoutParams) {
                RelativeLayout.LayoutParams slp = (RelativeLayout.LayoutParams) vlp;
                slp.setMargins(margin, margin, margin, margin);
                v.setLayoutParams(slp);
            }

        }
    }

}
