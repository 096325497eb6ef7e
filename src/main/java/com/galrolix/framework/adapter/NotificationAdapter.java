/*
 * Binds each notification to a list row, showing its HTML-rendered content, its date and a profile
 * picture styled by the notification's profile type, and shading unread rows gray. getView loads
 * the picture asynchronously through the shared ImageLoader. A listener stored in the recycled
 * ViewHolder lets a late result be dropped once the row shows another item. Rows whose
 * notification has an action become clickable. A click wraps the data in a NotificationAction and
 * passes it to onClickItem, which marks the notification read and runs the action in a background
 * task.
 */
package com.galrolix.framework.adapter;

import android.graphics.drawable.BitmapDrawable;
import android.text.Html;
import android.util.Log;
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

import java.util.List;

public class NotificationAdapter extends GalrolixListAdapter<Notification> {

    private static final String TAG = "NotificationAdapter";

    public NotificationAdapter(BaseActivity context, List<Notification> items, ImageModel imageModel) {
        super(context, items, imageModel);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The item is read before the view is set up because every later step, including the click
        // listener, is built from it.
        final Notification notification = getItem(position);

        final ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // Views are looked up only when a row is first inflated; recycled rows reuse the
            // holder stored in the view's tag, so the bind steps below must reset every widget.
            convertView = inflater.inflate(R.layout.notification, parent, false);
            //FEED
            holder.tvDisplayName = (GalrolixTextView) convertView.findViewById(R.id.tvDisplayName);
            holder.wivProfile = (ImagePictoView) convertView.findViewById(R.id.wivProfile);
            holder.tvFeedDates = (TextView) convertView.findViewById(R.id.tvFeedDates);
            holder.ivAction = (PictoView) convertView.findViewById(R.id.ivAction);
            holder.llProfile = (LinearLayout) convertView.findViewById(R.id.rlProfile);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        //FEED
        final ViewHolder finalHolder = holder;
        // The content is parsed as HTML, so markup such as bold tags is rendered instead of shown
        // as text.
        holder.tvDisplayName.setText(Html.fromHtml(notification.getContent()));
        holder.tvFeedDates.setText(notification.getDate());
        // A null result is allowed for an unknown profile type, which is why the picto setup and
        // the image load below are guarded.
        ProfileTypeConfiguration profileTypeConf = GalrolixApp.getInstance().getConfiguration().getProfileTypeConfiguration(notification.getProfileType());
        // Clearing first keeps a recycled row from briefly showing the previous item's picture
        // while the new one loads.
        holder.wivProfile.setImageDrawable(null);
        if (profileTypeConf != null) {
            holder.wivProfile.applyPictoConf(profileTypeConf.getPictoConfiguration());
        }

        final ImagePictoView finalWivProfile = holder.wivProfile;
        // A fresh listener is made on every bind, so each bind has its own identity to compare
        // against.
        holder.listener = new ImageLoader.ImageLoaderListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onFinished(BitmapDrawable bitmapDrawable) {
                // Only the listener still held by the holder may set the image; when the row was
                // rebound before this load finished, the holder points at a newer listener and
                // this result is ignored.
                if (finalHolder.listener == this) {
                    finalWivProfile.setImageDrawable(bitmapDrawable);
                }
            }
        };
        if (holder.imageLoaderListener != null && holder.currentImageUrl != null) {
            ImageLoader.getInstance().removeListener(holder.currentImageUrl, activity, holder.listener);
        }
        holder.imageLoaderListener = holder.listener;
        // The URL is remembered in the holder so a later bind of this row knows which URL it last
        // requested.
        holder.currentImageUrl = notification.getThumbnailUrl();

		// Without a type or picto configuration no load is started, so the image stays empty
		// after the clear above.
		if (profileTypeConf != null && profileTypeConf.getPictoConfiguration()!=null) {
			// The rounded flag from the picto configuration is passed to the loader along with the
			// URL.
			ImageLoader.getInstance().load(holder.currentImageUrl, activity, holder.imageLoaderListener, profileTypeConf.getPictoConfiguration().isRounded());
		}

