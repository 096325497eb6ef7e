/*
 * Offers Yes, Maybe and No buttons plus a More menu, all of which change the current user's
 * subscription to a profile through SetFriendshipTask. Each tap stores the intended status and
 * notification flag in newStatus and newNotification, then runs the task with the shared
 * listenerSubscribe. That listener locks all four buttons until the task ends and, on success,
 * writes those values into the profile and redraws the selection. setSelectedItem highlights the
 * current status and re-installs the Yes and Maybe handlers, so the button of the active status
 * ignores taps. bind must be called before any button is tapped, because every task and dialog
 * uses the bound fragment's activity.
 */
package com.galrolix.framework.ActionHeader;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galrolix.framework.R;
import com.galrolix.framework.activity.BaseActivity;
import com.galrolix.framework.component.PictoView;
import com.galrolix.framework.controller.SetFriendshipTask;
import com.galrolix.framework.controller.Task;
import com.galrolix.framework.dao.entity.SubscriptionStatus;
import com.galrolix.framework.fragment.BaseFragment;
import com.galrolix.framework.fragment.FeedProfileFragment;
import com.galrolix.framework.fragment.SendPostFragment;
import com.galrolix.framework.model.LoginModel;
import com.galrolix.framework.model.vo.Profile;
import com.galrolix.framework.utils.Resources;
import com.galrolix.framework.utils.Util;

public class SubscriptionHeader extends RelativeLayout implements IActionHeader {
	private RelativeLayout rlBtNo;
	private RelativeLayout rlBtYes;
	private RelativeLayout rlBtMaybe;
	private RelativeLayout rlBtMore;
	private TextView tvYes;
	private TextView tvNo;
	private TextView tvMaybe;
	private PictoView pvMore;
	private BaseFragment<?> fragment;
	/**
	 * Status applied to the profile on success; null means the profile keeps its current status.
	 */
	private SubscriptionStatus newStatus;
	/**
	 * Notification flag written to the profile on every success, whether or not newStatus is null.
	 */
	private boolean newNotification;
	private Profile profile;
	/**
	 * Bold for the selected label and normal for the others; created once in the constructor and
	 * reused by setSelectedItem.
	 */
	private final Typeface typefaceSelected;
	private final Typeface typefaceNormal;

