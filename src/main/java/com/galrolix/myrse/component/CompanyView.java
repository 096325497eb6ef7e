/*
 * Shows a company-style profile as a scrollable feed list whose header area is built from several
 * views. initInfoHeaders creates the header objects and fills the quick-access bar once.
 * bindInfoHeaders then adds headers in a fixed order: the cover header, the quick-access bar when
 * the profile has an email, phone or address, the info view with its blocs, and the post header
 * when feeds are enabled for the profile type. The bind methods read the inherited profile field
 * directly, so it must be loaded before they run. shareOffer and getContractString are helpers
 * that read the same profile.
 */
package com.galrolix.myrse.component;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;

import com.galrolix.framework.ActionHeader.AlbumSliderHeader;
import com.galrolix.framework.ActionHeader.ProfileHeaderCover;
import com.galrolix.framework.component.FeedProfileListView;
import com.galrolix.framework.component.HeaderStatusView;
import com.galrolix.framework.component.ProfileInfoView;
import com.galrolix.framework.component.quickaccess.QuickAccessBar;
import com.galrolix.framework.component.quickaccess.QuickItemAccessCall;
import com.galrolix.framework.component.quickaccess.QuickItemAccessWebLink;
import com.galrolix.framework.fragment.SlidePagerFragment;
import com.galrolix.framework.model.vo.ProfileSummary;
import com.galrolix.framework.utils.Resources;
import com.galrolix.framework.utils.Util;
import com.galrolix.myrse.R;
import com.galrolix.myrse.component.quickaccess.QuickItemAccessMailIntegration;
import com.galrolix.myrse.main.MyApp;
import com.galrolix.myrse.utils.MyResources;

public class CompanyView extends FeedProfileListView {

    /**
     * Guards bind so that the parent binding and the footer hiding happen at most once per
     * instance; nothing in this class resets it.
     */
    private boolean binded = false;
    protected QuickAccessBar quickAccessBar;

    public CompanyView(SlidePagerFragment fragment, Long profileId) {
        super(fragment,profileId);
    }

    @Override
    public void bind() {
        // Later calls do nothing, so whatever super.bind sets up is not repeated.
        if(!binded) {
            super.bind();
            // Set after super.bind returns, so it overrides any visibility that call gave the
            // footer.
            this.footer.setVisibility(View.GONE);
            binded = true;
        }
    }

    @Override
    protected void initInfoHeaders() {
        // profileHeader is replaced by a new ProfileHeaderCover in bindProfileHeader, so this
        // value lasts only until the headers are bound.
        profileHeader     = getProfileHeader();
        profileInfoView   = new ProfileInfoView(getActivity(),fragment.getImageModel());
        albumSliderHeader = new AlbumSliderHeader(getActivity());
        // Items are added to the bar here, once; binding the bar to the profile happens later, in
        // bindQuickAccessBar.
        quickAccessBar    = new QuickAccessBar(Util.getCurrentBaseActivity());
        initQuickAccessBar();

    }

