/*
 * Abstract base for search result rows. bind fills the display name, an HTML-formatted second
 * line, the thumbnail and an action button (picto) chosen from the profile type, the subscription
 * state and the forceTalk flag. setPicto is a small state machine over PictoAction that sets view
 * visibility, label, icon and click handler. The FOLLOW handler runs a subscription task that
 * moves the picto through LOADING to FOLLOWED or TALK, or back to FOLLOW on error. onClick either
 * returns the profile as a check-in result or opens it with a ShowProfileTask; subclasses supply
 * the layout id and may override the text getters.
 */
package com.galrolix.framework.adapter.cell;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galrolix.framework.R;
import com.galrolix.framework.activity.BaseActivity;
import com.galrolix.framework.adapter.ProfileListAdapter;
import com.galrolix.framework.component.ImagePictoView;
import com.galrolix.framework.component.PictoCollection;
import com.galrolix.framework.component.PictoView;
import com.galrolix.framework.configuration.ProfileTypeConfiguration;
import com.galrolix.framework.controller.SetFriendshipTask;
import com.galrolix.framework.controller.ShowProfileTask;
import com.galrolix.framework.controller.Task;
import com.galrolix.framework.dao.entity.SubscriptionStatus;
import com.galrolix.framework.main.GalrolixApp;
import com.galrolix.framework.model.ImageModel;
import com.galrolix.framework.model.ProfileModel;
import com.galrolix.framework.model.vo.ProfileSummary;
import com.galrolix.framework.service.ro.FriendshipRO;
import com.galrolix.framework.utils.Resources;
import com.galrolix.framework.utils.Util;
import com.galrolix.framework.v2.imageloader.ImageLoader;

public abstract class SearchProfileBaseCell extends ProfileBaseCell {

	/**
	 * All view fields are looked up in initializers that run after the superclass constructor sets
	 * up the cell view, so every layout id passed in must contain these ids.
	 */
	protected TextView tvDisplayName = (TextView) getCellView().findViewById(R.id.tvDisplayName);
	protected TextView tvSecondText = (TextView) getCellView().findViewById(R.id.tvSecondText);

	protected RelativeLayout rlProfile = (RelativeLayout) getCellView().findViewById(R.id.rlProfile);
	protected ImagePictoView wivProfile = (ImagePictoView) getCellView().findViewById(R.id.wivProfile);

	protected LinearLayout llPicto = (LinearLayout) getCellView().findViewById(R.id.llPicto);
	protected PictoView ivPicto = (PictoView) getCellView().findViewById(R.id.ivPicto);
	protected TextView tvPicto = (TextView) getCellView().findViewById(R.id.tvPicto);
	protected ProgressBar pgPicto = (ProgressBar) getCellView().findViewById(R.id.pgPicto);

	/**
	 * Holds what ProfileModel.isMe reports for the bound profile id; it keeps FOLLOW and TALK off
	 * that row.
	 */
	protected boolean itsMe;

	protected ProfileTypeConfiguration profileTypeConfiguration;
	protected BaseActivity activity;
	private PictoAction picto;
	/**
	 * Filled from the "shareUrl" parameter at construction; onClick reads the parameter directly
	 * rather than this field.
	 */
	protected String shareUrl;

	public String getShareUrl() {
		return shareUrl;
	}

	public void setShareUrl(String shareUrl) {
		this.shareUrl = shareUrl;
	}

	public SearchProfileBaseCell(BaseActivity activity, int layoutId, LayoutInflater inflater, ViewGroup parent, ImageModel imageModel,
			Bundle parameters) {
		super(activity, layoutId, inflater, parent, imageModel, parameters);
		this.activity = activity;
		if (parameters.containsKey("shareUrl"))
			shareUrl = parameters.getString("shareUrl");
	}

