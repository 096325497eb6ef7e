/*
 * Shows a profile's information page. init looks the profile up by profileId, finds the wrapper,
 * header and show-more views in the inflated layout, and creates one ProfileInfoView. bind
 * attaches that view to llWrap, fills it through bindBlocs and sends a navigation analytics event.
 * init must run first, because bind uses every field init sets. Subclasses change the page by
 * overriding bindBlocs, addHeader or showMoreAction.
 */
package com.galrolix.framework.fragment;

import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.galrolix.framework.R;
import com.galrolix.framework.component.ProfileInfoView;
import com.galrolix.framework.main.GalrolixApp;
import com.galrolix.framework.model.GoogleAnalyticsModel;
import com.galrolix.framework.model.ProfileModel;
import com.galrolix.framework.utils.Resources;

public class ProfileInfoFragment extends ProfileFragment {

    protected LinearLayout llWrap;
    protected Button btShowMore;
    private LinearLayout llHeaders2;

    private ProfileInfoView profileInfoView;

    @Override
    protected int getLayoutId() {
        return R.layout.profile_info;
    }

    @Override
    public void init() {
        super.init();

        // profile must be set before setAnalyticsViewName, because getAnalyticsViewName reads its
        // display name and type.
        profile = ProfileModel.getInstance().getProfile(profileId);
        setAnalyticsViewName(getAnalyticsViewName());

        // getView() must already return the inflated layout here, so init only works once the
        // fragment's view exists.
        llWrap = (LinearLayout)getView().findViewById(R.id.llWrap);
        llHeaders2 = (LinearLayout)getView().findViewById(R.id.llHeaders2);
        btShowMore = (Button)getView().findViewById(R.id.btShowMore);
        profileInfoView = new ProfileInfoView(this.getBaseActivity(), getImageModel());
        setReloadOnResume(true);
    }

    @Override
    public String getAnalyticsViewName() {
        // For a profile named Acme of type company this gives: Profile "Acme" (company) -
        // Information.
        return "Profile \"" + profile.getDisplayName() + "\" (" + profile.getType() + ") - Information";
    }

    @Override
    public void bind() {
        super.bind();

        // The info view is attached and bound to this fragment and the profile before bindBlocs
        // adds content to it.
        addView(profileInfoView);
        profileInfoView.bind(this);
        profileInfoView.bindProperty(profile);

        bindBlocs();

        // The button appears only when the flag is set, the profile has at least one media and it
        // has details. In that case the info view starts hidden. The first click shows the info
        // view and removes the button, so the page cannot be collapsed again.
        if(displayShowMoreButton && profile.getMediasCount() > 0 && profile.hasDetailsInformation()){

            btShowMore.setVisibility(View.VISIBLE);
            showMoreAction(true);

            btShowMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showMoreAction(false);
                    btShowMore.setVisibility(View.GONE);
                }
            });
        }

        // This event is sent on every bind, not only the first one.
        GoogleAnalyticsModel.getInstance().sendAnalyticsEvent(this.getBaseActivity(), profile, GoogleAnalyticsModel.Category.Navigation, GoogleAnalyticsModel.Event.OpenProfileWithType, GoogleAnalyticsModel.SocialAction.None);
    }

    /**
     * Fills the info view by calls made in a fixed order: the last post, then the information
     * section with its description and contact items, and a location only when one exists. Next
     * come the apps section, other profiles from sectionProfiles, a second description only for
     * companies with non-empty description2, and the group bloc. checkOldBlocEmpty runs last,
     * after every bloc has been added.
     */
    protected void bindBlocs() {

        getProfileInfoView().displayLastPost();
        getProfileInfoView().addBlocInProfile(Resources.StringResources.PROFILE_INFORMATION, true);
        getProfileInfoView().addBlocMessageAlbumInSection(profile.getMediasCount(), profile.getUnreadMessageCount());
        getProfileInfoView().addBlocItemInSection(ProfileInfoView.BlocItemType.NONE, profile.getDescription());
        getProfileInfoView().addBlocItemInSection(ProfileInfoView.BlocItemType.PHONE, profile.getPhone());
        getProfileInfoView().addBlocItemInSection(ProfileInfoView.BlocItemType.PHONE, profile.getPhone2());
        getProfileInfoView().addBlocItemInSection(ProfileInfoView.BlocItemType.FAX, profile.getFax());
        getProfileInfoView().addBlocItemInSection(ProfileInfoView.BlocItemType.EMAIL, profile.getEmail());
        getProfileInfoView().addBlocItemInSection(ProfileInfoView.BlocItemType.WEBSITE, profile.getWebsite());
        getProfileInfoView().addBlocItemInSection(ProfileInfoView.BlocItemType.WEBSITE, profile.getBlog());

        // The null check keeps the log line and getContent from running when there is no location.
        if(profile.getLocation() != null){
            Log.d("ProfileFragment","latitude = "+profile.getLocation().getLatitude()+" longitude "+profile.getLocation().getLongitude());
            getProfileInfoView().addBlocItemInSection(ProfileInfoView.BlocItemType.LOCATION, profile.getLocation().getContent(true));
        }


        getProfileInfoView().addBlocInProfile(Resources.StringResources.PROFILE_APPS, true);
        getProfileInfoView().addBlocFunction(profile.getProfileFunctions());

        getProfileInfoView().addOtherProfile(sectionProfiles);

        // description2 is checked for null before equals, so a missing value skips the section
        // instead of throwing.
        if(profile.getDescription2() != null && !profile.getDescription2().equals("") && profile.getType().equals(GalrolixApp.PROFILE_TYPE_COMPANY)){
            getProfileInfoView().addBlocInProfile(Resources.StringResources.PROFILE_DESCRIPTION2, true);
            getProfileInfoView().addBlocDescription(profile.getDescription2());
        }

        getProfileInfoView().addBlocGroup();

        getProfileInfoView().checkOldBlocEmpty();

    }

    public ProfileInfoView getProfileInfoView() {
        return profileInfoView;
    }

    /**
     * Views added through this fragment go into llWrap, below the headers.
     */
    @Override
    public void addView(View v) {
        llWrap.addView(v);
    }

    /**
     * Each header is stretched to full width, takes only the height it needs, and is stacked in
     * llHeaders2.
     */
    @Override
    protected void addHeader(View viewHeader){
        viewHeader.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        llHeaders2.addView(viewHeader);
    }

    /**
     * The profile id travels as the fragment's parameter instead of through a constructor.
     */
    public static ProfileInfoFragment createFragment(Long profileId){
        ProfileInfoFragment returnFragment = new ProfileInfoFragment();
        returnFragment.setParameter(profileId);
        return returnFragment;
    }

    /**
     * true removes the info view from the layout with GONE, so it takes no space. false shows it
     * again.
     */
    protected void showMoreAction(boolean hiding){
        if(hiding){
            getProfileInfoView().setVisibility(View.GONE);
        }else{
            getProfileInfoView().setVisibility(View.VISIBLE);
        }

    }

}
