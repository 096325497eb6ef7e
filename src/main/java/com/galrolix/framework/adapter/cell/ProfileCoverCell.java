/*
 * Renders a profile as a cover card with a cover image, display and profile names, a track list
 * button and, for subscribable profile types, a favorite toggle. bind fills the views and loads
 * the cover through ImageLoader, guarded so that only the latest listener applies. It also
 * installs the click handlers each time it runs. Tapping the cover starts a ShowProfileTask.
 * Tapping the favorite sends a SetFriendshipTask whose listener updates the button, the profile's
 * subscription fields and the reminder notifications. Every handler reads the cell's profile
 * field, so it acts on whichever profile was bound last.
 */
package com.galrolix.framework.adapter.cell;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.galrolix.framework.R;
import com.galrolix.framework.activity.BaseActivity;
import com.galrolix.framework.adapter.ProfileListAdapter;
import com.galrolix.framework.audio.TrackListButton;
import com.galrolix.framework.component.GalrolixTextView;
import com.galrolix.framework.component.ImagePictoView;
import com.galrolix.framework.component.PictoCollection;
import com.galrolix.framework.component.PictoView;
import com.galrolix.framework.configuration.PictoConfiguration;
import com.galrolix.framework.configuration.ProfileTypeConfiguration;
import com.galrolix.framework.controller.SetFriendshipTask;
import com.galrolix.framework.controller.ShowProfileTask;
import com.galrolix.framework.controller.Task;
import com.galrolix.framework.dao.entity.SubscriptionStatus;
import com.galrolix.framework.fragment.ProfileListFragment;
import com.galrolix.framework.model.ImageModel;
import com.galrolix.framework.model.ProfileModel;
import com.galrolix.framework.model.vo.ProfileSummary;
import com.galrolix.framework.utils.Reminder;
import com.galrolix.framework.utils.Resources;
import com.galrolix.framework.v2.imageloader.ImageLoader;

public class ProfileCoverCell extends ProfileBaseCell {

	/**
	 * Field initializers run after the superclass constructor returns, so these lookups read from
	 * the cell view that constructor set up.
	 */
	protected ImagePictoView ivCover = (ImagePictoView) getCellView().findViewById(R.id.ivCover);
	protected GalrolixTextView tvDisplayName = (GalrolixTextView) getCellView().findViewById(R.id.tvDisplayName);
	protected GalrolixTextView tvProfileName = (GalrolixTextView) getCellView().findViewById(R.id.tvProfileName);
	protected TrackListButton trackListButton = (TrackListButton) getCellView().findViewById(R.id.trackListButton);

	protected PictoView btFavorite = (ImagePictoView) getCellView().findViewById(R.id.btFavoriteCover);

	/**
	 * Made INVISIBLE next to a visible favorite button so it keeps its layout space, and made GONE
	 * together with it otherwise.
	 */
	protected PictoView btFake = (ImagePictoView) getCellView().findViewById(R.id.fake);

	public ProfileCoverCell(BaseActivity activity, LayoutInflater inflater, ViewGroup parent, ImageModel imageModel, Bundle parameters) {
		super(activity, R.layout.profile_cell_cover, inflater, parent, imageModel, parameters);
	}

