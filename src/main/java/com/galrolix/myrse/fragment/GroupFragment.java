/*
 * Group variant of the place screen. Its information panel lists description, fax, email, website
 * and blog, adds a group block, and then hides the section header when nothing was added to the
 * section.
 */
package com.galrolix.myrse.fragment;

import com.galrolix.framework.component.ProfileInfoView;
import com.galrolix.framework.fragment.PlaceFragment;
import com.galrolix.framework.utils.Resources;

public class GroupFragment extends PlaceFragment {

    @Override
    protected void bindBlocs() {

        // Add value for the section description
        getProfileInfoView().addBlocInProfile(Resources.StringResources.PROFILE_INFORMATION, true);

        // These values are passed unchecked, so null or empty fields go straight to
        // ProfileInfoView.
        getProfileInfoView().addBlocItemInSection(ProfileInfoView.BlocItemType.NONE, profile.getDescription());
        getProfileInfoView().addBlocItemInSection(ProfileInfoView.BlocItemType.FAX, profile.getFax());
        getProfileInfoView().addBlocItemInSection(ProfileInfoView.BlocItemType.EMAIL, profile.getEmail());
        getProfileInfoView().addBlocItemInSection(ProfileInfoView.BlocItemType.WEBSITE, profile.getWebsite());
        // Here we display Blog url and website url
        getProfileInfoView().addBlocItemInSection(ProfileInfoView.BlocItemType.WEBSITE, profile.getBlog());

        // The group block is appended after all the contact items, so it is the last one in the
        // panel.
        getProfileInfoView().addBlocGroup(true);

        // Hide the section header if empty
        getProfileInfoView().checkOldBlocEmpty();

    }
}
