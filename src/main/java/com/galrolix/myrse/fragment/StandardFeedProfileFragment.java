/*
 * Shows one profile's feed with a stack of scrollable headers above the list. init() creates the
 * header views, and bind() then adds only the headers whose data is present in the current
 * profile, plus a post box when posting is enabled. bindInfosHeaders() then fills the headers, and
 * the margins are set last. The fields profile and itsMe are shared: bind() sets itsMe, and the
 * show checks read both. updateData() and refreshData() fetch the profile again in the background
 * and call bindInfosHeaders() once more. init() must run before bind(), because bind() uses the
 * header fields that init() creates.
 */
package com.galrolix.myrse.fragment;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.galrolix.framework.ActionHeader.AlbumSliderHeader;
import com.galrolix.framework.ActionHeader.IProfileHeader;
import com.galrolix.framework.ActionHeader.ProfileFunctionsHeader;
import com.galrolix.framework.component.HeaderStatusView;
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
import com.galrolix.myrse.ActionHeader.ProfileHeaderCustom;
import com.galrolix.myrse.R;
import com.galrolix.myrse.controller.PublishTaskIntegration;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.util.List;

/**
 * Profile feed screen that stacks custom headers (profile, album slider, info view, functions, post box)
 * above the feed list and reloads the profile whenever the feed is updated or refreshed.
 */
public class StandardFeedProfileFragment extends FeedProfileFragment {

    /**
     * Created in init() and filled by bindProfileInfoBloc(). It is protected, so a subclass that
     * overrides bindProfileInfoBloc() can reach it.
     */
    protected ProfileInfoView profileInfoView;

    /**
     * These three fields, like profileInfoView, stay null until init() runs, and bind() and
     * bindInfosHeaders() use them without checking for null.
     */
    private ProfileHeaderCustom profileHeaderCustom;
    private ProfileFunctionsHeader profileFunctionsHeader;
    private AlbumSliderHeader albumSliderHeader;

