/*
 * Renders one profile summary as a list cell that shows a title, a details line, a date or name
 * line, a location, an optional subscriber count, a favorite toggle and an asynchronously loaded
 * thumbnail. The constructor looks up the child views once and records the date line's layout
 * margin, and bind then refills every view for whichever profile the reused cell now holds.
 * Tapping the cell opens the profile through ShowProfileTask. Tapping the favorite button runs
 * SetFriendshipTask with the opposite subscription status, and its callbacks write the new status
 * into the bound profile, refresh the button and reschedule the reminder.
 */
package com.galrolix.framework.adapter.cell;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galrolix.framework.R;
import com.galrolix.framework.activity.BaseActivity;
import com.galrolix.framework.adapter.ProfileListAdapterWithProfileId;
import com.galrolix.framework.component.GalrolixTextView;
import com.galrolix.framework.component.ImagePictoView;
import com.galrolix.framework.component.PictoCollection;
import com.galrolix.framework.component.PictoView;
import com.galrolix.framework.component.WebImageView;
import com.galrolix.framework.configuration.PictoConfiguration;
import com.galrolix.framework.configuration.ProfileTypeConfiguration;
import com.galrolix.framework.controller.SetFriendshipTask;
import com.galrolix.framework.controller.ShowProfileTask;
import com.galrolix.framework.controller.Task;
import com.galrolix.framework.dao.entity.SubscriptionStatus;
import com.galrolix.framework.model.DateModel;
import com.galrolix.framework.model.ImageModel;
import com.galrolix.framework.model.ProfileModel;
import com.galrolix.framework.model.vo.FunctionSummary;
import com.galrolix.framework.model.vo.ProfileSummary;
import com.galrolix.framework.utils.Reminder;
import com.galrolix.framework.utils.Resources;
import com.galrolix.framework.v2.imageloader.ImageLoader;

public class ProfileProgrammationEventCellWithId extends ProfileBaseCell{

	protected GalrolixTextView tvMain, tvDetails, tvDate, tvLocation, tvParticipant;
	protected PictoView btFavorite;
	protected PictoView locationIcon;
	protected PictoView eventIcon;
	protected PictoView participantIcon;
	
	/**
	 * Left margin of the date line as inflated from the layout. bind sets it to 0 when there is no
	 * start date, so the value is kept here to put it back when a reused cell shows a dated
	 * profile.
	 */
	protected int marginLeft;
	
	/**
	 * Instance initializers run right after the super constructor returns and before the
	 * constructor body below, so the cell view passed up in the super call can already be searched
	 * here.
	 */
	protected ImagePictoView wivProfile = (ImagePictoView)getCellView().findViewById(R.id.wivProfile);
	
	protected boolean displayParticipants = false;
	protected boolean functionsEnabled = false;
	
	protected LinearLayout llFunctions;
	protected TextView tvFollower;
	protected LinearLayout llFunctionsFollow;
	protected boolean hasVisibleFunction;
	
	@SuppressWarnings("deprecation")
	public ProfileProgrammationEventCellWithId(BaseActivity activity, LayoutInflater inflater, ViewGroup parent, ImageModel imageModel, Bundle parameters) {
		// Delegates with enableFunctions set to true.
		this(activity, inflater, parent, imageModel, parameters, true);
	}
	
	public ProfileProgrammationEventCellWithId(BaseActivity activity, LayoutInflater inflater, ViewGroup parent, ImageModel imageModel, Bundle parameters, boolean enableFunctions) {
		super(activity, R.layout.profile_programmation_event_cell, inflater, parent, imageModel, parameters);
		
		wivProfile.setRemoveImageWhenViewDetached(false);
		
		tvMain = (GalrolixTextView)getCellView().findViewById(R.id.tvMain);
		tvDetails = (GalrolixTextView)getCellView().findViewById(R.id.tv_details);
		
		btFavorite = (PictoView)getCellView().findViewById(R.id.bt_favorite);
		
		//Date
		tvDate = (GalrolixTextView)getCellView().findViewById(R.id.tv_date);

		// Read before any bind, so it captures the layout value rather than a margin bind has
		// already changed.
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) tvDate.getLayoutParams();
		marginLeft = lp.leftMargin;

