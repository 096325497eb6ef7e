/*
 * Binds a ProfileSummary into a list cell that shows an event's name, date or profile name,
 * location, optional participant count, track list button, thumbnail and a follow button. The
 * constructors find the child views once, and bind refills every one of them on each call so the
 * same cell can be reused for another profile. Taps on the cell open the profile, either through a
 * swipe list or a ShowProfileTask. Taps on the follow button run a SetFriendshipTask whose
 * listener flips the subscription status on the shared profile object and redraws the button.
 */
package com.galrolix.framework.adapter.cell;

import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galrolix.framework.R;
import com.galrolix.framework.activity.BaseActivity;
import com.galrolix.framework.audio.TrackListButton;
import com.galrolix.framework.component.GalrolixTextView;
import com.galrolix.framework.component.ImagePictoView;
import com.galrolix.framework.component.PictoCollection;
import com.galrolix.framework.component.PictoView;
import com.galrolix.framework.component.ProfileListView;
import com.galrolix.framework.component.WebImageView;
import com.galrolix.framework.configuration.PictoConfiguration;
import com.galrolix.framework.configuration.ProfileTypeConfiguration;
import com.galrolix.framework.controller.SetFriendshipTask;
import com.galrolix.framework.controller.ShowProfileTask;
import com.galrolix.framework.controller.Task;
import com.galrolix.framework.dao.entity.SubscriptionStatus;
import com.galrolix.framework.fragment.SlidePagerFragment;
import com.galrolix.framework.model.DateModel;
import com.galrolix.framework.model.ImageModel;
import com.galrolix.framework.model.ProfileModel;
import com.galrolix.framework.model.vo.Function;
import com.galrolix.framework.model.vo.ProfileSummary;
import com.galrolix.framework.utils.Reminder;
import com.galrolix.framework.utils.Resources;
import com.galrolix.framework.utils.Util;
import com.galrolix.framework.v2.imageloader.ImageLoader;

public class ProfileProgrammationEventCell extends ProfileBaseCell {

	protected boolean displayParticipants=false;
	protected ImagePictoView wivProfile;
	protected GalrolixTextView tvMain;
	protected GalrolixTextView tvDate;
	protected int marginLeft;
	protected GalrolixTextView tvLocation;
	protected PictoView locationIcon;
	protected GalrolixTextView tvParticipant;
	protected PictoView participantIcon;
	protected PictoView btFavorite;
	protected PictoView eventIcon;
	protected TrackListButton trackListButton;
	protected boolean functionsEnabled = false;
	protected boolean hasVisibleFunction;
	protected LinearLayout llFunctions;
	protected LinearLayout llFunctionsFollow;
	protected TextView tvFollower;
	
	protected ImageLoader.ImageLoaderListener ImageLoadListener;
	
	
	/**
	 * Uses the default of functions enabled and the default event cell layout, by way of the next
	 * constructor.
	 */
	public ProfileProgrammationEventCell(BaseActivity activity,
			LayoutInflater inflater, ViewGroup parentViewGroup,
			ImageModel imageModel, Bundle args) {
		this(activity, inflater, parentViewGroup, imageModel, args, true);
	}

	public ProfileProgrammationEventCell(BaseActivity activity,
			LayoutInflater inflater, ViewGroup parentViewGroup,
			ImageModel imageModel, Bundle args, boolean enableFunctions) {
		this(activity, inflater, parentViewGroup, imageModel, args, enableFunctions, R.layout.profile_programmation_event_cell);
	}
	