	@Override
	public void bind(ProfileSummary profile) {
		this.profile = profile;

		tvDisplayName.setText(profile.getDisplayName());
		tvProfileName.setText(profile.getProfileName());

		// Clearing first keeps a reused cell from showing the previous profile's cover while the
		// new one loads; the type-based picto style is then applied.
		ivCover.setImageDrawable(null);
		ivCover.applyPictoConf(getPictoConfigurationForCover(profile));

		listener = new ImageLoader.ImageLoaderListener() {
			@Override
			public void onStart() {

			}

			@Override
			public void onFinished(BitmapDrawable bitmapDrawable) {
				// Only the listener from the most recent bind may set the cover, so a slow load
				// for an earlier profile cannot overwrite the current one.
				if (ProfileCoverCell.this.listener == this) {
					ivCover.setImageDrawable(bitmapDrawable);
				}
			}
		};
		// Detach the old listener from the old URL before the fields are replaced and a new load
		// starts.
		if (imageLoaderListener != null && currentImageUrl != null) {
			ImageLoader.getInstance().removeListener(currentImageUrl, getActivity(), imageLoaderListener);
		}
		imageLoaderListener = listener;
		currentImageUrl = profile.getCoverUrl();
		ImageLoader.getInstance().load(currentImageUrl, getActivity(), imageLoaderListener);

		ivCover.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				BaseActivity activity = getActivity();
				try {
					if (activity != null) {

						Class<?> cls;

						// The fragment class given to ShowProfileTask is that of the fragment
						// behind a ProfileListAdapter, or ProfileListFragment for any other
						// adapter or none.
						if(getAdapter() != null && getAdapter() instanceof ProfileListAdapter) {
							cls = ((ProfileListAdapter) getAdapter()).getFragment().getClass();
						}
                        else {
                            cls = ProfileListFragment.class;
                        }

                        // The inherited forceTalk flag switches the task from DEFAULT to
                        // FORCE_TALK mode.
                        ShowProfileTask.ShowMode showMode = forceTalk?ShowProfileTask.ShowMode.FORCE_TALK:ShowProfileTask.ShowMode.DEFAULT;

						new ShowProfileTask(profile.getProfileId(), null, null, cls, getActivity(),showMode).executeAsync(null);

					}

				} catch (Exception e) {
					// Any failure while starting the task is only printed, so the click handler
					// never throws.
					e.printStackTrace();
				}
			}
		});

		// Only the first track list entry is used; a null or empty list clears the button.
		if (profile.getTrackListInfos() != null && !profile.getTrackListInfos().isEmpty()) {
			trackListButton.setTrackListInfo(profile.getTrackListInfos().get(0));
			trackListButton.setProfileId(profile.getProfileId());
		} else {
			trackListButton.setTrackListInfo(null);
		}



        ProfileTypeConfiguration confType = ProfileModel.getInstance().getProfileTypeConfigurationFromProfile(profile);

		// A missing type configuration is treated like a non-subscribable type: the favorite
		// button and its placeholder are both removed.
		if(confType != null && confType.isSubscribable())
		{
			btFavorite.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onClickAction();
				}
			});

			btFavorite.setVisibility(View.VISIBLE);
			btFake.setVisibility(View.INVISIBLE);
			updateBtnFavorite(profile.getSubscriptionStatus());
		}
		else
		{
			btFavorite.setVisibility(View.GONE);
			btFake.setVisibility(View.GONE);
		}


	}

	/**
	 * Builds a new picto configuration from the profile type's one, turns off rounding and sets
	 * the cover text and background colors on it; returns null when the type has no configuration.
	 */
	protected PictoConfiguration getPictoConfigurationForCover(ProfileSummary profile) {

		PictoConfiguration pictoConfiguration = null;
		ProfileTypeConfiguration profileConf = ProfileModel.getInstance().getProfileTypeConfigurationFromProfile(profile);
		if (profileConf != null) {
			pictoConfiguration = new PictoConfiguration(profileConf.getPictoConfiguration());
			pictoConfiguration.setRounded(false);
			pictoConfiguration.setPictoTextColor(Resources.ColorResources.PROFILE_HEADER_COVER_PICTO_COLOR);
			pictoConfiguration.setPictoBackgroundColor(Resources.ColorResources.PROFILE_HEADER_COVER_PICTO_BACKGROUND_COLOR);
		}
		return pictoConfiguration;
	}


	/**
	 * Toggles the subscription. A profile at YES sends a request for NO with notification off; any
	 * other status sends YES with notification on. For example, status NO sends
	 * SetFriendshipTask(id, YES, true). The button is disabled in onStart and re-enabled on
	 * cancel, success or error.
	 */
	protected void onClickAction() {
		Task.ITaskListener<Void> listenerFollow = new Task.ITaskListener<Void>() {
			@Override
			public void onStart() {

				btFavorite.setEnabled(false);
				SubscriptionStatus subscriptionStatus;

				if (profile.getSubscriptionStatus() == SubscriptionStatus.YES) {
					subscriptionStatus = SubscriptionStatus.NO;
				} else {
					subscriptionStatus = SubscriptionStatus.YES;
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
				// On success the stored status is flipped to the opposite of what it was. A new
				// follow also shows a toast, unless the type equals EVENT ignoring case.
				if (profile.getSubscriptionStatus() != SubscriptionStatus.YES) {

					profile.setSubscribed(true);
					profile.setSubscriptionStatus(SubscriptionStatus.YES);

					if(!profile.getType().equalsIgnoreCase("EVENT"))
                        makeToast();

				} else {

					profile.setSubscribed(false);
					profile.setSubscriptionStatus(SubscriptionStatus.NO);

				}

				btFavorite.setEnabled(true);
				updateBtnFavorite(profile.getSubscriptionStatus());

				// Called after the stored status changes, so Reminder sees the new subscription
				// state.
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

	/**
	 * Picks the filled heart for YES and the empty heart for any other status, null included.
	 */
	protected void updateBtnFavorite(SubscriptionStatus subscriptionStatus) {
		// the profile's own status takes precedence over the given one
		SubscriptionStatus realSubscriptionStatus = subscriptionStatus;

		if (profile != null)
			realSubscriptionStatus = profile.getSubscriptionStatus();

		if (realSubscriptionStatus == SubscriptionStatus.YES) {
			btFavorite.applyPictoConf(getPictoConfigurationLike());
		} else {
			btFavorite.applyPictoConf(getPictoConfigurationDislike());
		}

	}

	protected PictoConfiguration getPictoConfigurationLike() {
		PictoConfiguration conf = new PictoConfiguration(PictoCollection.HEART, Resources.ColorResources.MAIN_COLOR);

		return conf;
	}
	protected PictoConfiguration getPictoConfigurationDislike() {
		PictoConfiguration conf = new PictoConfiguration(PictoCollection.HEART_EMPTY_THIN, -1);
		return conf;
	}


    protected void makeToast(){

        // Posts to the UI thread, so the toast can be shown from a task callback whatever thread
        // that callback runs on.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(ProfileCoverCell.this.getActivity(),getToastText(),Toast.LENGTH_LONG).show();
            }
        });
    }

    protected String getToastText(){
        // Inserts the display name into the follow toast format string.
        return String.format(Resources.StringResources.QUICK_ITEM_ACCESS_FOLLOW_TOAST_TEXT,profile.getDisplayName());
    }

}
