/*
 * Paged list of a profile's children. loadList fetches the first page synchronously, and addData
 * fetches later pages asynchronously through listLoadListener. Both requests start at startIndex
 * and ask for nbResult items. startIndex moves forward by the number of ProfileListItem elements
 * received, so other element kinds do not count toward the offset.
 */
package com.galrolix.framework.fragment;

import com.galrolix.framework.configuration.navigation.NavigationConfiguration;
import com.galrolix.framework.controller.GetChildrenProfilesTask;
import com.galrolix.framework.controller.Task;
import com.galrolix.framework.model.GoogleAnalyticsModel;
import com.galrolix.framework.model.ProfileModel;
import com.galrolix.framework.model.vo.IProfileListElement;
import com.galrolix.framework.model.vo.Profile;
import com.galrolix.framework.model.vo.ProfileList;
import com.galrolix.framework.model.vo.ProfileListItem;
import com.galrolix.framework.utils.Resources;

public class ProfileListChildrenFragment extends ProfileListFragment {

    private Profile profile;


    private void initNavigation() {
        getBaseActivity().setTypeNavigationConfiguration(NavigationConfiguration.TypeNavigationConfiguration.LIST_CHILDREN);
    }

    @Override
    protected ProfileList loadList() throws Exception {
        GetChildrenProfilesTask getChildrenProfilesTask = new GetChildrenProfilesTask(getBaseActivity(), profileId, null, true, startIndex, nbResult);

        ProfileList result = getChildrenProfilesTask.execute();
        // Example: a page with 3 ProfileListItems and one other element moves startIndex from 0 to
        // 3. A null result or null element list resets it to 0.
        if(result != null && result.getElements() != null) {
            for(IProfileListElement item : result.getElements()) {
                if(item instanceof ProfileListItem) {
                    startIndex++;
                }
            }
        } else {
            startIndex = 0;
        }
        return result;
    }
    
    @Override
    public void bind() {
        super.bind();

        if(profileList == null) {
            showMessage(Resources.StringResources.SERVICE_ERROR);
        } else if(profileList.getElements().size() == 0) {
            showMessage(Resources.StringResources.FEEDS_EMPTY);
        }

        // The profile is looked up only in bind, so getTitle returns null until bind has run.
        profile = ProfileModel.getInstance().getProfile(profileId);
        setAnalyticsViewName(GoogleAnalyticsModel.getInstance().getAnalyticsViewName(profile) + " - Children profiles");

        initNavigation();
    }

    @Override
    public String getTitle() {
        return profile == null ? null : profile.getDisplayName();
    }

    @Override
    public void addData() {
        // With no profileId no request is made, and loading stays unchanged.
        if(profileId != null)
            new GetChildrenProfilesTask(getBaseActivity(), profileId, null, true, startIndex, nbResult).executeAsync(listLoadListener);
    }

    private Task.ITaskListener<ProfileList> listLoadListener = new Task.ITaskListener<ProfileList>() {
        @Override
        public void onStart() {
            // loading is true while a request runs. It is cleared on cancel, on success and on
            // error.
            loading = true;
        }

        @Override
        public void onCancel() {
            loading = false;
        }

        @Override
        public void onSuccess(ProfileList result) {
            // Only a non-empty page is counted, appended to profileList and refreshed. A null or
            // empty page still goes on to the full-page check.
            if(result !=null && result.getElements() != null && result.getElements().size() > 0){

                for(IProfileListElement item : result.getElements()) {
                    if(item instanceof ProfileListItem) {
                        startIndex++;
                    }
                }
                profileList.addPage(result);
                refreshList();
            }

            // When isFullPage is false for the new startIndex, the bottom progress bar is hidden.
            if(!isFullPage(startIndex))
                displayBottomProgressBar(false);

            loading = false;
        }

        @Override
        public void onError(Exception e) {
            loading = false;
        }
    };

}
