/*
 * Started service that uploads album images one at a time and then publishes a single post that
 * references every uploaded image id. onStartCommand reads the images, optional target id and
 * description from the intent extras, then starts the chain: sendImages recurses after each
 * success, commitImagesToMediaServer moves the returned ids into postImages, and createPost sends
 * them. Progress appears in an ongoing notification built from custom RemoteViews. When an upload
 * or the post fails, the notification shows a retry button whose broadcast is caught by the
 * receiver registered in onCreate, which requeues the failed images. The lists images, imagesCopy,
 * errorImages, uploadedImages and postImages form the shared state moved between these steps.
 */
package com.galrolix.framework.album;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import com.galrolix.framework.R;
import com.galrolix.framework.component.FeedListView;
import com.galrolix.framework.component.media.AsyncTask;
import com.galrolix.framework.controller.SendPostMultiImageTask;
import com.galrolix.framework.controller.Task;
import com.galrolix.framework.fragment.BaseFragment;
import com.galrolix.framework.fragment.SlidePagerFragment;
import com.galrolix.framework.main.GalrolixApp;
import com.galrolix.framework.model.LoginModel;
import com.galrolix.framework.model.vo.ProfileSummary;
import com.galrolix.framework.service.GalrolixService;
import com.galrolix.framework.utils.Resources;
import com.galrolix.framework.utils.Util;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class PostAlbumService extends Service {

	/**
	 * Used both as the PendingIntent request code and as the "action" extra value the receiver
	 * switches on.
	 */
	private static final int RETRY = 1;
	public static final String PARAM_PICTURES = "PARAM_PICTURES";
	public static final String PARAM_TARGET_ID = "PARAM_TARGET_ID";
	public static final String PARAM_DESCRIPTION = "PARAM_DESCRIPTION";
	private Long targetId;

	public static final String TAG = "PostAlbumFragment";

	/**
	 * Upload queue; the head is the image currently being sent and is removed when its upload
	 * succeeds or fails.
	 */
	private ArrayList<AlbumItem> images = new ArrayList<AlbumItem>();
	/**
	 * Snapshot of the queue at the start of a run, used for the "n/total" numbering and to tell
	 * whether a run still needs committing.
	 */
	private ArrayList<AlbumItem> imagesCopy = new ArrayList<>();
	private ArrayList<AlbumItem> errorImages = new ArrayList<>();
	private ArrayList<String> uploadedImages = new ArrayList<>();
	private ArrayList<String> postImages = new ArrayList<>();
	private String albumDescription;
	/**
	 * Last percentage shown, so progress callbacks only ever move the bar forward.
	 */
	private int lastProgress = -1;


	private Dialog errorPictureDialog;
	private NotificationCompat.Builder notibuilder;
	private NotificationManager notificationManager;
	private RemoteViews notificationView;


	public static final String NOTIF_FILTER = "album.notif";
	public static final int ID_NOTIF_UPLOAD = 321;

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		// A null intent carries no extras, so nothing is started.
		if (intent == null) {
			return super.onStartCommand(intent, flags, startId);
		}
		Bundle extras = intent.getExtras();

		notificationManager = (NotificationManager) (GalrolixApp.getInstance().getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE));

		// Must run before sendImages, because every notification update is skipped while
		// notificationView is null.
		initNotification();
		try {
			images = extras.getParcelableArrayList(PARAM_PICTURES);
			// Example: with three images, the second upload has index 1 here and the title reads
			// "2/3" even though the queue has already shrunk.
			imagesCopy.addAll(images);
			if (extras.containsKey(PARAM_TARGET_ID)) {
				targetId = extras.getLong(PARAM_TARGET_ID);
			}
			if (extras.containsKey(PARAM_DESCRIPTION)) {
				albumDescription = extras.getString(PARAM_DESCRIPTION);
			}
			notifyUser();
			sendImages();
		} catch (Exception e) {
			Log.e(TAG, "Error on start command (get Extras from intent) : " + e.getMessage());
		}

		return super.onStartCommand(intent, flags, startId);
	}


	private void notifyUser() {
		Util.showToast(Resources.StringResources.UPLOAD_MESSAGE);
	}

	@Nullable
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Registered once per service instance so the retry button's broadcasts reach this
		// service.
		this.registerReceiver(onNotification, new IntentFilter(NOTIF_FILTER));
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}


	/**
	 * Send images to server, one after the other
	 */
	public void sendImages() {
		// Each success removes the head and calls back in, so images are sent strictly in order.
		// An empty queue commits only while imagesCopy is non-empty, and the commit empties
		// imagesCopy, so it cannot run twice.
		if (images != null && images.size() > 0) {
			final AlbumItem item = images.get(0);
			item.processImage();
			final File imageToSend = item.getTempFile();
			// The file's length on disk, rather than the handler's totalSize, is the denominator
			// for the progress percentage.
			final long fileSize = imageToSend.length();
			try {
				GalrolixService.uploadMultiImages(imageToSend, LoginModel.getInstance().getSessionId(), new JsonHttpResponseHandler() {
					@Override
					public void onStart() {
						showNotification();
						super.onStart();
						setNotificationTitle(Resources.StringResources.UPLOAD + " " + (imagesCopy.indexOf(item) + 1) + "/" + imagesCopy.size());
						setNotificationProgress(0);
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
						Log.d(TAG, "onSuccess uploadMultiImages:" + response.toString());
						try {
							String id = response.getString("id");
							uploadedImages.add(id);
							images.remove(0);
							sendImages();
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
						Log.d(TAG, "onFailure uploadMultiImages");
						// On either failure path the item is parked in errorImages and the chain
						// stops here instead of recursing; the remaining images wait until retry.
						errorImages.add(item);
						images.remove(0);
						showRetryButton();
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, String message, Throwable throwable) {
						Log.d(TAG, "onFailure uploadMultiImages");
						errorImages.add(item);
						images.remove(0);
						showRetryButton();
					}

					@Override
					public void onProgress(final long bytesWritten, long totalSize) {
						super.onProgress(bytesWritten, totalSize);
						AsyncTask.execute(new Runnable() {
							@Override
							public void run() {
								// Example: 512000 bytes written of a 1024000-byte file gives 50.
								int progress = (int) ((bytesWritten * 1.0 / fileSize) * 100);
								if (lastProgress < progress) {
									Log.d(TAG, "onProgress uploadMultiImages" + progress);
									setNotificationProgress(progress);
								}
							}
						});
					}
				});
			} catch (Exception e) {
				// A synchronous exception skips the image, records it as failed and goes on to the
				// next image.
				images.remove(0);
				errorImages.add(item);
				sendImages();
				e.printStackTrace();
			}
		} else if (imagesCopy.size() > 0) {
			commitImagesToMediaServer();
		}
	}

	private void commitImagesToMediaServer() {
		if (imagesCopy.size() != 0) {
			setNotificationProgress(100);
			setNotificationTitle(Resources.StringResources.PUBLICATION);
		}

		imagesCopy = new ArrayList<>();
		// Moves ids one at a time in upload order, e.g. uploaded [a, b] becomes postImages [a, b],
		// then creates the post.
		if (uploadedImages.size() > 0) {
			String imageId = uploadedImages.get(0);
			postImages.add(imageId);
			uploadedImages.remove(0);
			commitImagesToMediaServer();
		} else {
			createPost();
		}
	}

	private void createPost() {

		// A target id from the start intent takes precedence; otherwise the current activity's
		// selected target is used, and targetId may stay null.
		loadTarget();

		SendPostMultiImageTask sendPostMultiImageTask = new SendPostMultiImageTask(Util.getCurrentBaseActivity(), postImages, targetId, albumDescription);

		sendPostMultiImageTask.executeAsync(new Task.ITaskListener<Void>() {
			@Override
			public void onStart() {

			}

			@Override
			public void onCancel() {
				removeNotification();
			}

			@Override
			public void onSuccess(Void aVoid) {

				// The notification is removed and postImages cleared on every success; the feed
				// is refreshed only when a fragment is showing.
				removeNotification();

				// Reset les images uploadées
				postImages = new ArrayList<>();

				// The fragment is looked up again after the pause because it may have changed or
				// disappeared in the meantime.
				if (Util.getCurrentBaseActivity().getCurrentFragment() != null) {
					AsyncTask.execute(new Runnable() {
						@Override
						public void run() {
							try {
								Thread.sleep(500);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
							BaseFragment<?> currentFragment = Util.getCurrentBaseActivity().getCurrentFragment();
							if (currentFragment != null) {
								if (currentFragment instanceof SlidePagerFragment) {
									SlidePagerFragment pager = (SlidePagerFragment) currentFragment;
									if (pager.getSelectedPageElement() != null && pager.getSelectedPageElement().getPageView() instanceof FeedListView) {
										FeedListView feedListView = (FeedListView) pager.getSelectedPageElement().getPageView();
										// update of the post
										feedListView.updateData();
									}
								}
							}
						}
					});
				}
			}

			@Override
			public void onError(Exception e) {
				Log.e(TAG, "error on send Post : " + e.getMessage());
				// postImages is left intact here, so a retry with no failed images republishes the
				// same ids without uploading them again.
				showRetryButton();
			}
		});
	}

	private void showRetryButton() {
		// Swaps the progress content for the retry button in the same notification.
		notificationView.setViewVisibility(R.id.ll_content, View.GONE);
		notificationView.setViewVisibility(R.id.btRetry, View.VISIBLE);

		Intent notifIntStop = new Intent(NOTIF_FILTER);
		notifIntStop.putExtra("action", RETRY);
		// The fixed request code plus FLAG_UPDATE_CURRENT reuses one PendingIntent across repeated
		// failures.
		PendingIntent piRetry = PendingIntent.getBroadcast(GalrolixApp.getInstance().getApplicationContext(), RETRY, notifIntStop, PendingIntent.FLAG_UPDATE_CURRENT);
		notificationView.setOnClickPendingIntent(R.id.btRetry, piRetry);
		getNotificationManager().notify(ID_NOTIF_UPLOAD, getNotification());
	}

	private void retry() {
		notificationView.setViewVisibility(R.id.ll_content, View.VISIBLE);
		notificationView.setViewVisibility(R.id.btRetry, View.GONE);

		// Example: if two of five uploads failed, the queue and the snapshot become those two, so
		// the titles read 1/2 and 2/2.
		images.addAll(errorImages);
		imagesCopy = new ArrayList<>(images);
		errorImages = new ArrayList<>();

		// An empty queue means the uploads all succeeded and only the post failed, so only the
		// post is sent again.
		if (images.isEmpty()) {
			createPost();
		} else {
			sendImages();
		}
	}

	private BroadcastReceiver onNotification = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			Log.d(TAG, "onNotification - onReceive()");
			// Expects an int "action" extra; values other than RETRY are ignored.
			int action = intent.getExtras().getInt("action");

			switch (action) {
				case RETRY:
					retry();
					break;
			}
		}
	};

	private void loadTarget() {
		if (targetId == null) {
			ProfileSummary target = Util.getCurrentBaseActivity().getSelectPicture().getTarget();
			if (target != null) {
				targetId = target.getProfileId();
			}
		}
	}

	private void initNotification() {
		notificationView = new RemoteViews(getPackageName(), R.layout.upload_notification);
	}

	private void showNotification() {
		notificationManager.notify(ID_NOTIF_UPLOAD, getNotification());
	}

	/**
	 * Update only notification title
	 */
	private void setNotificationTitle(String title) {
		setNotificationTitle(title, false);
	}


	private void setNotificationTitle(String title, boolean hideProgress) {
		if (notificationView != null) {
			notificationView.setTextViewText(R.id.tv_title, title);

			if (hideProgress) {
				notificationView.setViewVisibility(R.id.tv_progress, View.GONE);
				notificationView.setViewVisibility(R.id.pb_upload, View.GONE);
			}

			getNotificationManager().notify(ID_NOTIF_UPLOAD, getNotification());
		}
	}

	/**
	 * Update only progress
	 */
	private void setNotificationProgress(int progress) {
		if (notificationView != null) {
			lastProgress = progress;
			notificationView.setTextViewText(R.id.tv_progress, progress + "%");
			notificationView.setProgressBar(R.id.pb_upload, 100, progress, false);
			getNotificationManager().notify(ID_NOTIF_UPLOAD, getNotification());
		}
	}

	/**
	 * Static and based on the application context, so the notification can be cleared without a
	 * service instance.
	 */
	public static void removeNotification() {
		getNotificationManager().cancel(ID_NOTIF_UPLOAD);
	}

	private static NotificationManager getNotificationManager() {
		return (NotificationManager) (GalrolixApp.getInstance().getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE));
	}

	private Notification getNotification() {
		return getNotibuilder().build();
	}

	/**
	 * Builds a new builder on each call; tapping the notification opens the app's launch activity,
	 * and setOngoing stops the user from swiping it away.
	 */
	private NotificationCompat.Builder getNotibuilder() {

		Intent myIntent = getPackageManager().getLaunchIntentForPackage(getPackageName());
		myIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		PendingIntent pi = PendingIntent.getActivity(GalrolixApp.getInstance().getApplicationContext(), 0, myIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		notibuilder = new NotificationCompat.Builder(this)
				.setTicker(Util.getAppContext().getResources().getString(R.string.app_name))
				.setSmallIcon(R.drawable.logo_notification_small)
				.setContentIntent(pi)
				.setOngoing(true)
				.setContent(notificationView);

		if (Build.VERSION.SDK_INT >= 21 && GalrolixApp.getInstance().getConfiguration().isDisplayLogoAlpha()) {
			notibuilder.setSmallIcon(R.drawable.logo_notification_small_alpha);
		}

		// 2 is the NotificationCompat maximum priority; setWhen(0) pins the timestamp so updates
		// do not change it.
		notibuilder.setPriority(2);
		notibuilder.setWhen(0);
		return notibuilder;
	}
}
