/*
 * Shows one notification row with HTML content, a date, a profile picture loaded asynchronously
 * and a background that marks read or unread. bind looks up the profile type configuration,
 * applies its picto and starts an image load whose result is dropped if a later bind has replaced
 * the listener. When the notification has an action, tapping the row wraps it in a
 * NotificationAction. onClickItem then marks the notification as read and runs a
 * NotificationActionTask in the background, whose callbacks only log.
 */
package com.galrolix.framework.adapter.cell;

import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galrolix.framework.R;
import com.galrolix.framework.activity.BaseActivity;
import com.galrolix.framework.component.GalrolixTextView;
import com.galrolix.framework.component.ImagePictoView;
import com.galrolix.framework.component.PictoCollection;
import com.galrolix.framework.component.PictoView;
import com.galrolix.framework.configuration.PictoConfiguration;
import com.galrolix.framework.configuration.ProfileTypeConfiguration;
import com.galrolix.framework.controller.NotificationActionTask;
import com.galrolix.framework.controller.Task;
import com.galrolix.framework.main.GalrolixApp;
import com.galrolix.framework.model.ImageModel;
import com.galrolix.framework.model.vo.Notification;
import com.galrolix.framework.service.GCMIntentServiceBase;
import com.galrolix.framework.utils.Resources;
import com.galrolix.framework.utils.Util;
import com.galrolix.framework.v2.imageloader.ImageLoader;

public class NotificationCell extends BaseCell<Notification> {
	private static final String				TAG							= "NotificationCell";
	/**
	 * Read once when the class is loaded, so later changes to the string resource do not reach
	 * this constant.
	 */
	private static final String SEPARATOR = Resources.StringResources.FEED_SEPARATOR;
	public TextView						tvDisplayDateFeed;
	private GalrolixTextView				tvDisplayName				= (GalrolixTextView) getCellView().findViewById(R.id.tvDisplayName);
	private ImagePictoView					wivProfile					= (ImagePictoView) getCellView().findViewById(R.id.wivProfile);
	private TextView						tvFeedDates					= (TextView) getCellView().findViewById(R.id.tvFeedDates);
	private PictoView ivAction = (PictoView) getCellView().findViewById(R.id.ivAction);
	private LinearLayout llProfile = (LinearLayout) getCellView().findViewById(R.id.rlProfile);
	/**
	 * Stays null when the configuration names no regular font.
	 */
	private Typeface typeface;
	
	public NotificationCell(BaseActivity activity, LayoutInflater inflater, ViewGroup parent, ImageModel imageModel) {
		super(activity, R.layout.notification, inflater, parent, imageModel);
		// The font is created from the app assets once per cell, not on every bind.
		if (GalrolixApp.getInstance().getConfiguration().getFontRegular() != null ) {
			String assetTypeface = GalrolixApp.getInstance().getConfiguration().getFontRegular();
			this.typeface = Typeface.createFromAsset(getCellView().getContext().getAssets(), assetTypeface);
		}
	}

	@Override
	public void bind(final Notification notification) {
		// The content is parsed as HTML so that its markup is shown as styled text.
		tvDisplayName.setText(Html.fromHtml(notification.getContent()));
		this.tvFeedDates.setText(notification.getDate());
		// The configuration for the profile type is dereferenced below without a null check.
		ProfileTypeConfiguration profileTypeConf = GalrolixApp.getInstance().getConfiguration().getProfileTypeConfiguration(notification.getProfileType());
		// The old picture is cleared first so that a recycled row does not show the previous
		// profile image while the new one loads.
		wivProfile.setImageDrawable(null);
		wivProfile.applyPictoConf(profileTypeConf.getPictoConfiguration());
		// listener is an inherited field; each bind assigns a new instance, and onFinished
		// compares identity with it so that only the newest request updates the image.
		listener = new ImageLoader.ImageLoaderListener() {
			
			@Override
			public void onStart() {
				
			}
			
			@Override
			public void onFinished(BitmapDrawable bitmapDrawable) {
				// Ignore results for a listener replaced by a later bind
				if (listener == this) {
					wivProfile.setImageDrawable(bitmapDrawable);
				}
			}
		};
		if (imageLoaderListener != null && currentImageUrl != null) {
			ImageLoader.getInstance().removeListener(currentImageUrl, getActivity(), listener);
		}
		// These fields record the current request so that the next bind can check them before
		// starting its own load.
		imageLoaderListener = listener;
		currentImageUrl = notification.getThumbnailUrl();
		// Without a picto configuration nothing is loaded and the image stays cleared; with one,
		// its rounded flag is passed to the loader.
		if (profileTypeConf.getPictoConfiguration() != null) {
			ImageLoader.getInstance().load(currentImageUrl, getActivity(), imageLoaderListener, profileTypeConf.getPictoConfiguration().isRounded());
		}
		if (this.wivProfile.isRounded()) {
		} else {
			this.wivProfile.setBackgroundResource(R.drawable.profile_border);
		}
		setActionImage(notification);
		// Read notifications get a white background and unread ones light gray, set on every bind
		// so recycled rows do not keep the old color.
		if (notification.isRead()) {
			getCellView().setBackgroundColor(activity.getResources().getColor(R.color.white));
		} else {
			getCellView().setBackgroundColor(activity.getResources().getColor(R.color.gray_light));
		}
	}
	
