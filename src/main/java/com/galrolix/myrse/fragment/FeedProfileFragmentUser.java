/*
 * Profile feed screen built like the integration variant, but with the ProfileHeaderCCI header and
 * a fuller contact panel. bind registers the profile header and the conditional album, info and
 * functions headers in that order, runs the base bind, fills them via bindInfosHeaders and applies
 * margins. updateData and refreshData fetch the profile again asynchronously and rebind the
 * already registered headers. The info panel is shown for any loaded profile, and its items are
 * built in bindProfileInfoBloc. Viewing one's own profile as a logged-in user switches navigation
 * to MY_PROFILE with a publish button.
 */
package com.galrolix.myrse.fragment;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.galrolix.framework.ActionHeader.AlbumSliderHeader;
import com.galrolix.framework.ActionHeader.IProfileHeader;
import com.galrolix.framework.ActionHeader.ProfileFunctionsHeader;
import com.galrolix.framework.component.ProfileInfoView;
import com.galrolix.framework.configuration.ActionHeaderView;
import com.galrolix.framework.configuration.navigation.NavigationConfiguration;
import com.galrolix.framework.controller.GetProfileFromIdTask;
import com.galrolix.framework.controller.Task;
import com.galrolix.framework.dao.entity.ProfileEntity;
import com.galrolix.framework.fragment.FeedFragmentBase;
import com.galrolix.framework.fragment.FeedProfileFragment;
import com.galrolix.framework.model.LoginModel;
import com.galrolix.framework.model.ProfileModel;
import com.galrolix.myrse.ActionHeader.ProfileHeaderCCI;
import com.galrolix.myrse.R;
import com.galrolix.myrse.controller.PublishTaskIntegration;

import java.util.List;

public class FeedProfileFragmentUser extends FeedProfileFragment {

    /**
     * Created in init together with the other header views; bind and bindInfosHeaders assume they
     * exist.
     */
    private ProfileHeaderCCI profileHeaderCCI;
    private ProfileFunctionsHeader profileFunctionsHeader;
    private AlbumSliderHeader albumSliderHeader;
    protected ProfileInfoView profileInfoView;

    private boolean itsMe = false;

    @Override
    protected int getLayoutId() {
        return R.layout.feeds_profile;
    }

    @Override
    protected boolean canBeEmpty() {
        return true;
    }

    @Override
    protected void initSource() {
        // profileId must be non-null here; for example, id 15 gives the source key
        // v2-feed-profile-15.
        super.initSource("v2-feed-profile-" + profileId.toString(), false, false, false, false, null, null, null, null, false, null, FeedFragmentBase.Type.FEEDS);
    }

