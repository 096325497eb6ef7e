/*
 * Group-profile variant that puts a second ProfileInfoView above the inherited one. init creates
 * it after the parent's views exist. bind attaches and binds it before super.bind adds the
 * inherited view, so it sits first in llWrap. Its bindBlocs fills the second view with the
 * description and contact items, and gives the inherited view only the group bloc and the empty
 * check.
 */
package com.galrolix.framework.fragment;

import com.galrolix.framework.component.ProfileInfoView;
import com.galrolix.framework.utils.Resources;

public class ProfileInfoGroupFragment extends ProfileInfoFragment {

    private ProfileInfoView profileInfoViewInfos;


    @Override
    public void init() {
        super.init();
        profileInfoViewInfos = new ProfileInfoView(this.getBaseActivity(), getImageModel());
    }

    @Override
    public void bind() {

        addView(profileInfoViewInfos);
        profileInfoViewInfos.bind(this);
        profileInfoViewInfos.bindProperty(profile);

        super.bind();
    }

    @Override
    protected void bindBlocs() {

        // The information header is added only when the description is non-empty. The description
        // item below is added in either case.
        if(!profile.getDescription().equals("")) {
            profileInfoViewInfos.addBlocInProfile(Resources.StringResources.PROFILE_INFORMATION, true, true);
        }
        profileInfoViewInfos.addBlocItemInSection(ProfileInfoView.BlocItemType.NONE, profile.getDescription());
        profileInfoViewInfos.addBlocItemInSection(ProfileInfoView.BlocItemType.FAX, profile.getFax());
        profileInfoViewInfos.addBlocItemInSection(ProfileInfoView.BlocItemType.EMAIL, profile.getEmail());
        profileInfoViewInfos.addBlocItemInSection(ProfileInfoView.BlocItemType.WEBSITE, profile.getWebsite());
        profileInfoViewInfos.addBlocItemInSection(ProfileInfoView.BlocItemType.WEBSITE, profile.getBlog());

        getProfileInfoView().addBlocGroup(false);

        getProfileInfoView().checkOldBlocEmpty();

    }
}
