/*
 * Shares an app, post, media item or profile to a social network, SMS or email, as an asynchronous
 * task. A task created without a share target either opens the system share sheet, when the menu
 * configuration enables external sharing, or shows a list dialog whose pick starts a second task
 * with the target set. A task with a target first applies guest rules and account links in
 * checkServiceData, which may start a linking flow that re-runs the task, and then share() calls
 * the service for the content type and target. share() sets successText per target, and
 * onPostExecute shows it as a toast once the task finishes. onError toasts failures and answers a
 * client status code of 400 with an account check.
 */
package com.galrolix.framework.controller;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import com.galrolix.framework.activity.BaseActivity;
import com.galrolix.framework.configuration.ArticleConfiguration;
import com.galrolix.framework.fragment.WebFragment;
import com.galrolix.framework.main.GalrolixApp;
import com.galrolix.framework.model.FeedModel;
import com.galrolix.framework.model.GoogleAnalyticsModel;
import com.galrolix.framework.model.LoginModel;
import com.galrolix.framework.model.ProfileModel;
import com.galrolix.framework.model.vo.Action;
import com.galrolix.framework.model.vo.FeedItem;
import com.galrolix.framework.model.vo.Media;
import com.galrolix.framework.model.vo.Profile;
import com.galrolix.framework.service.GalrolixService;
import com.galrolix.framework.service.galrolix.GalrolixClientException;
import com.galrolix.framework.service.ro.ServiceDataRO;
import com.galrolix.framework.service.ro.ShareContentRO;
import com.galrolix.framework.utils.Resources.StringResources;
import com.galrolix.framework.utils.Util;
import com.facebook.FacebookSdk;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.ShareDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Each instance carries one piece of content, as an id plus an optional media item, bitmap,
 * profile or feed item, and at most one share target; the result is Void, so every outcome is
 * shown through toasts, dialogs or started activities.
 */
public class ShareTask extends BaseTask<Void> {

    /**
     * Share targets. share() handles GOOGLEPLUS, but the chooser never lists it because
     * shareGOOGLEPLUS is never assigned; COMMENT_FACEBOOK opens a web comment page instead of
     * posting.
     */
    public enum ShareType {
        SMS, EMAIL, FACEBOOK, TWITTER, GOOGLEPLUS, LINKEDIN, COMMENT_FACEBOOK
    };

    /**
     * Kinds of content. ALBUM can come from an action URL, but share() has no branch for it, and
     * externalShare treats it like APPLICATION.
     */
    public enum ContentType {
    	APPLICATION, MEDIA, POST, ALBUM, PROFILE
    }

	private ShareType shareType;
	private ContentType contentType;
    private Media media;
	/**
	 * Image for a Facebook photo share of media; without it the MEDIA and FACEBOOK branch opens no
	 * dialog.
	 */
	private Bitmap bitmap;
	/**
	 * Server id of the content, passed to each post, media and profile service call and used to
	 * load the profile before an external share.
	 */
	private Long id;
	private Boolean showCommentAction;
	private FeedItem feedItem;
	private Profile profile;

	/**
	 * Position of each target in the chooser list, filled by chooseShareType; -1 means the entry
	 * was not added, and since dialog positions start at 0 it never matches a click.
	 */
	private int shareSMS = -1;
	private int shareEMAIL = -1;
	private int shareFACEBOOK = -1;
	private int shareTWITTER = -1;
	private int shareGOOGLEPLUS = -1;
	private int shareLINKEDIN = -1;
	private int commentFACEBOOK = -1;
	private int ratingApp = -1;

	private boolean shareFacebookAuthorizationOK = false;
	/**
	 * Toast text for onPostExecute; only the targets the server posts to set it, and it is cleared
	 * when share() throws so a failure shows no success message.
	 */
	private String successText = null;

