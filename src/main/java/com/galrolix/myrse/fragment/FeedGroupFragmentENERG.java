/*
 * Shows a group's feed with scrollable headers above it. An optional description block comes
 * first, then the group action info header, and the non-cover headers then get uniform spacing.
 * The right button publishes to the current group profile. init() creates the header views that
 * bind() fills, so init must run first. rebindSubscriptionStatusHeaders refetches the profile
 * asynchronously and rebinds the action header on success.
 */
package com.galrolix.myrse.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.galrolix.framework.ActionHeader.ActionDiscussionImage;
import com.galrolix.framework.ActionHeader.GroupActionInfoHeader;
import com.galrolix.framework.ActionHeader.ProfileHeaderCover;
import com.galrolix.framework.component.ProfileInfoView;
import com.galrolix.framework.configuration.navigation.NavigationConfiguration;
import com.galrolix.framework.controller.GetProfileFromIdTask;
import com.galrolix.framework.controller.PublishTask;
import com.galrolix.framework.controller.Task;
import com.galrolix.framework.dao.entity.ProfileEntity;
import com.galrolix.framework.fragment.FeedGroupFragment;
import com.galrolix.framework.model.ProfileModel;
import com.galrolix.framework.utils.Util;
import com.galrolix.myrse.R;

public class FeedGroupFragmentENERG extends FeedGroupFragment {

    /**
     * These three views are created in init() and filled in bind(). The action header is bound
     * again after each subscription refresh.
     */
    private GroupActionInfoHeader actionInfoHeader;
    private ActionDiscussionImage actionDiscussionImage;
    private ProfileInfoView profileInfoView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        // The listener reads the profile field when clicked, so it publishes to whichever profile
        // is current at that moment. No listener is passed, so the task's outcome is not observed.
        rightButtonAction = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new PublishTask(getBaseActivity(), profile).executeAsync(null);
            }
        };
        getBaseActivity().setTypeNavigationConfiguration(NavigationConfiguration.TypeNavigationConfiguration.GROUP);
        return rootView;
    }

    @Override
    protected boolean canBeEmpty() {
        return true;
    }

    @Override
    public void init() {
        super.init();
        actionInfoHeader = new GroupActionInfoHeader(getBaseActivity());
        actionDiscussionImage = new ActionDiscussionImage(getBaseActivity());
        profileInfoView = new ProfileInfoView(getBaseActivity(), getImageModel());
    }


    /**
     * Sets only the bottom margin of the last scrollable header, keeping its other margins. A
     * ProfileHeaderCover, or a view whose layout params are neither Linear nor Relative, is left
     * unchanged. Nothing happens when there are no headers.
     */
    protected void applyMarginForLastItem(int margin) {
        if (!scrollableHeaders.isEmpty()) {
            // 1. Get the last element in the list
            int size = scrollableHeaders.size();
            View view = scrollableHeaders.get(size - 1);
            // 2. Handle the margin for this element.
            boolean isProfileHeaderCover = view instanceof ProfileHeaderCover;
            if (!isProfileHeaderCover) {
                ViewGroup.LayoutParams vlp = view.getLayoutParams();
                if (vlp instanceof LinearLayout.LayoutParams) {
                    LinearLayout.LayoutParams llp = (LinearLayout.LayoutParams) vlp;
                    // setLayoutParams is called again so the view picks up the changed margin.
                    llp.setMargins(llp.leftMargin, llp.topMargin, llp.rightMargin, margin);
                    view.setLayoutParams(llp);
                }
                else if (vlp instanceof RelativeLayout.LayoutParams) {
                    RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) vlp;
                    rlp.setMargins(rlp.leftMargin, rlp.topMargin, rlp.rightMargin, margin);
                    view.setLayoutParams(rlp);
                }
            }
        }
    }

    @Override
    public void bind() {
        super.bind();
        // 1. Display the description information
        if (!TextUtils.isEmpty(profile.getDescription())) {
            profileInfoView.bind(this);
            profileInfoView.bindProperty(profile);
            addScrollableHeader(profileInfoView);
            profileInfoView.addBlocInProfile(null, false, false);
            profileInfoView.addBlocItemInSection(ProfileInfoView.BlocItemType.NONE, profile.getDescription());
        }
        // 2. Display the Action information header
        actionInfoHeader.bind(this);
        actionInfoHeader.bindProperties(profile);
        addScrollableHeader(actionInfoHeader);
        // The feed_group_margin dimension is passed through Util.convertDpToPixel and truncated to
        // int before being applied to every header.
        int profileHeaderMarginVal = (int) Util.convertDpToPixel(getBaseActivity().getResources().getDimension(R.dimen.feed_group_margin));
        // Runs after both headers are added, so they are included in the spacing, along with any
        // header added earlier in super.bind().
        applyMargin(profileHeaderMarginVal);
    }

    @Override
    protected void applyMargin(int margin) {
        int size = scrollableHeaders.size();
        for (int i = 0; i < size; i++) {
            View view = scrollableHeaders.get(i);
            boolean isLastView = i == size -1;
            boolean isProfileHeaderCover = view instanceof ProfileHeaderCover;
            // Cover headers keep their own layout, so no gap is added around them.
            if (!isProfileHeaderCover) {
                ViewGroup.LayoutParams vlp = view.getLayoutParams();
                if (vlp instanceof LinearLayout.LayoutParams) {
                    LinearLayout.LayoutParams llp = (LinearLayout.LayoutParams) vlp;
                    llp.setMargins(llp.leftMargin, margin, llp.rightMargin, isLastView ? margin : llp.bottomMargin);
                    view.setLayoutParams(llp);
                }
                else if (vlp instanceof RelativeLayout.LayoutParams) {
                    RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) vlp;
                    rlp.setMargins(rlp.leftMargin, margin, rlp.rightMargin, isLastView ? margin : rlp.bottomMargin);
                    view.setLayoutParams(rlp);
                }
            }
        }
    }

    @Override
    public void rebindSubscriptionStatusHeaders() {
        // Only the action header is rebound with the new profile. The description view keeps what
        // it showed before. Start, cancel and error do nothing, so a failed fetch leaves the
        // profile and header unchanged.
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
                actionInfoHeader.bindProperties(profile);
            }
            
            @Override
            public void onError(Exception e) {

            }
        });
    }
}
