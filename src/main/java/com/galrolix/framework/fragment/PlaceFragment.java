/*
 * Builds a place profile screen on top of the feed profile fragment by stacking scrollable headers
 * above the feed. init first runs the parent setup, then creates the action header, the album
 * slider and the info view. bind runs the parent binding, then binds and adds those three headers
 * in a fixed order, and finally applies a margin. The action header class comes from
 * getPlaceActionHeader and is built by reflection, so a subclass can swap it by overriding that
 * method. The info view also gets a block of contact fields taken from the bound profile.
 */
package com.galrolix.framework.fragment;

import android.content.Context;
import android.view.View;

import com.galrolix.framework.ActionHeader.AlbumSliderHeader;
import com.galrolix.framework.ActionHeader.IPlaceActionHeader;
import com.galrolix.framework.ActionHeader.IProfileHeader;
import com.galrolix.framework.ActionHeader.PlaceActionHeader;
import com.galrolix.framework.R;
import com.galrolix.framework.component.ProfileInfoView;
import com.galrolix.framework.model.ProfileModel;
import com.galrolix.framework.utils.Resources;

public class PlaceFragment extends FeedProfileFragment {

    /**
     * Created by reflection in initPlaceHeader; it stays null if that construction throws.
     */
    private IPlaceActionHeader placeActionHeader;
    private AlbumSliderHeader albumSliderHeader;
    protected ProfileInfoView profileInfoView;

    @Override
    protected boolean canBeEmpty() {
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.feeds_place;
    }

    @Override
    public void init() {
        // The parent setup runs first so that getBaseActivity and getImageModel are ready when the
        // headers are built.
        super.init();
        initPlaceHeader();
    }

    /**
     * override this if you want to apply margin in the feed fragment
     * @return the margin to be applied
     */
    protected int getMarginToApply(){
       // getDimension returns pixels as a float and the cast truncates it, so a value of 12.7
       // becomes a margin of 12.
       return (int) getBaseActivity().getResources().getDimension(R.dimen.feed_place_margined);
    }

    public void bind(){
        super.bind();
        // The headers read the profile, so they are bound only after the parent binding has run.
        bindPlaceHeader();

        applyMargin(getMarginToApply());
    }


    protected void initPlaceHeader(){

        try {
            // The returned class needs a public constructor taking a single Context. Any
            // reflection failure is caught below, shown as a message, and leaves the field null.
            placeActionHeader = (IPlaceActionHeader) getPlaceActionHeader().getDeclaredConstructor(Context.class).newInstance(getBaseActivity());
        } catch (Exception e) {
            showMessage("Configuration erreur");
            e.printStackTrace();
        }

        albumSliderHeader = new AlbumSliderHeader(getActivity());

        profileInfoView = new ProfileInfoView(getBaseActivity(), getImageModel());
    }

    protected void setProfileHeader(){
        if (profile!=null) {
            try {
                // The header class comes from the profile type configuration. A null class means
                // this type has no extra header, and nothing is added.
                Class<? extends View> classProfileHeader = ProfileModel.getInstance().getProfileTypeConfigurationFromProfile(profile).getProfileHeader();
                if (classProfileHeader != null) {
                    View view = classProfileHeader.getDeclaredConstructor(Context.class).newInstance(getBaseActivity());
                    // Reflection can build any View, so the interface is checked here. The
                    // exception thrown is caught below like any other configuration failure.
                    if (!(view instanceof IProfileHeader))
                        throw new RuntimeException("ProfileHeader must implement IProfileHeader");
                    profileHeaders.add((IProfileHeader) view);
                    addScrollableHeader(view);
                }
            } catch (Exception e) {
                showMessage("Configuration erreur");
                e.printStackTrace();
            }
        }
    }

    /**
     * This order sets the stacking order of the scrollable headers: the action header, then the
     * album slider, then the info view.
     */
    public void bindPlaceHeader(){
        bindPlaceActionHeader();
        bindAlbumSliderHeader();
        bindProfileInfoView();
    }

    protected void bindPlaceActionHeader(){
        placeActionHeader.bind(this);
        placeActionHeader.bindProperties(profile);
        addScrollableHeader((View) placeActionHeader);
    }

    protected void bindAlbumSliderHeader(){
        // The slider is added only when the profile has at least one media; a null or empty list
        // leaves it out.
        if (profile.getMedias()!=null && profile.getMedias().size()>0) {
            albumSliderHeader.bind(this);
            albumSliderHeader.bindProperties(profile, getImageModel());
            addScrollableHeader(albumSliderHeader);
        }
    }

    protected void bindProfileInfoView(){
        profileInfoView.bind(this);
        profileInfoView.bindProperty(profile);
        addScrollableHeader(profileInfoView);
        // The blocks are added only after the info view has been bound to the profile and placed
        // in the header stack.
        bindBlocs();
    }

    public ProfileInfoView getProfileInfoView() {
        return profileInfoView;
    }

    protected void bindBlocs(){

        // SECTION DE BLOCS CARACTERISTIQUES D'UN PROFILE
        getProfileInfoView().addBlocInProfile(Resources.StringResources.PROFILE_INFORMATION, true);
        getProfileInfoView().addBlocItemInSection(ProfileInfoView.BlocItemType.NONE, profile.getDescription());
        getProfileInfoView().addBlocItemInSection(ProfileInfoView.BlocItemType.FAX, profile.getFax());
        getProfileInfoView().addBlocItemInSection(ProfileInfoView.BlocItemType.EMAIL, profile.getEmail());
        getProfileInfoView().addBlocItemInSection(ProfileInfoView.BlocItemType.WEBSITE, profile.getWebsite());
        // The blog is shown with the same WEBSITE item type as the website.
        getProfileInfoView().addBlocItemInSection(ProfileInfoView.BlocItemType.WEBSITE, profile.getBlog());
        getProfileInfoView().addBlocGroup(false);
        getProfileInfoView().checkOldBlocEmpty();
    }

    /**
     * Override point: return another class with a Context constructor to replace the action
     * header.
     */
    protected Class<? extends IPlaceActionHeader> getPlaceActionHeader(){
        return PlaceActionHeader.class;
    }
}