	/**
	 * Primary constructor that most others delegate to; a null shareType sends executeTask down
	 * the chooser or external-share path instead of sharing directly.
	 */
	public ShareTask(BaseActivity context, ContentType contentType, ShareType shareType, Long id, Boolean showCommentAction, FeedItem feedItem) {
		super(context);
		this.contentType = contentType;
		this.shareType = shareType;
		this.id = id;
		this.showCommentAction = showCommentAction;
		this.feedItem = feedItem;
		setWorkOnGuest(true);
		setWorkWithoutZone(false);
		setErrorVisible(false);
	}

	/**
	 * Takes the id from the media item, so media must be non-null here.
	 */
	public ShareTask(BaseActivity context, Media media, ShareType shareType, Boolean showCommentAction, FeedItem feedItem) {
		this(context, ContentType.MEDIA, shareType, media.getMediaId(), showCommentAction, feedItem);
		this.media = media;
	}

	/**
	 * Adds a bitmap so the MEDIA Facebook branch can share it as a photo.
	 */
	public ShareTask(BaseActivity context, Media media, Bitmap bitmap, ShareType shareType, Boolean showCommentAction, FeedItem feedItem) {
		this(context, media, shareType, showCommentAction, feedItem);
		this.bitmap = bitmap;
	}

	/**
	 * Keeps the profile so executeTask need not load it by id before an external share.
	 */
	public ShareTask(BaseActivity context, Profile profile, ShareType shareType, Boolean showCommentAction) {
		this(context, ContentType.PROFILE, shareType, profile.getProfileId(), showCommentAction, null);
		this.profile = profile;
	}

	/**
	 * No target and no id, which suits APPLICATION content, whose service calls use only the
	 * session id.
	 */
	public ShareTask(BaseActivity context, ContentType contentType, Boolean showCommentAction, FeedItem feedItem) {
		this(context, contentType, null, null, showCommentAction, feedItem);
	}

	public ShareTask(BaseActivity context, ContentType contentType, Long id, Boolean showCommentAction, FeedItem feedItem) {
		this(context, contentType, null, id, showCommentAction, feedItem);
	}

	public ShareTask(BaseActivity context, ContentType contentType, ShareType shareType, Boolean showCommentAction, FeedItem feedItem) {
		this(context, contentType, shareType, null, showCommentAction, feedItem);
	}

	/**
	 * Sets fields directly instead of delegating; shareType stays null, so this task always goes
	 * through the chooser or external share, and feedItem stays null, so the comment entry is
	 * never offered.
	 */
	public ShareTask(BaseActivity context, Media media, ContentType contentType, Boolean showCommentAction) {
		super(context);
		this.media = media;
		this.contentType = contentType;
		this.showCommentAction = showCommentAction;
		this.id = media.getMediaId();
		setWorkOnGuest(true);
		setWorkWithoutZone(false);
		setErrorVisible(false);
	}

	public ShareTask(BaseActivity context, String action) {
		this(context, action, null);
	}

	/**
	 * Builds the task from an action URL: FeedModel supplies the id and the path prefix picks the
	 * content type. An action matching none of the four prefixes leaves contentType null.
	 * shareType stays null and showCommentAction is forced false, so the chooser offers no comment
	 * entry.
	 */
	public ShareTask(BaseActivity context, String action, FeedItem feedItem) {
		super(context);
		this.feedItem = feedItem;
		this.id = FeedModel.getInstance().getIdFromAction(action);
		if (action.startsWith("http://share/album/")) {
			contentType = ContentType.ALBUM;
		} else if (action.startsWith("http://share/media/")) {
			contentType = ContentType.MEDIA;
		} else if (action.startsWith("http://share/post/")) {
			contentType = ContentType.POST;
		} else if (action.startsWith("http://share/profile/")) {
			contentType = ContentType.PROFILE;
		}
		this.showCommentAction = false;
		setWorkOnGuest(true);
		setWorkWithoutZone(false);
		setErrorVisible(false);
	}

