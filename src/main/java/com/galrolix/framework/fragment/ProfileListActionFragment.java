/*
 * List fragment whose list comes from an action key. createFragment stores the key under
 * "profileListKey", and loadList reads it back and runs FeedFooterActionTask synchronously with
 * it.
 */
package com.galrolix.framework.fragment;

import android.os.Bundle;

import com.galrolix.framework.controller.FeedFooterActionTask;
import com.galrolix.framework.model.vo.ProfileList;

public class ProfileListActionFragment extends ProfileListFragment {

    @Override
    protected ProfileList loadList() throws Exception {

        String action = getParameter().getString("profileListKey");
        // execute() returns the list directly. Any exception passes up to whoever called loadList.
        return new FeedFooterActionTask(action, this.getBaseActivity()).execute();
    }

    public static ProfileListActionFragment createFragment(String profileListKey){
        ProfileListActionFragment fragment = new ProfileListActionFragment();
        Bundle data = new Bundle();
        data.putString("profileListKey", profileListKey);
        fragment.setParameter(data);
        return  fragment;
    }

}
