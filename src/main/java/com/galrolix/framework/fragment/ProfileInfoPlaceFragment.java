/*
 * Place-profile variant of the info page. init also creates a place action header and an album
 * slider header. bind adds these to the header area after the base bind, then appends a last-post
 * view to llWrap. Its bindBlocs leaves out the phone items, other profiles and the view's own
 * last-post call, and ends with an untitled bloc.
 */
package com.galrolix.framework.fragment;

import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galrolix.framework.ActionHeader.AlbumSliderHeader;
import com.galrolix.framework.ActionHeader.PlaceActionHeader;
import com.galrolix.framework.R;
import com.galrolix.framework.component.ProfileInfoView;
import com.galrolix.framework.controller.ShowProfileTask;
import com.galrolix.framework.main.GalrolixApp;
import com.galrolix.framework.utils.Resources;
import com.galrolix.framework.utils.Util;

public class ProfileInfoPlaceFragment extends ProfileInfoFragment {

    private PlaceActionHeader placeActionHeader;
    private AlbumSliderHeader albumSliderHeader;


    @Override
    public void init() {
        super.init();

        // The headers are only created here. They are attached in bindPlaceHeader, once profile
        // data is bound.
        initPlaceHeader();
    }

    @Override
    public void bind() {
        super.bind();

        bindPlaceHeader();

        // Runs after super.bind, so the last-post view lands below the info view in llWrap.
        displayLastPost();
    }

    @Override
    protected void bindBlocs() {
        getProfileInfoView().addBlocInProfile(Resources.StringResources.PROFILE_INFORMATION, true);
        getProfileInfoView().addBlocItemInSection(ProfileInfoView.BlocItemType.NONE, profile.getDescription());
        getProfileInfoView().addBlocItemInSection(ProfileInfoView.BlocItemType.FAX, profile.getFax());
        getProfileInfoView().addBlocItemInSection(ProfileInfoView.BlocItemType.EMAIL, profile.getEmail());
        getProfileInfoView().addBlocItemInSection(ProfileInfoView.BlocItemType.WEBSITE, profile.getWebsite());
        getProfileInfoView().addBlocItemInSection(ProfileInfoView.BlocItemType.WEBSITE, profile.getBlog());

        if(profile.getLocation() != null){
            Log.d("ProfileFragment","latitude = "+profile.getLocation().getLatitude()+" longitude "+profile.getLocation().getLongitude());
            getProfileInfoView().addBlocItemInSection(ProfileInfoView.BlocItemType.LOCATION, profile.getLocation().getContent(true));
        }

        getProfileInfoView().addBlocInProfile(Resources.StringResources.PROFILE_APPS, true);
        getProfileInfoView().addBlocFunction(profile.getProfileFunctions());

        if(profile.getDescription2() != null && !profile.getDescription2().equals("") && profile.getType().equals(GalrolixApp.PROFILE_TYPE_COMPANY)){
            getProfileInfoView().addBlocInProfile(Resources.StringResources.PROFILE_DESCRIPTION2, true);
            getProfileInfoView().addBlocDescription(profile.getDescription2());
        }

        getProfileInfoView().addBlocGroup();

        // An untitled bloc with false is added after the group bloc and before checkOldBlocEmpty.
        getProfileInfoView().addBlocInProfile("", false);

        getProfileInfoView().checkOldBlocEmpty();
    }

    protected void initPlaceHeader(){
        placeActionHeader = new PlaceActionHeader(this.getActivity());
        albumSliderHeader = new AlbumSliderHeader(this.getActivity());
    }

    public void bindPlaceHeader(){

        placeActionHeader.bind(this);
        placeActionHeader.bindProperties(profile);
        // The action header is always added. The album slider is added only when the media list is
        // non-null and non-empty.
        addHeader(placeActionHeader);

        if(profile.getMedias() != null && profile.getMedias().size() > 0) {
            albumSliderHeader.bind(this);
            albumSliderHeader.bindProperties(profile, getImageModel());
            addHeader(albumSliderHeader);
        }

    }



    private void displayLastPost() {
        // The view is inflated with no parent, so it has no layout params until llWrap.addView
        // assigns LinearLayout ones. That is why the margins are set only after the add.
        View viewLastPost = inflater.inflate(R.layout.profile_info_lastpost, null);
        TextView tvLastPost = (TextView) viewLastPost.findViewById(R.id.tvLastPost);
        RelativeLayout rlLastPost = (RelativeLayout) viewLastPost.findViewById(R.id.rlLastPost);
        // Nothing is inserted into llWrap when the profile has no last post.
        if(profile.getLastPost() != null) {
            rlLastPost.setVisibility(View.VISIBLE);

            tvLastPost.setText(profile.getLastPost());

            rlLastPost.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // The task gets this profile's id in both id positions and this fragment's
                        // class. Any exception is printed and swallowed, so a failed click does
                        // not crash the screen.
                        new ShowProfileTask(profile.getProfileId(), null, profile.getProfileId(), ProfileInfoPlaceFragment.this.getClass(), getBaseActivity()).execute();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            llWrap.addView(viewLastPost);
            LinearLayout.LayoutParams paramsLp = (LinearLayout.LayoutParams) viewLastPost.getLayoutParams();
            // 10dp above and below, converted to pixels and truncated to an int.
            paramsLp.topMargin = (int) Util.convertDpToPixel(10);
            paramsLp.bottomMargin = (int) Util.convertDpToPixel(10);
            viewLastPost.setLayoutParams(paramsLp);
        }
    }


}