	/**
	 * Takes the layout id as a parameter so a subclass can inflate its own layout, as long as it
	 * has the same view ids and tv_date sits in a RelativeLayout.
	 */
	public ProfileProgrammationEventCell(BaseActivity activity,
			LayoutInflater inflater, ViewGroup parentViewGroup,
			ImageModel imageModel, Bundle args, boolean enableFunctions, int layout) {
		super(activity, layout, inflater, parentViewGroup, imageModel, args);
		
		
		wivProfile = (ImagePictoView) getCellView().findViewById(R.id.wivProfile);
		// Keeps the loaded thumbnail when the view is detached, so it is not lost while the cell
		// scrolls out of sight.
		wivProfile.setRemoveImageWhenViewDetached(false);
		tvMain = (GalrolixTextView) getCellView().findViewById(R.id.tvMain);
		btFavorite = (PictoView) getCellView().findViewById(R.id.bt_favorite);
		tvDate = (GalrolixTextView) getCellView().findViewById(R.id.tv_date);
		// The layout's left margin for tv_date is saved once here, because bind sets it to zero
		// for profiles without a start date and must be able to restore it on a later bind.
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)tvDate.getLayoutParams();
		marginLeft = lp.leftMargin;
		tvLocation = (GalrolixTextView) getCellView().findViewById(R.id.tv_location);
		tvParticipant = (GalrolixTextView) getCellView().findViewById(R.id.tv_participant);
		locationIcon = (PictoView) getCellView().findViewById(R.id.icon_location);
		eventIcon = (PictoView) getCellView().findViewById(R.id.icon_event);
		trackListButton = (TrackListButton) getCellView().findViewById(R.id.trackListButton);
		participantIcon = (PictoView) getCellView().findViewById(R.id.icon_participant);
		
