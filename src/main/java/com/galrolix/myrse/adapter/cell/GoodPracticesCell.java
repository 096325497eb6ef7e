/*
 * Binds a ProfileSummary into the good-practice cell layout, which has a title, icon-and-text rows
 * (second text, location, parent name, second parent name), a track list button, a favorite toggle
 * and a thumbnail. The constructor looks up every child view once and records the date text's
 * original left margin, and bind restores that margin on each call. bind stores the summary in the
 * inherited profile field, which the favorite pictos, onClickAction and the toast all read later.
 * onClickAction starts a SetFriendshipTask. Its listener disables the favorite button on start,
 * flips the stored subscription status on success, and enables the button again on success, error
 * or cancel.
 */
package com.galrolix.myrse.adapter.cell;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galrolix.framework.activity.BaseActivity;
import com.galrolix.framework.adapter.cell.ProfileBaseCell;
import com.galrolix.framework.audio.TrackListButton;
import com.galrolix.framework.component.GalrolixTextView;
import com.galrolix.framework.component.ImagePictoView;
import com.galrolix.framework.component.PictoCollection;
import com.galrolix.framework.component.PictoView;
import com.galrolix.framework.component.WebImageView;
import com.galrolix.framework.configuration.PictoConfiguration;
import com.galrolix.framework.configuration.ProfileTypeConfiguration;
import com.galrolix.framework.controller.SetFriendshipTask;
import com.galrolix.framework.controller.Task;
import com.galrolix.framework.dao.entity.SubscriptionStatus;
import com.galrolix.framework.model.DateModel;
import com.galrolix.framework.model.ImageModel;
import com.galrolix.framework.model.LoginModel;
import com.galrolix.framework.model.ProfileModel;
import com.galrolix.framework.model.vo.Function;
import com.galrolix.framework.model.vo.ProfileSummary;
import com.galrolix.framework.utils.Resources;
import com.galrolix.framework.v2.imageloader.ImageLoader;
import com.galrolix.myrse.R;

public class GoodPracticesCell extends ProfileBaseCell {

	/**
	 * Set to false by displayFunctions and to true by bindFunction whenever a function slot is
	 * shown.
	 */
	protected boolean hasVisibleFunction;

	protected TextView tvFollower;
	protected LinearLayout llFunctions;
	protected LinearLayout llFunctionsFollow;
	protected boolean displayParticipants = false;
	protected GalrolixTextView tvMain;
	protected ImagePictoView wivProfile;
	protected PictoView btFavorite;
	protected GalrolixTextView tvDate;
	protected PictoView eventIcon;
	protected GalrolixTextView tvLocation;
	protected PictoView locationIcon;
	protected GalrolixTextView tvCategory;
	protected PictoView categoryIcon;
	protected GalrolixTextView tvParticipant;
	protected PictoView participantIcon;
	protected TrackListButton trackListButton;
	/**
	 * Left margin of tvDate as inflated from the layout, captured once so that bind can reset the
	 * margin on every binding.
	 */
	protected int marginLeft;
	
	public GoodPracticesCell(BaseActivity activity, LayoutInflater inflater, ViewGroup parent, ImageModel imageModel,
			Bundle parameters) {
		this(activity, inflater, parent, imageModel, parameters, true);
	}

	protected boolean functionsEnabled = false;

	public GoodPracticesCell(BaseActivity activity, LayoutInflater inflater, ViewGroup parent, ImageModel imageModel,
			Bundle parameters, boolean enableFunctions) {
		super(activity, R.layout.good_practice_cell, inflater, parent, imageModel, parameters);

		wivProfile = (ImagePictoView) getCellView().findViewById(R.id.wivProfile);
		wivProfile.setRemoveImageWhenViewDetached(false);
		tvMain = (GalrolixTextView) getCellView().findViewById(R.id.tvMain);
		btFavorite = (PictoView) getCellView().findViewById(R.id.bt_favorite);
		tvDate = (GalrolixTextView) getCellView().findViewById(R.id.tv_date);
		// The cast requires tvDate to sit inside a RelativeLayout in good_practice_cell; any other
		// parent throws ClassCastException here.
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) tvDate.getLayoutParams();
		this.marginLeft = lp.leftMargin;
		
