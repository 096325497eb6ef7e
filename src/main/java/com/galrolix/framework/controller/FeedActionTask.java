/*
 * Turns a feed action string into the matching operation by testing its prefix against a fixed
 * chain of startsWith checks. The numeric id is extracted once through FeedModel before the chain
 * and passed to whichever task the prefix selects. Profile, feed, delete, comment and report
 * prefixes start their own task immediately, and a picture prefix opens the photo viewer. Any
 * unmatched action is opened as a website. Like and dislike prefixes only store their task, so it
 * runs after the chain and this task can cancel itself when that task records an error.
 */
package com.galrolix.framework.controller;

import com.galrolix.framework.activity.BaseActivity;
import com.galrolix.framework.activity.PhotosViewerActivity;
import com.galrolix.framework.model.DateModel;
import com.galrolix.framework.model.FeedModel;
import com.galrolix.framework.model.vo.FeedItem;
import com.galrolix.framework.model.vo.Media;
import com.galrolix.framework.utils.Util;

import java.util.List;

/**
 * Tâche déterminant à quoi renvoie une action en fonction de son préfixe
 */
public class FeedActionTask extends BaseTask<Void> {

	private String action;
	/**
	 * Extra text for actions that need it, such as the comment body or the content handed to the
	 * delete task; it stays null when the four-argument constructor is used.
	 */
	private String content;
	private FeedItem feedItem;
	private Long currentProfileId;
	private Class<?> currentFragmentClass;

	/**
	 * Constructeur de la tâche lorsqu'on n'a pas besoin de passer le contenu de l'action en paramètre
	 * @param feedItem
	 * @param action
	 * @param currentProfileId
	 */
	public FeedActionTask (FeedItem feedItem, String action, Long currentProfileId, BaseActivity activity) {
		// Sets the base task flags: the loading indicator is shown, progress and error display are
		// off, and setWorkOnGuest is enabled.
		super(activity);
		this.setProgressVisible(false);
		this.setLoadingVisible(true);
		this.feedItem = feedItem;
		this.action = action;
		this.currentProfileId = currentProfileId;
		this.setErrorVisible(false);
		this.setWorkOnGuest(true);
	}

	/**
	 * Constructeur de la tâche lorsqu'on a besoin de passer le contenu de l'action en paramètre
	 * @param feedItem
	 * @param action
	 * @param content
	 * @param currentProfileId
	 */
	public FeedActionTask (FeedItem feedItem, String action, String content, Long currentProfileId, BaseActivity activity) {
		this(feedItem, action, currentProfileId, activity);
		this.content = content;
	}

