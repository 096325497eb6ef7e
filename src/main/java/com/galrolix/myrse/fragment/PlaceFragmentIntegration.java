/*
 * Shows a place profile screen whose scrollable header stack is a quick-access bar, an album
 * slider, the profile info view, a functions header and a list of section profiles.
 * initPlaceHeader only creates the extra views and styles the bar, and bindPlaceHeader attaches
 * each one only when the profile has data for it, so initPlaceHeader has to run first or the bind
 * methods reach null fields. initNavigation sets the right button to share the profile and picks
 * standard navigation. applyMargin then walks scrollableHeaders and sets each header's margins by
 * its index.
 */
package com.galrolix.myrse.fragment;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.galrolix.framework.ActionHeader.ProfileFunctionsHeader;
import com.galrolix.framework.ActionHeader.ProfileHeaderCover;
import com.galrolix.framework.adapter.FeedItemAdapter;
import com.galrolix.framework.component.ProfileInfoView;
import com.galrolix.framework.component.quickaccess.QuickAccessBar;
import com.galrolix.framework.component.quickaccess.QuickItemAccessCall;
import com.galrolix.framework.component.quickaccess.QuickItemAccessLocation;
import com.galrolix.framework.configuration.navigation.NavigationConfiguration;
import com.galrolix.framework.controller.ShareTask;
import com.galrolix.framework.fragment.PlaceFragment;
import com.galrolix.framework.utils.Resources;
import com.galrolix.myrse.component.quickaccess.QuickItemAccessMailIntegration;

public class PlaceFragmentIntegration extends PlaceFragment {

    /**
     * Built and styled once in initPlaceHeader; it joins the headers only when bindQuickAccessBar
     * finds contact data.
     */
    private QuickAccessBar quickAccessBar;
    /**
     * A second ProfileInfoView, separate from getProfileInfoView(), that is used only to list the
     * section profiles.
     */
    private ProfileInfoView profileInfoViewProfiles;
    private ProfileFunctionsHeader profileFunctionsHeader;

    @Override
    protected int getMarginToApply() {
        // Reports a margin of zero to the base class.
        return 0;
    }

    @Override
    protected FeedItemAdapter.FeedDatetimeType getFeedTimeType() {
        return null;
    }

