/*
 * Lists the profiles that are children of a category given by its key. load first resolves that
 * key to a profile, then the base load pages through that profile's children, filtered by type and
 * optional sections.
 */
package com.galrolix.framework.component;

import com.galrolix.framework.controller.BaseTask;
import com.galrolix.framework.controller.GetChildrenProfilesTask;
import com.galrolix.framework.controller.GetProfileFromKeyTask;
import com.galrolix.framework.fragment.SlidePagerFragment;
import com.galrolix.framework.model.ProfileModel;
import com.galrolix.framework.model.vo.Profile;
import com.galrolix.framework.model.vo.ProfileList;

public class ProfileListViewChildrenProfileKey extends ProfileListView {

    /**
     * Set by load; until then getProfileListTask has no category and returns null.
     */
    protected Profile category;
    /**
     * This private field hides the inherited profileTypeKey; only getProfileListTask reads this
     * one.
     */
    private String profileTypeKey;
    private boolean displaySections;
    private String categoryProfileKey;

    public ProfileListViewChildrenProfileKey(String categoryProfileKey, String profileTypeKey, boolean displaySections, final SlidePagerFragment baseFragment) {
        super(baseFragment, true);
        this.categoryProfileKey = categoryProfileKey;
        this.profileTypeKey = profileTypeKey;
        this.displaySections = displaySections;
    }

    @Override
    public void load() throws Exception {
        // Must finish before super.load, because the base load builds its task from the category's
        // id.
        this.category = ProfileModel.getInstance().getProfileFromEntity(new GetProfileFromKeyTask(categoryProfileKey, getActivity()).execute());
        super.load();
    }

    @Override
    public BaseTask<ProfileList> getProfileListTask() {
        if (category != null)
            return new GetChildrenProfilesTask(getActivity(), category.getProfileId(), profileTypeKey, displaySections, startIndex, nbResult);
        else
            return null;
    }

    @Override
    public String getGoogleAnalyticName() {
        return null;
    }

}
