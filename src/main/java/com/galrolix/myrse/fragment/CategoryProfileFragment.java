/*
 * Shows the feed of a single category profile in the feeds_category layout, allowing an empty
 * feed. Each time data is updated or refreshed, the profile is fetched again asynchronously and
 * the profile field is replaced. The FEEDS_PROFILE action headers are added, and those
 * implementing IProfileHeader are kept in profileHeaders. Navigation is set to STANDARD in bind,
 * before the superclass binds. Margin handling and activity results are deliberately no-ops.
 */
package com.galrolix.myrse.fragment;

import android.content.Intent;
import android.view.View;

import com.galrolix.framework.ActionHeader.IProfileHeader;
import com.galrolix.framework.adapter.FeedItemAdapter;
import com.galrolix.framework.configuration.ActionHeaderView;
import com.galrolix.framework.configuration.navigation.NavigationConfiguration;
import com.galrolix.framework.controller.GetProfileFromIdTask;
import com.galrolix.framework.controller.Task;
import com.galrolix.framework.dao.entity.ProfileEntity;
import com.galrolix.framework.fragment.FeedFragmentBase;
import com.galrolix.framework.fragment.FeedProfileFragment;
import com.galrolix.framework.model.ProfileModel;
import com.galrolix.myrse.R;

import java.util.List;

public class CategoryProfileFragment extends FeedProfileFragment {


    @Override
    protected int getLayoutId() {
        return R.layout.feeds_category;
    }

    @Override
    protected boolean canBeEmpty() {
        return true;
    }

    @Override
    protected void initSource() {
        // The feed source key is "v2-feed-profile-" followed by the profile id, so profileId must
        // be set before this runs, or toString() fails. The false, null and FEEDS arguments select
        // plain profile feeds with a datetime header.
        super.initSource("v2-feed-profile-" + profileId.toString(), false, false, false, false, null, null, null,
                FeedItemAdapter.FeedDatetimeType.Header, false, null, FeedFragmentBase.Type.FEEDS);
    }

    @Override
    protected void initNavigation() {
        // the navigation is already done in {@link setTypeNavigationConfiguration}
    }

    @Override
    public void init() {
        super.init();
    }

    @Override
    public void bind() {
        // Navigation is switched before super.bind() so the superclass binds under the STANDARD
        // configuration.
        getBaseActivity().setTypeNavigationConfiguration(NavigationConfiguration.TypeNavigationConfiguration.STANDARD);
        super.bind();
    }

    @Override
    protected void setProfileHeader() {
        super.setProfileHeader();
        // Only header views that implement IProfileHeader are collected, so later profile updates
        // can reach them. Other views returned by addHeaders are left alone.
        List<View> views = addHeaders(ActionHeaderView.Type.FEEDS_PROFILE);
        for (View view : views) {
            if (view instanceof IProfileHeader) {
                profileHeaders.add((IProfileHeader)view);
            }
        }
    }

    @Override
    public void updateData() {
        super.updateData();
        reloadProfileAndHeaders();
    }

    @Override
    public void refreshData() {
        super.refreshData();
        reloadProfileAndHeaders();
    }

    /**
     * The fetch is asynchronous and only onSuccess acts: the profile field is replaced once the
     * task completes. Start, cancel and error are ignored, so on failure the previous profile
     * stays in place.
     */
    private void reloadProfileAndHeaders() {
        new GetProfileFromIdTask(profileId, getBaseActivity()).executeAsync(new Task.ITaskListener<ProfileEntity>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onSuccess(ProfileEntity result) {
                profile = ProfileModel.getInstance().getProfileFromEntity(result);
            }

            @Override
            public void onError(Exception e) {

            }
        });
    }

    @Override
    public void rebindSubscriptionStatusHeaders() {
        // Re-reads the profile from the ProfileModel singleton by its own id. This requires
        // profile to be non-null already.
        profile = ProfileModel.getInstance().getProfile(profile.getProfileId());
    }

    @Override
    protected void applyMargin(int margin) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    /**
     * Falls back to an empty title until a profile is loaded.
     */
    @Override
    public String getTitle() {
        return profile == null ? "" : profile.getDisplayName();
    }
}