	/**
	 * Inflates header_subscription and looks up the buttons, labels and More icon; the
	 * one-argument constructor delegates here with null attributes.
	 */
	public SubscriptionHeader(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.typefaceSelected = Typeface.defaultFromStyle(Typeface.BOLD);
		this.typefaceNormal = Typeface.defaultFromStyle(Typeface.NORMAL);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.header_subscription, this, true);
		rlBtNo = (RelativeLayout) findViewById(R.id.rlBtNo);
		rlBtYes = (RelativeLayout) findViewById(R.id.rlBtYes);
		rlBtMaybe = (RelativeLayout) findViewById(R.id.rlBtMaybe);
		rlBtMore = (RelativeLayout) findViewById(R.id.rlBtMore);
		tvYes = (TextView) findViewById(R.id.tvYes);
		tvNo = (TextView) findViewById(R.id.tvNo);
		tvMaybe = (TextView) findViewById(R.id.tvMaybe);
		pvMore = (PictoView) findViewById(R.id.pvMore);

	}

	public SubscriptionHeader(Context context) {
		this(context, null);
	}

	@Override
	public void bind(BaseFragment<?> fragment) {
		this.fragment = fragment;
	}

	/**
	 * Shared by every task started here. All buttons are disabled in onStart, so a second tap
	 * cannot start another task that would overwrite newStatus and newNotification before the
	 * first finishes. Each ending path (cancel, success, error) makes them clickable again.
	 */
	private Task.ITaskListener<Void> listenerSubscribe = new Task.ITaskListener<Void>() {
		@Override
		public void onStart() {
			rlBtMaybe.setClickable(false);
			rlBtNo.setClickable(false);
			rlBtYes.setClickable(false);
			rlBtMore.setClickable(false);
		}

		@Override
		public void onCancel() {
			rlBtMaybe.setClickable(true);
			rlBtNo.setClickable(true);
			rlBtYes.setClickable(true);
			rlBtMore.setClickable(true);
		}

		@Override
		public void onSuccess(Void result) {
			if (newStatus != null)
				profile.setSubscriptionStatus(newStatus);
			profile.setNotification(newNotification);
			// Redraws from the profile after it is updated, so the highlight matches the stored
			// status; a FeedProfileFragment host is then asked to rebind its subscription headers.
			setSelectedItem(profile.getSubscriptionStatus());
			rlBtMaybe.setClickable(true);
			rlBtNo.setClickable(true);
			rlBtYes.setClickable(true);
			rlBtMore.setClickable(true);
			if (fragment instanceof FeedProfileFragment)
				((FeedProfileFragment) fragment).rebindSubscriptionStatusHeaders();
		}

		@Override
		public void onError(Exception exception) {
			// On failure the profile is not updated, so the highlight and handlers stay as they
			// were before the tap.
			rlBtMaybe.setClickable(true);
			rlBtNo.setClickable(true);
			rlBtYes.setClickable(true);
			rlBtMore.setClickable(true);
		}
	};

	/**
	 * Stores the profile and installs the No, Maybe and More handlers, which capture this profile
	 * argument. The final setSelectedItem call replaces the Maybe handler set here and installs
	 * the Yes handler.
	 */
	public void bindProperties(final Profile profile) {
		this.profile = profile;
		rlBtNo.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Choosing No also turns notifications off.
				newStatus = SubscriptionStatus.NO;
				newNotification = false;
				new SetFriendshipTask(profile.getProfileId().longValue(),
						SubscriptionStatus.NO, newNotification, fragment.getBaseActivity()).executeAsync(listenerSubscribe);
			}
		});
		rlBtMaybe.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				newStatus = SubscriptionStatus.MAYBE;
				newNotification = false;
				new SetFriendshipTask(profile.getProfileId().longValue(),
						SubscriptionStatus.MAYBE, newNotification,
						fragment.getBaseActivity()).executeAsync(listenerSubscribe);
			}
		});
		// LoginModel - when ProfileId == null its a guest, so the "More"
		// button is disabled
		if (LoginModel.getInstance().getProfileId() == null) {
			pvMore.setPictoTextColor(Resources.ColorResources.BUTTON_MORE_DISABLED);
			rlBtMore.setOnClickListener(null);
		} else {
			// press on "More" shows a list with the discussion entry and,
			// for subscribed users, the notification toggle
			pvMore.setPictoTextColor(Resources.ColorResources.BUTTON_MORE_ENABLED);
			rlBtMore.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					
					String notificationText;
					
					if (profile.isNotification()){
						notificationText = Resources.StringResources.PROFILE_GROUP_DISABLE_NOTIFY;
					}else{
						notificationText = Resources.StringResources.PROFILE_GROUP_NOTIFY;
					}
					
					
					CharSequence[] items = null;
					// YES or MAYBE gets two entries, while NO or UNDEFINED gets only the
					// discussion entry, so which == 1 can only arrive while subscribed.
					switch (profile.getSubscriptionStatus()) {
					case YES:
					case MAYBE:
						items = new CharSequence[] {
								Resources.StringResources.FEEDS_HEADER_DISCUSSION,
								notificationText };
						break;
					case NO:
					case UNDEFINED:
						items = new CharSequence[] { Resources.StringResources.FEEDS_HEADER_DISCUSSION };
						break;
					}

					final AlertDialog dialog = Util.createListDialog(
							fragment.getBaseActivity(), items,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									switch (which) {
									// Opens the post composer for this profile as an activity that
									// returns a result under request code 90.
									case 0:
										SendPostFragment postFragment = SendPostFragment
												.createFragment(profile
														.getProfileId());
										BaseActivity.showActivityForResult(
												fragment.getBaseActivity(),
												postFragment, 90);
										break;
									case 1:
										// Keeps the current status and only flips the notification
										// flag. newStatus is cleared here, so onSuccess keeps the
										// current status.
										newStatus = null;
										// For example, if notifications are currently on, the task
										// is sent with the unchanged status and false, and
										// onSuccess then stores false.
										newNotification = !(profile
												.isNotification());
										new SetFriendshipTask(profile
												.getProfileId().longValue(),
												profile.getSubscriptionStatus(),
												newNotification, 
												fragment.getBaseActivity())
												.executeAsync(listenerSubscribe);
										break;
									}
								}
							});
					dialog.show();
				}
			});
		}
		setSelectedItem(profile.getSubscriptionStatus());
	}

	/**
	 * Marks exactly one of Yes, Maybe and No as selected and bold, or none for UNDEFINED. The No
	 * handler is left untouched here; only Yes and Maybe are rewired below.
	 */
	public void setSelectedItem(SubscriptionStatus subscriptionStatus) {
		switch (subscriptionStatus) {
		case YES:
			rlBtMaybe.setSelected(false);
			rlBtYes.setSelected(true);
			rlBtNo.setSelected(false);
			tvMaybe.setSelected(false);
			tvYes.setSelected(true);
			tvNo.setSelected(false);
			tvMaybe.setTypeface(typefaceNormal);
			tvYes.setTypeface(typefaceSelected);
			tvNo.setTypeface(typefaceNormal);
			break;
		case MAYBE:
			rlBtMaybe.setSelected(true);
			rlBtYes.setSelected(false);
			rlBtNo.setSelected(false);
			tvMaybe.setSelected(true);
			tvYes.setSelected(false);
			tvNo.setSelected(false);
			tvMaybe.setTypeface(typefaceSelected);
			tvYes.setTypeface(typefaceNormal);
			tvNo.setTypeface(typefaceNormal);
			break;
		case NO:
			rlBtMaybe.setSelected(false);
			rlBtYes.setSelected(false);
			rlBtNo.setSelected(true);
			tvMaybe.setSelected(false);
			tvYes.setSelected(false);
			tvNo.setSelected(true);
			tvMaybe.setTypeface(typefaceNormal);
			tvYes.setTypeface(typefaceNormal);
			tvNo.setTypeface(typefaceSelected);
			break;
		case UNDEFINED:
			rlBtMaybe.setSelected(false);
			rlBtYes.setSelected(false);
			rlBtNo.setSelected(false);
			tvMaybe.setSelected(false);
			tvYes.setSelected(false);
			tvNo.setSelected(false);
			tvMaybe.setTypeface(typefaceNormal);
			tvYes.setTypeface(typefaceNormal);
			tvNo.setTypeface(typefaceNormal);
			break;
		}

		// With Yes active, its text switches to the selected form and it loses its handler, so
		// re-tapping does nothing. Moving to Maybe from here keeps notifications on.
		if (subscriptionStatus == SubscriptionStatus.YES) {
			tvYes.setText(Resources.StringResources.SUBSCRIPTION_HEADER_BTN_YES_TEXT_SELECTED);
			rlBtYes.setOnClickListener(null);

			tvMaybe.setText(Resources.StringResources.SUBSCRIPTION_HEADER_BTN_MAYBE_TEXT_NORMAL);
			rlBtMaybe.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					newStatus = SubscriptionStatus.MAYBE;
					newNotification = true;
					new SetFriendshipTask(profile.getProfileId().longValue(),
							SubscriptionStatus.MAYBE, newNotification,
							fragment.getBaseActivity()).executeAsync(listenerSubscribe);
				}
			});
		} else if (subscriptionStatus == SubscriptionStatus.MAYBE) {
			// With Maybe active, Yes is offered with notifications on and Maybe has no handler.
			tvYes.setText(Resources.StringResources.SUBSCRIPTION_HEADER_BTN_YES_TEXT_NORMAL);
			rlBtYes.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					newStatus = SubscriptionStatus.YES;
					newNotification = true;
					new SetFriendshipTask(profile.getProfileId().longValue(),
							SubscriptionStatus.YES, newNotification, 
							fragment.getBaseActivity())
							.executeAsync(listenerSubscribe);
				}
			});

			tvMaybe.setText(Resources.StringResources.SUBSCRIPTION_HEADER_BTN_MAYBE_TEXT_SELECTED);
			rlBtMaybe.setOnClickListener(null);
		} else {
			// NO and UNDEFINED both leave Yes and Maybe active, and each of them turns
			// notifications on.
			tvYes.setText(Resources.StringResources.SUBSCRIPTION_HEADER_BTN_YES_TEXT_NORMAL);
			rlBtYes.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					newStatus = SubscriptionStatus.YES;
					newNotification = true;
					new SetFriendshipTask(profile.getProfileId().longValue(),
							SubscriptionStatus.YES, newNotification, 
							fragment.getBaseActivity())
							.executeAsync(listenerSubscribe);
				}
			});

			tvMaybe.setText(Resources.StringResources.SUBSCRIPTION_HEADER_BTN_MAYBE_TEXT_NORMAL);
			rlBtMaybe.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					newStatus = SubscriptionStatus.MAYBE;
					newNotification = true;
					new SetFriendshipTask(profile.getProfileId().longValue(),
							SubscriptionStatus.MAYBE, newNotification, 
							fragment.getBaseActivity())
							.executeAsync(listenerSubscribe);
				}
			});
		}
	}
}
