/*
 * Shows an event profile row with its name, a line describing its start and end, a date badge, and
 * a favorite button for subscribable types. bind fills these views, routes the row click to the
 * inherited onClick and wires the favorite button. As in the cover cell, tapping the favorite
 * sends a SetFriendshipTask, and on success the profile's subscription state and reminders are
 * updated. Here, though, the like and dislike pictos can be overridden by the profile type
 * configuration.
 */
package com.galrolix.framework.adapter.cell;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galrolix.framework.R;
import com.galrolix.framework.activity.BaseActivity;
import com.galrolix.framework.component.GalrolixTextView;
import com.galrolix.framework.component.PictoCollection;
import com.galrolix.framework.component.PictoView;
import com.galrolix.framework.component.ProfileDate;
import com.galrolix.framework.configuration.PictoConfiguration;
import com.galrolix.framework.configuration.ProfileTypeConfiguration;
import com.galrolix.framework.controller.SetFriendshipTask;
import com.galrolix.framework.controller.Task;
import com.galrolix.framework.dao.entity.SubscriptionStatus;
import com.galrolix.framework.model.DateModel;
import com.galrolix.framework.model.ImageModel;
import com.galrolix.framework.model.ProfileModel;
import com.galrolix.framework.model.vo.ProfileSummary;
import com.galrolix.framework.utils.Reminder;
import com.galrolix.framework.utils.Resources;

public class ProfileEventCell extends ProfileBaseCell {

	/**
	 * Field initializers run after the superclass constructor returns, so these lookups read from
	 * the cell view created there.
	 */
	protected GalrolixTextView tvMain = (GalrolixTextView) getCellView().findViewById(R.id.tvMain);
	protected GalrolixTextView tvSecond = (GalrolixTextView) getCellView().findViewById(R.id.tvSecond);
	protected ProfileDate profileDate = (ProfileDate) getCellView().findViewById(R.id.profileDate);
	protected PictoView btFavorite = (PictoView) getCellView().findViewById(R.id.bt_favorite);

	public ProfileEventCell(BaseActivity activity, LayoutInflater inflater, ViewGroup parent, ImageModel imageModel, Bundle parameters) {
		super(activity, R.layout.profile_cell_event, inflater, parent, imageModel, parameters);
	}

