/*
 * A profile cell that behaves like the user cell but, after a successful subscribe or unsubscribe,
 * can remove its own row from the list. The removal depends on profileId, a separate id set
 * through setProfileId, and happens only when ProfileModel.isMe reports that id as the current
 * user. Otherwise the favourite toggle follows the parent's optimistic flow: the icon changes on
 * start, the summary changes on success, and cancel or error restores the icon.
 */
package com.galrolix.framework.adapter.cell;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.galrolix.framework.activity.BaseActivity;
import com.galrolix.framework.adapter.GalrolixListAdapter;
import com.galrolix.framework.adapter.ProfileListAdapterWithProfileId;
import com.galrolix.framework.controller.SetFriendshipTask;
import com.galrolix.framework.controller.Task;
import com.galrolix.framework.dao.entity.SubscriptionStatus;
import com.galrolix.framework.model.ImageModel;
import com.galrolix.framework.model.ProfileModel;

public class ProfileUserCellWithId extends ProfileUserCell {

    /**
     * Id compared with the current user after a successful toggle. It is independent of the bound
     * profile and stays null until setProfileId is called.
     */
    private Long profileId;

    /**
     * Instantiates a new ProfileUserCellWithId.
     *
     * @param activity   the activity
     * @param inflater   the inflater
     * @param parent     the parent
     * @param imageModel the image model
     * @param parameters the parameters
     */
    public ProfileUserCellWithId(BaseActivity activity,
                                 LayoutInflater inflater,
                                 ViewGroup parent,
                                 ImageModel imageModel,
                                 Bundle parameters) {
        super(activity, inflater, parent, imageModel, parameters);
    }

    /**
     * Instantiates a new ProfileUserCellWithId.
     *
     * @param activity         the activity
     * @param inflater         the inflater
     * @param parent           the parent
     * @param imageModel       the image model
     * @param parameters       the parameters
     * @param functionsEnabled the functions enabled
     */
    public ProfileUserCellWithId(BaseActivity activity,
                                 LayoutInflater inflater,
                                 ViewGroup parent,
                                 ImageModel imageModel,
                                 Bundle parameters,
                                 boolean functionsEnabled) {
        super(activity, inflater, parent, imageModel, parameters, functionsEnabled);
    }

    @Override
    protected void onClickAction() {
        // Replaces the parent's listener as a whole, so any change to the parent's toggle flow has
        // to be repeated here.
        Task.ITaskListener<Void> listenerFollow = new Task.ITaskListener<Void>() {
            @Override
            public void onStart() {
                btFavorite.setEnabled(false);
                SubscriptionStatus newStatus = SubscriptionStatus.YES;
                if (profile.getSubscriptionStatus() == SubscriptionStatus.YES) {
                    newStatus = SubscriptionStatus.NO;
                }
                updateBtnFavorite(newStatus);
            }

            @Override
            public void onCancel() {
                btFavorite.setEnabled(true);
                updateBtnFavorite(profile.getSubscriptionStatus());
            }

            @Override
            public void onSuccess(Void result) {
                // The cached summary's status is flipped first, so the redrawn icon and any
                // removal below see the new state.
                if (profile.getSubscriptionStatus() != SubscriptionStatus.YES) {
                    profile.setSubscribed(true);
                    profile.setSubscriptionStatus(SubscriptionStatus.YES);
                } else {
                    profile.setSubscribed(false);
                    profile.setSubscriptionStatus(SubscriptionStatus.NO);
                }

                btFavorite.setEnabled(true);
                updateBtnFavorite(profile.getSubscriptionStatus());
                // When profileId is the current user's, the row is removed after either a follow
                // or an unfollow. The summary has already been updated above.
                if (ProfileModel.getInstance().isMe(profileId)) {
                    // The specialised adapter removes the item and notifies listeners through its
                    // own method.
                    if (ProfileUserCellWithId.this.getAdapter() instanceof ProfileListAdapterWithProfileId) {
                        ((ProfileListAdapterWithProfileId) ProfileUserCellWithId.this.getAdapter()).removeAndNotifyDataSetChange(profile);
                    } else {
                        ((GalrolixListAdapter) ProfileUserCellWithId.this.getAdapter()).getItems().remove(profile);
                        // This path casts the adapter to GalrolixListAdapter and edits its item
                        // list directly, so any other adapter type fails with a cast error here.
                        getAdapter().notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onError(Exception ex) {
                updateBtnFavorite(profile.getSubscriptionStatus());
                btFavorite.setEnabled(true);
            }
        };

        // Same request as the parent: the status is toggled, with notification on only when
        // subscribing.
        SubscriptionStatus newStatus = SubscriptionStatus.YES;
        Boolean notification = true;
        if (profile.getSubscriptionStatus() == SubscriptionStatus.YES) {
            newStatus = SubscriptionStatus.NO;
            notification = false;
        }

        new SetFriendshipTask(profile.getProfileId(), newStatus, notification, getActivity()).executeAsync(listenerFollow);
    }

    /**
     * Must be called before the favourite button is tapped, or the removal check sees no id.
     */
    public void setProfileId(Long profileId) {
        this.profileId = profileId;
    }
}