	@Override
	public void bind(ProfileSummary profileSummary) {
		this.profile = profileSummary;

		// Looked up again on every bind, because a reused cell may show a profile of another type.
		this.profileTypeConfiguration = GalrolixApp.getInstance().getConfiguration()
				.getProfileTypeConfiguration(profileSummary.getType());
		this.itsMe = ProfileModel.getInstance().isMe(profile.getProfileId());

		final String displayNameText = this.getDisplayName();
		this.tvDisplayName.setText(displayNameText);
		// A name made only of whitespace counts as empty and hides the line.
		if (displayNameText == null || displayNameText.trim().length() == 0)
			this.tvDisplayName.setVisibility(View.GONE);
		else
			this.tvDisplayName.setVisibility(View.VISIBLE);

		this.wivProfile.setImageDrawable(null);
		this.wivProfile.applyPictoConf(this.profileTypeConfiguration.getPictoConfiguration());
		this.listener = new ImageLoader.ImageLoaderListener() {
			@Override
			public void onStart() {

			}

			public void onFinished(final BitmapDrawable bitmapDrawable) {
				if (SearchProfileBaseCell.this.listener == this) {
					SearchProfileBaseCell.this.wivProfile.setImageDrawable(bitmapDrawable);
				}
			}
		};

		if (this.imageLoaderListener != null && this.currentImageUri != null) {
			ImageLoader.getInstance().removeListener(this.currentImageUri, this.getActivity(), this.imageLoaderListener);
		}

		this.imageLoaderListener = this.listener;

		this.currentImageUri = profile.getThumbnailUri();

		ImageLoader.getInstance().load(this.currentImageUri, this.getActivity(), this.imageLoaderListener);
		if (!this.wivProfile.isRounded())
			this.wivProfile.setBackgroundResource(R.drawable.profile_border);

		this.getCellView().setOnClickListener(new View.OnClickListener() {
			public void onClick(final View v) {
				SearchProfileBaseCell.this.onClick();
			}
		});

		final String secondText = this.getSecondText();
		// The line is rendered through Util.fromHtmlNoUnderline, but visibility still tests the
		// raw string, so blank text hides it.
		this.tvSecondText.setText(Util.fromHtmlNoUnderline(secondText));
		if (secondText != null && secondText.trim().length() != 0)
			this.tvSecondText.setVisibility(View.VISIBLE);
		else
			this.tvSecondText.setVisibility(View.GONE);

		// picto
		if (profile.getType().equals(GalrolixApp.PROFILE_TYPE_USER)) {
			// User rows get FOLLOW when subscription mode is on, the profile is not already
			// subscribed, its type is subscribable and the profile is not the user's own.
			// Otherwise they get TALK if forceTalk is set and the profile is not the user's own,
			// and no button in any other case.
			if (this.subscription && profile.getSubscriptionStatus() != SubscriptionStatus.YES && this.profileTypeConfiguration != null
					&& this.profileTypeConfiguration.isSubscribable() && !this.itsMe)
				this.setPicto(PictoAction.FOLLOW);
			else if (this.forceTalk && !this.itsMe)
				this.setPicto(PictoAction.TALK);
			else
				this.setPicto(PictoAction.NONE);
		} else if (profile.getType().equals(GalrolixApp.PROFILE_TYPE_GROUP) || profile.getType().equals(GalrolixApp.PROFILE_TYPE_EVENT)
				|| profile.getType().equals(GalrolixApp.PROFILE_TYPE_PLACE)) {
			// Groups, events and places can only show FOLLOW, under the same checks minus the
			// own-profile one; any other type shows no button.
			if (this.subscription && profile.getSubscriptionStatus() != SubscriptionStatus.YES && this.profileTypeConfiguration != null
					&& this.profileTypeConfiguration.isSubscribable())
				this.setPicto(PictoAction.FOLLOW);
			else
				this.setPicto(PictoAction.NONE);
		} else {
			this.setPicto(PictoAction.NONE);
		}
	}

	protected String getDisplayName() {
		return this.profile.getDisplayName();
	}