    @Override
    protected void initNavigation() {

        // The logged-in id is wrapped with Long.valueOf so equals compares two Long values. Guests
        // skip the comparison entirely.
        if(!LoginModel.getInstance().isGuest() && profileId.equals(Long.valueOf(LoginModel.getInstance().getProfileId()))) {
            rightButtonAction = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The button launches a publish task with a null id and no listener.
                    new PublishTaskIntegration(getBaseActivity(), (Long) null).executeAsync(null);
                }
            };
            // Own-profile layout; every other case, guests included, falls to STANDARD.
            getBaseActivity().setTypeNavigationConfiguration(NavigationConfiguration.TypeNavigationConfiguration.MY_PROFILE);
        } else {
            getBaseActivity().setTypeNavigationConfiguration(NavigationConfiguration.TypeNavigationConfiguration.STANDARD);
        }
    }

    @Override
    public void init() {
        super.init();

        // The headers are built once per init, so repeated binds reuse the same instances.
        profileHeaderCCI = new ProfileHeaderCCI(getBaseActivity());
        profileFunctionsHeader = new ProfileFunctionsHeader(getBaseActivity());
        albumSliderHeader = new AlbumSliderHeader(getBaseActivity());
        profileInfoView = new ProfileInfoView(getBaseActivity(), getImageModel());
    }

    @Override
    public void bind() {

        // profile is dereferenced directly, so it must be loaded before bind.
        itsMe = ProfileModel.getInstance().isMe(profile.getProfileId());

        // Registration order is display order; the last header registered also receives the bottom
        // margin in applyMargin.
        addScrollableHeader(profileHeaderCCI);

        if (showAlbumSliderHeader()) {
            addScrollableHeader(albumSliderHeader);
        }

        if (showProfileInfoView()) {
            addScrollableHeader(profileInfoView);
        }

        if (showProfileFunctionsHeader()){
            addScrollableHeader(profileFunctionsHeader);
        }

        // The base bind runs with the headers already registered but not yet filled.
        super.bind();

        // Insert property
        bindInfosHeaders();

        float marginVal = getBaseActivity().getResources().getDimension(R.dimen.feed_place_margined);
        // Truncating cast: a 16.5 pixel dimension gives a 16 pixel margin.
        applyMargin((int) marginVal);
    }



    /**
     * Binds the headers that pass their visibility checks to the current profile. It is also
     * called after each successful reload.
     */
    public void bindInfosHeaders() {

        profileHeaderCCI.bind(this);
        profileHeaderCCI.bindProperties(profile, null, true, getImageModel());

        if (showAlbumSliderHeader()){
            albumSliderHeader.bind(this);
            albumSliderHeader.bindProperties(profile, getImageModel());
        }

        if (showProfileInfoView()){
            profileInfoView.bind(this);
            profileInfoView.bindProperty(profile);

            bindProfileInfoBloc();
        }

        if (showProfileFunctionsHeader()){
            profileFunctionsHeader.bind(this);
            profileFunctionsHeader.bindProperties(profile);
        }
    }

    /**
     * Rebuilds one untitled section in a fixed order: up to two categories, up to two
     * descriptions, phone, second phone and fax, email, then website and blog. Each item is added
     * only when its text is non-empty, so a profile with just an email and a blog shows two rows.
     */
    protected void bindProfileInfoBloc() {

        // Old blocks are cleared so that rebinding after a reload does not duplicate items.
        profileInfoView.clearBlocks();

        profileInfoView.addBlocInProfile("", false);

        //ADD CATEGORIES SECTION
        if (!TextUtils.isEmpty(profile.getParentName())) {
            profileInfoView.addBlocItemInSection(ProfileInfoView.BlocItemType.CATEGORY, profile.getParentName());
        }

        if (!TextUtils.isEmpty(profile.getParent2Name())) {
            profileInfoView.addBlocItemInSection(ProfileInfoView.BlocItemType.CATEGORY, profile.getParent2Name());
        }

        // Add profile description section
        if (!TextUtils.isEmpty(profile.getDescription())) {
            profileInfoView.addBlocItemInSection(ProfileInfoView.BlocItemType.NONE, profile.getDescription());
        }

        if (!TextUtils.isEmpty(profile.getDescription2())) {
            profileInfoView.addBlocItemInSection(ProfileInfoView.BlocItemType.NONE, profile.getDescription2());
        }

        //ADD CONTACT SECTION
        if (!TextUtils.isEmpty(profile.getPhone())) {
            profileInfoView.addBlocItemInSection(ProfileInfoView.BlocItemType.PHONE, profile.getPhone());
        }

        if (!TextUtils.isEmpty(profile.getPhone2())) {
            profileInfoView.addBlocItemInSection(ProfileInfoView.BlocItemType.PHONE, profile.getPhone2());
        }

        if (!TextUtils.isEmpty(profile.getFax())) {
            profileInfoView.addBlocItemInSection(ProfileInfoView.BlocItemType.PHONE, profile.getFax());
        }

        if (!TextUtils.isEmpty(profile.getEmail())) {
            profileInfoView.addBlocItemInSection(ProfileInfoView.BlocItemType.EMAIL, profile.getEmail());
        }
        if (!TextUtils.isEmpty(profile.getWebsite())) {
            profileInfoView.addBlocItemInSection(ProfileInfoView.BlocItemType.WEBSITE, profile.getWebsite());
        }
        if (!TextUtils.isEmpty(profile.getBlog())) {
            profileInfoView.addBlocItemInSection(ProfileInfoView.BlocItemType.WEBSITE, profile.getBlog());
        }
    }


    @Override
    protected void setProfileHeader() {
        super.setProfileHeader();
        // profile header
        List<View> views = addHeaders(ActionHeaderView.Type.FEEDS_PROFILE);
        for (View view : views) {
            if (view instanceof IProfileHeader)
                profileHeaders.add((IProfileHeader) view);
        }
    }

    @Override
    public void updateData() {
        // The profile refetch starts after the base update call returns.
        super.updateData();

        reloadProfileAndHeaders();
    }

    @Override
    public void refreshData() {
        super.refreshData();

        reloadProfileAndHeaders();
    }

    private void reloadProfileAndHeaders() {
        // Only onSuccess acts: it replaces profile with the converted entity and rebinds the
        // headers. Start, cancel and error keep the current state.
        new GetProfileFromIdTask(profileId, getBaseActivity()).executeAsync(new Task.ITaskListener<ProfileEntity>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onSuccess(ProfileEntity result) {
                profile = ProfileModel.getInstance().getProfileFromEntity(result);
                bindInfosHeaders();
            }

            @Override
            public void onError(Exception e) {

            }
        });
    }

    @Override
    public void rebindSubscriptionStatusHeaders() {
        // Only the profile reference is refreshed; no header is rebound here.
        profile = ProfileModel.getInstance().getProfile(profile.getProfileId());
    }

    @Override
    protected void applyMargin(int margin) {

        // Each header gets a top margin and only the last one a bottom margin too, so with margin
        // 10 and two headers the bottoms are 0 and 10.
        final int size = scrollableHeaders.size();
        for (int i=0; i<size; i++) {
            View view = scrollableHeaders.get(i);
            final boolean isLastView = (i == (size-1));
            ViewGroup.LayoutParams vlp = view.getLayoutParams();
            // Views whose params are null or of another layout type are skipped.
            if (vlp instanceof LinearLayout.LayoutParams) {
                LinearLayout.LayoutParams llp = (LinearLayout.LayoutParams) vlp;
                llp.setMargins(0, margin, 0, isLastView ? margin : 0);
                view.setLayoutParams(llp);
            } else if (vlp instanceof RelativeLayout.LayoutParams) {
                RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) vlp;
                rlp.setMargins(0, margin, 0, isLastView ? margin : 0);
                view.setLayoutParams(rlp);
            }
        }
    }

    // ContactInfo
    private boolean showProfileInfoView(){
        // Shown for any loaded profile, even one with every field empty, in which case the section
        // holds no items.
        return profile != null;
    }

    // AlbumSlider
    private boolean showAlbumSliderHeader(){
        // Both a null and an empty media list hide the slider.
        return profile != null && (profile.getMedias() != null && !profile.getMedias().isEmpty());
    }

    // ProfileFunctionsHeader
    private boolean showProfileFunctionsHeader(){
        // Both a null and an empty function list hide the functions header.
        return profile != null && (profile.getProfileFunctions() != null && !profile.getProfileFunctions().isEmpty());
    }
}
