/*
 * Fills a profile info view with one titled bloc holding the description, fax, email, website and
 * blog, closed by a group and an empty-bloc check.
 */
package com.galrolix.myrse.fragment;

import com.galrolix.framework.component.ProfileInfoView;
import com.galrolix.framework.fragment.ProfileInfoFragment;
import com.galrolix.framework.utils.Resources;

public class ProfileInfoGroupFragmentCHIK extends ProfileInfoFragment {

    public ProfileInfoGroupFragmentCHIK(){}

    /**
     * init and bind only delegate to the base class.
     */
    @Override
    public void init() {
        super.init();
    }

    @Override
    public void bind() {
        super.bind();
    }

    @Override
    protected void bindBlocs() {
        // The bloc is titled with PROFILE_INFORMATION through the two-argument overload.
        getProfileInfoView().addBlocInProfile(Resources.StringResources.PROFILE_INFORMATION, true);
        getProfileInfoView().addBlocItemInSection(ProfileInfoView.BlocItemType.NONE, this.profile.getDescription());
        // Blog is added with the WEBSITE type, the same as the website entry.
        getProfileInfoView().addBlocItemInSection(ProfileInfoView.BlocItemType.FAX, this.profile.getFax());
        getProfileInfoView().addBlocItemInSection(ProfileInfoView.BlocItemType.EMAIL, this.profile.getEmail());
        getProfileInfoView().addBlocItemInSection(ProfileInfoView.BlocItemType.WEBSITE, this.profile.getWebsite());
        getProfileInfoView().addBlocItemInSection(ProfileInfoView.BlocItemType.WEBSITE, this.profile.getBlog());
        // The group and the empty-bloc check run only after all items are added.
        getProfileInfoView().addBlocGroup(false);
        getProfileInfoView().checkOldBlocEmpty();
    }
}