	@Override
	public void bind(ProfileSummary profile) {
		this.profile = profile;

		// tvMain
		if (TextUtils.isEmpty(profile.getDisplayName())) {
			// TextUtils.isEmpty treats null as empty, so a missing display name hides the view
			// instead of showing blank text.
			tvMain.setVisibility(View.GONE);
		} else {
			tvMain.setVisibility(View.VISIBLE);
			tvMain.setText(profile.getDisplayName());
		}

		// tvSecond
		String textSecond = generateSecondText(profile);
		// The second line is hidden when generateSecondText gives null or an empty string;
		// subclasses can change the text by overriding that method.
		if (TextUtils.isEmpty(textSecond)) {
			tvSecond.setVisibility(View.GONE);
		} else {
			tvSecond.setVisibility(View.VISIBLE);
			tvSecond.setText(textSecond);
		}

		// date & time
		profileDate.bind(profile.getStartDate());

		// The row click is re-registered on every bind and forwards to the onClick inherited from
		// ProfileBaseCell.
		getCellView().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ProfileEventCell.this.onClick();
			}
		});

        ProfileTypeConfiguration confType = ProfileModel.getInstance().getProfileTypeConfigurationFromProfile(profile);

		// The button is shown only for subscribable types; its picto is still refreshed below even
		// when it is hidden.
		if(confType.isSubscribable())
		{
			btFavorite.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onClickAction();
				}
			});

			btFavorite.setVisibility(View.VISIBLE);
		}
		else
		{
			btFavorite.setVisibility(View.GONE);
		}

		updateBtnFavorite(profile.getSubscriptionStatus());
	}

	protected String generateSecondText(ProfileSummary profile) {
		// Builds the text from the start date, end date and full-day flag through DateModel.
		return DateModel.getEventString(profile.getStartDate(), profile.getEndDate(), profile.getFullDay());
	}


	/**
	 * Same toggle as the cover cell. YES requests NO without notification, and any other status
	 * requests YES with notification; for example, NO sends SetFriendshipTask(id, YES, true).
	 */
	protected void onClickAction() {

		Task.ITaskListener<Void> listenerFollow = new Task.ITaskListener<Void>() {
			@Override
			public void onStart() {
				btFavorite.setEnabled(false);
				SubscriptionStatus subscriptionStatus;
				if (profile.getSubscriptionStatus() == SubscriptionStatus.YES)
					subscriptionStatus = SubscriptionStatus.NO;
				else
					subscriptionStatus = SubscriptionStatus.YES;

				updateBtnFavorite(subscriptionStatus);
			}

			@Override
			public void onCancel() {
				btFavorite.setEnabled(true);
				updateBtnFavorite(profile.getSubscriptionStatus());
			}

			@Override
			public void onSuccess(Void result) {
				// The stored status is flipped to the opposite of what it was; unlike the cover
				// cell, no toast is shown.
				if (profile.getSubscriptionStatus() != SubscriptionStatus.YES) {
					profile.setSubscribed(true);
					profile.setSubscriptionStatus(SubscriptionStatus.YES);
				} else {
					profile.setSubscribed(false);
					profile.setSubscriptionStatus(SubscriptionStatus.NO);
				}

				btFavorite.setEnabled(true);
				updateBtnFavorite(profile.getSubscriptionStatus());

				// Runs after the stored status has changed, so Reminder sees the new state.
				Reminder.getInstance().manageNotification(profile, false);
			}

			@Override
			public void onError(Exception e) {
				updateBtnFavorite(profile.getSubscriptionStatus());
				btFavorite.setEnabled(true);

			}
		};

		SubscriptionStatus subscriptionStatus = SubscriptionStatus.YES;
		Boolean isNotifying = true;

		if (profile.getSubscriptionStatus() == SubscriptionStatus.YES) {
			subscriptionStatus = SubscriptionStatus.NO;
			isNotifying = false;
		}

		new SetFriendshipTask(profile.getProfileId(), subscriptionStatus, isNotifying, getActivity()).executeAsync(listenerFollow);


	}

	protected void updateBtnFavorite(SubscriptionStatus subscriptionStatus) {
		// the profile's own status takes precedence over the given one
		SubscriptionStatus realSubscriptionStatus = subscriptionStatus;
		if (profile != null)
			realSubscriptionStatus = profile.getSubscriptionStatus();


		// YES selects the like picto; any other value, null included, selects the dislike picto.
		if (realSubscriptionStatus == SubscriptionStatus.YES) {
			btFavorite.applyPictoConf(getPictoConfigurationLike());
		} else {
			btFavorite.applyPictoConf(getPictoConfigurationDislike());
		}
	}


    protected PictoConfiguration getPictoConfigurationLike() {

        PictoConfiguration conf;

        ProfileTypeConfiguration confType = ProfileModel.getInstance().getProfileTypeConfigurationFromProfile(profile);

        // A like picto set on the type configuration wins; otherwise a filled heart in the main
        // color is used.
        if(confType.getPictoLike() != null) {
            conf = confType.getPictoLike();
        }
        else {
            conf = new PictoConfiguration(PictoCollection.HEART, Resources.ColorResources.MAIN_COLOR);
        }

        return conf;
    }
    protected PictoConfiguration getPictoConfigurationDislike() {

        PictoConfiguration conf;

        ProfileTypeConfiguration confType = ProfileModel.getInstance().getProfileTypeConfigurationFromProfile(profile);

        // Falls back to a thin empty heart in the feed footer color when the type defines no
        // dislike picto.
        if(confType.getPictoDislike() != null) {
            conf = confType.getPictoDislike();
        }
        else {
            conf = new PictoConfiguration(PictoCollection.HEART_EMPTY_THIN, Resources.ColorResources.PICTO_FEED_FOOTER);
        }

        return conf;
    }
}