		tvLocation = (GalrolixTextView)getCellView().findViewById(R.id.tv_location);
		tvParticipant = (GalrolixTextView)getCellView().findViewById(R.id.tv_participant);
		
		locationIcon = (PictoView) getCellView().findViewById(R.id.icon_location);
		eventIcon = (PictoView) getCellView().findViewById(R.id.icon_event);
		participantIcon = (PictoView) getCellView().findViewById(R.id.icon_participant);
		
		// A tap anywhere on the cell opens the bound profile. The favorite button gets its own
		// listener in bind.
		getCellView().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ProfileProgrammationEventCellWithId.this.onClick();
			}
		});
	}
	
	@Override
	public void bind(ProfileSummary profile) {
		// Later calls read this field: the click handlers, the task callbacks and the picto
		// getters all act on the most recently bound profile.
		this.profile = profile;
		
		tvMain.setMaxLines(1);
		// A null or empty display name hides the title line entirely instead of leaving a blank
		// row.
		if(profile.getDisplayName() != null && profile.getDisplayName().length() != 0) {
			tvMain.setVisibility(View.VISIBLE);
			tvMain.setText(profile.getDisplayName());
		} else {
			tvMain.setVisibility(View.GONE);
		}

		if(profile.getProfileName() != null && profile.getProfileName().length() != 0) {
			tvDetails.setVisibility(View.VISIBLE);
			// The profile name is parsed as HTML, so any markup it contains is rendered rather
			// than shown as text.
			tvDetails.setText(Html.fromHtml(profile.getProfileName()));
		} else {
			tvDetails.setVisibility(View.GONE);
		}
		
		tvDetails.setMaxLines(1);
		
		ProfileTypeConfiguration confType = ProfileModel.getInstance().getProfileTypeConfigurationFromProfile(profile);
		// The favorite button appears only for subscribable profile types. Its listener is
		// reattached on every bind because cells are reused across profiles.
		if(confType.isSubscribable()) {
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
		
		///event icon
		String secondText = generateSecondText(profile);
		// generateSecondText returns a formatted date range when there is a start date, and
		// otherwise falls back to the profile name. An empty result hides both the line and its
		// icon.
		if(secondText != null && secondText.length() != 0) {
			tvDate.setVisibility(View.VISIBLE);
			tvDate.setText(secondText);
			
			eventIcon.applyPictoConf(getPictoConfigurationEventIcon());
			// The icon is made square at the text size in pixels. For example, a text size of 42.0
			// gives a 42 by 42 icon, and it is pushed down 5 pixels to line up with the text.
			RelativeLayout.LayoutParams ilparams = new RelativeLayout.LayoutParams((int)tvDate.getTextSize(), (int)tvDate.getTextSize());
			ilparams.setMargins(0, 5, 0, 0);
			eventIcon.setLayoutParams(ilparams);
			
			RelativeLayout.LayoutParams tvlparams = (RelativeLayout.LayoutParams) tvDate.getLayoutParams();
			// Without a start date the line holds the profile name rather than a date, so the
			// calendar icon is hidden and the text moves flush left. Otherwise the cached layout
			// margin is restored to leave room for the icon.
			if (profile.getStartDate() == null) {
				eventIcon.setVisibility(View.GONE);
				tvlparams.leftMargin = 0;
			}else{
				eventIcon.setVisibility(View.VISIBLE);
				tvlparams.leftMargin = marginLeft;
			}
			
			// The params object is reassigned so that the changed margin is applied to the view.
			tvDate.setLayoutParams(tvlparams);
			
		} else {
			tvDate.setVisibility(View.GONE);
			eventIcon.setVisibility(View.GONE);
		}

		//location icon
		
		String locationText = generateThirdText(profile);
		
		tvLocation.setMaxLines(1);
		tvLocation.setEllipsize(TextUtils.TruncateAt.END);
		
		// A null or empty location name hides both the location icon and its text.
		if(locationText != null && locationText.length() != 0) {
				locationIcon.setVisibility(View.VISIBLE);
				
				RelativeLayout.LayoutParams ilparams = new RelativeLayout.LayoutParams((int)tvLocation.getTextSize(), (int)tvLocation.getTextSize());
				ilparams.setMargins(0, 5, 0, 0);
				locationIcon.setLayoutParams(ilparams);
				locationIcon.applyPictoConf(getPictoConfigurationIconLocation());	
			
			tvLocation.setVisibility(View.VISIBLE);
			tvLocation.setText(locationText);
		} else {
			locationIcon.setVisibility(View.GONE);
			tvLocation.setVisibility(View.GONE);
		}
		
		//participantIcon
		
		String participantText = getParticipantsText(profile);

		tvParticipant.setMaxLines(1);
		tvParticipant.setEllipsize(TextUtils.TruncateAt.END);
		
		// This row depends only on the flag, not on the count. When shown it always has text,
		// because getParticipantsText falls back to the no-subscriber string.
		if(!displayParticipants()) {
			participantIcon.setVisibility(View.GONE);
			tvParticipant.setVisibility(View.GONE);
		} else {
			
			participantIcon.setVisibility(View.VISIBLE);
			
				RelativeLayout.LayoutParams ilparams = new RelativeLayout.LayoutParams((int)tvLocation.getTextSize(), (int)tvLocation.getTextSize());
				ilparams.setMargins(0, 5, 0, 0);
				participantIcon.setLayoutParams(ilparams);
				participantIcon.applyPictoConf(getPictoConfigurationIconParticipant());	
			
			tvParticipant.setVisibility(View.VISIBLE);
			tvParticipant.setText(participantText);
		}
		
		// profile was just assigned and is not null, so updateBtnFavorite takes the status from
		// the profile itself.
		updateBtnFavorite(profile.getSubscriptionStatus());
		
		// Clearing the old drawable first keeps a recycled cell from showing the previous
		// profile's thumbnail while the new one loads.
		wivProfile.setImageDrawable(null);
		wivProfile.applyPictoConf(ProfileModel.getInstance().getProfileTypeConfigurationFromProfile(profile).getPictoConfiguration());
		
		// A new listener is created on every bind. The identity check in onFinished drops any
		// bitmap that arrives for an earlier bind of this reused cell.
		listener = new ImageLoader.ImageLoaderListener() {

			@Override
			public void onStart() { }

			@Override
			public void onFinished(BitmapDrawable bitmapDrawable) {
				if(listener != this) return;
				wivProfile.setImageDrawable(bitmapDrawable);
			}
		};

		if(imageLoaderListener != null && currentImageUri != null) {
			ImageLoader.getInstance().removeListener(currentImageUri, getActivity(), listener);
		}

		imageLoaderListener = listener;
		currentImageUri = profile.getThumbnailUri();
		// The load is asynchronous, and the bitmap is delivered later through onFinished.
		ImageLoader.getInstance().load(currentImageUri, getActivity(), imageLoaderListener);
		
		// The border background is added only to square thumbnails.
		if(!wivProfile.isRounded()) {
			wivProfile.setBackgroundResource(R.drawable.profile_border);
		}
		
	}

	/**
	 * The priority order is the start date (formatted together with the end date and the full-day
	 * flag), then the profile name, then null. A non-null but empty name is returned as is, and
	 * bind hides it.
	 */
	protected String generateSecondText(ProfileSummary profile) {
		String secondText = null;
		if(profile.getStartDate() != null){
			return DateModel.getEventStringProgrammation(profile.getStartDate(), profile.getEndDate(), profile.getFullDay());
		}else if(profile.getProfileName() != null) {
			return profile.getProfileName();
		}
		return secondText;
	}

	protected boolean displayParticipants() {
		return displayParticipants;
	}

	public void setDisplayParticipants(boolean displayParticipants) {
		this.displayParticipants = displayParticipants;
	}
	
	/**
	 * Returns the name of the location profile, or null when there is none. bind hides the
	 * location row on null or empty.
	 */
	protected String generateThirdText(ProfileSummary profile) {
		String thirdText = null;
		thirdText =  profile.getLocationProfileName();
		return thirdText;	
	}
	
	/**
	 * Worked cases: a count of 1 gives "1 " followed by the singular string, and a count of 5
	 * gives "5 " followed by the plural string. Zero, negative counts and any exception raised
	 * while reading the count all return the no-subscriber string.
	 */
	protected String getParticipantsText(ProfileSummary profile) {
		try {
			int suscribers = profile.getPublicSubscribersCount();
			if(suscribers == 1) {
				return suscribers + " " + Resources.StringResources.SUBSCRIBER;
			} else if(suscribers > 1) {
				return suscribers + " " + Resources.StringResources.SUBSCRIBERS;
			}
		} catch (Exception ex) { }
		
		return Resources.StringResources.NO_SUBSCRIBER;
	}
	
	/**
	 * The argument is used only when no profile is bound. Whenever profile is set, its own stored
	 * status decides which picto is shown.
	 */
	protected void updateBtnFavorite(SubscriptionStatus subscriptionStatus) {
		SubscriptionStatus status = profile != null ? profile.getSubscriptionStatus() : subscriptionStatus;
		if(status == SubscriptionStatus.YES) {
			btFavorite.applyPictoConf(getPictoConfigurationLike());			
		} else {
			btFavorite.applyPictoConf(getPictoConfigurationDislike());
		}
	}
	
	/**
	 * Uses the profile type's configured "like" picto, or falls back to a filled heart in the main
	 * color.
	 */
	protected PictoConfiguration getPictoConfigurationLike() {
		ProfileTypeConfiguration confType = ProfileModel.getInstance().getProfileTypeConfigurationFromProfile(profile);		
		return confType.getPictoLike() != null ? confType.getPictoLike() : 
				new PictoConfiguration(PictoCollection.HEART, Resources.ColorResources.MAIN_COLOR);
	}

	/**
	 * Uses the profile type's configured "dislike" picto, or falls back to a thin empty heart in
	 * the feed footer color.
	 */
	protected PictoConfiguration getPictoConfigurationDislike() {
		ProfileTypeConfiguration confType = ProfileModel.getInstance().getProfileTypeConfigurationFromProfile(profile);		
		return confType.getPictoDislike() != null ? confType.getPictoDislike() : 
			new PictoConfiguration(PictoCollection.HEART_EMPTY_THIN, Resources.ColorResources.PICTO_FEED_FOOTER);
	}
	
	/**
	 * The icon is tinted with the date text's current color, read each time this is called, so it
	 * follows any text color styling.
	 */
	protected PictoConfiguration getPictoConfigurationEventIcon() {
		return new PictoConfiguration(PictoCollection.EVENT, tvDate.getCurrentTextColor());
	}
	
	protected PictoConfiguration getPictoConfigurationIconLocation() {
		return new PictoConfiguration(PictoCollection.LOCATION, tvLocation.getCurrentTextColor());
	}
	
	protected PictoConfiguration getPictoConfigurationIconParticipant() {
		return new PictoConfiguration(PictoCollection.USER, tvLocation.getCurrentTextColor());
	}
	
	/**
	 * Only resets the flag here. bindFunction sets it back to true for each function image that
	 * ends up visible.
	 */
	protected void displayFunctions(ProfileSummary profileSummary){
		hasVisibleFunction = false;
	}
	
	protected void bindFunction(WebImageView wivFunction, int index, ProfileSummary profileSummary) {
		// The image is hidden when the profile has no function list or the index falls past its
		// end. For example, with 2 functions, index 2 is hidden and indexes 0 and 1 are shown.
		if(profileSummary.getProfileFunctions() == null || index >= profileSummary.getProfileFunctions().size()) {
			wivFunction.setVisibility(View.GONE);
		} else {
			hasVisibleFunction = true;
			FunctionSummary function = profileSummary.getProfileFunctions().get(index);
			wivFunction.setVisibility(View.VISIBLE);
			// Loads the function thumbnail, with the empty-function drawable as the placeholder.
			imageModel.bind(wivFunction, function.getThumbnailUrl(), Resources.DrawableResources.ICON_FUNCTION_EMPTY());
		}
	}
	
	@Override
	protected void onClick() {
		// forceTalk is inherited from the base cell. When it is set, the profile opens in
		// FORCE_TALK mode instead of the default mode.
		ShowProfileTask.ShowMode mode = forceTalk ? ShowProfileTask.ShowMode.FORCE_TALK : ShowProfileTask.ShowMode.DEFAULT;
		new ShowProfileTask(profile.getProfileId(), null, getActivity(), mode).executeAsync(null);
	}
	
	protected String getToastText() {
		// The display name fills the format placeholder of the follow toast text.
		return String.format(Resources.StringResources.QUICK_ITEM_ACCESS_FOLLOW_TOAST_TEXT, profile.getDisplayName());
	}
	
	protected void makeToast() {
		// The toast is posted through runOnUiThread because it is triggered from a task callback,
		// and Toast has to be shown on the UI thread.
		getActivity().runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				Toast.makeText(getActivity(), getToastText(), Toast.LENGTH_LONG).show();
			}
		});
	}
	
	/**
	 * Set by the code that creates the cell. onSuccess passes it to isMe to tell whether the list
	 * belongs to the current user.
	 */
	private Long profileId;
	
	public void setProfileId(Long profileId) {
		this.profileId = profileId;
	}
	
	protected void onClickAction() {
		Task.ITaskListener<Void> listenerFollow = new Task.ITaskListener<Void>() {
			
				@Override
				public void onStart() {
					// The button stays disabled until onCancel, onSuccess or onError enables it
					// again, which blocks a second toggle while the request is running.
					btFavorite.setEnabled(false);
					SubscriptionStatus status = SubscriptionStatus.YES;
					if (profile.getSubscriptionStatus() == SubscriptionStatus.YES) {
						status = SubscriptionStatus.NO;
					}
					updateBtnFavorite(status);
				}
				
				@Override
				public void onCancel() {
					btFavorite.setEnabled(true);
					updateBtnFavorite(profile.getSubscriptionStatus());
				}
				
				@Override
				public void onSuccess(Void result) {
					// The task returns no data, so on success the local profile is simply flipped
					// to the opposite status. The follow toast is shown only when subscribing to a
					// profile whose type is not EVENT.
					if (profile.getSubscriptionStatus() != SubscriptionStatus.YES) {
						profile.setSubscribed(true);
						profile.setSubscriptionStatus(SubscriptionStatus.YES);
						if(!profile.getType().equalsIgnoreCase("EVENT")) {
							makeToast();
						}
					} else {
						profile.setSubscribed(false);
						profile.setSubscriptionStatus(SubscriptionStatus.NO);
					}
					btFavorite.setEnabled(true);
					updateBtnFavorite(profile.getSubscriptionStatus());
					// When the list belongs to the current user and the adapter supports it, the
					// profile is removed from the list after the toggle. This happens in either
					// direction.
					if(ProfileModel.getInstance().isMe(profileId) && getAdapter() instanceof ProfileListAdapterWithProfileId) {
						((ProfileListAdapterWithProfileId) getAdapter()).removeAndNotifyDataSetChange(profile);
					}
					
					//dans le cas où on unfollow en me (on doit supprimer le reminder)
					//sinon tant que l'on suit l'evenement on doit programmer le reminder
					Reminder.getInstance().manageNotification(profile, false);
				}
				
				@Override
				public void onError(Exception e) {
					// On error the button goes back to the status stored in the profile, which has
					// not changed.
					updateBtnFavorite(profile.getSubscriptionStatus());
					btFavorite.setEnabled(true);
				}
			};
		
			// Subscribing asks for notifications and unsubscribing turns them off. Both values
			// come from the status stored in the profile when the button is tapped.
			SubscriptionStatus status = SubscriptionStatus.YES;
			Boolean notification = true;
			if (profile.getSubscriptionStatus() == SubscriptionStatus.YES) {
				status = SubscriptionStatus.NO;
				notification = false;
			}
			new SetFriendshipTask(profile.getProfileId(), status, notification, getActivity())
				.executeAsync(listenerFollow);
		
	}
	
}
