/*
 * Category selection list. createParameter fixes the list key to PROFILE_LIST_CATEGORIES and adds
 * an isNewActivity flag, which turns on the back button in onCreateView. loadList uses the cached
 * list, falls back to subscription areas for logged-out users with nothing cached, and otherwise
 * synchronizes lists and reads the cache again. displayList wraps the result in an adapter of
 * category selection cells in multi-subscription mode.
 */
package com.galrolix.framework.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galrolix.framework.activity.BaseActivity;
import com.galrolix.framework.adapter.ProfileListAdapter;
import com.galrolix.framework.adapter.cell.ProfileCategorySelectionCell;
import com.galrolix.framework.configuration.navigation.NavigationConfiguration;
import com.galrolix.framework.controller.SynchronizeProfileListsTask;
import com.galrolix.framework.main.GalrolixApp;
import com.galrolix.framework.model.LoginModel;
import com.galrolix.framework.model.ProfileListModel;
import com.galrolix.framework.model.SubscriptionModel;
import com.galrolix.framework.model.vo.ProfileList;
import com.galrolix.framework.utils.Resources;

public class ProfileListCategoryFragment extends ProfileListFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);

        // A missing flag counts as false, so no back button is shown.
        if(this.getParameter().getBoolean("isNewActivity", false))
            this.getBaseActivity().setShowBack(true);

        getBaseActivity().setTypeNavigationConfiguration(NavigationConfiguration.TypeNavigationConfiguration.NONE);

        return rootView;
    }

    @Override
    public void init() {
        super.init();
    }

    @Override
    protected ProfileList loadList() throws Exception {
        ProfileList retList = ProfileListModel.getInstance().getListFromKey(profileListKey);
        // Cached null and logged out gives the areas. In every other case a synchronization runs,
        // even when a list was already cached, and the list read after it is returned, which may
        // be null.
        if(retList == null && !LoginModel.getInstance().isLogged())
            retList = SubscriptionModel.getInstance().getProfileListAreas();
        else {
            new SynchronizeProfileListsTask(true, getBaseActivity()).execute();
            retList = ProfileListModel.getInstance().getListFromKey(profileListKey);
        }

        return retList;
    }

    @Override
    public void bind() {
        super.bind();

        // A null list shows the service error and an empty one shows the empty message; any other
        // list shows no message.
        if(profileList == null) {
            showMessage(Resources.StringResources.SERVICE_ERROR);
        } else if(profileList.getElements().size() == 0) {
            showMessage(Resources.StringResources.FEEDS_EMPTY);
        }

    }



    @Override
    public void displayList() {
        // An empty ProfileList still gives the ListView an adapter when loading failed.
        if(profileList == null){
            adapter = new ProfileListAdapter((BaseActivity)getActivity(), new ProfileList(), getImageModel());

        } else {
            adapter = new ProfileListAdapter((BaseActivity)getActivity(), profileList, getImageModel());
        }

        adapter.setProfileBaseCell(ProfileCategorySelectionCell.class);
        adapter.setForceTalk(false);
        adapter.setSubscription(subscription, ProfileListAdapter.SubscriptionMode.MULTI);
        // selectedId is applied only when one was passed.
        if(selectedId != null)
            adapter.setSelectedId(selectedId);
        adapter.setFragment(this);

        lvProfiles.setAdapter(adapter);
    }

    public static ProfileListCategoryFragment createFragment(boolean directSet, Long selectedId, boolean showBack){
        ProfileListCategoryFragment rfrag = new ProfileListCategoryFragment();
        Bundle params = createParameter(directSet, selectedId, showBack);
        rfrag.setParameter(params);
        return rfrag;
    }

    /**
     * Extends the base parameters with the categories key; showBack is stored as isNewActivity.
     */
    public static Bundle createParameter(boolean directSet, Long selectedId, boolean showBack){
        Bundle params = ProfileListFragment.createParameter(GalrolixApp.PROFILE_LIST_CATEGORIES, directSet, selectedId);
        params.putBoolean("isNewActivity", showBack);
        return params;
    }



}
