/*
 * Shows a place profile screen with a styled quick-access bar, album slider, profile info,
 * functions header and a "company actors" list of section profiles, each header attached only when
 * the profile has matching data. initPlaceHeader creates and styles the extra views, and
 * bindPlaceHeader later adds them, so the fields must exist before binding. bind titles the
 * navigation bar with the parent profile's name, and bindBlocs fills the main info view.
 * applyMargin runs over scrollableHeaders and chooses margins by each header's type and by whether
 * it is the last one.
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
import com.galrolix.framework.fragment.PlaceFragment;
import com.galrolix.framework.utils.Resources;
import com.galrolix.myrse.component.quickaccess.QuickItemAccessMailIntegration;

public class PlaceFragmentMyRSE extends PlaceFragment {

    /**
     * Created and styled in initPlaceHeader, added only when bindQuickAccessBar finds contact
     * data.
     */
    private QuickAccessBar quickAccessBar;
    /**
     * A second ProfileInfoView, separate from getProfileInfoView(), holding only the section
     * profiles list.
     */
    private ProfileInfoView profileInfoViewProfiles;
    private ProfileFunctionsHeader profileFunctionsHeader;

    @Override
    protected FeedItemAdapter.FeedDatetimeType getFeedTimeType() {
        return null;
    }

    @Override
    protected void initPlaceHeader() {
        // Base header setup runs first; the views below are created but stay unattached until
        // bindPlaceHeader.
        super.initPlaceHeader();

        quickAccessBar = new QuickAccessBar(getBaseActivity());
        // Needs the assignment above, since initQuickAccessBar works on the quickAccessBar field.
        initQuickAccessBar();

        profileInfoViewProfiles = new ProfileInfoView(getBaseActivity(), getImageModel());
        profileFunctionsHeader = new ProfileFunctionsHeader(getBaseActivity());
    }

    private void initQuickAccessBar() {

        quickAccessBar.setHeight(Resources.NumberResources.QUICK_ACCESS_USER_HEIGHT);
        quickAccessBar.setBackgroundColor(Resources.ColorResources.QUICK_ACCESS_BAR_BACKGROUND_COLOR);
        quickAccessBar.setBorder(false, false, false, true);

        // Call uses the second main colour behind main-colour content, location the main colour
        // behind white content, and mail a white or gray background with second-main-colour
        // content; each pair is normal then highlighted.
        QuickItemAccessCall quickAccessCall = new QuickItemAccessCall(getBaseActivity());
        quickAccessCall.setBackgroundColors(Resources.ColorResources.MAIN_COLOR_SECOND, Resources.ColorResources.MAIN_COLOR_SECOND_HIGHLIGHTED);
        quickAccessCall.setContentColors(Resources.ColorResources.MAIN_COLOR, Resources.ColorResources.MAIN_COLOR);
        quickAccessBar.addQuickItemAccess(quickAccessCall);

        QuickItemAccessLocation quickAccessDirection = new QuickItemAccessLocation(getBaseActivity());
        quickAccessDirection.setBackgroundColors(Resources.ColorResources.MAIN_COLOR, Resources.ColorResources.MAIN_COLOR_HIGHLIGHTED);
        quickAccessDirection.setContentColors(Color.WHITE, Color.WHITE);
        quickAccessBar.addQuickItemAccess(quickAccessDirection);

        QuickItemAccessMailIntegration quickAccessMail = new QuickItemAccessMailIntegration(getBaseActivity());
        quickAccessMail.setBackgroundColors(Color.WHITE, Resources.ColorResources.GRAY);
        quickAccessMail.setContentColors(Resources.ColorResources.MAIN_COLOR_SECOND, Resources.ColorResources.MAIN_COLOR_SECOND);
        quickAccessBar.addQuickItemAccess(quickAccessMail);
    }

    @Override
    public void bindPlaceHeader() {

        // Headers are added in the order of these calls, which decides which one applyMargin
        // treats as last.
        bindQuickAccessBar();

        bindAlbumSliderHeader();

        bindProfileInfoView();
        bindFunctionsHeader();

        // Skipped for a null or empty section list, so the titled actors bloc never shows without
        // entries.
        if (this.sectionProfiles != null && !this.sectionProfiles.isEmpty()) {
            profileInfoViewProfiles.bind(this);
            profileInfoViewProfiles.bindProperty(profile);
            addScrollableHeader(profileInfoViewProfiles);

            // Uses the three-argument overload with the COMPANY_ACTORS title, unlike the untitled
            // blocs in bindBlocs.
            profileInfoViewProfiles.addBlocInProfile(Resources.StringResources.COMPANY_ACTORS, true, true);
            profileInfoViewProfiles.addOtherProfile(this.sectionProfiles);

        }
    }

    protected void bindQuickAccessBar() {
        // Attached only when at least one of email, phone or address is present.
        if (this.profile.hasEmail() || this.profile.hasPhone() || this.profile.hasAddress()) {
            addScrollableHeader(quickAccessBar);
            quickAccessBar.bind(this.profile);
        }
    }

    protected void bindFunctionsHeader() {
        // The null check guards the size call; an empty function list also leaves the header out.
        if (this.profile.getProfileFunctions() != null && this.profile.getProfileFunctions().size() > 0) {
            addScrollableHeader(profileFunctionsHeader);
            profileFunctionsHeader.bind(this);
            profileFunctionsHeader.bindProperties(this.profile);
        }
    }

    @Override
    public void bind() {
        super.bind();
        // Runs after the base bind and titles the bar with the parent's display name.
        getBaseActivity().setNavigationBarTitle(this.profile.getParent().getDisplayName());
    }

    @Override
    protected void bindBlocs() {
        // Display order is: untitled bloc, description, map, fax, then website and blog, both as
        // WEBSITE items; no email item is added here.
        getProfileInfoView().addBlocInProfile(null, true, false);
        getProfileInfoView().addBlocItemInSection(ProfileInfoView.BlocItemType.NONE, this.profile.getDescription());
        getProfileInfoView().addBlocGoogleMap(this.profile);
        getProfileInfoView().addBlocItemInSection(ProfileInfoView.BlocItemType.FAX, this.profile.getFax());
        getProfileInfoView().addBlocItemInSection(ProfileInfoView.BlocItemType.WEBSITE, this.profile.getWebsite());
        getProfileInfoView().addBlocItemInSection(ProfileInfoView.BlocItemType.WEBSITE, this.profile.getBlog());

        // Grouping and the empty-bloc check come after all items are in.
        getProfileInfoView().addBlocGroup(false);
        getProfileInfoView().checkOldBlocEmpty();
    }

    @Override
    protected void applyMargin(int margin) {
        // Cached size fixes which index is last; e.g. with four headers only index 3 is last.
        int scrollableHeadersSize = scrollableHeaders.size();

        for (int i = 0; i < scrollableHeadersSize; i++) {
            View view = scrollableHeaders.get(i);
            boolean lastView;

            lastView = (i == scrollableHeadersSize - 1);

            // The type checks run in order, so a QuickAccessBar never reaches the later branches.
            // The bar gets only a bottom margin, whether or not it is last; its sides and top are
            // zeroed.
            if (view instanceof QuickAccessBar) {
                ViewGroup.LayoutParams vlp = view.getLayoutParams();
                if (vlp instanceof LinearLayout.LayoutParams) {
                    LinearLayout.LayoutParams llp = (LinearLayout.LayoutParams) vlp;
                    llp.setMargins(0, 0, 0, margin);
                    view.setLayoutParams(llp);
                } else if (vlp instanceof RelativeLayout.LayoutParams) {
                    RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) vlp;
                    rlp.setMargins(0, 0, 0, margin);
                    view.setLayoutParams(rlp);
                }
            } else if (view instanceof ProfileInfoView) {
                ViewGroup.LayoutParams vlp = view.getLayoutParams();
                if (vlp instanceof LinearLayout.LayoutParams) {
                    LinearLayout.LayoutParams llp = (LinearLayout.LayoutParams) vlp;
                    llp.setMargins(margin, margin, margin, lastView ? margin : llp.bottomMargin);
                    view.setLayoutParams(llp);
                } else if (vlp instanceof RelativeLayout.LayoutParams) {
                    RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) vlp;
                    rlp.setMargins(margin, margin, margin, lastView ? margin : rlp.bottomMargin);
                    view.setLayoutParams(rlp);
                }
            } else if (!(view instanceof ProfileHeaderCover)) {
                ViewGroup.LayoutParams vlp = view.getLayoutParams();
                if (vlp instanceof LinearLayout.LayoutParams) {
                    LinearLayout.LayoutParams llp = (LinearLayout.LayoutParams) vlp;
                    llp.setMargins(margin, llp.topMargin, margin, lastView ? margin : llp.bottomMargin);
                    view.setLayoutParams(llp);
                } else if (vlp instanceof RelativeLayout.LayoutParams) {
                    RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) vlp;
                    rlp.setMargins(margin, rlp.topMargin, margin, lastView ? margin : rlp.bottomMargin);
                    view.setLayoutParams(rlp);
                }
            }
        }

    }
}
