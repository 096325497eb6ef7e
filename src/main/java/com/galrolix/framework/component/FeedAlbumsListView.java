/*
 * Builds the scrollable header stack for an album profile feed on top of FeedProfilePlaceListView:
 * an optional title header, the profileHeader when one exists, and the profile info view filled
 * with description blocs and, when present, the section profiles. bind lets the parent bind first,
 * then sets one margin on every header already in scrollableHeaders; here that margin is zero.
 * Profiles can be given as a string or a numeric id, and the two-argument constructors always show
 * the title header.
 */
package com.galrolix.framework.component;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.galrolix.framework.ActionHeader.AlbumHeaderCover;
import com.galrolix.framework.ActionHeader.IProfileHeader;
import com.galrolix.framework.ActionHeader.ProfileFunctionsHeader;
import com.galrolix.framework.ActionHeader.ProfileHeaderTitle;
import com.galrolix.framework.R;
import com.galrolix.framework.fragment.SlidePagerFragment;
import com.galrolix.framework.utils.Resources;

public class FeedAlbumsListView extends FeedProfilePlaceListView {

    protected ProfileHeaderTitle profileHeaderTitle;
    protected ProfileFunctionsHeader profileFunctionsHeader;
    /**
     * Set only by the constructors; decides whether profileHeaderTitle is bound and added in
     * bindInfoHeaders.
     */
    protected boolean showTitleHeader;

    public FeedAlbumsListView(SlidePagerFragment fragment, String profile, boolean showTitleHeader)
    {
        super(fragment, profile);
        this.showTitleHeader = showTitleHeader;
    }

    public FeedAlbumsListView(SlidePagerFragment fragment, String profile)
    {
        this(fragment, profile, true);
    }

    public FeedAlbumsListView(SlidePagerFragment fragment, Long profileId, boolean showTitleHeader)
    {
        super(fragment, profileId);
        this.showTitleHeader = showTitleHeader;
    }

    public FeedAlbumsListView(SlidePagerFragment fragment, Long profileId)
    {
        this(fragment, profileId, true);
    }

    @Override
    public int getLayoutId() { return R.layout.feeds_place; }

    @Override
    public void bind()
    {
        super.bind();
        // Runs after super.bind, so it acts on whatever headers scrollableHeaders holds at that
        // point; with getMarginToApply returning 0, any earlier margins on those headers are reset
        // to zero.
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

        // The order of the addScrollableHeader calls sets the header order: title, then profile
        // header, then info view.
        if(showTitleHeader) {
            profileHeaderTitle.bind(fragment);
            profileHeaderTitle.bindProperties(profile, null, false, fragment.getImageModel());
            addScrollableHeader(profileHeaderTitle);
        }

        if (profileHeader != null) {
            profileHeader.bind(fragment);
            profileHeader.bindProperties(profile, null, false, fragment.getImageModel());
            addScrollableHeader((View)profileHeader);
        }

        profileInfoView.bind(fragment);
        profileInfoView.bindProperty(profile);
        addScrollableHeader(profileInfoView);

        // Blocs are added after profileInfoView is already in the header list, so they fill that
        // same view.
        bindBlocs();
    }

    @Override
    protected void bindBlocs() {
        // Opens the information bloc and adds both description texts as plain items.
        profileInfoView.addBlocInProfile(Resources.StringResources.PROFILE_INFORMATION, true);
        profileInfoView.addBlocItemInSection(ProfileInfoView.BlocItemType.NONE, profile.getDescription());
        profileInfoView.addBlocItemInSection(ProfileInfoView.BlocItemType.NONE, profile.getDescription2());
        bindTracks();
    }

    protected void bindTracks() {
        // A null or empty sectionProfiles adds nothing, not even the blank bloc or the separator.
        if(sectionProfiles != null && !sectionProfiles.isEmpty()){
            profileInfoView.addBlocInProfile("", true);
            profileInfoView.addSeparator();
            profileInfoView.addOtherProfile(sectionProfiles);
        }
    }

    @Override
    protected IProfileHeader getProfileHeader() {
        //create AlbumHeader
        return new AlbumHeaderCover(fragment.getBaseActivity());
    }

    @Override
    protected int getMarginToApply() {
        return 0;
    }

    protected void applyMargin( int margin ) {

        int nb = scrollableHeaders.size();

        for ( int i= 0 ; i < nb; i++ ) {
            View v = scrollableHeaders.get(i);

            // Null params, or params that are neither LinearLayout nor RelativeLayout ones, fail
            // both instanceof checks, so those headers keep their current margins.
            ViewGroup.LayoutParams vlp = v.getLayoutParams();

            // apply the same margin on every side, for linear and relative layouts
            if (vlp instanceof LinearLayout.LayoutParams) {
                LinearLayout.LayoutParams slp = (LinearLayout.LayoutParams) vlp;
                slp.setMargins(margin, margin, margin, margin);
                // The params are set again so the view lays itself out with the changed margins.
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