    @Override
    protected void bindInfoHeaders() {

        bindProfileHeader();
        bindProfileInfoView();

        // The feeds flag comes from the configuration of the profile's type. If building the post
        // header fails, the error is printed and skipped, and the headers already added stay in
        // place.
        if(Util.getProfileTypeConfiguration(profile.getType()).isFeedsEnabled()) {
            try {
                bindPostHeader();

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void bindProfileInfoView() {
        // Order matters: the quick-access bar is added as a header before the info view, and the
        // blocs are filled only after the info view has been added.
        profileInfoView.bind(fragment);
        profileInfoView.bindProperty(profile);
        bindQuickAccessBar();
        addScrollableHeader(profileInfoView);
        bindBlocs();
    }

    @Override
    protected void displayBottomProgressBar(boolean display) {

    }

    protected void initQuickAccessBar(){
        // Three items are added in order: call, mail, then web link. The mail item uses the main
        // colors; the other two use light gray backgrounds with the second main color for their
        // content.
        quickAccessBar.setHeight(Resources.NumberResources.QUICK_ACCESS_USER_HEIGHT);
        quickAccessBar.setBackgroundColor(Resources.ColorResources.QUICK_ACCESS_BAR_BACKGROUND_COLOR);
        quickAccessBar.setBorder(false, false, false, true);

        QuickItemAccessCall quickItemAccessCall = new QuickItemAccessCall(Util.getCurrentBaseActivity());
        quickItemAccessCall.setBackgroundColors(Resources.ColorResources.GRAY_LIGHT, Resources.ColorResources.GRAY_LIGHT);
        quickItemAccessCall.setContentColors(Resources.ColorResources.MAIN_COLOR_SECOND, Resources.ColorResources.MAIN_COLOR_SECOND);
        quickAccessBar.addQuickItemAccess(quickItemAccessCall);

        QuickItemAccessMailIntegration quickItemAccessMail = new QuickItemAccessMailIntegration(Util.getCurrentBaseActivity());
        quickItemAccessMail.setBackgroundColors(Resources.ColorResources.MAIN_COLOR, Resources.ColorResources.MAIN_COLOR_HIGHLIGHTED);
        quickItemAccessMail.setContentColors(Resources.ColorResources.GRAY_LIGHT, Resources.ColorResources.GRAY_LIGHT);
        quickAccessBar.addQuickItemAccess(quickItemAccessMail);

        QuickItemAccessWebLink quickItemAccessWeb = new QuickItemAccessWebLink(Util.getCurrentBaseActivity());
        quickItemAccessWeb.setBackgroundColors(Resources.ColorResources.GRAY_LIGHT, Resources.ColorResources.GRAY_LIGHT);
        quickItemAccessWeb.setContentColors(Resources.ColorResources.MAIN_COLOR_SECOND, Resources.ColorResources.MAIN_COLOR_SECOND);
        quickAccessBar.addQuickItemAccess(quickItemAccessWeb);
    }

    protected void bindQuickAccessBar(){
        // The bar is left out entirely when the profile has no email, phone or address. A profile
        // with only a website therefore gets no bar, even though the bar holds a web-link item.
        if(profile.hasEmail() || profile.hasPhone() || profile.hasAddress()) {
            addScrollableHeader(quickAccessBar);
            quickAccessBar.bind(profile);
        }
    }

    @Override
    protected void applyMargin() {
    }

    @Override
    public int getLayoutId() {
        return R.layout.feeds_profile_without_margin;
    }

    @Override
    protected void bindProfileHeader() {
        // Built fresh here rather than reusing the header from initInfoHeaders; null and false are
        // passed to bindProperties along with the profile and image model.
        profileHeader = new ProfileHeaderCover(Util.getCurrentBaseActivity());
        profileHeader.bind(fragment);
        profileHeader.bindProperties(profile, null, false, fragment.getImageModel());
        addScrollableHeader((View)profileHeader);
    }


    @Override
    protected void bindBlocs(){
        //Information
        profileInfoView.addBlocInProfile(Resources.StringResources.PROFILE_INFORMATION, true);

        // The parent line is shown only for profiles whose type is not the company type; getType
        // must return non-null here.
        if(!profile.getType().equals(MyApp.PROFILE_TYPE_COMPANY)){
            if(!TextUtils.isEmpty(profile.getProfileName())) {
                profileInfoView.addBlocItemInSection(ProfileInfoView.BlocItemType.PARENT, profile.getProfileName());
            }
        }

        // description and description2 each open their own section, made of a separator plus a
        // title, and only when non-empty. A profile with neither shows only the information bloc
        // and, if it has a location, the map.
        if(!TextUtils.isEmpty(profile.getDescription())){
            profileInfoView.addSeparator();
            profileInfoView.addTitle(MyResources.StringResources.ACTIVITY,true);
            profileInfoView.addBlocItemInSection(ProfileInfoView.BlocItemType.NONE, profile.getDescription());
        }


        if(!TextUtils.isEmpty(profile.getParentName())){
        }
        if(!TextUtils.isEmpty(profile.getParent2Name())){
        }


        if(!TextUtils.isEmpty(profile.getDescription2())){
            profileInfoView.addSeparator();
            profileInfoView.addTitle(MyResources.StringResources.PROCEDURE,true);
            profileInfoView.addBlocItemInSection(ProfileInfoView.BlocItemType.NONE, profile.getDescription2());
        }

        // The map bloc is added only when the profile has a location.
        if(profile.getLocation()!=null) {
            profileInfoView.addBlocGoogleMap(profile);
        }

    }

    /**
     * Scans the public subscribed profiles in list order and returns the display name of the first
     * one whose type is "CONTRACT"; putting the constant first in equals tolerates a null type.
     * For example, types ["SCHOOL", "CONTRACT"] return the second summary's name, while no match
     * or an empty list returns an empty string.
     */
    protected String getContractString(){
        for (ProfileSummary summary:profile.getPublicSubscribedProfiles()) {
            if("CONTRACT".equals(summary.getType())){
                return summary.getDisplayName();
            }
        }
        return "";
    }


    protected void bindPostHeader() throws Exception {
        // Built through the Context constructor found by reflection; any reflective failure is
        // thrown out of this method and caught in bindInfoHeaders.
        HeaderStatusView postView = HeaderStatusView.class.getDeclaredConstructor(Context.class).newInstance(getActivity());
        postView.setProfile(this.profile);
        // Full width, with height wrapping the content.
        postView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
        addScrollableHeader(postView);
    }
    protected void shareOffer(){
        // Does nothing when the profile has no website. Otherwise each non-empty field is appended
        // in the fixed order below, each followed by " \t\n ". For example, a profile with only
        // display name "A" and website "W" gives "A \t\n W \t\n ".
        if(!TextUtils.isEmpty(profile.getWebsite())){
            Intent share = new Intent(android.content.Intent.ACTION_SEND);
            share.setType("text/plain");
            String companyString="";
            if(!TextUtils.isEmpty(profile.getDisplayName())){
                companyString+=profile.getDisplayName();
                companyString+=" \t\n ";
            }
            if(!TextUtils.isEmpty(profile.getParentName())){
                companyString+=profile.getParentName();
                companyString+=" \t\n ";
            }
            if(!TextUtils.isEmpty(profile.getParent2Name())){
                companyString+=profile.getParent2Name();
                companyString+=" \t\n ";
            }
            if(!TextUtils.isEmpty(profile.getDescription())){
                companyString+=profile.getDescription();
                companyString+=" \t\n ";
            }
            if(!TextUtils.isEmpty(profile.getDescription2())){
                companyString+=profile.getDescription2();
                companyString+=" \t\n ";
            }
            if(!TextUtils.isEmpty(profile.getPhone())){
                companyString+=profile.getPhone();
                companyString+=" \t\n ";
            }
            if(!TextUtils.isEmpty(profile.getPhone2())){
                companyString+=profile.getPhone2();
                companyString+=" \t\n ";
            }
            if(!TextUtils.isEmpty(profile.getFax())){
                companyString+=profile.getFax();
                companyString+=" \t\n ";
            }
            if(!TextUtils.isEmpty(profile.getEmail())){
                companyString+=profile.getEmail();
                companyString+=" \t\n ";
            }
            if(!TextUtils.isEmpty(profile.getWebsite())){
                companyString+=profile.getWebsite();
                companyString+=" \t\n ";
            }
            if(!TextUtils.isEmpty(profile.getBlog())){
                companyString+=profile.getBlog();
                companyString+=" \t\n ";
            }

            share.putExtra(Intent.EXTRA_TEXT, companyString);
            // The text goes out through a system chooser titled with the SHARE string, started
            // from the current base activity.
            Util.getCurrentBaseActivity().startActivity(Intent.createChooser(share, MyResources.StringResources.SHARE));
        }
    }
}