	/**
	 * Constructeur de la tâche lorsqu'on a besoin de passer le contenu de l'action en paramètre
	 * @param feedItem
	 * @param action
	 * @param content
	 * @param currentProfileId
	 * @param currentFragmentClass
	 */
	public FeedActionTask (FeedItem feedItem, String action, String content, Long currentProfileId, Class<?> currentFragmentClass, BaseActivity activity) {
		this(feedItem, action, content, currentProfileId, activity);
		this.currentFragmentClass = currentFragmentClass;
	}
	@Override
	public Void executeTask () throws Exception {

		// A null action is rejected up front because every branch below calls startsWith on it.
		if (action == null) {
			throw new Exception("action can't be null");
		}

		BaseTask<?> task = null;
		// The id is computed before the prefix is known, so this also runs for picture and website
		// actions, which never read it.
		Long id = FeedModel.getInstance().getIdFromAction(action);

		if (action.startsWith("http://profile/")) {
			String dateKey = "?date=";
			// Takes everything after the first ?date= and parses it with the yyyy-MM-dd-HH-mm-ss
			// pattern before opening the profile.
			String date = action.substring(action.indexOf(dateKey) + dateKey.length());
			new ShowProfileTask(id, DateModel.getDate(date, "yyyy-MM-dd-HH-mm-ss"), currentProfileId, currentFragmentClass, getContext()).execute();
		} else if (action.startsWith("http://feed/")) {
			String showKeyboardKey = "?";
			Boolean showKeyboard = Boolean.valueOf(action.substring(action.indexOf(showKeyboardKey) + 1));
			new ShowFeedTask(getContext(), id, showKeyboard).execute();
		} else if (action.startsWith("http://delete/feed/")) {
			new DeleteFeedCommentTask(getContext(), content, DeleteFeedCommentTask.Type.FEED, id).execute();
		} else if (action.startsWith("http://delete/comment/")) {
			new DeleteFeedCommentTask(getContext(), content, DeleteFeedCommentTask.Type.COMMENT, id).execute();
		} else if (action.startsWith("http://comment/add/post/")) {
			new CommentTask(getContext(), feedItem, id, content, CommentTask.Type.POST).execute();
		} else if (action.startsWith("http://comment/add/feed/")) {
			new CommentTask(getContext(), feedItem, id, content, CommentTask.Type.FEED).execute();
		} else if (action.startsWith("http://comment/add/media/")) {
			new CommentTask(getContext(), feedItem, id, content, CommentTask.Type.MEDIA).execute();
		} else if (action.startsWith("http://comment/add/album/")) {
			new CommentTask(getContext(), id, content, CommentTask.Type.ALBUM).execute();
		} else if (action.startsWith("http://like/add/post/")) {
			// Like and dislike tasks are only stored here and run after the chain, so their error
			// can be checked. Only the add variants for post, feed and media also receive
			// feedItem.
			task = new LikeTask(getContext(), id, LikeTask.Type.LIKE_POST, feedItem);
		} else if (action.startsWith("http://like/add/feed/")) {
			task = new LikeTask(getContext(), id, LikeTask.Type.LIKE_FEED, feedItem);
		} else if (action.startsWith("http://like/add/media/")) {
			task = new LikeTask(getContext(), id, LikeTask.Type.LIKE_MEDIA, feedItem);
		} else if (action.startsWith("http://like/add/album/")) {
			task = new LikeTask(getContext(), id, LikeTask.Type.LIKE_ALBUM);
		} else if (action.startsWith("http://like/remove/post/")) {
			task = new LikeTask(getContext(), id, LikeTask.Type.CANCEL_LIKE_POST);
		} else if (action.startsWith("http://like/remove/feed/")) {
			task = new LikeTask(getContext(), id, LikeTask.Type.CANCEL_LIKE_FEED);
		} else if (action.startsWith("http://like/remove/media/")) {
			task = new LikeTask(getContext(), id, LikeTask.Type.CANCEL_LIKE_MEDIA);
		} else if (action.startsWith("http://like/remove/album/")) {
			task = new LikeTask(getContext(), id, LikeTask.Type.CANCEL_LIKE_ALBUM);
		} else if (action.startsWith("http://dislike/add/post/")) {
			task = new DislikeTask(getContext(), id, DislikeTask.Type.DISLIKE_POST);
		} else if (action.startsWith("http://dislike/add/feed/")) {
			task = new DislikeTask(getContext(), id, DislikeTask.Type.DISLIKE_FEED);
		} else if (action.startsWith("http://dislike/remove/post/")) {
			task = new DislikeTask(getContext(), id, DislikeTask.Type.CANCEL_DISLIKE_POST);
		} else if (action.startsWith("http://dislike/remove/feed/")) {
			task = new DislikeTask(getContext(), id, DislikeTask.Type.CANCEL_DISLIKE_FEED);
		} else if (action.startsWith("http://picture?url=")) {
			// Everything after url= is taken verbatim as the image address, with no URL decoding,
			// and opened in the photo viewer.
			String urlImg = action.substring("http://picture?url=".length());
			PhotosViewerActivity.openPhotosViewerActivity(urlImg, getContext());
		} else if (action.startsWith("http://report/post/")) {
			new ReportTask(getContext(), id, ReportTask.Type.POST).execute();
		} else if (action.startsWith("http://report/comment/")) {
			new ReportTask(getContext(), id, ReportTask.Type.COMMENT).execute();
		} else if (action.startsWith("http://report/media/")) {
			new ReportTask(getContext(), id, ReportTask.Type.MEDIA).execute();
		} else {
			// An action matching no known prefix is opened as a website, posted to the UI thread
			// through the activity's runOnUiThread.
			getContext().runOnUiThread(new Runnable() {
				@Override
				public void run () {
					Util.openWebsite(action, true);
				}
			});
		}

		if (task != null) {
			task.execute();
			// The error field is read right after execute() returns; when it is set, this task
			// cancels itself.
			if (task.error != null) {
				cancel();
			}
		}

		return null;
	}

	/**
	 * Returns the item's first media when it has any; otherwise builds a Media whose URL is the
	 * item's detail and whose id is the given id.
	 */
	private Media getMediaFromFeedItem (FeedItem feedItem, Long id) {
		Media media = null;
		List<Media> medias = feedItem.getMedias();
		if (medias != null && !medias.isEmpty()) {
			media = medias.get(0);
		} else {
			media = new Media();
			media.setUrl(feedItem.getDetail());
			media.setMediaId(id);
		}

		return media;
	}
}