    @Override
    protected void initNavigation() {
        // Replaces the inherited rightButtonAction; a new ShareTask is built on each click, so it
        // shares whatever profile is bound at that moment.
        rightButtonAction = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ShareTask shareTask = new ShareTask(getBaseActivity(), profile, null, false);
                shareTask.executeAsync(null);
            }
        };

        // Navigation is set to the standard configuration after the right button action is
        // assigned.
        getBaseActivity().setTypeNavigationConfiguration(NavigationConfiguration.TypeNavigationConfiguration.STANDARD);
    }

    @Override
    protected void initPlaceHeader() {
        // Base header setup runs first; the views built below are only created here and are not
        // added to the layout until bindPlaceHeader.
        super.initPlaceHeader();

        quickAccessBar = new QuickAccessBar(getBaseActivity());
        // Must come after the assignment above, because initQuickAccessBar dereferences
        // quickAccessBar.
        initQuickAccessBar();

        profileInfoViewProfiles = new ProfileInfoView(getBaseActivity(), getImageModel());
        profileFunctionsHeader = new ProfileFunctionsHeader(getBaseActivity());
    }

    private void initQuickAccessBar() {

        // Bar-wide styling is set before any item is added.
        quickAccessBar.setHeight(Resources.NumberResources.QUICK_ACCESS_USER_HEIGHT);
        quickAccessBar.setBackgroundColor(Resources.ColorResources.QUICK_ACCESS_BAR_BACKGROUND_COLOR);
        quickAccessBar.setBorder(false, false, false, true);

        // Each item gets a normal and a highlighted background colour, then a content colour pair;
        // call and location sit on the second main colour with white and black content, while mail
        // reverses the scheme with a white or gray background and second-main-colour content.
        QuickItemAccessCall quickAccessCall = new QuickItemAccessCall(getBaseActivity());
        quickAccessCall.setBackgroundColors(Resources.ColorResources.MAIN_COLOR_SECOND, Resources.ColorResources.MAIN_COLOR_SECOND_HIGHLIGHTED);
        quickAccessCall.setContentColors(Color.WHITE, Color.WHITE);
        quickAccessBar.addQuickItemAccess(quickAccessCall);

        QuickItemAccessLocation quickAccessDirection = new QuickItemAccessLocation(getBaseActivity());
        quickAccessDirection.setBackgroundColors(Resources.ColorResources.MAIN_COLOR_SECOND, Resources.ColorResources.MAIN_COLOR_SECOND_HIGHLIGHTED);
        quickAccessDirection.setContentColors(Color.BLACK, Color.BLACK);
        quickAccessBar.addQuickItemAccess(quickAccessDirection);

        QuickItemAccessMailIntegration quickAccessMail = new QuickItemAccessMailIntegration(getBaseActivity());
        quickAccessMail.setBackgroundColors(Color.WHITE, Resources.ColorResources.GRAY);
        quickAccessMail.setContentColors(Resources.ColorResources.MAIN_COLOR_SECOND, Resources.ColorResources.MAIN_COLOR_SECOND);
        quickAccessBar.addQuickItemAccess(quickAccessMail);
    }

    @Override
    public void bindPlaceHeader() {

        // Headers are added in the order of these calls, and applyMargin gives a bottom margin
        // only to whichever header ends up last.
        bindQuickAccessBar();

        bindAlbumSliderHeader();

        bindProfileInfoView();
        bindFunctionsHeader();

        // The section-profiles view is bound and added only for a non-null, non-empty list;
        // otherwise it stays unattached.
        if (this.sectionProfiles != null && !this.sectionProfiles.isEmpty()) {
            // The view is bound to this fragment and the profile before it is added as a header
            // and filled.
            profileInfoViewProfiles.bind(this);
            profileInfoViewProfiles.bindProperty(profile);
            addScrollableHeader(profileInfoViewProfiles);

            // Opens an untitled bloc with the two-argument overload, then lists the section
            // profiles in it.
            profileInfoViewProfiles.addBlocInProfile(null, true);
            profileInfoViewProfiles.addOtherProfile(this.sectionProfiles);
        }
    }

    protected void bindQuickAccessBar() {
        // The bar is attached only if the profile has at least one of email, phone or address;
        // with none of the three it never appears.
        if (this.profile.hasEmail() || this.profile.hasPhone() || this.profile.hasAddress()) {
            addScrollableHeader(quickAccessBar);
            quickAccessBar.bind(this.profile);
        }
    }

    protected void bindFunctionsHeader() {
        // The null check comes first so an absent function list skips the header instead of
        // throwing; an empty list also skips it.
        if (this.profile.getProfileFunctions() != null && this.profile.getProfileFunctions().size() > 0) {
            addScrollableHeader(profileFunctionsHeader);
            profileFunctionsHeader.bind(this);
            profileFunctionsHeader.bindProperties(this.profile);
        }
    }

    @Override
    public void bind() {
        super.bind();
        // Without a parent the title is left as the base bind set it.
        if (this.profile.getParent() != null) {
            getBaseActivity().setNavigationBarTitle(this.profile.getParent().getDisplayName());
        }
    }

    @Override
    protected void bindBlocs() {
        // Fills the main info view in display order: untitled opening bloc, map, both
        // descriptions, fax, email, then website and blog, both as WEBSITE items.
        getProfileInfoView().addBlocInProfile(null, true, false);
        getProfileInfoView().addBlocGoogleMap(this.profile);
        getProfileInfoView().addBlocItemInSection(ProfileInfoView.BlocItemType.NONE, this.profile.getDescription());
        getProfileInfoView().addBlocItemInSection(ProfileInfoView.BlocItemType.NONE, this.profile.getDescription2());
        getProfileInfoView().addBlocItemInSection(ProfileInfoView.BlocItemType.FAX, this.profile.getFax());
        getProfileInfoView().addBlocItemInSection(ProfileInfoView.BlocItemType.EMAIL, this.profile.getEmail());
        getProfileInfoView().addBlocItemInSection(ProfileInfoView.BlocItemType.WEBSITE, this.profile.getWebsite());
        getProfileInfoView().addBlocItemInSection(ProfileInfoView.BlocItemType.WEBSITE, this.profile.getBlog());

        // The group and the empty-bloc check run only after every item has been added.
        getProfileInfoView().addBlocGroup(false);
        getProfileInfoView().checkOldBlocEmpty();
    }

    @Override
    protected void applyMargin(int margin) {
        // The size is read once, so the last index is fixed for the loop; with three headers, only
        // index 2 counts as last.
        int scrollableHeadersSize = scrollableHeaders.size();

        for (int i = 0; i < scrollableHeadersSize; i++) {
            View view = scrollableHeaders.get(i);
            boolean lastView;

            lastView = (i == scrollableHeadersSize - 1);

            // Only the last header (cover excluded) gets a bottom margin; all others are reset to zero
            if (!(view instanceof ProfileHeaderCover)) {
                ViewGroup.LayoutParams vlp = view.getLayoutParams();
                // Only LinearLayout and RelativeLayout params are adjusted; any other params type,
                // or null, leaves the view untouched. Left, top and right margins are always
                // forced to zero.
                if (vlp instanceof LinearLayout.LayoutParams) {
                    LinearLayout.LayoutParams llp = (LinearLayout.LayoutParams) vlp;
                    llp.setMargins(0, 0, 0, lastView ? margin : 0);
                    view.setLayoutParams(llp);
                } else if (vlp instanceof RelativeLayout.LayoutParams) {
                    RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) vlp;
                    rlp.setMargins(0, 0, 0, lastView ? margin : 0);
                    view.setLayoutParams(rlp);
                }
            }
        }

    }
}
