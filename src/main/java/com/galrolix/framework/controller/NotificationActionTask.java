/*
 * Dispatches an action URL from a notification to the matching task or screen. executeTask takes
 * an id from the action through FeedModel.getIdFromAction and then matches the action against
 * known prefixes. Profile, feed, delete, comment and report tasks run at once. Like and dislike
 * tasks are kept aside and run at the end, so that their error can cancel this task. Picture
 * actions open the photo viewer, and any unmatched action is opened as a website on the UI thread.
 * The optional content and fragment class reach only the tasks that take them.
 */
package com.galrolix.framework.controller;

import com.galrolix.framework.activity.BaseActivity;
import com.galrolix.framework.activity.PhotosViewerActivity;
import com.galrolix.framework.model.DateModel;
import com.galrolix.framework.model.FeedModel;
import com.galrolix.framework.model.vo.Notification;
import com.galrolix.framework.utils.Util;

public class NotificationActionTask extends BaseTask<Void> {

	private Notification feedItem;
	private String action;
	/**
	 * Text for the delete and add-comment tasks; it stays null when the four-argument constructor
	 * is used.
	 */
	private String content;
	private Long currentProfileId;
	/**
	 * Null unless the six-argument constructor is used; it is forwarded only to ShowProfileTask.
	 */
	private Class<?> currentFragmentClass;

	public NotificationActionTask(Notification notification, String action, Long currentProfileId, BaseActivity context) {
		super(context);
		setProgressVisible(false);
		setLoadingVisible(true);

		feedItem = notification;
		this.action = action;
		this.currentProfileId = currentProfileId;
		setErrorVisible(false);
		setWorkOnGuest(true);
	}

	public NotificationActionTask(Notification notification, String action, String content, Long currentProfileId, BaseActivity context) {
		this(notification, action, currentProfileId, context);
		this.content = content;
	}

	public NotificationActionTask(Notification notification, String action, String content, Long currentProfileId, Class<?> currentFragmentClass, BaseActivity context) {
		this(notification, action, content, currentProfileId,context);
		this.currentFragmentClass = currentFragmentClass;
	}

	public Void executeTask() throws Exception {

		if (action == null) {
			throw new Exception("action can't be null");
		}
		
		BaseTask<?> task = null;

		// This runs for every action, including pictures and websites, where the id is never used.
		Long id = FeedModel.getInstance().getIdFromAction(action);

		if (action.startsWith("http://profile/")) {
			String date = action.substring(action.indexOf("?date=") + "?date=".length());
			new ShowProfileTask(id, DateModel.getDate(date, "yyyy-MM-dd-HH-mm-ss"),currentProfileId,
					currentFragmentClass, getContext()).execute();
		} else if (action.startsWith("http://feed/")) {
			Boolean showKeyboard = Boolean.valueOf(action.substring(action.indexOf("?") + 1));
			new ShowFeedTask(getContext(), id, showKeyboard).execute();

		// Delete FEED
		} else if (action.startsWith("http://delete/feed/")) {
			new DeleteFeedCommentTask(getContext(), content,DeleteFeedCommentTask.Type.FEED, id).execute();
			
		// Delete COMMENT
		}else if (action.startsWith("http://delete/comment/")) {
			new DeleteFeedCommentTask(getContext(), content,DeleteFeedCommentTask.Type.COMMENT, id).execute();

		// Add COMMENT
		} else if (action.startsWith("http://comment/add/album/")) {
			new CommentTask(getContext(), id,content, CommentTask.Type.ALBUM).execute();

		// Like
		} else if (action.startsWith("http://like/add/post/")) {
			task = new LikeTask(getContext(), id, LikeTask.Type.LIKE_POST);
		} else if (action.startsWith("http://like/add/feed/")) {
			task = new LikeTask(getContext(), id, LikeTask.Type.LIKE_FEED);
		} else if (action.startsWith("http://like/add/media/")) {
			task = new LikeTask(getContext(), id, LikeTask.Type.LIKE_MEDIA);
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

			// Dislike
		} else if (action.startsWith("http://dislike/add/post/")) {
			task = new DislikeTask(getContext(), id, DislikeTask.Type.DISLIKE_POST);
		} else if (action.startsWith("http://dislike/add/feed/")) {
			task = new DislikeTask(getContext(), id, DislikeTask.Type.DISLIKE_FEED);
		} else if (action.startsWith("http://dislike/remove/post/")) {
			task = new DislikeTask(getContext(), id, DislikeTask.Type.CANCEL_DISLIKE_POST);
		} else if (action.startsWith("http://dislike/remove/feed/")) {
			task = new DislikeTask(getContext(), id, DislikeTask.Type.CANCEL_DISLIKE_FEED);

			// Open picture
		} else if (action.startsWith("http://picture?url=")) {
			String url = action.substring("http://picture?url=".length());
			PhotosViewerActivity.openPhotosViewerActivity(url, getContext());

			// Report
		} else if (action.startsWith("http://report/post/")) {
			new ReportTask(getContext(), id, ReportTask.Type.POST).execute();
		} else if (action.startsWith("http://report/comment/")) {
			new ReportTask(getContext(), id, ReportTask.Type.COMMENT).execute();
		} else if (action.startsWith("http://report/media/")) {
			new ReportTask(getContext(), id, ReportTask.Type.MEDIA).execute();

			// Open website
		} else {
			getContext().runOnUiThread(new Runnable() {
				public void run() {
					Util.openWebsite(action, true);
				}
			});
		}

		// Only the like and dislike branches set task. Its error is checked right after execute()
		// returns, and a non-null error cancels this task as well.
		if (task != null) {
			task.execute();
			if (task.error != null) {
				cancel();
			}
		}
		return null;
	}

}