        if (!holder.wivProfile.isRounded()) {
            holder.wivProfile.setBackgroundResource(R.drawable.profile_border);
        }

        // Runs on every bind so a recycled row always drops or replaces the click listener left by
        // its previous item.
        setActionImage(convertView, holder.ivAction, notification);

        // Both branches set a color because a recycled row keeps the background of the item it
        // showed before.
        if (notification.isRead()) {
            convertView.setBackgroundColor(activity.getResources().getColor(R.color.white));
        } else {
            convertView.setBackgroundColor(activity.getResources().getColor(R.color.gray_light));
        }

        return convertView;
    }

    //FEED
    private static final class ViewHolder {
        private ImagePictoView wivProfile; //foto provilo del notificador
        private GalrolixTextView tvDisplayName;
        public TextView tvDisplayDateFeed;
        private TextView tvFeedDates;
        private PictoView ivAction;
        private LinearLayout llProfile;
        protected String currentImageUrl;

		/**
		 * Keep here a strong reference of the listener
		 */
		private ImageLoader.ImageLoaderListener imageLoaderListener;
		/**
		 * Compared by identity in onFinished to tell the current load from stale ones.
		 */
		public ImageLoader.ImageLoaderListener listener;
    }

    /**
     * With an action, the whole cell becomes clickable and starts the action. Without one, the
     * action icon is hidden and any earlier click listener of the cell is removed.
     */
    private void setActionImage(View cellView, View ivAction, final Notification notification) {
        if (notification.getAction() != null) {
            ivAction.setVisibility(View.VISIBLE);
            cellView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NotificationAdapter.NotificationAction action = new NotificationAdapter.NotificationAction(new PictoConfiguration(PictoCollection.TRASH), Resources.StringResources.DIALOG_DELETE_FEED,
                            notification.getAction(), notification);
                    onClickItem(action);
                }
            });
        } else {
            ivAction.setVisibility(View.GONE);
            cellView.setOnClickListener(null);
        }
    }

    /**
     * onClick di un'azione nelle notifiche
     *
     * @param action
     */
    public void onClickItem(NotificationAction action) {
        // The notification is read from the action, so the click handler needs no other state from
        // the adapter.
        Notification currentItem = action.getNotification();
        // The notification is marked read before the task starts, so it happens even if the action
        // later fails or is cancelled.
        GCMIntentServiceBase.notifyNotificationReaded(getFragment().getBaseActivity(), currentItem.getNotificationId());
        // The feed info key is null for actions built by setActionImage, since the constructor
        // leaves it unset and nothing there calls setFeedInfoKey.
        NotificationActionTask task = new NotificationActionTask(currentItem, action.getUrlAction(), action.getFeedInfoKey(), currentItem.getNotificationId(), Util.getCurrentBaseActivity());
        // The callbacks only log, so the row's look does not change here when the task succeeds or
        // fails.
        task.executeAsync(new Task.ITaskListener<Void>() {
            @Override
            public void onStart() {
                Log.d(TAG, "onStart action on notification");
            }

            @Override
            public void onCancel() {
                Log.d(TAG, "onCancel action on notification");
            }

            @Override
            public void onSuccess(Void result) {
                Log.d(TAG, "onSuccess action on notification");
            }

            @Override
            public void onError(Exception error) {
                Log.d(TAG, "onError action on notification");
            }
        });
    }

    /**
     * Carries a notification's action to onClickItem, which reads only the notification, the
     * action URL and the feed info key; the picto and title are stored without being used there.
     */
    public static class NotificationAction {

        private PictoConfiguration picto;
        private String title;
        private String urlAction;
        private String feedInfoKey;
        private Notification notification;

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

        public void setFeedItem(Notification notification) {
            this.notification = notification;
        }
    }


}
