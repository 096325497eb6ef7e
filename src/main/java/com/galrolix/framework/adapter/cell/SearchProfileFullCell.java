/*
 * Renders one search result profile as a list row with an optional distance line and, for
 * subscribable profile types, a favorite button that toggles the subscription. bind fills the base
 * cell, hides the third line when no distance is known, shows or hides the button from the profile
 * type configuration, and paints its icon from the subscription status. A click starts a
 * SetFriendshipTask asking for the opposite status, and its listener keeps the button disabled
 * while the task runs. On success the profile's stored status is flipped and the icon repainted;
 * on cancel or error the button is re-enabled and the icon repainted from the unchanged status.
 */
package com.galrolix.framework.adapter.cell;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galrolix.framework.R;
import com.galrolix.framework.activity.BaseActivity;
import com.galrolix.framework.component.GalrolixTextView;
import com.galrolix.framework.component.PictoCollection;
import com.galrolix.framework.component.PictoView;
import com.galrolix.framework.configuration.PictoConfiguration;
import com.galrolix.framework.configuration.ProfileTypeConfiguration;
import com.galrolix.framework.controller.SetFriendshipTask;
import com.galrolix.framework.controller.Task;
import com.galrolix.framework.dao.entity.SubscriptionStatus;
import com.galrolix.framework.main.GalrolixApp;
import com.galrolix.framework.model.DateModel;
import com.galrolix.framework.model.ImageModel;
import com.galrolix.framework.model.MapModel;
import com.galrolix.framework.model.ProfileModel;
import com.galrolix.framework.model.vo.ProfileListSearchItem;
import com.galrolix.framework.model.vo.ProfileSummary;
import com.galrolix.framework.utils.Reminder;
import com.galrolix.framework.utils.Resources;

public class SearchProfileFullCell extends SearchProfileBaseCell
{
    protected GalrolixTextView tvThirdText;
	protected PictoView btFavorite;


	public SearchProfileFullCell(BaseActivity activity, LayoutInflater inflater, ViewGroup parent, ImageModel imageModel, Bundle parameters)
    {
        super(activity, R.layout.search_profile_cell_full, inflater, parent, imageModel, parameters);

		tvThirdText = (GalrolixTextView) getCellView().findViewById(R.id.tvThirdText);
        btFavorite = (PictoView) getCellView().findViewById(R.id.bt_favorite);
    }