		tvLocation = (GalrolixTextView) getCellView().findViewById(R.id.tv_location);
		tvCategory = (GalrolixTextView) getCellView().findViewById(R.id.tv_category);
		tvParticipant = (GalrolixTextView) getCellView().findViewById(R.id.tv_participant);
		locationIcon = (PictoView) getCellView().findViewById(R.id.icon_location);
		categoryIcon = (PictoView) getCellView().findViewById(R.id.icon_category);
		eventIcon = (PictoView) getCellView().findViewById(R.id.icon_event);
		trackListButton = (TrackListButton) getCellView().findViewById(R.id.trackListButton);
		participantIcon = (PictoView) getCellView().findViewById(R.id.icon_participant);
				
		// A click anywhere on the cell is forwarded to the overridable onClick(), so subclasses
		// can change what a tap does.
		getCellView().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				GoodPracticesCell.this.onClick();
			}
		});

	}

	@Override
	public void bind(final ProfileSummary profileSummary) {
		// refresh the profile object in current cell
		this.profile = profileSummary;

		// set the main text
		if (profileSummary.getDisplayName() == null || profileSummary.getDisplayName().length() == 0) {
			tvMain.setVisibility(View.GONE);
		} else {
			tvMain.setVisibility(View.VISIBLE);
			tvMain.setText(profileSummary.getDisplayName());
		}

		// The profile's type configuration decides whether the favorite button is shown at all. A
		// fresh click listener is attached on each bind.
		ProfileTypeConfiguration confType = ProfileModel.getInstance().getProfileTypeConfigurationFromProfile(profile);
		boolean isSubscribable = confType.isSubscribable();
		// single click on favorite buton
		if (isSubscribable) {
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

		// Second row: a formatted date range when a start date exists, otherwise the profile name;
		// both views are hidden when neither gives text.
		String secondText = generateSecondText(profileSummary);

		if (secondText == null || secondText.length() == 0) {
			tvDate.setVisibility(View.GONE);
			eventIcon.setVisibility(View.GONE);
		} else {
			tvDate.setVisibility(View.VISIBLE);
			tvDate.setText(secondText);
			eventIcon.applyPictoConf(getPictoConfigurationEventIcon());
			// The icon becomes a square whose side equals the text size in pixels, so 42px text
			// gives a 42x42 icon, with a 5px top margin.
			RelativeLayout.LayoutParams ilparams = new RelativeLayout.LayoutParams((int)tvDate.getTextSize(), (int)tvDate.getTextSize());
			ilparams.setMargins(0, 5, 0, 0);
			eventIcon.setLayoutParams(ilparams);
			RelativeLayout.LayoutParams tvlparams = (RelativeLayout.LayoutParams) tvDate.getLayoutParams();
			eventIcon.setVisibility(View.VISIBLE);
			// Restores the margin captured in the constructor, so a reused cell starts from the
			// layout's value whatever an earlier binding left.
			tvlparams.leftMargin = this.marginLeft;
			tvDate.setLayoutParams(tvlparams);
		}

		String locationText = generateThirdText(profileSummary);
		String categoryText = profileSummary.getParentName();
		// The location, category and participant texts are each limited to one line, ellipsized at
		// the end.
		tvLocation.setMaxLines(1);
		tvLocation.setEllipsize(TextUtils.TruncateAt.END);
		if ((locationText == null || locationText.length() == 0)){
			locationIcon.setVisibility(View.GONE);
			tvLocation.setVisibility(View.GONE);
		}else{
			locationIcon.setVisibility(View.VISIBLE);
			RelativeLayout.LayoutParams ilparams = new RelativeLayout.LayoutParams((int)tvLocation.getTextSize(), (int)tvLocation.getTextSize());
			ilparams.setMargins(0, 5, 0, 0);
			locationIcon.setLayoutParams(ilparams);
			locationIcon.applyPictoConf(getPictoConfigurationIconLocation());
			tvLocation.setVisibility(View.VISIBLE);
			tvLocation.setText(locationText);
		}
		
		tvCategory.setMaxLines(1);
		tvCategory.setEllipsize(TextUtils.TruncateAt.END);
		if (categoryText == null || categoryText.length() == 0) {
			categoryIcon.setVisibility(View.GONE);
			tvCategory.setVisibility(View.GONE);
		} else {
			categoryIcon.setVisibility(View.VISIBLE);
			// The category and participant icons are sized from tvLocation's text size, not from
			// their own text views.
			RelativeLayout.LayoutParams ilparams = new RelativeLayout.LayoutParams((int)tvLocation.getTextSize(), (int)tvLocation.getTextSize());
			ilparams.setMargins(0, 5, 0, 0);
			categoryIcon.setLayoutParams(ilparams);
			tvCategory.setVisibility(View.VISIBLE);
			tvCategory.setText(categoryText);
		}
		
		
		// Only the first track list entry is shown; null is passed when the list is null or empty.
		if (profileSummary.getTrackListInfos() != null && !profileSummary.getTrackListInfos().isEmpty()) {
			trackListButton.setTrackListInfo(profileSummary.getTrackListInfos().get(0));
		}
		else {
			trackListButton.setTrackListInfo(null);
		}
		
		// Unlike the other rows, this row is only ever made visible here. When getParent2Name is
		// null, its views keep whatever visibility they already had.
		if (profileSummary.getParent2Name() != null) {
			String participantText = profileSummary.getParent2Name(); 
			tvParticipant.setMaxLines(1);
			tvParticipant.setEllipsize(TextUtils.TruncateAt.END);
			participantIcon.setVisibility(View.VISIBLE);
			RelativeLayout.LayoutParams ilparams = new RelativeLayout.LayoutParams((int)tvLocation.getTextSize(), (int)tvLocation.getTextSize());
			ilparams.setMargins(0, 5, 0, 0);
			participantIcon.setLayoutParams(ilparams);
			participantIcon.applyPictoConf(getPictoConfigurationIconParticipant());
			tvParticipant.setVisibility(View.VISIBLE);
			tvParticipant.setText(participantText);
		}
		

		// Because profile is already set at this point, updateBtnFavorite reads the status from
		// profile rather than from this argument.
		updateBtnFavorite(profileSummary.getSubscriptionStatus());

		// Clears the previous bitmap and applies the type's picto, so the old thumbnail is not
		// left in place while the new download runs.
		wivProfile.setImageDrawable(null);
		wivProfile.applyPictoConf(ProfileModel.getInstance().getProfileTypeConfigurationFromProfile(profileSummary).getPictoConfiguration());
		
		ImageLoader.ImageLoaderListener listener = new ImageLoader.ImageLoaderListener() {

			@Override
			public void onStart() {
			}

			@Override
			public void onFinished(BitmapDrawable bitmapDrawable) {
				wivProfile.setImageDrawable(bitmapDrawable);
			}
		};

		// detach the listener of the previous binding
		if (imageLoaderListener != null && currentImageUri != null) {
			ImageLoader.getInstance().removeListener(currentImageUri, getActivity(), imageLoaderListener);
		}

		imageLoaderListener = listener;

		// download thumbnail image
		if(profileSummary.getParent2() != null)
			currentImageUri = profileSummary.getParent2().getThumbnailUri();
		else
			currentImageUri = profileSummary.getThumbnailUri();
		ImageLoader.getInstance().load(currentImageUri, getActivity(), imageLoaderListener);

		// The border drawable is only ever set for non-rounded images and is not removed here.
		if(!wivProfile.isRounded()){
			wivProfile.setBackgroundResource(R.drawable.profile_border);
		}
		
	}

	/**
	 * Returns the programmation string when a start date exists, otherwise the profile name,
	 * otherwise null; bind hides the row on null or empty.
	 */
	protected String generateSecondText(ProfileSummary profileSummary) {
		
		String secondText = null;
		
		if (profileSummary.getStartDate() != null) {
			secondText = DateModel.getEventStringProgrammation(profileSummary.getStartDate(), profileSummary.getEndDate(), profileSummary.getFullDay());
		} else if (profileSummary.getProfileName() != null) {
			secondText = profileSummary.getProfileName();
		}

		return secondText;
	}

	protected boolean displayParticipants() {
		return this.displayParticipants;
	}

	public void setDisplayParticipants(boolean displayParticipants) {
		this.displayParticipants = displayParticipants;
	}

	/**
	 * Third-row text is the location profile's name; null or empty hides the location row in bind.
	 */
	protected String generateThirdText(ProfileSummary profileSummary) {

		return profileSummary.getLocationProfileName();

	}

	/**
	 * Builds the subscriber label: a count of 1 gives "1 " plus SUBSCRIBER, 3 gives "3 " plus
	 * SUBSCRIBERS, and 0, a negative count or any exception gives NO_SUBSCRIBER.
	 */
	protected String getParticipantsText(ProfileSummary profileSummary) {

		try {

			int suscribers = profileSummary.getPublicSubscribersCount();

			if (suscribers == 1)
				return suscribers + " " + Resources.StringResources.SUBSCRIBER;
			else if (suscribers > 1)
				return suscribers + " " + Resources.StringResources.SUBSCRIBERS;
		} catch (Exception e) {
		}

		return Resources.StringResources.NO_SUBSCRIBER;
	}

	// update favorite button depending on fav status defined in variable and in
	// profile
	protected void updateBtnFavorite(SubscriptionStatus subscriptionStatus) {

		// Whenever a profile is bound, its stored status takes precedence, so the argument only
		// decides the picto when profile is null.
		if (profile != null) {
			subscriptionStatus = profile.getSubscriptionStatus();
		}

		if (subscriptionStatus == SubscriptionStatus.YES) {
			btFavorite.applyPictoConf(getPictoConfigurationLike());
		} else {
			btFavorite.applyPictoConf(getPictoConfigurationDislike());
		}
	}

	/**
	 * Falls back to a HEART picto in the main colour when the type configuration defines no like
	 * picto.
	 */
	protected PictoConfiguration getPictoConfigurationLike() {

		ProfileTypeConfiguration confType = ProfileModel.getInstance().getProfileTypeConfigurationFromProfile(profile);

		if (confType.getPictoLike() != null)
			return confType.getPictoLike();
		else
			return new PictoConfiguration(PictoCollection.HEART, Resources.ColorResources.MAIN_COLOR);
	}

	/**
	 * Falls back to a thin empty heart in the feed footer colour when no dislike picto is
	 * configured.
	 */
	protected PictoConfiguration getPictoConfigurationDislike() {

		ProfileTypeConfiguration confType = ProfileModel.getInstance().getProfileTypeConfigurationFromProfile(profile);

		if (confType.getPictoDislike() != null)
			return confType.getPictoDislike();
		else
			return new PictoConfiguration(PictoCollection.HEART_EMPTY_THIN, Resources.ColorResources.PICTO_FEED_FOOTER);
	}

	/**
	 * The event and participant icons both use the CATEGORY picto. Each takes the current text
	 * colour of tvDate or tvLocation, so it matches its row's text.
	 */
	protected PictoConfiguration getPictoConfigurationEventIcon() {
		return new PictoConfiguration(PictoCollection.CATEGORY, tvDate.getCurrentTextColor());
	}
	
	protected PictoConfiguration getPictoConfigurationIconLocation() {
		return new PictoConfiguration(PictoCollection.LOCATION, tvLocation.getCurrentTextColor());
	}
	
	protected PictoConfiguration getPictoConfigurationIconParticipant() {
		return new PictoConfiguration(PictoCollection.CATEGORY, tvLocation.getCurrentTextColor());
	}
	

	/**
	 * Only resets hasVisibleFunction; no function views are bound here.
	 */
	protected void displayFunctions(ProfileSummary profileSummary) {

		hasVisibleFunction = false;

	}

	/**
	 * Shows the function at index, or hides the view when the list is null or too short; for
	 * example, index 2 with two functions hides it. A shown function sets hasVisibleFunction and
	 * uses the empty-function icon as its fallback image.
	 */
	protected void bindFunction(WebImageView wivFunction, int index, ProfileSummary profileSummary) {

		if ((profileSummary.getProfileFunctions() == null) || (index >= profileSummary.getProfileFunctions().size())) {

			wivFunction.setVisibility(View.GONE);

		} else {

			hasVisibleFunction = true;
			
			Function function = profileSummary.getProfileFunctions().get(index);
			
			wivFunction.setVisibility(View.VISIBLE);
			
			imageModel.bind(wivFunction, function.getThumbnailUrl(), Resources.DrawableResources.ICON_FUNCTION_EMPTY());

		}

	}

	protected void onClickAction() {

		Task.ITaskListener<Void> listenerFollow = new Task.ITaskListener<Void>() {

			@Override
			public void onSuccess(Void result) {

				// update profile
				if (profile.getSubscriptionStatus() != SubscriptionStatus.YES) {
					profile.setSubscribed(true);
					profile.setSubscriptionStatus(SubscriptionStatus.YES);
					
					if (!profile.getType().equalsIgnoreCase("EVENT")) {
						makeToast();
					}
				} else {
					profile.setSubscribed(false);
					profile.setSubscriptionStatus(SubscriptionStatus.NO);
				}
				// set button as enabled and update button style
				btFavorite.setEnabled(true);
				updateBtnFavorite(profile.getSubscriptionStatus());
				// For an EVENT that has just become subscribed, the LoginModel flag is set before
				// the dialog is shown, so the notification dialog appears only while that flag is
				// still unset.
				if (!LoginModel.getInstance().isNotifiedProgrammation() 
						&& profile.getType().equalsIgnoreCase("EVENT")
						&& profile.getSubscriptionStatus() == SubscriptionStatus.YES) {
					LoginModel.getInstance().setNotificationProgrammation(true);
					new AlertDialog.Builder(getActivity()).setMessage(Resources.StringResources.BE_NOTIFIED_PROGRAMMATION).setPositiveButton(Resources.StringResources.OK, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {

						}
					}).show();

				}

			}

			// On failure the button is redrawn from the stored status, which has not changed.
			@Override
			public void onError(Exception e) {
				// make button change style
				updateBtnFavorite(profile.getSubscriptionStatus());
				// set button as enabled
				btFavorite.setEnabled(true);

			}

			@Override
			public void onStart() {
				// set button as disabled
				btFavorite.setEnabled(false);
				// make button change style
				SubscriptionStatus subscriptionStatus = SubscriptionStatus.YES;
				if (profile.getSubscriptionStatus() == SubscriptionStatus.YES) {
					subscriptionStatus = SubscriptionStatus.NO;
				}
				updateBtnFavorite(subscriptionStatus);

			}

			@Override
			public void onCancel() {
				// make button change style
				btFavorite.setEnabled(true);
				updateBtnFavorite(profile.getSubscriptionStatus());

			}
		};

		// get favorite status to set
		SubscriptionStatus subscriptionStatus = SubscriptionStatus.YES;
		Boolean notification = true;
		if (profile.getSubscriptionStatus() == SubscriptionStatus.YES) {
			subscriptionStatus = SubscriptionStatus.NO;
			notification = false;
		}

		// start task to set a profile as favorite
		SetFriendshipTask task = new SetFriendshipTask(profile.getProfileId(), subscriptionStatus, notification, getActivity());
		task.executeAsync(listenerFollow);

	}
	
	@SuppressLint("StringFormatInvalid") 
	protected String getToastText() {
		// Inserts the profile's display name into the follow toast format; the annotation silences
		// lint's format check for this call.
		return String.format(Resources.StringResources.QUICK_ITEM_ACCESS_FOLLOW_TOAST_TEXT, profile.getDisplayName());
	}
	
	protected void makeToast() {
		// Posting to the UI thread means the toast is created on the main thread, whichever thread
		// calls makeToast.
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(getActivity(), getToastText(), Toast.LENGTH_LONG).show();
			} 
		});
	}

}