	/**
	 * Joins the profile-name line with a count phrase. Example: display name "Ann", profile name
	 * "ann.k" and 12 public subscribers on a subscribable user give profileNameWithParentName + "
	 * - " + FOLLOWERS_NUMBER(12, ...). If the two names are equal, the first part stays "" and the
	 * result is the count phrase alone, which is also "" for places or a null count.
	 */
	protected String getSecondText() {
		String secondText = "";
		if (!this.profile.getDisplayName().equals(this.profile.getProfileName()))
			secondText = this.profile.getProfileNameWithParentName();
		Integer subscribersCount = this.profile.getPublicSubscribersCount();
		String subscribersNumber = "";
		if (subscribersCount != null && profileTypeConfiguration.isSubscribable()) {
			// The wording depends on the type: followers for users, participants for events and
			// members for groups; other types get no count.
			if (this.profile.getType().equals(GalrolixApp.PROFILE_TYPE_USER)) {
				subscribersNumber = Resources.StringResources.FOLLOWERS_NUMBER(subscribersCount, true, true);
			} else if (this.profile.getType().equals(GalrolixApp.PROFILE_TYPE_EVENT)) {
				subscribersNumber = Resources.StringResources.PARTICIPANTS_NUMBER(subscribersCount, true, true);
			} else if (this.profile.getType().equals(GalrolixApp.PROFILE_TYPE_GROUP)) {
				subscribersNumber = Resources.StringResources.MEMBERS_NUMBER(subscribersCount, true, true);
			}
		}
		if (secondText != null && secondText.trim().length() != 0) {
			if (subscribersNumber != null && subscribersNumber.trim().length() > 0)
				secondText = secondText + " - " + subscribersNumber;
		} else {
			secondText = subscribersNumber;
		}
		return secondText;
	}

	/**
	 * Returns an empty third line by default; subclasses can override it.
	 */
	protected String getThirdText() {
		return "";
	}

	protected void onClick() {
		// Resource-type profiles leave the navigation bar as it is; all other types reveal it
		// before acting.
		if (!ProfileModel.getInstance().getProfileTypeConfigurationFromProfile(this.profile).isResource()) {
			activity.showNavigationBar();
		}

		// In check-in mode, the tapped profile's id, names, thumbnail URL and type go back to the
		// caller as RESULT_OK and the activity finishes, so no profile screen opens.
		if (isCheckin) {
			Intent intent = new Intent();
			intent.putExtra("id", profile.getProfileId());
			intent.putExtra("display_name", profile.getDisplayName());
			intent.putExtra("profile_name", profile.getProfileName());
			intent.putExtra("profile_parent_name", profile.getParentName());
			intent.putExtra("thumbnail_url", profile.getThumbnailUrl());
			intent.putExtra("profile_type", profile.getType());
			this.getActivity().setResult(Activity.RESULT_OK, intent);
			this.getActivity().finish();
		} else {
			String shareUrlTemp = null;
			// The share URL is forwarded only when opening in FORCE_TALK mode; otherwise null is
			// passed.
			if (forceTalk) {
				shareUrlTemp = getParameters().getString("shareUrl");
			}
			ShowProfileTask.ShowMode mode = forceTalk ? ShowProfileTask.ShowMode.FORCE_TALK : ShowProfileTask.ShowMode.DEFAULT;
			// A DEFAULT mode is replaced with the ProfileListAdapter's configured show mode, while
			// FORCE_TALK is never overridden.
			if (mode == ShowProfileTask.ShowMode.DEFAULT 
					&& getAdapter() != null 
					&& getAdapter() instanceof ProfileListAdapter) {
				ProfileListAdapter adapter = (ProfileListAdapter) getAdapter();
				mode = adapter.getShowMode();
			}
			new ShowProfileTask(profile.getProfileId(), profile.getUpdated(), this.getActivity(), mode, shareUrlTemp).executeAsync(null);
		}
	}

