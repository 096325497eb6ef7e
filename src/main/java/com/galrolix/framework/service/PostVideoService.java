/*
 * Runs as an Android service that uploads one video file named in the start intent, shows upload
 * progress in an ongoing custom notification, and then publishes a post that refers to the
 * uploaded video id. onStartCommand copies the intent extras into fields, creates the listeners,
 * shows a toast and calls sendVideo. sendVideo builds a SendPostTask from those fields before
 * uploading, and on success it stores the returned id and runs the task with sendPostTaskListener.
 * On failure, the notification swaps its content for a retry button, whose broadcast reaches the
 * receiver registered in onCreate and starts sendVideo again with the same fields.
 */
package com.galrolix.framework.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.TextView;
import android.widget.Toast;

import com.galrolix.framework.R;
import com.galrolix.framework.component.GalrolixEditText;
import com.galrolix.framework.component.ImagePictoView;
import com.galrolix.framework.component.media.AsyncTask;
import com.galrolix.framework.controller.SendPostTask;
import com.galrolix.framework.controller.Task;
import com.galrolix.framework.fragment.SendPostFragment;
import com.galrolix.framework.main.GalrolixApp;
import com.galrolix.framework.model.LoginModel;
import com.galrolix.framework.model.vo.Profile;
import com.galrolix.framework.service.ro.FeedWebRO;
import com.galrolix.framework.service.ro.LocationRO;
import com.galrolix.framework.utils.Resources;
import com.galrolix.framework.utils.Util;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class PostVideoService extends Service {

	//region fields

    public static final String PARAM_VIDEO_PATH = "PARAM_VIDEO_PATH";

	/**
	 * Last percentage pushed to the notification; it is -1 until the first upload starts, and
	 * onStart and retry reset it to 0 through setNotificationProgress.
	 */
	private int lastProgress = -1;

	//notification
	private NotificationCompat.Builder notibuilder;
	/**
	 * Set in onStartCommand and used only by showNotification; the other updates fetch the manager
	 * through getNotificationManager.
	 */
	private NotificationManager notificationManager;
	/**
	 * Custom layout shared by every notification update; getNotification wraps it, so
	 * initNotification must run before any notify call.
	 */
	private RemoteViews notificationView;

	/**
	 * Used both as the action of the retry broadcast and as the filter of the receiver registered
	 * in onCreate.
	 */
	public static final String NOTIF_FILTER = "album.notif";
	/**
	 * Value of the "action" extra that the receiver dispatches on.
	 */
	private static final int RETRY = 1; 		//notification button
	/**
	 * Every notify call uses this one id, so each update replaces the same notification and
	 * removeNotification cancels it.
	 */
	public static final int ID_NOTIF_UPLOAD_VIDEO = 748;
    public static final String TAG = "PostVideoService";

	/**
	 * Filled by the upload success callback and read by sendPost.
	 */
	private String videoId;

	protected String selectedVideoPath;
	protected Long profileId;
	protected Profile profile;
	protected Bitmap picture;
	protected GalrolixEditText etContent;
	protected Long targetId;
	protected String url;
	protected String pictureUrl = null;
	protected String text;
	protected String finalPictureB6;
	protected String postTypeKey;
	protected boolean deletePicture;
	protected String shareUrl;
	protected String titleUrl = null;
	protected String title = null;
	protected String hint;
	protected boolean location;
	protected Long feedId;
	protected Long locationProfileId;
    protected LocationRO locationRO;
    protected TextView txtTitle;
	protected ImagePictoView btVideo;
	protected ImagePictoView btImg;
	protected ImagePictoView btLocation;
	/**
	 * Static, so it is shared by all instances; only updatePostTaskListener reads it, and the null
	 * check there covers the unset case.
	 */
	protected static SendPostFragment.SendPostListener sendPostListener;

    //endregion

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// The system can restart a service with a null intent, and with no extras there is nothing
		// to upload.
		if (intent == null) {
			return super.onStartCommand(intent, flags, startId);
		}

		Bundle extras = intent.getExtras();

		// The manager and view are created before the extras are read, so the notification
		// callbacks can use them.
		notificationManager = (NotificationManager) GalrolixApp.getInstance().getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
		initNotification();
		try {
			selectedVideoPath = extras.getString(PARAM_VIDEO_PATH);
			selectedVideoPath = extras.getString(PARAM_VIDEO_PATH, null);

			// The containsKey checks leave the id fields at their previous value rather than 0
			// when the key is absent.
			if(extras.containsKey("PROFILEID")) {
				profileId = extras.getLong("PROFILEID", 0);
			}
			postTypeKey = extras.getString("POSTTYPEKEY", null);
			text = extras.getString("TEXT", null);
			finalPictureB6 = extras.getString("FINALPICTUREB6", null);
			deletePicture = extras.getBoolean("DELETEPICTURE", false);
			shareUrl = extras.getString("SHAREURL", null);
			titleUrl = extras.getString("TITLEURL", null);
			pictureUrl = extras.getString("PICTUREURL", null);

			if(extras.containsKey("FEEDID")) {
				feedId = extras.getLong("FEEDID", 0);
			}

			if(extras.containsKey("LOCATIONPROFILEID")) {
				locationProfileId = extras.getLong("LOCATIONPROFILEID", 0);
			}

            locationRO = (LocationRO)extras.getParcelable("LOCATIONRO");

            // The listeners must exist before sendVideo, because the upload success path passes
            // sendPostTaskListener to the task.
            setupListener();
			notifyUser();

			sendVideo();
		}
		catch (Exception e) {
			// Any exception here, such as extras being null, is only logged, and no upload starts.
			Log.e(TAG, "Error on start command (get Extras from intent) : " + e.getMessage());
		}

		return super.onStartCommand(intent, flags, startId);
	}

	private void notifyUser() {
        Util.showToast(Resources.StringResources.UPLOAD_VIDEO_MESSAGE);
	}


	@Nullable
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Kept registered for the service's lifetime so that retry taps from the notification
		// arrive here.
		this.registerReceiver(this.onNotification, new IntentFilter(PostVideoService.NOTIF_FILTER));
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	private void showRetryButton() {
		notificationView.setViewVisibility(R.id.ll_content, View.GONE);
		notificationView.setViewVisibility(R.id.btRetry, View.VISIBLE);

		Intent intent = new Intent(NOTIF_FILTER);
		intent.putExtra("action", RETRY);
		// FLAG_UPDATE_CURRENT with request code 1 makes a repeated failure reuse the same pending
		// intent and replace its extras.
		PendingIntent pIntent1Yes = PendingIntent.getBroadcast(GalrolixApp.getInstance().getApplicationContext(), 1, intent, PendingIntent.FLAG_UPDATE_CURRENT);

		notificationView.setOnClickPendingIntent(R.id.btRetry, pIntent1Yes);

		getNotificationManager().notify(ID_NOTIF_UPLOAD_VIDEO, getNotification());
	}

	private BroadcastReceiver onNotification = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			Log.d(TAG, "onNotification - onReceive()");
			Bundle extras = intent.getExtras();
			// getInt returns 0 when the key is missing, and 0 matches no case, so the broadcast is
			// ignored.
			int action = extras.getInt("action");
			switch (action) {
				case RETRY:
					retry();
					break;
			}
		}
	};

	private void retry() {
		Log.d(TAG, "retry()");
		notificationView.setViewVisibility(R.id.ll_content, View.VISIBLE);
		notificationView.setViewVisibility(R.id.btRetry, View.GONE);
		// Resets the bar and lastProgress to 0 before the new upload reports progress.
		setNotificationProgress(0);
		// Reuses the fields from the last onStartCommand, so the post is rebuilt with the same
		// content.
		sendVideo();
		getNotificationManager().notify(ID_NOTIF_UPLOAD_VIDEO, getNotification());
	}

	private void initNotification() {
		notificationView = new RemoteViews(getPackageName(), R.layout.upload_notification);
	}

	private void showNotification() {
		notificationManager.notify(ID_NOTIF_UPLOAD_VIDEO, getNotification());
	}

	private void setNotificationTitle(String title) {
		setNotificationTitle(title, false);
	}

	/**
	 * With hideProgress true, both the percentage text and the bar disappear and only the title
	 * stays visible.
	 */
	private void setNotificationTitle(String title, boolean hideProgress) {
		if (notificationView != null) {
			notificationView.setTextViewText(R.id.tv_title, title);
			if (hideProgress) {
				notificationView.setViewVisibility(R.id.tv_progress, View.GONE);
				notificationView.setViewVisibility(R.id.pb_upload, View.GONE);
			}
			getNotificationManager().notify(ID_NOTIF_UPLOAD_VIDEO, getNotification());
		}
	}

	/**
	 * For example, progress 37 shows "37%" and fills the bar to 37 of 100.
	 */
	private void setNotificationProgress(int progress) {
		if (notificationView != null) {
			lastProgress = progress;
			notificationView.setTextViewText(R.id.tv_progress, progress + "%");
			notificationView.setProgressBar(R.id.pb_upload, 100, progress, false);
			getNotificationManager().notify(ID_NOTIF_UPLOAD_VIDEO, getNotification());
		}
	}

	/**
	 * Static because it reaches the manager through the application context rather than the
	 * service instance.
	 */
	public static void removeNotification() {
		getNotificationManager().cancel(ID_NOTIF_UPLOAD_VIDEO);
	}

	private static NotificationManager getNotificationManager() {
		return (NotificationManager) GalrolixApp.getInstance().getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
	}

	private Notification getNotification() {
		return getNotibuilder().build();
	}

	private NotificationCompat.Builder getNotibuilder() {
		// Tapping the notification opens the app's launcher activity.
		Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		PendingIntent pIntent = PendingIntent.getActivity(GalrolixApp.getInstance().getApplicationContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		// A new builder is created on every call; setOngoing keeps the notification from being
		// swiped away while the upload runs.
		notibuilder = new NotificationCompat.Builder(this)
				.setTicker(getResources().getString(R.string.app_name))
				.setSmallIcon(R.drawable.logo_notification_small)
				.setContentIntent(pIntent)
				.setOngoing(true)
				.setContent(notificationView);
		// On Lollipop and later, the alpha logo replaces the small icon when the app configuration
		// asks for it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && GalrolixApp.getInstance().getConfiguration().isDisplayLogoAlpha()) {
			notibuilder.setSmallIcon(R.drawable.logo_notification_small_alpha);
		}
		notibuilder.setPriority(Notification.PRIORITY_MAX);
		notibuilder.setWhen(0);
		return notibuilder;
	}

	private void sendVideo() {
		// When no video path was passed, nothing is uploaded and no post is sent.
		if (selectedVideoPath != null) {
			// The post is built when its upload starts, so an upload started meanwhile does not
			// change it.
			final SendPostTask sendPostTask = new SendPostTask(profileId, null, postTypeKey, text, finalPictureB6, url, Util.getCurrentBaseActivity(), null, null, deletePicture, shareUrl, titleUrl, pictureUrl, feedId, locationProfileId, locationRO);
			try {
				File config = new File(selectedVideoPath);
				// The size is read once and used as the progress denominator instead of the
				// totalSize reported by the callback.
				final long fileSize = config.length();

				GalrolixService.uploadVideo(config, LoginModel.getInstance().getSessionId(), new TextHttpResponseHandler() {

					@Override
					public void onStart() {
						showNotification();
						super.onStart();
						setNotificationTitle(Resources.StringResources.UPLOAD);
						setNotificationProgress(0);
					}

					@Override
					public void onProgress(final long bytesWritten, long totalSize) {
						super.onProgress(bytesWritten, totalSize);
						AsyncTask.execute(new Runnable() {
							@Override
							public void run() {
								// For example, 2,500,000 bytes written of a 10,000,000-byte file
								// gives 0.25 × 100 = 25.
								int progress = (int) ((bytesWritten * 1.0 / fileSize) * 100);
								// Only an increase triggers a notify, so the notification is
								// updated at most once per percentage point.
								if (lastProgress < progress) {
									Log.d(TAG, "onProgress uploadVideo" + progress);
									setNotificationProgress(progress);
								}
							}
						});

					}

					@Override
					public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
						Log.d(TAG, "onFailure uploadVideo status code : " + statusCode + " - " + responseString);
						// The ongoing notification stays up and now offers the retry button.
						showRetryButton();
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers, String response) {
						// The upload notification is cancelled before the post is published.
						removeNotification();
						Log.d(TAG, "onSuccess uploadVideo:" + response);
						JSONObject json;
						try {
							json = new JSONObject(response);
							videoId = json.getString("id");
							Log.d(TAG, "FromJson id : " + videoId);
						}
						catch (JSONException e) {
							videoId = response;
							Log.d(TAG, "FromString id : " + videoId);
						}
						// Publishes the task that was built when this upload started.
						sendPost(sendPostTask);
					}

				});
			}
			catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * Both listeners are created in setupListener and stay null until onStartCommand runs with a
	 * non-null intent.
	 */
	public  Task.ITaskListener<FeedWebRO> sendPostTaskListener;
	public  Task.ITaskListener<Void> updatePostTaskListener;

	private void setupListener() {
		sendPostTaskListener = new Task.ITaskListener<FeedWebRO>() {

			@Override
			public void onStart() {
			}

			@Override
			public void onCancel() {
			}

			@Override
			public void onSuccess(FeedWebRO result) {
				// Only success produces a toast; start, cancel and error do nothing.
				Toast.makeText(PostVideoService.this, Resources.StringResources.POST_SUCCESS_WITH_VIDEO, Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onError(Exception e) {
			}
		};
		updatePostTaskListener = new Task.ITaskListener<Void>() {

			@Override
			public void onStart() {
			}

			@Override
			public void onCancel() {
			}

			@Override
			public void onSuccess(Void result) {
				// Tells the static listener about the successful post before showing the toast.
				if (sendPostListener != null) {
					sendPostListener.onSendSuccess();
				}
				Toast.makeText(PostVideoService.this, Resources.StringResources.POST_SUCCESS, Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onError(Exception e) {
			}
		};
	}

	private void sendPost(SendPostTask sendPostTask) {
		// The video id has to be set before executeAsync, so the post carries the id of this
		// upload.
		sendPostTask.setVideoId(videoId);
		sendPostTask.executeAsync(sendPostTaskListener);
	}

}