	@Override
	public Void executeTask() throws Exception {

		// No target yet: pick one through the system sheet or the in-app list and stop here; the
		// list path shares later from a new task.
		if (shareType == null) {

			if (GalrolixApp.getInstance().getConfiguration().getMenuConfiguration().getExternalShare()) {
				// Only the PROFILE branch of externalShare reads the profile, but this lookup by
				// id runs for any content type when no profile was passed in.
				if (profile == null) {
					profile = ProfileModel.getInstance().getProfile(id);
				}

				externalShare();
			}
			else {
				// The list dialog is built and shown on the UI thread through runOnUiThread;
				// executeTask returns right after posting it.
				getContext().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						chooseShareType();
					}
				});
			}

			return null;
		}

		// checkServiceData returns false while an account link is being set up; that flow re-runs
		// this task on success, so nothing is shared now.
		if (checkServiceData()) {
			try {
				share();
			} catch (Exception e) {
				successText = null;
				throw e;
			}
		}

		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		if (successText != null) {
			Toast.makeText(context, successText, Toast.LENGTH_SHORT).show();
		}
	};

	@Override
	protected void onError(Exception error) {
		super.onError(error);

		if (error != null) {

			if (!(error instanceof NotWorkOnGuestException)) {
				Toast.makeText(context, error.getMessage(), Toast.LENGTH_SHORT).show();
			}

			if (error instanceof GalrolixClientException) {
				GalrolixClientException bce = (GalrolixClientException)error;
				if (bce.getStatusCode() == 400) {
					CheckMyAccountTask checkMyAccountTask = new CheckMyAccountTask(getContext());
					checkMyAccountTask.executeAsync(null);
				}
			}

		}
	}

	/**
	 * Builds the target list in a fixed order: Facebook, Twitter and LinkedIn when enabled in
	 * configuration, then SMS and email always, then Facebook comments and app rating when their
	 * conditions hold. Each added entry stores its position in the matching field. Example: with
	 * only Twitter enabled and no comment entry, Twitter is 0, SMS 1, email 2, and for APPLICATION
	 * the rating entry is 3.
	 */
	private void chooseShareType() {

		int index = 0;

		List<String> itemsList = new ArrayList<>();

		String title = StringResources.SHARE;

		if (GalrolixApp.getInstance().getConfiguration().getFacebookConfiguration().isShareEnabled()) {
			itemsList.add(StringResources.SHARE_BY_FACEBOOK);
			shareFACEBOOK = index;
			index++;
		}

		if (GalrolixApp.getInstance().getConfiguration().getTwitterConfiguration().isShareEnabled()) {
			itemsList.add(StringResources.SHARE_BY_TWITTER);
			shareTWITTER = index;
			index++;
		}

		if (GalrolixApp.getInstance().getConfiguration().getLinkedinConfiguration().isShareEnabled()) {
			itemsList.add(StringResources.SHARE_BY_LINKEDIN);
			shareLINKEDIN = index;
			index++;
		}

		itemsList.add(StringResources.SHARE_BY_SMS);
		shareSMS = index;
		index++;

		itemsList.add(StringResources.SHARE_BY_EMAIL);
		shareEMAIL = index;
		index++;

		// Needs showCommentAction to be non-null, because the flag is unboxed. The entry only
		// appears when a feedItem is set.
		if(showCommentAction && GalrolixApp.getInstance().getConfiguration().getArticleConfiguration().getTypeComment() == ArticleConfiguration.TypeComment.FACEBOOK && feedItem != null && feedItem.getAction(Action.ActionType.COMMENT) != null) {
			itemsList.add(StringResources.COMMENT_ON_FACEBOOK);
			commentFACEBOOK = index;
			index++;
		}

		// Application content retitles the dialog and adds a rating entry, which rates the app
		// instead of starting a share.
		if (contentType == ContentType.APPLICATION) {
			title = StringResources.RECOMMEND_APP;
			itemsList.add(StringResources.RATE_THIS_APP);
			ratingApp = index;
			index++;
		}

		String[] itemsListArray = itemsList.toArray(new String[itemsList.size()]);

		AlertDialog listDialog = Util.createListDialog(getContext(), title,
				itemsListArray, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

						// Falls back to SMS if the clicked position matches no recorded field.
						ShareType shareType = ShareType.SMS;

						// Checked first; ratingApp stays -1 unless APPLICATION added the entry, so
						// otherwise it matches no click.
						if (which == ratingApp) {
							Util.ratingApp(getContext());
						} else {
							if (which == shareSMS) {
								shareType = ShareType.SMS;
							} else if (which == shareEMAIL) {
								shareType = ShareType.EMAIL;
							} else if (which == shareFACEBOOK) {
								shareType = ShareType.FACEBOOK;
							} else if (which == shareTWITTER) {
								shareType = ShareType.TWITTER;
							} else if (which == shareGOOGLEPLUS) {
								shareType = ShareType.GOOGLEPLUS;
							} else if (which == shareLINKEDIN) {
								shareType = ShareType.LINKEDIN;
							} else if (which == commentFACEBOOK) {
								shareType = ShareType.COMMENT_FACEBOOK;
							}
							// A new task runs the chosen target with the comment entry turned off.
							// The profile, media and bitmap are not constructor arguments, so they
							// are copied across separately.
							ShareTask shareTask = new ShareTask(context, contentType, shareType, id, false, feedItem);
							shareTask.setProfile(profile);
							shareTask.media = media;
							shareTask.bitmap = bitmap;
							shareTask.executeAsync(null);
						}
					}
				});

		listDialog.show();

	}

	/**
	 * Applies guest rules and makes sure the chosen network is linked. Guests may use only SMS,
	 * email and Facebook; any other target throws NotWorkOnGuestException, which onError does not
	 * toast. Returns false when Twitter or LinkedIn still need linking, true otherwise.
	 */
	private boolean checkServiceData() throws NotWorkOnGuestException {

		boolean result = true;

		if (shareType != ShareType.SMS && shareType != ShareType.EMAIL && shareType != ShareType.FACEBOOK) {
			if (LoginModel.getInstance().isGuest()) {
				throw new NotWorkOnGuestException(this);
			}
		}

		// shareType is non-null here, because executeTask returns earlier when it is null.
		switch (shareType) {
		case TWITTER:
			// Not linked: fetch the service data, store it with AddServiceDataTask, and on success
			// call executeAsync on this ShareTask so the whole share runs again and now passes
			// this check. Both error handlers are empty, so a failed link shows no message.
			if (!LoginModel.getInstance().checkTwitterStatus()) {
				GetTwitterServiceDataTask getTwitterServiceDataTask = new GetTwitterServiceDataTask(getContext(), new GetTwitterServiceDataTask.GetTwitterServiceDataTaskListener() {
					@Override
					public void onOK(ServiceDataRO response) {
						AddServiceDataTask addServiceDataTask = new AddServiceDataTask(context, response);
						addServiceDataTask.executeAsync(new Task.ITaskListener<Void>() {
							@Override
							public void onStart() {
							}

							@Override
							public void onCancel() {
							}

							@Override
							public void onSuccess(Void result) {
								executeAsync(null);
							}

							@Override
							public void onError(Exception error) {
							}
						});
					}
					@Override
					public void onError(Exception error) {
					}
				});
				getTwitterServiceDataTask.execute();
				result = false;
			}
			break;

		case LINKEDIN:
			// Same linking flow as TWITTER, through the LinkedIn service-data task.
			if (!LoginModel.getInstance().checkLinkedinStatus()) {
				GetLinkedinServiceDataTask getLinkedinServiceDataTask = new GetLinkedinServiceDataTask(getContext(), true, new GetLinkedinServiceDataTask.GetLinkedinServiceDataTaskListener() {
					@Override
					public void onOK(ServiceDataRO response) {
						AddServiceDataTask addServiceDataTask = new AddServiceDataTask(context, response);
						addServiceDataTask.executeAsync(new Task.ITaskListener<Void>() {
							@Override
							public void onStart() {
							}

							@Override
							public void onCancel() {
							}

							@Override
							public void onSuccess(Void result) {
								executeAsync(null);
							}

							@Override
							public void onError(Exception error) {
							}
						});
					}
					@Override
					public void onError(Exception error) {
					}
				});
				getLinkedinServiceDataTask.execute();
				result = false;
			}
			break;

		// Opens the site's Facebook comments page for the feed item's action in a WebFragment;
		// feedItem must be non-null, and the chooser lists this entry only when it is. The block
		// runs on into default, result stays true, and share() has no COMMENT_FACEBOOK branch, so
		// nothing more happens.
		case COMMENT_FACEBOOK : {
			String commentUrl = GalrolixApp.getInstance().getEnvironment().getWebSiteUrl() + "/fbcomments?url=" + feedItem.getAction();
			WebFragment webPage = new WebFragment();
			webPage.setParameter(WebFragment.createParameter(-1, "", commentUrl, "", false));
			context.showFragment(webPage, true, true);
			}
		default:
			break;
		}

		return result;
	}

	/**
	 * Dispatches on content type, then target. Facebook branches other than MEDIA fetch share
	 * content and open the Facebook link dialog; Twitter, Google+ and LinkedIn post through the
	 * service and set a success toast; SMS and email fetch a message and open the composer.
	 * Service calls take the session id, and for non-APPLICATION content also the content id.
	 */
	private void share() throws Exception {


		switch (contentType) {
		case APPLICATION: {
			switch (shareType) {
			case FACEBOOK: {
				successText = null;
				ShareContentRO shareContent = GalrolixService.getShareApplicationFacebook(LoginModel.getInstance().getSessionId());
				openFacebookShareDialog(shareContent);
				}
				break;

			case TWITTER: {
				successText = StringResources.POST_SUCCESS_TWITTER;
				GalrolixService.shareApplicationTwitter(LoginModel.getInstance().getSessionId());
				}
				break;

			case GOOGLEPLUS: {
				successText = StringResources.POST_SUCCESS_GOOGLEPLUS;
				GalrolixService.shareApplicationGoogleplus(LoginModel.getInstance().getSessionId());
				}
				break;

			case LINKEDIN: {
				successText = StringResources.POST_SUCCESS_LINKEDIN;
				GalrolixService.shareApplicationLinkedin(LoginModel.getInstance().getSessionId());
				}
				break;

			// The composer gets an empty recipient and the service text; a null text opens nothing
			// and, with successText null, shows no message.
			case SMS: {
				successText = null;
				String shareDialog = GalrolixService.getShareApplicationSMS(LoginModel.getInstance().getSessionId());
				if (shareDialog != null) {
					Util.openDialogSMS("", shareDialog);
				}
				}
				break;

			case EMAIL: {
				successText = null;
				String shareDialog = GalrolixService.getShareApplicationEmail(LoginModel.getInstance().getSessionId());
				if (shareDialog != null) {
					Util.sendEmail("", StringResources.APPLICATION_NAME, shareDialog);
				}
				}
				break;

			default:
				break;
			}
		}
		break;

		case POST: {
			switch (shareType) {
			case FACEBOOK: {
				successText = null;
				ShareContentRO shareContent = GalrolixService.getSharePostFacebook(id, LoginModel.getInstance().getSessionId());
				openFacebookShareDialog(shareContent);
                // Post analytics carry the feed item; for SMS and email the event is sent only
                // when the service returned text.
                GoogleAnalyticsModel.getInstance().sendAnalyticsEvent(context, feedItem, GoogleAnalyticsModel.Category.SocialAction, GoogleAnalyticsModel.Event.SocialActionShareFeedWithType, GoogleAnalyticsModel.SocialAction.Facebook);

				}
				break;

			case TWITTER: {
				successText = StringResources.POST_SUCCESS_TWITTER;
				GalrolixService.sharePostTwitter(id, LoginModel.getInstance().getSessionId());
                GoogleAnalyticsModel.getInstance().sendAnalyticsEvent(context, feedItem, GoogleAnalyticsModel.Category.SocialAction, GoogleAnalyticsModel.Event.SocialActionShareFeedWithType, GoogleAnalyticsModel.SocialAction.Twitter);

				}
				break;

			case GOOGLEPLUS: {
				successText = StringResources.POST_SUCCESS_GOOGLEPLUS;
				GalrolixService.sharePostGoogleplus(id, LoginModel.getInstance().getSessionId());
                GoogleAnalyticsModel.getInstance().sendAnalyticsEvent(context, feedItem, GoogleAnalyticsModel.Category.SocialAction, GoogleAnalyticsModel.Event.SocialActionShareFeedWithType, GoogleAnalyticsModel.SocialAction.GooglePlus);

				}
				break;

			case LINKEDIN: {
				successText = StringResources.POST_SUCCESS_LINKEDIN;
				GalrolixService.sharePostLinkedin(id, LoginModel.getInstance().getSessionId());
                GoogleAnalyticsModel.getInstance().sendAnalyticsEvent(context, feedItem, GoogleAnalyticsModel.Category.SocialAction, GoogleAnalyticsModel.Event.SocialActionShareFeedWithType, GoogleAnalyticsModel.SocialAction.Linkedin);

				}
				break;

			case SMS: {
				successText = null;
				String shareDialog = GalrolixService.getSharePostSMS(id, LoginModel.getInstance().getSessionId());
				if (shareDialog != null) {
                    GoogleAnalyticsModel.getInstance().sendAnalyticsEvent(context, feedItem, GoogleAnalyticsModel.Category.SocialAction, GoogleAnalyticsModel.Event.SocialActionShareFeedWithType, GoogleAnalyticsModel.SocialAction.SMS);
					Util.openDialogSMS("", shareDialog);
				}
				}
				break;

			case EMAIL: {
				successText = null;
				String shareDialog = GalrolixService.getSharePostEmail(id, LoginModel.getInstance().getSessionId());
				if (shareDialog != null) {
                    GoogleAnalyticsModel.getInstance().sendAnalyticsEvent(context, feedItem, GoogleAnalyticsModel.Category.SocialAction, GoogleAnalyticsModel.Event.SocialActionShareFeedWithType, GoogleAnalyticsModel.SocialAction.Email);
					Util.sendEmail("", StringResources.APPLICATION_NAME, shareDialog);
				}
				}
				break;

			default:
				break;
			}
		}
		break;

		// Media has no SMS or email branch, so those targets do nothing for MEDIA content.
		case MEDIA: {
			switch (shareType) {
			case FACEBOOK: {
				successText = null;
				// The photo share uses the local bitmap, not a service URL; without a bitmap no
				// dialog opens, yet the analytics event below is still sent.
				if (bitmap != null) {
                    FacebookSdk.sdkInitialize(getContext());
					SharePhoto photo = new SharePhoto.Builder().setBitmap(bitmap).build();
					SharePhotoContent content = new SharePhotoContent.Builder().addPhoto(photo).build();
					ShareDialog shareDialog = new ShareDialog(getContext());
					shareDialog.show(content);
				}
                    GoogleAnalyticsModel.getInstance().sendAnalyticsEvent(context, media, GoogleAnalyticsModel.Category.SocialAction, GoogleAnalyticsModel.Event.SocialActionShareMedia, GoogleAnalyticsModel.SocialAction.Facebook);
				}
				break;

			case TWITTER: {
				successText = StringResources.SHARE_MEDIA_TWITTER;
				GalrolixService.shareMediaTwitter(id, LoginModel.getInstance().getSessionId());
                GoogleAnalyticsModel.getInstance().sendAnalyticsEvent(context, media, GoogleAnalyticsModel.Category.SocialAction, GoogleAnalyticsModel.Event.SocialActionShareMedia, GoogleAnalyticsModel.SocialAction.Twitter);

				}
				break;

			case GOOGLEPLUS: {
				successText = StringResources.SHARE_MEDIA_GOOGLEPLUS;
				GalrolixService.shareMediaGoogleplus(id, LoginModel.getInstance().getSessionId());
                GoogleAnalyticsModel.getInstance().sendAnalyticsEvent(context, media, GoogleAnalyticsModel.Category.SocialAction, GoogleAnalyticsModel.Event.SocialActionShareMedia, GoogleAnalyticsModel.SocialAction.GooglePlus);

				}
				break;

			case LINKEDIN: {
				successText = StringResources.SHARE_MEDIA_LINKEDIN;
				GalrolixService.shareMediaLinkedin(id, LoginModel.getInstance().getSessionId());
                GoogleAnalyticsModel.getInstance().sendAnalyticsEvent(context, media, GoogleAnalyticsModel.Category.SocialAction, GoogleAnalyticsModel.Event.SocialActionShareMedia, GoogleAnalyticsModel.SocialAction.Linkedin);

			}
			break;

			default:
				break;
			}
		}
		break;

		// Profile shares pass id to the service and the profile field to analytics; the profile is
		// set by the profile constructor, setProfile or the external-share lookup.
		case PROFILE: {
			switch (shareType) {
			case FACEBOOK: {
				successText = null;
				ShareContentRO shareContent = GalrolixService.getShareProfileFacebook(id, LoginModel.getInstance().getSessionId());
				openFacebookShareDialog(shareContent);
                GoogleAnalyticsModel.getInstance().sendAnalyticsEvent(context, profile, GoogleAnalyticsModel.Category.SocialAction, GoogleAnalyticsModel.Event.SocialActionShareProfileWithType, GoogleAnalyticsModel.SocialAction.Facebook);
				}
				break;

			case TWITTER: {
				successText = StringResources.SHARE_CONTENT_TWITTER;
				GalrolixService.shareProfileTwitter(id, LoginModel.getInstance().getSessionId());
                GoogleAnalyticsModel.getInstance().sendAnalyticsEvent(context, profile, GoogleAnalyticsModel.Category.SocialAction, GoogleAnalyticsModel.Event.SocialActionShareProfileWithType, GoogleAnalyticsModel.SocialAction.Twitter);

			}
			break;

			case GOOGLEPLUS: {
				successText = StringResources.SHARE_CONTENT_GOOGLEPLUS;
				GalrolixService.shareProfileGoogleplus(id, LoginModel.getInstance().getSessionId());
                GoogleAnalyticsModel.getInstance().sendAnalyticsEvent(context, profile, GoogleAnalyticsModel.Category.SocialAction, GoogleAnalyticsModel.Event.SocialActionShareProfileWithType, GoogleAnalyticsModel.SocialAction.GooglePlus);

				}
				break;

			case LINKEDIN: {
				successText = StringResources.SHARE_CONTENT_LINKEDIN;
				GalrolixService.shareProfileLinkedin(id, LoginModel.getInstance().getSessionId());
                GoogleAnalyticsModel.getInstance().sendAnalyticsEvent(context, profile, GoogleAnalyticsModel.Category.SocialAction, GoogleAnalyticsModel.Event.SocialActionShareProfileWithType, GoogleAnalyticsModel.SocialAction.Linkedin);

				}
				break;

			case SMS: {
				successText = null;
				String shareDialog = GalrolixService.getShareProfileSMS(id, LoginModel.getInstance().getSessionId());
				if (shareDialog != null) {
                    GoogleAnalyticsModel.getInstance().sendAnalyticsEvent(context, profile, GoogleAnalyticsModel.Category.SocialAction, GoogleAnalyticsModel.Event.SocialActionShareProfileWithType, GoogleAnalyticsModel.SocialAction.SMS);
					Util.openDialogSMS("", shareDialog);
				}
				}
				break;

			case EMAIL: {
				successText = null;
				String shareDialog = GalrolixService.getShareProfileEmail(id, LoginModel.getInstance().getSessionId());
				if (shareDialog != null) {
                    GoogleAnalyticsModel.getInstance().sendAnalyticsEvent(context, profile, GoogleAnalyticsModel.Category.SocialAction, GoogleAnalyticsModel.Event.SocialActionShareProfileWithType, GoogleAnalyticsModel.SocialAction.Email);
					Util.sendEmail("", StringResources.APPLICATION_NAME, shareDialog);
				}
				}
				break;

			default:
				break;
			}
		}
		break;

		default:
			break;
		}
	}

	/**
	 * Shares through the system share sheet with a plain-text ACTION_SEND intent. Profile, post
	 * and media use their own share URL, so the matching object must be non-null; any other
	 * content type asks the service for app share content. When no text ends up in the intent, a
	 * SHARE_ERROR toast is posted to the UI thread instead.
	 */
	protected void externalShare() {

		Intent sendIntent = new Intent(Intent.ACTION_SEND);
		sendIntent.setType("text/plain");

		// A null or empty share URL leaves EXTRA_TEXT unset, and the check below turns that into
		// the error toast.
		if (contentType == ContentType.PROFILE) {
			if (profile.getShareUrl()!=null && !profile.getShareUrl().isEmpty())
				sendIntent.putExtra(Intent.EXTRA_TEXT, profile.getShareUrl());
		} else if (contentType == ContentType.POST) {
			if (feedItem.getShareUrl()!=null && !feedItem.getShareUrl().isEmpty())
				sendIntent.putExtra(Intent.EXTRA_TEXT, feedItem.getShareUrl());
		} else if (contentType == ContentType.MEDIA){
			if (media.getShareUrl()!=null && !media.getShareUrl().isEmpty())
				sendIntent.putExtra(Intent.EXTRA_TEXT, media.getShareUrl());
		} else {

			// A failed request is logged, and the fixed subject and link below are used instead.
			ShareContentRO shareContent = null;
			try {
				shareContent = GalrolixService.getShareApplicationExternal(LoginModel.getInstance().getSessionId());
				shareContent.getTitle();
			} catch (Exception e) {
				e.printStackTrace();
			}

			if (shareContent != null) {
				sendIntent.putExtra(Intent.EXTRA_SUBJECT, shareContent.getStatus());
				sendIntent.putExtra(Intent.EXTRA_TEXT, shareContent.getUrl());
			} else {
				sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Welcome at Sharehive");
				sendIntent.putExtra(Intent.EXTRA_TEXT, "http://www.sharehive.example");
			}
		}

		// TextUtils.isEmpty covers both a missing extra and an empty string.
		if(TextUtils.isEmpty(sendIntent.getStringExtra(Intent.EXTRA_TEXT))){
			Activity activity = getContext();
			if (activity != null) {
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(getContext(), StringResources.SHARE_ERROR, Toast.LENGTH_SHORT).show();
					}
				});
			}
		} else {
			// The chooser is titled with the SHARE string.
			getContext().startActivity(Intent.createChooser(sendIntent, StringResources.SHARE));
		}
	}

	/**
	 * Initializes the Facebook SDK before creating the dialog, then shares the service URL as link
	 * content; shareContent must be non-null.
	 */
	private void openFacebookShareDialog(ShareContentRO shareContent) {
        FacebookSdk.sdkInitialize(getContext());
        ShareLinkContent content = new ShareLinkContent.Builder().setContentUrl(Uri.parse(shareContent.getUrl())).build();
		ShareDialog shareDialog = new ShareDialog(getContext());
        shareDialog.show(content);
	}

	public Profile getProfile() {
		return profile;
	}

	/**
	 * Lets the chooser hand its profile to the follow-up task, because the constructor it uses
	 * takes no profile.
	 */
	public void setProfile(Profile profile) {
		this.profile = profile;
	}
}