	/**
	 * Stores the action for getPicto, then reshapes llPicto, ivPicto, tvPicto and pgPicto. Every
	 * branch resets the click listener, so a previous state's handler never survives a change.
	 */
	public void setPicto(final PictoAction action) {
		this.picto = action;

		switch (action) {

		case FOLLOW:
			this.llPicto.setVisibility(View.VISIBLE);
			this.ivPicto.setVisibility(View.VISIBLE);
			this.tvPicto.setVisibility(View.VISIBLE);
			this.pgPicto.setVisibility(View.GONE);
			// Label and icon follow the type: Follow for users and places and Join for groups,
			// both with the follow icon; events get Register with a check icon.
			if (profile.getType().equals(GalrolixApp.PROFILE_TYPE_USER) || profile.getType().equals(GalrolixApp.PROFILE_TYPE_PLACE)) {
				this.tvPicto.setText(Resources.StringResources.FOLLOW);
				this.ivPicto.setChar(PictoCollection.FOLLOW);
			} else if (profile.getType().equals(GalrolixApp.PROFILE_TYPE_GROUP)) {
				this.tvPicto.setText(Resources.StringResources.JOIN);
				this.ivPicto.setChar(PictoCollection.FOLLOW);
			} else if (profile.getType().equals(GalrolixApp.PROFILE_TYPE_EVENT)) {
				this.tvPicto.setText(Resources.StringResources.REGISTER);
				this.ivPicto.setChar(PictoCollection.CHECK);
			}
			this.llPicto.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(final View v) {

					// Skips subscribing if the status is already YES when the button is tapped.
					if (profile.getSubscriptionStatus() != SubscriptionStatus.YES) {
						final SetFriendshipTask subscribeTask = new SetFriendshipTask(profile.getProfileId(), FriendshipRO.SubscriptionStatusRO.YES, true,
								activity);
						subscribeTask.executeAsync(new Task.ITaskListener<Void>() {
							@Override
							public void onStart() {
								// LOADING removes the click listener, so further taps on the
								// button are ignored until the task reports back.
								SearchProfileBaseCell.this.setPicto(PictoAction.LOADING);
							}

							@Override
							public void onCancel() {
							}

							public void onSuccess(final Void v) {
								// After subscribing, a user row in forceTalk mode turns into a
								// message button, and any other row shows the subscribed state.
								// The local status is set to YES so that a later bind of this
								// profile does not offer FOLLOW again.
								if (forceTalk && profile.getType().equals(GalrolixApp.PROFILE_TYPE_USER))
									SearchProfileBaseCell.this.setPicto(PictoAction.TALK);
								else
									SearchProfileBaseCell.this.setPicto(PictoAction.FOLLOWED);
								profile.setSubscriptionStatus(SubscriptionStatus.YES);
							};

							public void onError(Exception e) {
								e.printStackTrace();
								// On failure the button returns to FOLLOW, so the user can retry.
								SearchProfileBaseCell.this.setPicto(PictoAction.FOLLOW);
							};
						});
					}
				}
			});
			break;

		case TALK:
			this.llPicto.setVisibility(View.VISIBLE);
			this.ivPicto.setVisibility(View.VISIBLE);
			this.tvPicto.setVisibility(View.VISIBLE);
			this.pgPicto.setVisibility(View.GONE);

			this.llPicto.setOnClickListener(null);
			this.ivPicto.setChar(PictoCollection.ENVELOPE);
			this.tvPicto.setText(Resources.StringResources.MESSAGE);

			// The message button forwards to the row's own click, which opens the profile in
			// FORCE_TALK mode when forceTalk is set.
			this.llPicto.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					getCellView().performClick();
				}
			});
			break;

		case FOLLOWED:
			this.llPicto.setVisibility(View.VISIBLE);
			this.pgPicto.setVisibility(View.GONE);
			this.ivPicto.setVisibility(View.VISIBLE);
			this.tvPicto.setVisibility(View.VISIBLE);
			this.llPicto.setOnClickListener(null);
			this.ivPicto.setChar(PictoCollection.CHECK);
			if (this.profile.getType().equals(GalrolixApp.PROFILE_TYPE_EVENT))
				this.tvPicto.setText(Resources.StringResources.REGISTERED);
			else
				this.tvPicto.setText(Resources.StringResources.SUBSCRIBED);

			// Tapping the subscribed badge behaves like tapping the row.
			this.llPicto.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					getCellView().performClick();
				}
			});
			break;

		case NONE:
			// Hides the whole button, and hides the progress bar too so that a later state starts
			// from a known visibility.
			this.llPicto.setVisibility(View.GONE);
			this.llPicto.setOnClickListener(null);
			this.pgPicto.setVisibility(View.GONE);
			break;

		case LOADING:
			// Only the progress bar is shown; the icon and label stay hidden until another state
			// makes them visible again.
			this.llPicto.setVisibility(View.VISIBLE);
			this.llPicto.setOnClickListener(null);
			this.pgPicto.setVisibility(View.VISIBLE);
			this.tvPicto.setVisibility(View.GONE);
			this.ivPicto.setVisibility(View.GONE);
			break;
		}
	};

	public PictoAction getPicto() {
		return this.picto;
	}

	public enum PictoAction {
		NONE, FOLLOW, TALK, FOLLOWED, LOADING
	}
}
