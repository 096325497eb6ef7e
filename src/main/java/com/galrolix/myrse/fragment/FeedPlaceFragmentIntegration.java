/*
 * Place screen that feeds posts for one profile and fills an information panel for it, overriding
 * PlaceFragment hooks. initSource picks the feed key from profileId, falling back to the
 * lower-cased profileKey. bindBlocs builds the panel returned by getProfileInfoView from top to
 * bottom: contact fields, an optional location, a second description for company profiles, then
 * the profile's functions.
 */
package com.galrolix.myrse.fragment;

import android.util.Log;

import com.galrolix.framework.ActionHeader.IPlaceActionHeader;
import com.galrolix.framework.ActionHeader.PlaceActionHeader2;
import com.galrolix.framework.adapter.FeedItemAdapter;
import com.galrolix.framework.component.ProfileInfoView;
import com.galrolix.framework.fragment.FeedFragmentBase;
import com.galrolix.framework.fragment.PlaceFragment;
import com.galrolix.framework.main.GalrolixApp;
import com.galrolix.framework.utils.Resources;
import com.galrolix.framework.utils.StringTools;

public class FeedPlaceFragmentIntegration extends PlaceFragment {

    @Override
    protected boolean canBeEmpty() {
        return true;
    }

    @Override
    protected boolean isMargined() {
        // This value is also passed as the margin argument of both initSource calls below, so
        // changing it changes the feed adapter setup too.
        return true;
    }

    @Override
    protected void initSource() {

        // profileId takes precedence when both are set. When neither is set, no source is
        // initialised at all.
        if(profileId != null) {
            // For example, profileId 42 gives the source key v2-feed-profile-42.
            super.initSource("v2-feed-profile-" + profileId.toString(), false, false, false, false, null, null, null, FeedItemAdapter.FeedDatetimeType.Header, isMargined(), null, FeedFragmentBase.Type.FEEDS);
        } else if(profileKey != null) {
            // The key is lower-cased through StringTools, so profileKey "Paris" and "PARIS" both
            // give v2-feed-paris.
            super.initSource("v2-feed-" + StringTools.toLowerCase(profileKey), false, false, false, false, null, null, null, FeedItemAdapter.FeedDatetimeType.Header, isMargined(), null, FeedFragmentBase.Type.FEEDS);
        }
    }

    @Override
    protected Class<? extends IPlaceActionHeader> getPlaceActionHeader() {
        return PlaceActionHeader2.class;
    }

    @Override
    protected void bindBlocs() {

        // Opens the titled information section. The item calls that follow target it in call
        // order, so their order is the display order.
        getProfileInfoView().addBlocInProfile(Resources.StringResources.PROFILE_INFORMATION, true);
        // These values are passed with no null or empty check, so ProfileInfoView receives
        // whatever the profile holds.
        getProfileInfoView().addBlocItemInSection(ProfileInfoView.BlocItemType.NONE, profile.getDescription());
        getProfileInfoView().addBlocItemInSection(ProfileInfoView.BlocItemType.FAX, profile.getFax());
        getProfileInfoView().addBlocItemInSection(ProfileInfoView.BlocItemType.EMAIL, profile.getEmail());
        getProfileInfoView().addBlocItemInSection(ProfileInfoView.BlocItemType.WEBSITE, profile.getWebsite());
        // Here we display Blog url and website url
        getProfileInfoView().addBlocItemInSection(ProfileInfoView.BlocItemType.WEBSITE, profile.getBlog());

        // Location is optional. The guard keeps both the debug log and getContent from
        // dereferencing a null location.
        if(profile.getLocation() != null){
            Log.d("ProfileFragment", "latitude = "+profile.getLocation().getLatitude() + " longitude "+profile.getLocation().getLongitude());
            getProfileInfoView().addBlocItemInSection(ProfileInfoView.BlocItemType.LOCATION, profile.getLocation().getContent(true));
        }

        // The second description gets its own section only when its text is non-empty and the
        // profile is company-typed. Because of short-circuiting, getType is read only when
        // description2 has text, so it must be non-null in that case.
        if(!StringTools.stringIsEmpty(profile.getDescription2()) && profile.getType().equals(GalrolixApp.PROFILE_TYPE_COMPANY)) {
            getProfileInfoView().addBlocInProfile(Resources.StringResources.PROFILE_DESCRIPTION2, true);
            getProfileInfoView().addBlocDescription(profile.getDescription2());
        }

        // A null or empty function list adds no block.
        if(profile.getProfileFunctions() != null && profile.getProfileFunctions().size() > 0) {
            getProfileInfoView().addBlocFunction(profile.getProfileFunctions());
        }

    }
}