    /**
     * Set in bind() before any show check runs, because showProfileInfoView() reads it to decide
     * whether the phone number counts.
     */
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
        // The source key contains the profile id, so each profile gets its own feed key, for
        // example "v2-feed-profile-42" for id 42. A null profileId would throw here.
        super.initSource("v2-feed-profile-" + profileId.toString(),
                false, false, false, false, null, null, null, null, false, null, FeedFragmentBase.Type.FEEDS);
    }

    @Override
    protected void initNavigation() {
        // Only a logged-in user who is not a guest, viewing their own profile, gets the publish
        // button and the MY_PROFILE navigation. Everyone else gets STANDARD navigation, and
        // rightButtonAction is left unset.
        if (!LoginModel.getInstance().isGuest()
                && profileId.equals(LoginModel.getInstance().getProfileId())) {

            rightButtonAction = new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The (Long) cast makes the compiler choose the constructor overload that
                    // takes a Long when passing null.
                    new PublishTaskIntegration(getBaseActivity(), (Long) null).executeAsync(null);
                }

            };
            getBaseActivity().setTypeNavigationConfiguration(NavigationConfiguration.TypeNavigationConfiguration.MY_PROFILE);
        } else {
            getBaseActivity().setTypeNavigationConfiguration(NavigationConfiguration.TypeNavigationConfiguration.STANDARD);
        }
    }

    @Override
    public void init() {
        super.init();

        // The headers are created after super.init(). They must be non-null before bind() adds
        // them.
        profileHeaderCustom = new ProfileHeaderCustom(getBaseActivity());
        profileFunctionsHeader = new ProfileFunctionsHeader(getBaseActivity());
        albumSliderHeader = new AlbumSliderHeader(getBaseActivity());
        profileInfoView = new ProfileInfoView(getBaseActivity(), getImageModel());
    }

    @Override
    public void bind() {

        // This has to run before the show checks below, because showProfileInfoView() depends on
        // it.
        itsMe = ProfileModel.getInstance().isMe(profile.getProfileId());

        // Ajoute les headers que l'on veut sur un feed de profile
        addScrollableHeader(profileHeaderCustom);
        // The album slider, info view and functions header are only added when they have content; bindInfosHeaders()
        // repeats the same checks, so the views that get added and the views that get bound stay
        // in step.
        if (showAlbumSliderHeader()) {
            addScrollableHeader(albumSliderHeader);
        }
        if (showProfileInfoView()) {
            addScrollableHeader(profileInfoView);
        }
        if (showProfileFunctionsHeader()) {
            addScrollableHeader(profileFunctionsHeader);
        }

        // A failure in the reflective constructor, or anywhere in this block, is printed and
        // skipped. The feed still binds, just without the post box or the pull mode.
        try {
            if (profile.getPostEnabled()) {
                bindPostHeader();
                lvFeeds.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // All headers are added before super.bind() runs. They are only filled with profile data
        // afterwards, by bindInfosHeaders().
        super.bind();

        bindInfosHeaders();

        //ajoute le margin aux headers
        float marginVal = getBaseActivity().getResources().getDimension(R.dimen.feed_place_margined);
        // This runs after every header has been added, so the margin pass sees the whole list,
        // including the post box.
        applyMargin((int)marginVal);
    }

    private void bindPostHeader() throws Exception {
        // Built through its Context constructor. Any reflection error is thrown up to the catch
        // block in bind().
        HeaderStatusView postView = HeaderStatusView.class.getDeclaredConstructor(Context.class).newInstance(getActivity());
        postView.setProfile(profile);
        // AbsListView.LayoutParams is neither the LinearLayout nor the RelativeLayout type, so
        // applyMargin() leaves this view's margins unchanged.
        postView.setLayoutParams(new AbsListView.LayoutParams(
            AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
        addScrollableHeader(postView);
    }

    /**
     * Called from bind() and again after every profile reload. Each show check is run again
     * against whatever profile holds at the time of the call.
     */
    public void bindInfosHeaders() {

        // Charge les propriétés du profil dans les headers
        profileHeaderCustom.bind(this);
        // The profile header is always bound, with no content check.
        profileHeaderCustom.bindProperties(profile, null, true, getImageModel());


        if (showAlbumSliderHeader()) {
            albumSliderHeader.bind(this);
            albumSliderHeader.bindProperties(profile, getImageModel());
        }

        if (showProfileInfoView()) {
            profileInfoView.bind(this);
            profileInfoView.bindProperty(profile);
            bindProfileInfoBloc();
        }

        if (showProfileFunctionsHeader()) {
            profileFunctionsHeader.bind(this);
            profileFunctionsHeader.bindProperties(profile);
        }
    }

    protected void bindProfileInfoBloc() {

        // Clearing first stops repeated reloads from stacking duplicate blocks. The result is one
        // untitled block holding the description, which may be empty when the view is shown only
        // because of fax, website or phone.
        profileInfoView.clearBlocks();
        profileInfoView.addBlocInProfile("", false);
        profileInfoView.addBlocItemInSection(ProfileInfoView.BlocItemType.NONE, profile.getDescription());

    }

    @Override
    protected void setProfileHeader() {

        super.setProfileHeader();


        // Only the returned views that implement IProfileHeader are recorded in profileHeaders.
        // Any other views are added but not tracked.
        List<View> views = addHeaders(ActionHeaderView.Type.FEEDS_PROFILE);
        for (View view : views)
            if (view instanceof IProfileHeader)
                profileHeaders.add((IProfileHeader)view);
    }

    @Override
    public void updateData() {
        super.updateData();
        reloadProfileAndHeaders();
    }

    @Override
    public void refreshData() {
        super.refreshData();
        reloadProfileAndHeaders();
    }

    private void reloadProfileAndHeaders(){
        // On success, the new profile replaces the field and the headers are bound again. Start,
        // cancel and error are ignored, so a failed fetch keeps the old profile on screen.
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
        // This replaces profile from ProfileModel but does not bind the headers again.
        profile = ProfileModel.getInstance().getProfile(profile.getProfileId());
    }

    @Override
    protected void applyMargin(int margin){
        // Every header gets a top margin, but only the last header gets a bottom margin. For
        // example, with three headers and a margin of 16, the tops are 16, 16, 16 and the bottoms
        // are 0, 0, 16. Views with any other kind of layout params are skipped.
        int size = scrollableHeaders.size();
        for (int i = 0; i < size; i++){
            View view = scrollableHeaders.get(i);
            boolean isLastView = (i == (size - 1));
            ViewGroup.LayoutParams vlp = view.getLayoutParams();
            if(vlp instanceof LinearLayout.LayoutParams){
                LinearLayout.LayoutParams llp = (LinearLayout.LayoutParams)vlp;
                llp.setMargins(0, margin, 0, (isLastView ? margin : 0));
                // The params are set again so the view picks up the changed margins;
                // setLayoutParams also requests a new layout.
                view.setLayoutParams(llp);
            } else if(vlp instanceof RelativeLayout.LayoutParams){
                RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams)vlp;
                rlp.setMargins(0, margin, 0, (isLastView ? margin : 0));
                view.setLayoutParams(rlp);
            }
        }
    }

    private boolean showProfileInfoView(){
        // The view is shown if any one of description, fax or website is non-empty. The phone
        // number counts only on your own profile: a profile with just a phone shows the view when
        // itsMe is true and hides it otherwise.
        return (profile != null
                    && (!TextUtils.isEmpty(profile.getDescription())
                            || !TextUtils.isEmpty(profile.getFax())
                            || !TextUtils.isEmpty(profile.getWebsite())
                            || (itsMe && !TextUtils.isEmpty(profile.getPhone()))
                    )
        );
    }

    private boolean showAlbumSliderHeader(){
        // Null-safe. A null or empty media list hides the album slider.
        return (profile != null && profile.getMedias() != null && !profile.getMedias().isEmpty());
    }

    private boolean showProfileFunctionsHeader(){
        // Null-safe. A null or empty function list hides the functions header.
        return (profile != null && profile.getProfileFunctions() != null && !profile.getProfileFunctions().isEmpty());
    }
}