	@Override
	public void bind(ProfileSummary profileSummary) 
	{
		super.bind(profileSummary);

        String thirdText = getThirdText();
        // getThirdText returns an empty string when there is no distance, so the line is set to
        // GONE and takes no space in the row.
        if (thirdText == null || thirdText.length() == 0) {
            tvThirdText.setVisibility(View.GONE);
        } else {
            tvThirdText.setVisibility(View.VISIBLE);
        }
        tvThirdText.setText(thirdText);

        // The subscribable flag decides both whether the button is visible and whether a click
        // listener is attached to it.
        ProfileTypeConfiguration confType = ProfileModel.getInstance().getProfileTypeConfigurationFromProfile(profile);
        if (confType.isSubscribable()) {
            btFavorite.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onClickAction();
                }
            });
            btFavorite.setVisibility(View.VISIBLE);
        } else {
            btFavorite.setVisibility(View.GONE);
        }
        // Inside updateBtnFavorite this argument is replaced by the profile's own status whenever
        // a profile is bound.
        updateBtnFavorite(profile.getSubscriptionStatus());
    }

    @Override
    protected String getSecondText() {

        String rText;
        ProfileTypeConfiguration profileTypeConfiguration = GalrolixApp.getInstance().getConfiguration().getProfileTypeConfiguration(profile.getType());
        // Event profile types show a date range built from the start date, end date and full-day
        // flag instead of a name.
        if (profileTypeConfiguration.isEvent()) {
            rText = DateModel.getEventString(profile.getStartDate(), profile.getEndDate(), profile.getFullDay());
        } else {
            rText = profile.getProfileNameWithParentName();
        }
        return rText;
    }

    @Override
    protected String getThirdText() {

        String rText = "";
        // Only ProfileListSearchItem carries a distance; other summaries, and items whose distance
        // is null, keep the empty string.
        if (profile instanceof ProfileListSearchItem) {
            Long distance = ((ProfileListSearchItem) profile).getDistance();
            if (distance != null) {
                rText = MapModel.getInstance().getDistanceFormatted(distance);
            }
        }
        return rText;
    }

    protected void updateBtnFavorite(SubscriptionStatus subscriptionStatus) {
        // The passed status is used only when profile is null; otherwise the profile's stored
        // status decides which picto is shown.
        if (profile != null) {
            subscriptionStatus = profile.getSubscriptionStatus();
        }
        // Any status other than YES, including null, gets the dislike picto.
        if (subscriptionStatus == SubscriptionStatus.YES) {
            btFavorite.applyPictoConf(getPictoConfigurationLike());
        } else {
            btFavorite.applyPictoConf(getPictoConfigurationDislike());
        }
    }

    protected PictoConfiguration getPictoConfigurationLike() {
        ProfileTypeConfiguration confType = ProfileModel.getInstance().getProfileTypeConfigurationFromProfile(profile);
        // A profile type may define its own picto; without one the default is a filled heart in
        // the main color.
        if (confType.getPictoLike() != null) {
            return confType.getPictoLike();
        }
        return new PictoConfiguration(PictoCollection.HEART, Resources.ColorResources.MAIN_COLOR);
    }

    protected PictoConfiguration getPictoConfigurationDislike() {
        ProfileTypeConfiguration confType = ProfileModel.getInstance().getProfileTypeConfigurationFromProfile(profile);
        // Without a type-specific picto, the default is a thin empty heart in the feed footer
        // color.
        if (confType.getPictoDislike() != null) {
            return confType.getPictoDislike();
        }
        return new PictoConfiguration(PictoCollection.HEART_EMPTY_THIN, Resources.ColorResources.PICTO_FEED_FOOTER);
    }

    protected void onClickAction() {
        Task.ITaskListener<Void> listenerFollow = new Task.ITaskListener<Void>() {
            @Override
            public void onStart() {
                // Disabling the button stops further clicks from starting another task while this
                // one runs.
                btFavorite.setEnabled(false);
                SubscriptionStatus subscriptionStatus = SubscriptionStatus.YES;
                if (profile.getSubscriptionStatus() == SubscriptionStatus.YES) {
                    subscriptionStatus = SubscriptionStatus.NO;
                }
                updateBtnFavorite(subscriptionStatus);
            }

            @Override
            public void onCancel() {
                btFavorite.setEnabled(true);
                updateBtnFavorite(profile.getSubscriptionStatus());
            }

            @Override
            public void onSuccess(Void result) {
                // The stored status flips only after the task succeeds: NO or null becomes YES
                // with subscribed set to true, and YES becomes NO with subscribed set to false.
                if (profile.getSubscriptionStatus() != SubscriptionStatus.YES) {
                    profile.setSubscribed(true);
                    profile.setSubscriptionStatus(SubscriptionStatus.YES);
                } else {
                    profile.setSubscribed(false);
                    profile.setSubscriptionStatus(SubscriptionStatus.NO);
                }
                btFavorite.setEnabled(true);
                updateBtnFavorite(profile.getSubscriptionStatus());
                Reminder.getInstance().manageNotification(profile, false);
            }

            @Override
            public void onError(Exception e) {
                updateBtnFavorite(profile.getSubscriptionStatus());
                btFavorite.setEnabled(true);
            }
        };

		// The request asks for the opposite of the current status: from YES it sends NO with
		// notification false, and from any other status it sends YES with notification true.
		SubscriptionStatus subscriptionStatus = SubscriptionStatus.YES;
		Boolean notification = true;
		if (profile.getSubscriptionStatus() == SubscriptionStatus.YES) {
			subscriptionStatus = SubscriptionStatus.NO;
            notification = false;
		}

		SetFriendshipTask setFriendshipTask = new SetFriendshipTask(profile.getProfileId(), subscriptionStatus, notification,  getActivity());
		setFriendshipTask.executeAsync(listenerFollow);
	}

}