		getCellView().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ProfileProgrammationEventCell.this.onClick();
			}
		});
	}

	/**
	 * Every view's visibility and content is set on each call, because a reused cell would
	 * otherwise keep the state of the previous profile.
	 */
	@Override
	public void bind(ProfileSummary profile) {
		this.profile = profile;
		
		if (profile.getDisplayName() == null || profile.getDisplayName().length() == 0){
			tvMain.setVisibility(View.GONE);
		} else {		
			tvMain.setVisibility(View.VISIBLE);
			tvMain.setText(profile.getDisplayName());
		}
// When no type configuration is found, the favorite button keeps whatever visibility it had
// before.
ProfileTypeConfiguration confType = ProfileModel.getInstance().getProfileTypeConfigurationFromProfile(profile);
		
		if (confType != null) {
			if (confType.isSubscribable()) {
				btFavorite.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						ProfileProgrammationEventCell.this.onClickAction();
					}
				});
				btFavorite.setVisibility(View.VISIBLE);
			}
			else {
				btFavorite.setVisibility(View.GONE);
			}

		}
		
		// The second text is either the formatted event date or, when there is no start date, the
		// profile name; the event icon is only meaningful in the first case.
		String secondText = generateSecondText(profile);
		if (secondText == null || secondText.length() == 0){
			tvDate.setVisibility(View.GONE);
			eventIcon.setVisibility(View.GONE);
		} else {
			tvDate.setVisibility(View.VISIBLE);
			tvDate.setText(secondText);
			
			// Display event icon
			eventIcon.applyPictoConf(getPictoConfigurationEventIcon());

			// The icon is made a square as wide as the date text size in pixels, for example 42x42
			// for a 42px text size, with a 5px top margin so it lines up with the text.
			RelativeLayout.LayoutParams ilparams = new RelativeLayout.LayoutParams((int) tvDate.getTextSize(), (int)tvDate.getTextSize());
		    ilparams.setMargins(0, 5, 0, 0);
		    eventIcon.setLayoutParams(ilparams);

			// Update date layout margin
			RelativeLayout.LayoutParams tvlparams = (RelativeLayout.LayoutParams)tvDate.getLayoutParams();
			// With no start date the text is a profile name, so the calendar icon is hidden and
			// the text moves to the left edge.
			if(profile.getStartDate() == null){
				eventIcon.setVisibility(View.GONE);
				tvlparams.leftMargin = 0;
			} else {
				eventIcon.setVisibility(View.VISIBLE);
				tvlparams.leftMargin = marginLeft;
			}
			tvDate.setLayoutParams(tvlparams);
		}

		String locationText = generateThirdText(profile);
		// The location is kept to one line with an ellipsis at the end, so long place names do not
		// change the cell height.
		tvLocation.setMaxLines(1);
		tvLocation.setEllipsize(TextUtils.TruncateAt.END);
		if (locationText == null || locationText.length() == 0){
			locationIcon.setVisibility(View.GONE);
			tvLocation.setVisibility(View.GONE);
		} else {
			locationIcon.setVisibility(View.VISIBLE);
			RelativeLayout.LayoutParams ilparams = new RelativeLayout.LayoutParams((int) tvLocation.getTextSize(), (int)tvLocation.getTextSize());
		    ilparams.setMargins(0, 5, 0, 0);
		    locationIcon.setLayoutParams(ilparams);
		    locationIcon.applyPictoConf(getPictoConfigurationIconLocation());
			tvLocation.setVisibility(View.VISIBLE);
			tvLocation.setText(locationText);
		}
		
		// Only the first track list entry is given to the button; a null or empty list clears it
		// so a reused cell shows no stale track.
		if (profile.getTrackListInfos() == null || profile.getTrackListInfos().isEmpty()){
			trackListButton.setTrackListInfo(null);
		} else {
			trackListButton.setTrackListInfo(profile.getTrackListInfos().get(0));
			trackListButton.setProfileId(profile.getProfileId());
		}
		
		String participantText = getParticipantsText(profile);
		tvParticipant.setMaxLines(1);
		tvParticipant.setEllipsize(TextUtils.TruncateAt.END);
		// The participant row depends only on the displayParticipants flag, not on the count, so
		// with the flag on it shows the no-subscriber text when the count is zero.
		if (!displayParticipants()){
			participantIcon.setVisibility(View.GONE);
			tvParticipant.setVisibility(View.GONE);
		}else {
			participantIcon.setVisibility(View.VISIBLE);
			RelativeLayout.LayoutParams ilparams = new RelativeLayout.LayoutParams((int) tvLocation.getTextSize(), (int)tvLocation.getTextSize());
		    ilparams.setMargins(0, 5, 0, 0);
		    participantIcon.setLayoutParams(ilparams);
		    participantIcon.applyPictoConf(getPictoConfigurationIconParticipant());
			tvParticipant.setVisibility(View.VISIBLE);
			tvParticipant.setText(participantText);
		}
		
		// Runs after the optional button listener is set, so the heart matches the profile's
		// current subscription status.
		updateBtnFavorite(profile.getSubscriptionStatus());
		
		ProfileTypeConfiguration profileTypeConfiguration = ProfileModel.getInstance().getProfileTypeConfigurationFromProfile(profile);
		if (profileTypeConfiguration != null && profileTypeConfiguration.getPictoConfiguration() != null) {
			wivProfile.applyPictoConf(profileTypeConfiguration.getPictoConfiguration());
		}
		
		// A new listener object is made on every bind, and it is stored in the listener field,
		// which the callback reads back.
		listener = new ImageLoader.ImageLoaderListener() {

			@Override
			public void onStart() {
			}

			@Override
			public void onFinished(BitmapDrawable bitmapDrawable) {
				// If the cell was bound again before this image finished loading, listener now
				// points to a newer object and this stale result is dropped instead of showing the
				// wrong picture.
				if (listener == this)
					wivProfile.setImageDrawable(bitmapDrawable);
			}
		};

		if (imageLoaderListener != null && currentImageUri != null) {
			
			ImageLoader.getInstance().removeListener(currentImageUri, this.getActivity(), ImageLoadListener);
		}

		imageLoaderListener = listener;
		currentImageUri = profile.getThumbnailUri();
		
		
		// When there is no thumbnail, the cover URL is used, cropped to fill the view.
		if (currentImageUri == null && profile.getCoverUrl() != null) {
			wivProfile.setImageScaleType(ImageView.ScaleType.CENTER_CROP);
			if (profile.getCoverUrl() != null) {
				currentImageUri = Uri.parse(profile.getCoverUrl());
			}
		}
		
		ImageLoader.getInstance().load(currentImageUri, this.getActivity(), imageLoaderListener);
		
		// Only square images get the border drawable; rounded images are left without one.
		if(!wivProfile.isRounded()){
			wivProfile.setBackgroundResource(R.drawable.profile_border);
		}
	}
	
	/**
	 * For example, a profile with a start date gets DateModel's event string built from start, end
	 * and full-day; one without gets its profile name, or null, which hides the row.
	 */
	protected String generateSecondText(ProfileSummary profile){
		return profile.getStartDate() != null ? DateModel.getEventStringProgrammation(profile.getStartDate(), profile.getEndDate(), profile.getFullDay()) : (profile.getProfileName() != null ? profile.getProfileName() : null);
	}
	
	/**
	 * Subclasses may override this to decide per cell instead of using the setter's flag.
	 */
	protected boolean displayParticipants(){
		return displayParticipants;
	}
	
	public void setDisplayParticipants(boolean displayParticipants){
		this.displayParticipants = displayParticipants;
	}
	
	protected String generateThirdText(ProfileSummary profile){
		return profile.getLocationProfileName();
	}
	
	/**
	 * For example, 1 gives "1 " plus the singular subscriber string, 5 gives "5 " plus the plural,
	 * and 0 or a negative count falls through to the no-subscriber string.
	 */
	protected String getParticipantsText(ProfileSummary profile){
		String numberParticipant = null;
		try{
			int suscribers = profile.getPublicSubscribersCount();
			
			if(suscribers==1){
				numberParticipant = suscribers + " "+Resources.StringResources.SUBSCRIBER;
			}else if(suscribers>1){
				numberParticipant = suscribers + " "+Resources.StringResources.SUBSCRIBERS;
			}
		}catch (Exception e) {
		}
		
		if(numberParticipant==null){
			numberParticipant = Resources.StringResources.NO_SUBSCRIBER;
		}
		return  numberParticipant;
	}
	
	/**
	 * When a profile is bound, its own stored status decides the icon; the argument is only used
	 * when no profile is bound.
	 */
	protected void updateBtnFavorite(SubscriptionStatus subscriptionStatus) {
		SubscriptionStatus subs = profile != null ? profile.getSubscriptionStatus() : subscriptionStatus;
		if (subs == SubscriptionStatus.YES) {
			btFavorite.applyPictoConf(getPictoConfigurationLike());
		} else {
			btFavorite.applyPictoConf(getPictoConfigurationDislike());
		}
	}

	/**
	 * Falls back to a heart drawn in the main color when the profile type has no like picto.
	 */
	protected PictoConfiguration getPictoConfigurationLike() {
		ProfileTypeConfiguration confType = ProfileModel.getInstance().getProfileTypeConfigurationFromProfile(profile);
		
		if (confType != null && confType.getPictoLike() != null) {
			return confType.getPictoLike();
		}
		
		return new PictoConfiguration(PictoCollection.HEART, Resources.ColorResources.MAIN_COLOR);
	}

	/**
	 * Falls back to a thin empty heart in the feed footer color when the profile type has no
	 * dislike picto.
	 */
	protected PictoConfiguration getPictoConfigurationDislike() {
		ProfileTypeConfiguration confType = ProfileModel.getInstance().getProfileTypeConfigurationFromProfile(profile);
		
		if (confType != null && confType.getPictoDislike() != null) {
			return confType.getPictoDislike();
		}
		
		return new PictoConfiguration(PictoCollection.HEART_EMPTY_THIN, Resources.ColorResources.PICTO_FEED_FOOTER);
	}

	/**
	 * The icon takes the date text's current color, so it matches the text next to it.
	 */
	protected PictoConfiguration getPictoConfigurationEventIcon() {
		int color = tvDate.getCurrentTextColor();
		return new PictoConfiguration(PictoCollection.EVENT, color);
	}

	protected PictoConfiguration getPictoConfigurationIconLocation() {
		int color = tvLocation.getCurrentTextColor();
		return new PictoConfiguration(PictoCollection.LOCATION, color);
	}
	
	protected PictoConfiguration getPictoConfigurationIconParticipant() {
		int color = tvLocation.getCurrentTextColor();
		return new PictoConfiguration(PictoCollection.USER, color);
	}
	
	protected void displayFunctions(ProfileSummary profileSummary) {
		hasVisibleFunction = false;
	}

	/**
	 * Shows the function at the given index, or hides the image view when the profile has no
	 * function list or the index is past its end; any shown function sets hasVisibleFunction.
	 */
	protected void bindFunction(WebImageView wivFunction, int index, ProfileSummary profileSummary) {
		if (profileSummary.getProfileFunctions() != null && index < profileSummary.getProfileFunctions().size()) {
			hasVisibleFunction = true;
			Function function = profileSummary.getProfileFunctions().get(index);
			wivFunction.setVisibility(View.VISIBLE);
			imageModel.bind(wivFunction, function.getThumbnailUrl(), Resources.DrawableResources.ICON_FUNCTION_EMPTY());
		} else {
			wivFunction.setVisibility(View.GONE);
		}
	}

	/**
	 * The swipe list is opened only when the profile type allows swiping and the selected page of
	 * the current slide pager is a ProfileListView; in every other case the profile is opened
	 * through ShowProfileTask.
	 */
	@Override
	protected void onClick() {
		if (Util.getProfileTypeConfiguration(profile.getType()).swipeActivityEnabled()
				&& getActivity().getCurrentFragment() instanceof SlidePagerFragment) {
			SlidePagerFragment fragment = (SlidePagerFragment) getActivity().getCurrentFragment();
			if (fragment.getSelectedPageElement().getPageView() instanceof ProfileListView) {
				ProfileListView profileListView = (ProfileListView) fragment.getSelectedPageElement().getPageView();
				profileListView.launchSwipeProfileListActivity(profile.getProfileId());
				return;
			}
		}

		// forceTalk comes from the base cell and selects the show mode of the opened profile.
		ShowProfileTask.ShowMode mode = forceTalk ? ShowProfileTask.ShowMode.FORCE_TALK : ShowProfileTask.ShowMode.DEFAULT;
		new ShowProfileTask(profile.getProfileId(), null, getActivity(), mode).executeAsync(null);
	}

	/**
	 * Sends the opposite of the current status: YES becomes NO with notifications off, and any
	 * other status, including null, becomes YES with notifications on.
	 */
	protected void onClickAction() {
		Task.ITaskListener<Void> listenerFollow = new Task.ITaskListener<Void>() {

			@Override
			public void onStart() {
				// The button is disabled while the request runs, so a second tap cannot start a
				// second request.
				btFavorite.setEnabled(false);
				SubscriptionStatus status = SubscriptionStatus.YES;

				if (profile.getSubscriptionStatus() == SubscriptionStatus.YES)
					status = SubscriptionStatus.NO;

				updateBtnFavorite(status);
			}

			@Override
			public void onCancel() {
				btFavorite.setEnabled(true);
				updateBtnFavorite(profile.getSubscriptionStatus());
			}

			@Override
			public void onSuccess(Void result) {
				if (profile.getSubscriptionStatus() != SubscriptionStatus.YES) {
					profile.setSubscribed(true); //indicate that the current user is subscribed to that profile
					profile.setSubscriptionStatus(SubscriptionStatus.YES);
					// Profiles of type EVENT, in any letter case, are followed without a toast.
					if(!profile.getType().equalsIgnoreCase("EVENT")){ //no toast for event programation
						makeToast();
					} 
				} else {
					profile.setSubscribed(false); //indicate that the current user is unsubscribed to that profile
					profile.setSubscriptionStatus(SubscriptionStatus.NO);
				}
				
				btFavorite.setEnabled(true);
				updateBtnFavorite(profile.getSubscriptionStatus());
				
				// Called after the local status is updated, so the reminder sees the new
				// subscription state.
				Reminder.getInstance().manageNotification(profile, false);
			}

			@Override
			public void onError(Exception error) {
				updateBtnFavorite(profile.getSubscriptionStatus());
				btFavorite.setEnabled(true);
			}
		};
		
		SubscriptionStatus status = SubscriptionStatus.YES;
		Boolean notification = true;
		
		if (profile.getSubscriptionStatus() == SubscriptionStatus.YES){
			status = SubscriptionStatus.NO;
			notification = false;
		}

		new SetFriendshipTask(profile.getProfileId(), status, notification, getActivity()).executeAsync(listenerFollow);
	}
	
	/**
	 * Returns the text of the toast shown after following the profile.
	 */
	protected String getToastText() {
		// The format string gets the profile's display name as its one argument.
		return String.format(Resources.StringResources.QUICK_ITEM_ACCESS_FOLLOW_TOAST_TEXT, profile.getDisplayName());
	}
	
	protected void makeToast() {
		// The toast is posted to the UI thread, so it can be shown whatever thread the success
		// callback runs on.
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(getActivity(), getToastText(), Toast.LENGTH_LONG).show();
			}
		});
	}
}