	/**
	 * With an action the whole row becomes clickable; without one the action icon is hidden
	 * and any click listener from an earlier bind is cleared.
	 */
	private void setActionImage(final Notification notification) {
		if (notification.getAction() != null) {
			getCellView().setVisibility(View.VISIBLE);
			getCellView().setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Each click builds a new action with a trash picto and the delete dialog
					// title. feedInfoKey is not set by this constructor, so the task receives a
					// null key.
					NotificationAction action = new NotificationAction(new PictoConfiguration(PictoCollection.TRASH), Resources.StringResources.DIALOG_DELETE_FEED,notification.getAction(),notification);
					onClickItem(action);
				}
			
			});
		} else {
			getCellView().setOnClickListener(null);
			ivAction.setVisibility(View.GONE);
		}
	}
	
	/**
	 * The notification is reported as read before the task starts, so the read state does not
	 * depend on the task's outcome. The task is given the current base activity from Util, not
	 * this cell's activity.
	 */
	public void onClickItem(NotificationAction action) {
		final Notification currentItem = action.getNotification();
		GCMIntentServiceBase.notifyNotificationReaded(activity, currentItem.getNotificationId());
		new NotificationActionTask(currentItem, action.getUrlAction(),action.getFeedInfoKey(),currentItem.getNotificationId(),Util.getCurrentBaseActivity()).executeAsync(new Task.ITaskListener<Void>() {
			@Override
			public void onStart() {
				Log.d(TAG, "onStart action on notification");
			}

			@Override
			public void onCancel() {
				Log.d(TAG, "onCancel action on notification");
			}

			@Override
			public void onSuccess(Void t) {
				Log.d(TAG, "onSuccess action on notification");
			}

			@Override
			public void onError(Exception e) {
				Log.d(TAG, "onError action on notification");
			}
		});
	}
	
	/**
	 * Value holder passed from the row click to onClickItem; feedInfoKey can only be filled
	 * through its setter.
	 */
	public static class NotificationAction {
		private PictoConfiguration	picto;
		private String				title;
		private String				feedInfoKey;
		private String 				urlAction;
		private Notification 		notification;
		
		public NotificationAction(PictoConfiguration picto, String title, String urlAction, Notification notification) {
			this.picto = picto;
			this.title = title;
			this.urlAction = urlAction;
			this.notification = notification;
		}

		public PictoConfiguration getPicto() {
			return picto;
		}

		public void setPicto(PictoConfiguration picto) {
			this.picto = picto;
		}

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public String getUrlAction() {
			return urlAction;
		}

		public void setUrlAction(String urlAction) {
			this.urlAction = urlAction;
		}

		public String getFeedInfoKey() {
			return feedInfoKey;
		}

		public void setFeedInfoKey(String feedInfoKey) {
			this.feedInfoKey = feedInfoKey;
		}

		public Notification getNotification() {
			return notification;
		}

		/**
		 * Replaces the notification that onClickItem reads through getNotification.
		 */
		public void setFeedItem(Notification notification) {
			this.notification = notification;
		}
	}

}
