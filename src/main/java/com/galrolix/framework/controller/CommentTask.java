/*
 * Posts a comment on a feed entry, a post, a media item or an album through the service, choosing
 * the call by Type. For every type except albums it also records an analytics event. The three
 * constructors chain into the id-based one, and the media form keeps the Media object for its
 * analytics event.
 */
package com.galrolix.framework.controller;

import com.galrolix.framework.activity.BaseActivity;
import com.galrolix.framework.model.GoogleAnalyticsModel;
import com.galrolix.framework.model.LoginModel;
import com.galrolix.framework.model.vo.FeedItem;
import com.galrolix.framework.model.vo.Media;
import com.galrolix.framework.service.GalrolixService;

public class CommentTask extends BaseTask<Void> {

	private Long id;
	private String content;
	private Type type;
	private FeedItem feedItem;
	private Media media;

    /**
     * Takes the id from media.getMediaId() and fixes the type to MEDIA; feedItem stays null, so
     * the media analytics event is the one sent.
     */
    public CommentTask(final BaseActivity context, Media media, final String content) {
        this(context, media.getMediaId(), content, Type.MEDIA);
        this.media = media;
    }

    public CommentTask(final BaseActivity context, final FeedItem feedItem, final Long id, final String content, final Type type) {
		this(context, id, content, type);
		this.feedItem = feedItem;
	}
	
	public CommentTask(final BaseActivity context, final Long id, final String content, final Type type) {
		super(context);
		
		this.id = id;
		this.type = type;
		this.content = content;
		setWorkOnGuest(false);
	}
	
	@Override
	public Void executeTask() throws Exception {
		
		// FEED and POST both send the feed-comment event with feedItem, which is null when the
		// id-based constructor was used.
		if (type == Type.FEED) {
			GalrolixService.sendCommentFeed(id, content, LoginModel.getInstance().getSessionId());
			GoogleAnalyticsModel.getInstance().sendAnalyticsEvent(
					context,
					feedItem,
					GoogleAnalyticsModel.Category.SocialAction,
					GoogleAnalyticsModel.Event.SocialActionCommentFeedWithType,
					GoogleAnalyticsModel.SocialAction.None);
		}
		else if (type == Type.POST) {
			GalrolixService.sendCommentPost(id, content, LoginModel.getInstance().getSessionId());
			GoogleAnalyticsModel.getInstance().sendAnalyticsEvent(
					context,
					feedItem,
					GoogleAnalyticsModel.Category.SocialAction,
					GoogleAnalyticsModel.Event.SocialActionCommentFeedWithType,
					GoogleAnalyticsModel.SocialAction.None);
		}
		else if (type == Type.MEDIA) {
			GalrolixService.sendCommentMedia(id, content, LoginModel.getInstance().getSessionId());
			// A MEDIA comment made through the feed-item constructor is logged as a feed comment;
			// one made through the media constructor is logged as a media comment.
			if (feedItem != null) {
				GoogleAnalyticsModel.getInstance().sendAnalyticsEvent(
						context,
						feedItem,
						GoogleAnalyticsModel.Category.SocialAction,
						GoogleAnalyticsModel.Event.SocialActionCommentFeedWithType,
						GoogleAnalyticsModel.SocialAction.None);
			}
            else {
				GoogleAnalyticsModel.getInstance().sendAnalyticsEvent(
						context,
						media,
						GoogleAnalyticsModel.Category.SocialAction,
						GoogleAnalyticsModel.Event.SocialActionCommentMedia,
						GoogleAnalyticsModel.SocialAction.None);
			}
		}
		else if (type == Type.ALBUM) {
			// Album comments send no analytics event.
			GalrolixService.sendCommentAlbum(id, content, LoginModel.getInstance().getSessionId());
		}
		
		return null;
	}
	
	enum Type {
		POST,
		FEED,
        MEDIA,
		ALBUM
	}

}
