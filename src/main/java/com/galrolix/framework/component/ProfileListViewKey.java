/*
 * Loads a whole profile list by its key without paging: loadingNext is false, and the task takes
 * only the key, so startIndex and nbResult have no effect.
 */
package com.galrolix.framework.component;

import com.galrolix.framework.controller.BaseTask;
import com.galrolix.framework.controller.GetProfileListFromKeyTask;
import com.galrolix.framework.fragment.SlidePagerFragment;
import com.galrolix.framework.model.vo.ProfileList;

public class ProfileListViewKey extends ProfileListView {

    private String profileListKey;

    /**
     * Leaves profileTypeKey null, which the search screen and swipe activity then receive.
     */
    public ProfileListViewKey(String profileListKey, final SlidePagerFragment baseFragment) {
        super(baseFragment, false);
        this.profileListKey = profileListKey;
    }
    
    public ProfileListViewKey(String profileListKey, String profileTypeKey, final SlidePagerFragment baseFragment) {
        super(baseFragment, false);
        this.profileTypeKey = profileTypeKey;
        this.profileListKey = profileListKey;
    }

    @Override @SuppressWarnings("ResourceType")
    public BaseTask<ProfileList> getProfileListTask() {
        // A new task is built on each call, with the same key every time.
        return new GetProfileListFromKeyTask(profileListKey, getActivity());
    }

}
