/*
 * Shows a swipeable, full-screen pager of photos with a control bar that hides itself, offering
 * delete, download, like, comment and share. The static open methods store the media list in
 * MediaModel's current medias and start the activity. postCreate reads that list back, or uses a
 * single image URL extra instead, fills the pager through PhotosPagerAdapter and binds the control
 * bar to the first position. Each page change recomputes the per-media flags, rebinds the buttons
 * to the new position and may load more media through addData. Button listeners capture a pager
 * position and use it to index photosList and photosViewList, so both lists must stay aligned with
 * the pager.
 */
package com.galrolix.framework.activity;

import static com.galrolix.framework.utils.Resources.StringResources.DELETE_PHOTO_CONFIRM;
import static com.galrolix.framework.utils.Resources.StringResources.FEEDS_FOOTERS_ACTION_VALUE;
import static com.galrolix.framework.utils.Resources.StringResources.PHOTO_DOWNLOAD_ERROR;
import static com.galrolix.framework.utils.Resources.StringResources.PHOTO_DOWNLOAD_PROGRESS;
import static com.galrolix.framework.utils.Resources.StringResources.PHOTO_DOWNLOAD_SUCCESS;
import static com.galrolix.framework.utils.Resources.StringResources.SERVICE_ERROR;
import static com.galrolix.framework.utils.Resources.StringResources.SUPPRESS_PROGRESS;
import static com.galrolix.framework.utils.Resources.StringResources.WAIT_FOR_PHOTO_LOAD_END;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.galrolix.framework.R;
import com.galrolix.framework.adapter.cell.PhotoViewerCell;
import com.galrolix.framework.component.GalrolixTextView;
import com.galrolix.framework.component.GalrolixViewPager;
import com.galrolix.framework.component.PictoCollection;
import com.galrolix.framework.component.PictoView;
import com.galrolix.framework.component.photoview.WebPhotoView;
import com.galrolix.framework.configuration.PictoConfiguration;
import com.galrolix.framework.controller.BaseTask;
import com.galrolix.framework.controller.DeleteMediaTask;
import com.galrolix.framework.controller.GetLastMediasTask;
import com.galrolix.framework.controller.GetProfileMediaTask;
import com.galrolix.framework.controller.LikeTask;
import com.galrolix.framework.controller.LikeTask.Type;
import com.galrolix.framework.controller.SaveImageToGalleryTask;
import com.galrolix.framework.controller.ShareTask;
import com.galrolix.framework.controller.ShareTask.ContentType;
import com.galrolix.framework.controller.ShareTask.ShareType;
import com.galrolix.framework.controller.Task;
import com.galrolix.framework.controller.Task.ITaskListener;
import com.galrolix.framework.fragment.FeedFragment;
import com.galrolix.framework.fragment.ProfileListLikerFragment;
import com.galrolix.framework.main.GalrolixApp;
import com.galrolix.framework.model.FeedModel;
import com.galrolix.framework.model.GoogleAnalyticsModel;
import com.galrolix.framework.model.GoogleAnalyticsModel.Category;
import com.galrolix.framework.model.GoogleAnalyticsModel.Event;
import com.galrolix.framework.model.GoogleAnalyticsModel.SocialAction;
import com.galrolix.framework.model.ImageModel;
import com.galrolix.framework.model.MediaActionModel;
import com.galrolix.framework.model.MediaModel;
import com.galrolix.framework.model.vo.Action;
import com.galrolix.framework.model.vo.Action.ActionType;
import com.galrolix.framework.model.vo.Media;
import com.galrolix.framework.utils.Util;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class PhotosViewerActivity extends BaseActivity {
	/**
	 * Extra keys written by createIntent and the single-URL open method, and read back in
	 * onCreate.
	 */
	public static final String EXTRA_PROFILE_ID = "profileId";
	public static final String EXTRA_ENABLE_LOAD_NEXT = "enableLoadNext";
	public static final String EXTRA_POSITION_SELECTED_IMAGE = "positionSelectedImage";
	public static final String EXTRA_IMAGE_URL = "imageURL";

	/**
	 * Bundle key that holds the pager's current item across recreation; onCreate prefers it over
	 * the intent position when a saved state exists.
	 */
	private static final String KEY_SAVED_POSITION = "savedPosition";

	/**
	 * Result code set after a successful delete, telling the starting activity that the media list
	 * changed.
	 */
	public static final int RESULT_MODIFIED = 52;

	private GalrolixViewPager photosPager;
	private PhotosPagerAdapter adapter;
	private List<Media> photosList;
	private RelativeLayout rlContent;
	private ProgressBar pgLoad;
	/**
	 * Photo views indexed by pager position and filled by instantiateItem; download and Facebook
	 * share read the loaded drawable from it at the captured position.
	 */
	private ArrayList<WebPhotoView> photosViewList;
	/**
	 * Page the pager opens on, taken from the saved state on recreation or from the intent
	 * otherwise, defaulting to 0.
	 */
	private int firstPosition;
	private LinearLayout llControlBar, llLikeComment, llOldShare;
	private PictoView btControlDelete, btControlDownload, btControlLike, btControlComment, btControlShare, btControlFacebook, btControlTwitter, btControlGoogleplus,
	                  btControlLinkedin;
	/**
	 * Hides the control bar 4 seconds after it was last shown. It is created in postCreate, so it
	 * is null before that, which is why setControlBarDisplayed checks it.
	 */
	private CountDownTimer controlBarTimer;
	private GalrolixTextView tvLike, tvComment;
	/**
	 * True only while the activity is being recreated, so the first page selection after a restore
	 * sends no OpenMedia analytics event; it is cleared after that first use.
	 */
	private boolean isRotation = false;
	/**
	 * Non-null while a page-loading request is running; addData starts a new request only when
	 * this is null.
	 */
	private BaseTask<List<Media>> currentTaskInProgress;
	/**
	 * startIndex is the offset of the next page to request and nbResults is the page size.
	 * postCreate sets startIndex to the list size, and each non-empty page adds 42.
	 */
	private Integer startIndex = 0;
	private Integer nbResults = 42;
	private Long profileId;
	/**
	 * Tracks whether the control bar was last faded in. setControlBarDisplayed uses it to skip
	 * repeated animations, and the delete and download listeners use it so that a tap on a hidden
	 * bar only reveals it.
	 */
	private boolean controlBarDisplayed = false;
	private boolean enableLoadNext;
	private String imageURL;
	/**
	 * Created in onCreate and handed to every PhotoViewerCell; its cache is closed in onDestroy.
	 */
	private ImageModel imageModel;
	private boolean zoomable = true;

	/**
	 * Protected flags that decide which control bar items notifyControlBarItemsChanged shows;
	 * postCreate and onPageSelected overwrite several of them from the current media.
	 */
	protected boolean enableDelete = false;
	protected boolean enableDownload = true;
	protected boolean enableLike = true;
	protected boolean enableComment = true;
	protected boolean enableFacebook = false;
	protected boolean enableTwitter = false;
	protected boolean enableGoogleplus = false;
	protected boolean enableLinkedin = false;
	protected boolean enableOldWay = true;

	@Override
	public int getLayoutId() {
		return R.layout.photosviewer;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before super.onCreate and setContentView add content,
		// otherwise requestWindowFeature throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.onCreate(savedInstanceState);
		hideNavigationBar();
		setContentView(getLayoutId());
		initUIComponents();

		// Created before postCreate because the adapter passes it to each cell it builds.
		imageModel = new ImageModel(this);

		adapter = new PhotosPagerAdapter();
		photosViewList = new ArrayList<WebPhotoView>();
		// A non-null saved state means the activity is being recreated, so the saved pager
		// position wins over the intent's and the screen-view analytics is not sent again.
		isRotation = savedInstanceState != null;
		if (isRotation) {
			firstPosition = savedInstanceState.getInt(KEY_SAVED_POSITION, 0);
		} else {
			firstPosition = getIntent().getIntExtra(EXTRA_POSITION_SELECTED_IMAGE, 0);
			GoogleAnalyticsModel.getInstance().sendAnalyticsView(this, "Media Viewer");
		}

		enableLoadNext = getIntent().getBooleanExtra(EXTRA_ENABLE_LOAD_NEXT, false);
		// Without this extra profileId stays null, which makes addData load the latest medias
		// instead of one profile's medias.
		if (getIntent().hasExtra(EXTRA_PROFILE_ID)) {
			profileId = getIntent().getLongExtra(EXTRA_PROFILE_ID, 0L);
		}

		// A non-empty URL switches postCreate to single-image mode, where photosList stays null.
		imageURL = getIntent().getStringExtra(EXTRA_IMAGE_URL);

		// Runs last because it depends on the views, the image model and every extra read above.
		postCreate();
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
		// Stores the visible page so that onCreate can restore it as firstPosition.
		savedInstanceState.putInt(KEY_SAVED_POSITION, photosPager.getCurrentItem());
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Releases the cache of the image model shared by all pager cells.
		imageModel.closeCache();
	}

	/*********************
	 * INIT
	 *********************/

	private void initUIComponents() {
		photosPager = (GalrolixViewPager) findViewById(R.id.photosPager);
		llControlBar = (LinearLayout) findViewById(R.id.llControlBar);
		rlContent = (RelativeLayout) findViewById(R.id.rlContent);
		pgLoad = (ProgressBar) findViewById(R.id.pgLoad);

		btControlDelete = (PictoView) findViewById(R.id.btControlDelete);
		btControlDownload = (PictoView) findViewById(R.id.btControlDownload);
		btControlLike = (PictoView) findViewById(R.id.btControlLike);
		btControlComment = (PictoView) findViewById(R.id.btControlComment);
		btControlFacebook = (PictoView) findViewById(R.id.btControlFacebook);
		btControlTwitter = (PictoView) findViewById(R.id.btControlTwitter);
		btControlGoogleplus = (PictoView) findViewById(R.id.btControlGoogleplus);
		btControlLinkedin = (PictoView) findViewById(R.id.btControlLinkedin);
		btControlShare = (PictoView) findViewById(R.id.btControlShare);
		llLikeComment = (LinearLayout) findViewById(R.id.llLikeComment);
		llOldShare = (LinearLayout) findViewById(R.id.llOldShare);
		tvLike = (GalrolixTextView) findViewById(R.id.tvLike);
		tvComment = (GalrolixTextView) findViewById(R.id.tvComment);
	}

	/**
	 * Wires the pager listener and the hide timer, then sets up either single-image mode with only
	 * download enabled, or list mode from MediaModel's current medias. In list mode it finishes
	 * the activity when that list is missing or empty.
	 */
	private void postCreate() {
		// Leaves a 10 dp gap, converted to pixels, between neighbouring pages while swiping.
		photosPager.setPageMargin((int) Util.convertDpToPixel(10));
		photosPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(final int position) {
				setControlBarDisplayed(true);

				// The delete, like and comment buttons depend on which media is shown, so they are
				// recomputed on every page change. The share buttons keep the visibility set in
				// postCreate from the first media, and their listeners are rebound here.
				enableDelete = photosList.get(position).isOwner();
				// A media shows like or comment only when its actions contain that type; ownership
				// alone decides delete.
				enableLike = MediaActionModel.getInstance().getMediaAction(photosList.get(position).getActions(), ActionType.LIKE) != null;
				enableComment = MediaActionModel.getInstance().getMediaAction(photosList.get(position).getActions(), ActionType.COMMENT) != null;

				notifyControlBarItemsChanged();
				// On a restore, the first page selection only clears isRotation, so reopening the
				// screen does not count as a new OpenMedia event.
				if (!isRotation) {
					GoogleAnalyticsModel.getInstance().sendAnalyticsEvent(PhotosViewerActivity.this, photosList.get(position), Category.Navigation,
					                                                      Event.OpenMedia, SocialAction.None);
				} else {
					isRotation = false;
				}

				// Control bar interaction
				btControlDelete.setOnClickListener(createDeleteClickListener(position));

				// Each rebound listener captures this position, so a later click acts on the media
				// that was selected when it was bound.
				btControlFacebook.setOnClickListener(createFacebookClickListener(position));
				btControlTwitter.setOnClickListener(createTwitterClickListener(position));
				btControlGoogleplus.setOnClickListener(createGoogleplusClickListener(position));
				btControlLinkedin.setOnClickListener(createLinkedinClickListener(position));
				btControlShare.setOnClickListener(createShareClickListener(position));

				btControlDownload.setOnClickListener(createDownloadClickListener(position));

				btControlComment.setOnClickListener(createCommentClickListener(position));

				btControlLike.setOnClickListener(createLikeClickListener(position));

				if ((photosList != null) && (photosList.size() > 0)) {
					bindText(photosList.get(position));
				}

				// Redraws the like icon without animation so that it matches the new media's
				// executed state.
				Action action = MediaActionModel.getInstance().getMediaAction(photosList.get(position).getActions(), ActionType.LIKE);
				bindActionImage(action, btControlLike, false);

				// get new data if necessary
				if (enableLoadNext && (position < photosList.size()) && (position > photosList.size() - 3)) {
					addData();
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});

		// Counts 4 seconds with 1-second ticks that do nothing; only onFinish matters, and it
		// hides the bar.
		controlBarTimer = new CountDownTimer(4000, 1000) {

			public void onTick(long millisUntilFinished) {
			}

			public void onFinish() {
				setControlBarDisplayed(false);
			}
		};
		// Single-image mode: the adapter reports one page built from imageURL, and delete,
		// Facebook, like and comment are switched off.
		if (!TextUtils.isEmpty(imageURL)) {
			photosPager.setAdapter(adapter);
			enableDelete = false;
			enableFacebook = false;
			enableLike = false;
			enableComment = false;
			btControlDownload.setOnClickListener(createDownloadClickListener(firstPosition));

			setControlBarDisplayed(true);
		} else {
			// List mode reads the medias stored by openPhotosViewerActivity; a missing or empty
			// list ends the activity with an error toast.
			photosList = MediaModel.getInstance().getCurrentMedias();

			if ((photosList == null) || (photosList.isEmpty())) {
				Toast.makeText(this, SERVICE_ERROR, Toast.LENGTH_SHORT).show();
				finishActivity();
				return;
			}

			// The next page request starts after the medias already loaded; for example, 20 medias
			// give startIndex 20.
			startIndex = photosList.size();

			// Keeps up to two pages on each side alive. With fewer than 3 medias the limit becomes
			// size - 1, so 2 medias give 1 and a single media gives 0.
			if (photosList.size() >= 3) {
				photosPager.setOffscreenPageLimit(2);
			} else {
				photosPager.setOffscreenPageLimit(photosList.size() - 1);
			}
			photosPager.setAdapter(adapter);
			adapter.notifyDataSetChanged();
			// Moves to the photo the caller asked for, or to the saved one after recreation.
			photosPager.setCurrentItem(firstPosition);
			// Sends the OpenMedia event directly only for position 0 on a fresh start; for any
			// other first position the event is left to onPageSelected.
			if ((firstPosition == 0) && !isRotation) {
				GoogleAnalyticsModel.getInstance().sendAnalyticsEvent(this, photosList.get(firstPosition), Category.Navigation, Event.OpenMedia,
				                                                      SocialAction.None);
			}
			// From here on isRotation is false, so later page selections send the OpenMedia event.
			isRotation = false;

			// Enabled feature
			enableDelete = photosList.get(firstPosition).isOwner();
			enableLike = MediaActionModel.getInstance().getMediaAction(photosList.get(firstPosition).getActions(), ActionType.LIKE) != null;
			enableComment = MediaActionModel.getInstance().getMediaAction(photosList.get(firstPosition).getActions(), ActionType.COMMENT) != null;

			// A media without a share URL uses the per-network buttons, and one with a share URL
			// uses the single generic share button. The choice is made once, from the first media,
			// and page changes keep it.
			enableOldWay = photosList.get(firstPosition).getShareUrl() == null;

			if (enableOldWay) {
				// Each network button requires both that network's share setting in the app
				// configuration and a SHARE action on the media.
				boolean canShareMedia = MediaActionModel.getInstance().getMediaAction(photosList.get(firstPosition).getActions(), ActionType.SHARE) != null;

				enableFacebook = GalrolixApp.getInstance().getConfiguration().getFacebookConfiguration().isShareEnabled() && canShareMedia;

				enableTwitter = GalrolixApp.getInstance().getConfiguration().getTwitterConfiguration().isShareEnabled() && canShareMedia;

				enableGoogleplus = GalrolixApp.getInstance().getConfiguration().getGooglePlusConfiguration().isShareEnabled() && canShareMedia;

				enableLinkedin = GalrolixApp.getInstance().getConfiguration().getLinkedinConfiguration().isShareEnabled() && canShareMedia;

				// Bind social share
				btControlFacebook.setOnClickListener(createFacebookClickListener(firstPosition));
				btControlTwitter.setOnClickListener(createTwitterClickListener(firstPosition));
				btControlGoogleplus.setOnClickListener(createGoogleplusClickListener(firstPosition));
				btControlLinkedin.setOnClickListener(createLinkedinClickListener(firstPosition));
			} else {
				// Bind Share
				btControlShare.setOnClickListener(createShareClickListener(firstPosition));
			}

			// Bind image controls interaction
			btControlDownload.setOnClickListener(createDownloadClickListener(firstPosition));

			btControlDelete.setOnClickListener(createDeleteClickListener(firstPosition));

			btControlComment.setOnClickListener(createCommentClickListener(firstPosition));

			btControlLike.setOnClickListener(createLikeClickListener(firstPosition));

			bindText(photosList.get(firstPosition));

			Action action = MediaActionModel.getInstance().getMediaAction(photosList.get(firstPosition).getActions(), ActionType.LIKE);
			bindActionImage(action, btControlLike, false);

			notifyControlBarItemsChanged();
			setControlBarDisplayed(true);
		}

		// Download is enabled in both modes; the bar is refreshed and the loading spinner is
		// replaced by the content.
		enableDownload = true;
		notifyControlBarItemsChanged();
		setLoading(false);
	}

	/**
	 * A first tap on a hidden bar only shows it. A tap on a visible bar asks for confirmation and
	 * then deletes through DeleteMediaTask, behind a progress dialog that cannot be cancelled.
	 */
	private View.OnClickListener createDeleteClickListener(final int position) {
		return new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				if (!controlBarDisplayed) {
					setControlBarDisplayed(true);
				} else {
					Util.createConfirmDialog(PhotosViewerActivity.this, "", DELETE_PHOTO_CONFIRM, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							// A captured position of 1 with a single remaining media is mapped to
							// index 0, so the request receives a media id that exists in the list.
							int index = position;
							if ((index == 1) && (photosList.size() == 1)) {
								index = 0;
							}
							final DeleteMediaTask deleteMediaTask = new DeleteMediaTask(photosList.get(index).getMediaId(), profileId,
							                                                            PhotosViewerActivity.this);
							deleteMediaTask.setProgressVisible(true);
							deleteMediaTask.setProgressCancelable(false);
							deleteMediaTask.setProgressMessage(SUPPRESS_PROGRESS);
							deleteMediaTask.executeAsync(new ITaskListener<Void>() {

								@Override
								public void onStart() {
								}

								@Override
								public void onCancel() {
								}

								@Override
								public void onSuccess(Void result) {
									// The result is set before either finishing or refreshing, so
									// the caller learns of the change in both cases.
									setResult(RESULT_MODIFIED);
									// Deleting the only media, or a position no longer inside the
									// list, closes the viewer.
									if ((position < 0) || (position >= photosList.size()) || (photosList.size() <= 1)) {
										// last photo deleted
										finishActivity();
									} else {
										int mediaListSize = photosList.size();
										photosList.remove(position);
										// The views are removed and the adapter is set again, so
										// every page is rebuilt from the shortened list.
										photosPager.removeAllViews();
										photosPager.setAdapter(adapter);
										// With 3 medias, deleting position 2 leaves 2 and selects
										// position 1; deleting position 0 stays on 0, which now
										// shows the former second media.
										if ((position > 0) && (position <= mediaListSize - 1)) {
											photosPager.setCurrentItem(position - 1);
										} else if (position == 0) {
											photosPager.setCurrentItem(0);
										}
									}
								}

								@Override
								public void onError(Exception e) {
									e.printStackTrace();
									Toast.makeText(getApplicationContext(), SERVICE_ERROR, Toast.LENGTH_SHORT).show();
								}
							});
						}
					}, null).show();
				}
			}
		};
	}

	/**
	 * Saves the drawable currently loaded in the view at this position to the gallery. A tap on a
	 * hidden bar only shows the bar, and a view whose image has not loaded yet gives a wait
	 * message instead.
	 */
	private View.OnClickListener createDownloadClickListener(final int position) {
		return new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				if (!controlBarDisplayed) {
					setControlBarDisplayed(true);
				} else {
					Drawable imageRetrieved = photosViewList.get(position).getDrawable();
					if (imageRetrieved == null) {
						Toast.makeText(PhotosViewerActivity.this, WAIT_FOR_PHOTO_LOAD_END, Toast.LENGTH_SHORT).show();
					} else {
						// The file name is the current local time down to the second followed by
						// .jpg, so two saves within the same second produce the same name.
						Calendar cal = Calendar.getInstance();
						Date currentLocalTime = cal.getTime();
						SimpleDateFormat date = new SimpleDateFormat("yyy-MM-dd-HH-mm-ss", Locale.getDefault());
						String imageName = date.format(currentLocalTime) + ".jpg";

						final SaveImageToGalleryTask saveImageToGalleryTask = new SaveImageToGalleryTask(PhotosViewerActivity.this, imageRetrieved,
						                                                                                 imageName);
						saveImageToGalleryTask.setProgressVisible(true);
						saveImageToGalleryTask.setProgressCancelable(false);
						saveImageToGalleryTask.setProgressMessage(PHOTO_DOWNLOAD_PROGRESS);
						saveImageToGalleryTask.executeAsync(new ITaskListener<Void>() {

							@Override
							public void onStart() {
							}

							@Override
							public void onCancel() {
							}

							@Override
							public void onSuccess(Void result) {
								Toast.makeText(PhotosViewerActivity.this, PHOTO_DOWNLOAD_SUCCESS, Toast.LENGTH_SHORT).show();
							}

							@Override
							public void onError(Exception e) {
								Toast.makeText(PhotosViewerActivity.this, PHOTO_DOWNLOAD_ERROR, Toast.LENGTH_SHORT).show();
							}
						});
					}
				}
			}
		};
	}

	/**
	 * Opens the media's feed in a FeedFragment; if the media's actions carry no feed id, the click
	 * does nothing. Unlike delete and download, this runs even while the bar is hidden.
	 */
	private View.OnClickListener createCommentClickListener(final int position) {
		return new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				Long feedId = MediaActionModel.getInstance().getFeedIdFromActions(photosList.get(position).getActions());
				if (feedId != null) {
					// always authorize display comment in media viewer
					FeedFragment fragment = FeedFragment.createFragment(feedId, true);
					showActivity(PhotosViewerActivity.this, fragment);
				}
			}
		};
	}

	/**
	 * Toggles the like on the media at this position: an executed LIKE action sends a cancel
	 * request, otherwise a like request that includes the media.
	 */
	private View.OnClickListener createLikeClickListener(final int position) {
		return new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				final Action action = MediaActionModel.getInstance().getMediaAction(photosList.get(position).getActions(), ActionType.LIKE);
				if (action != null) {
					LikeTask task = null;
					// The id sent with the request is taken from the LIKE action's URL.
					Long id = FeedModel.getInstance().getIdFromAction(action.getUrl());
					if (action.isExecuted()) {
						task = new LikeTask(PhotosViewerActivity.this, id, Type.CANCEL_LIKE_MEDIA);
					} else {
						Media media = photosList.get(position);
						task = new LikeTask(PhotosViewerActivity.this, id, Type.LIKE_MEDIA, media);
					}

					if (task != null) {
						try {
							task.executeAsync(new ITaskListener<Void>() {
								// for each click
								@Override
								public void onStart() {
									// onStart shows the toggled state without keeping it. With a
									// count of 5 and not liked, the icon becomes filled and the
									// text shows 6, then the action is flipped back to not liked
									// with 5. The button stays disabled until the task ends.
									btControlLike.setEnabled(false);

									// update bottom image
									action.setExecuted(!action.isExecuted());
									bindActionImage(action, btControlLike, true);
									// update index
									if (action.isExecuted()) {
										action.setCount(action.getCount() + 1);
									} else {
										action.setCount(action.getCount() - 1);
									}
									bindText(action, ActionType.LIKE);

									// Restores the action so that only onSuccess changes the
									// stored state and count.
									action.setExecuted(!action.isExecuted());
									if (action.isExecuted()) {
										action.setCount(action.getCount() + 1);
									} else {
										action.setCount(action.getCount() - 1);
									}
								}

								@Override
								public void onCancel() {
									// Cancel and error redraw the icon and text from the unchanged
									// action on the UI thread, which undoes the preview shown in
									// onStart.
									PhotosViewerActivity.this.runOnUiThread(new Runnable() {

										@Override
										public void run() {
											bindActionImage(action, btControlLike, true);
											bindText(action, ActionType.LIKE);
										}
									});
									btControlLike.setEnabled(true);
								}

								@Override
								public void onSuccess(Void result) {
									// Commits the toggle: from not liked with 5, the count becomes
									// 6 and executed becomes true. The changed media is then
									// passed to MediaModel.updateMediaEntityFromMedia.
									if (action.isExecuted()) {
										action.setCount(action.getCount() - 1);
									} else {
										action.setCount(action.getCount() + 1);
									}
									action.setExecuted(!action.isExecuted());

									MediaModel.getInstance().updateMediaEntityFromMedia(photosList.get(position));

									btControlLike.setEnabled(true);
								}

								@Override
								public void onError(Exception e) {
									PhotosViewerActivity.this.runOnUiThread(new Runnable() {

										@Override
										public void run() {
											bindActionImage(action, btControlLike, true);
											bindText(action, ActionType.LIKE);
										}
									});
									btControlLike.setEnabled(true);
								}
							});
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}
		};
	}

	private View.OnClickListener createFacebookClickListener(final int position) {
		return new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// Only the Facebook share builds a bitmap from the loaded drawable and sends it
				// with the media; the other network listeners pass only the media.
				Bitmap mediaImageBitmap = Util.drawableToBitmap(photosViewList.get(position).getDrawable());
				ShareTask taskShare = new ShareTask(PhotosViewerActivity.this, photosList.get(position), mediaImageBitmap, ShareType.FACEBOOK, false, null);
				taskShare.executeAsync(null);
			}
		};
	}

	private View.OnClickListener createTwitterClickListener(final int position) {
		return new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				ShareTask taskShare = new ShareTask(PhotosViewerActivity.this, photosList.get(position), ShareType.TWITTER, false, null);
				taskShare.executeAsync(null);
			}
		};
	}

	private View.OnClickListener createGoogleplusClickListener(final int position) {
		return new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				ShareTask taskShare = new ShareTask(PhotosViewerActivity.this, photosList.get(position), ShareType.GOOGLEPLUS, false, null);
				taskShare.executeAsync(null);
			}
		};
	}

	private View.OnClickListener createLinkedinClickListener(final int position) {
		return new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				ShareTask taskShare = new ShareTask(PhotosViewerActivity.this, photosList.get(position), ShareType.LINKEDIN, false, null);
				taskShare.executeAsync(null);
			}
		};
	}

	private View.OnClickListener createShareClickListener(final int position) {
		return new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// Shares the media as MEDIA content, using the activity returned by
				// Util.getCurrentBaseActivity as the context.
				ShareTask taskShare = new ShareTask(Util.getCurrentBaseActivity(), photosList.get(position), ContentType.MEDIA, false);
				taskShare.executeAsync(null);
			}
		};
	}

	/**
	 * Serves either the media list or, when that list is null, a single page for imageURL. Each
	 * page is a new PhotoViewerCell whose photo view is recorded in photosViewList at the page's
	 * index.
	 */
	private class PhotosPagerAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			// The count is 0 when there is neither a list nor a URL.
			int length = 0;
			if (photosList != null) {
				length = photosList.size();
			} else if (!TextUtils.isEmpty(imageURL)) {
				length = 1;
			}
			return length;
		}

		@Override
		public View instantiateItem(ViewGroup container, int position) {

			String urlImage = null;
			// A non-null list takes precedence over imageURL.
			if (photosList != null) {
				urlImage = photosList.get(position).getUrl();
			} else {
				urlImage = imageURL;
			}
			final PhotoViewerCell pcell = new PhotoViewerCell(PhotosViewerActivity.this, urlImage, imageModel, zoomable);

			// The list of photo views is indexed by pager position. When a later page is created
			// first, for example after a restore, placeholder views fill the earlier positions.
			// Placeholders are added only for the missing indexes.
			if (photosViewList.size() < (position + 1)) {
				// in case of reopening activity, determine last position and creates fake
				for (int i = photosViewList.size(); i < position; i++) {
					// For example, with an empty list and position 3 created first, indexes 0 to 2
					// get placeholders and index 3 the real view; a later call for position 1
					// replaces its placeholder.
					photosViewList.add(new WebPhotoView(container.getContext()));
				}
				photosViewList.add(pcell.getPhotoView());
			} else {
				// A page created again at a known index replaces the stale entry, which keeps the
				// indexes aligned with the pager.
				photosViewList.set(position, pcell.getPhotoView());
			}

			container.addView(pcell, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			return pcell;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			View view = (View) object;
			// Cleans up the photo view's attacher before the page is removed; the entry in
			// photosViewList stays in place.
			WebPhotoView photoView = (WebPhotoView) view.findViewById(R.id.photoViewa);
			// cleanup upon destroy
			photoView.getAttacher().cleanup();

			container.removeView(view);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// The page object is the cell view itself, exactly as instantiateItem returns it.
			return view == object;
		}
	}

	/*********************
	 * CONTROL & BINDING
	 *********************/

	private void addData() {
		// Requests the next page from startIndex, for profileId or for the latest medias, then
		// appends it to photosList and to MediaModel's current medias and refreshes the adapter.
		// Only one request runs at a time; a null or empty result leaves currentTaskInProgress
		// set, so no later call starts another request.
		if (currentTaskInProgress == null) {
			Task.ITaskListener<List<Media>> taskListener = new Task.ITaskListener<List<Media>>() {

				@Override
				public void onStart() {

				}

				@Override
				public void onCancel() {
					currentTaskInProgress = null;
				}

				@Override
				public void onSuccess(List<Media> result) {
					if ((result != null) && !result.isEmpty()) {
						// With startIndex 20, a successful page moves it to 62, the offset of the
						// following page.
						startIndex += nbResults;
						// The merged list is stored back as MediaModel's current medias so that it
						// matches photosList.
						photosList = MediaModel.appendMedias(photosList, result);
						MediaModel.getInstance().setCurrentMedias(photosList);
						adapter.notifyDataSetChanged();
						currentTaskInProgress = null;
					}
				}

				@Override
				public void onError(Exception e) {
					currentTaskInProgress = null;
				}
			};
			if (profileId != null) {
				currentTaskInProgress = new GetProfileMediaTask(profileId, startIndex, nbResults, this);
			} else {
				currentTaskInProgress = new GetLastMediasTask(this, startIndex, nbResults);
			}
			currentTaskInProgress.executeAsync(taskListener);

		}
	}

	/**
	 * Refreshes both footer texts from the media's LIKE and COMMENT actions; a missing action
	 * leaves its text unchanged.
	 */
	private void bindText(Media media) {
		if (media != null) {
			bindText(MediaActionModel.getInstance().getMediaAction(media.getActions(), ActionType.LIKE), ActionType.LIKE);
			bindText(MediaActionModel.getInstance().getMediaAction(media.getActions(), ActionType.COMMENT), ActionType.COMMENT);
		}
	}

	/**
	 * Writes the count text for one action type, and only when that type is enabled. Comments use
	 * the plural string only when the count is above 1, so 0 and 1 use the singular; likes always
	 * use one string.
	 */
	private void bindText(Action action, ActionType actionType) {
		if ((action != null) && (actionType != null)) {
			switch (actionType) {
			case LIKE:
				if (enableLike) {
					int countLike = action.getCount();
					int textLike = R.string.feeds_footers_likes;
					tvLike.setText(FEEDS_FOOTERS_ACTION_VALUE(textLike, Integer.toString(countLike)));

					final Action finalAction = action;
					tvLike.setEnabled(true);
					// Tapping the like count opens the liker list from the action URL, but only
					// when the count at tap time is above zero.
					tvLike.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							if ((finalAction != null) && (finalAction.getCount() > 0)) {
								ProfileListLikerFragment frag = ProfileListLikerFragment.createFragment(finalAction.getUrl());
								PhotosViewerActivity.showActivity(PhotosViewerActivity.this, frag);
							}
						}
					});
				}
				break;
			case COMMENT:
				if (enableComment) {
					int countComment = action.getCount();
					int textComment = R.string.feeds_footers_comment;
					if (countComment > 1) {
						textComment = R.string.feeds_footers_comments;
					}
					tvComment.setText(FEEDS_FOOTERS_ACTION_VALUE(textComment, Integer.toString(countComment)));
				}
				break;
			}
		}
	}

	/**
	 * The bar is shown when Facebook, delete or download is enabled, and each item is then shown
	 * or set GONE according to its own flag. If none of the three is enabled, the bar fades out
	 * and is set GONE.
	 */
	private void notifyControlBarItemsChanged() {
		if (enableFacebook || enableDelete || enableDownload) {
			// some items visibles
			llControlBar.setVisibility(View.VISIBLE);
			// The per-network buttons and their row are used in old-way mode; otherwise only the
			// generic share button is made visible.
			if (enableOldWay) {
				if (enableFacebook) {
					btControlFacebook.setVisibility(View.VISIBLE);
				} else {
					btControlFacebook.setVisibility(View.GONE);
				}
				if (enableTwitter) {
					btControlTwitter.setVisibility(View.VISIBLE);
				} else {
					btControlTwitter.setVisibility(View.GONE);
				}

				if (enableGoogleplus) {
					btControlGoogleplus.setVisibility(View.VISIBLE);
				} else {
					btControlGoogleplus.setVisibility(View.GONE);
				}

				if (enableLinkedin) {
					btControlLinkedin.setVisibility(View.VISIBLE);
				} else {
					btControlLinkedin.setVisibility(View.GONE);
				}

				llOldShare.setVisibility(View.VISIBLE);
			} else {
				btControlShare.setVisibility(View.VISIBLE);
			}

			if (enableDelete) {
				btControlDelete.setVisibility(View.VISIBLE);
			} else {
				btControlDelete.setVisibility(View.GONE);
			}

			if (enableDownload) {
				btControlDownload.setVisibility(View.VISIBLE);
			} else {
				btControlDownload.setVisibility(View.GONE);
			}

			if (enableLike) {
				btControlLike.setVisibility(View.VISIBLE);
				tvLike.setVisibility(View.VISIBLE);
			} else {
				btControlLike.setVisibility(View.GONE);
				tvLike.setVisibility(View.GONE);
			}

			if (enableComment) {
				btControlComment.setVisibility(View.VISIBLE);
				tvComment.setVisibility(View.VISIBLE);
			} else {
				btControlComment.setVisibility(View.GONE);
				tvComment.setVisibility(View.GONE);
			}

			// The like and comment row is hidden when neither part is enabled.
			if (!enableLike && !enableComment) {
				llLikeComment.setVisibility(View.GONE);
			} else {
				llLikeComment.setVisibility(View.VISIBLE);
			}
		} else {
			// no items visibles
			setControlBarDisplayed(false);
			llControlBar.setVisibility(View.GONE);
		}
	}

	/**
	 * Flips the bar between shown and hidden, with the same fade and timer handling as
	 * setControlBarDisplayed.
	 */
	public void toogleControlBar() {
		setControlBarDisplayed(!controlBarDisplayed);
	}

	/**
	 * Showing a hidden bar fades it and the like and comment row in over 500 ms, while showing a
	 * bar already shown only restarts the 4-second hide timer. Hiding cancels the timer and fades
	 * both out. fillAfter keeps the final alpha, because visibility is not changed here.
	 */
	private void setControlBarDisplayed(boolean displayed) {

		if (displayed) {
			boolean validAction = !controlBarDisplayed;
			controlBarDisplayed = true;
			if (validAction) {
				AlphaAnimation animap = new AlphaAnimation(0.0f, 1.0f);
				animap.setDuration(500);
				animap.setFillAfter(true);
				llControlBar.startAnimation(animap);
				llLikeComment.startAnimation(animap);
			} else {
				if (controlBarTimer != null) {
					controlBarTimer.cancel();
				}
			}
			if (controlBarTimer != null) {
				controlBarTimer.start();
			}
		} else {
			boolean validAction = controlBarDisplayed;
			controlBarDisplayed = false;
			if (validAction) {
				if (controlBarTimer != null) {
					controlBarTimer.cancel();
				}
				AlphaAnimation animdisap = new AlphaAnimation(1.0f, 0.0f);
				animdisap.setDuration(500);
				animdisap.setFillAfter(true);
				llControlBar.startAnimation(animdisap);
				llLikeComment.startAnimation(animdisap);
			}
		}

	}

	/**
	 * Only LIKE actions have an icon here; any other type leaves the view unchanged.
	 */
	private void bindActionImage(Action action, PictoView iv, boolean animation) {
		if (action != null) {
			if (iv != null) {
				PictoConfiguration pictoConf = null;
				switch (action.getType()) {
				case LIKE:
					// An executed like shows the filled heart, and an unexecuted one shows the
					// outline heart.
					if (action.isExecuted()) {
						pictoConf = getPictoConfigurationLikeHighlighted();
					} else {
						pictoConf = getPictoConfigurationLike();
					}
					break;
				}

				if (pictoConf != null) {
					imageAnimate(iv, pictoConf, animation);
				}
			}
		}
	}

	/**
	 * With animation, the footer_image animation starts and the new icon is applied at the same
	 * moment, not after the animation ends.
	 */
	private void imageAnimate(PictoView iv, PictoConfiguration pictoConf, boolean animation) {
		if (animation) {
			Animation anim1 = AnimationUtils.loadAnimation(this, R.anim.footer_image);
			iv.startAnimation(anim1);
			iv.applyPictoConf(pictoConf);
		} else {
			iv.applyPictoConf(pictoConf);
		}
	}

	/*********************
	 * MISC
	 *********************/

	private void finishActivity() {
		finish();
	}

	/**
	 * The overloads all lead to the five-argument version. Without enableLoadNext no further pages
	 * load, and without a profileId, loading uses the latest medias.
	 */
	public static void openPhotosViewerActivity(List<Media> medias, int position, Activity currentActivity) {
		openPhotosViewerActivity(medias, position, false, currentActivity);
	}

	public static void openPhotosViewerActivity(List<Media> medias, int position, boolean enableLoadNext, Activity currentActivity) {
		openPhotosViewerActivity(medias, null, position, enableLoadNext, currentActivity);
	}

	public static void openPhotosViewerActivity(List<Media> medias, Long profileId, int position, boolean enableLoadNext, Activity currentActivity) {
		// The media list is passed through MediaModel, not the intent, and postCreate reads it
		// back with getCurrentMedias, so it must be set before the activity starts.
		MediaModel.getInstance().setCurrentMedias(medias);
		Intent intent = createIntent(profileId, position, enableLoadNext, currentActivity);
		// Started for a result with request code 555, so the caller can receive RESULT_MODIFIED
		// after a delete.
		currentActivity.startActivityForResult(intent, 555);
	}

	private static Intent createIntent(Long profileId, int position, boolean enableLoadNext, Activity currentActivity) {
		Intent intent = new Intent(currentActivity, PhotosViewerActivity.class);
		if (profileId != null) {
			intent.putExtra(EXTRA_PROFILE_ID, profileId.longValue());
		}
		intent.putExtra(EXTRA_POSITION_SELECTED_IMAGE, position);
		intent.putExtra(EXTRA_ENABLE_LOAD_NEXT, enableLoadNext);
		return intent;
	}

	/**
	 * Single-image entry: only the URL extra is set, so there is no profile id and loading more
	 * stays off.
	 */
	public static void openPhotosViewerActivity(String url, Activity currentActivity) {
		Intent intent = new Intent(currentActivity, PhotosViewerActivity.class);
		intent.putExtra(EXTRA_IMAGE_URL, url);
		currentActivity.startActivityForResult(intent, 555);
	}

	/**
	 * Protected so subclasses can change the like icons: both are white hearts, an outline for not
	 * liked and a filled one for liked.
	 */
	protected PictoConfiguration getPictoConfigurationLike() {
		return new PictoConfiguration(PictoCollection.HEART, Color.WHITE);
	}

	protected PictoConfiguration getPictoConfigurationLikeHighlighted() {
		return new PictoConfiguration(PictoCollection.HEART_FILL, Color.WHITE);

	}

	/**
	 * Swaps between the content and the progress bar; postCreate ends with the content shown.
	 */
	private void setLoading(boolean loading) {
		if (loading) {
			rlContent.setVisibility(View.GONE);
			pgLoad.setVisibility(View.VISIBLE);
		} else {
			rlContent.setVisibility(View.VISIBLE);
			pgLoad.setVisibility(View.GONE);
		}
	}
}
