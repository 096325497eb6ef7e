/*
 * Sends a like, or undoes one, for a post, feed, media or album to GalrolixService under the
 * current session, chosen by the Type given at construction. Only the like actions for post, feed
 * and media also report an analytics event through GoogleAnalyticsModel; album likes and all
 * cancellations send nothing else. The optional FeedItem or Media is used only for that event, and
 * guests may not run the task.
 */
package com.galrolix.framework.controller;

import com.galrolix.framework.activity.BaseActivity;
import com.galrolix.framework.model.GoogleAnalyticsModel;
import com.galrolix.framework.model.LoginModel;
import com.galrolix.framework.model.vo.FeedItem;
import com.galrolix.framework.model.vo.Media;
import com.galrolix.framework.service.GalrolixService;

public class LikeTask extends BaseTask<Void> {

    public enum Type {
        LIKE_POST,
        LIKE_FEED,
        LIKE_MEDIA,
        LIKE_ALBUM,
        CANCEL_LIKE_POST,
        CANCEL_LIKE_FEED,
        CANCEL_LIKE_MEDIA,
        CANCEL_LIKE_ALBUM
    }

    /**
     * Server id of the target, read according to the Type, such as a media id for LIKE_MEDIA.
     */
    private Long id;
    private Type type;

    /**
     * Analytics context only; at most one of these is set, by whichever constructor was used.
     */
    private FeedItem feedItem;
    private Media media;

    public LikeTask(BaseActivity context, Long id, Type type) {
        super(context);

        this.id = id;
        this.type = type;

        this.setWorkOnGuest(false);
    }

    /**
     * Chains to the base constructor, so id and type are handled the same way; the feed item only
     * feeds the analytics event.
     */
    public LikeTask(BaseActivity context, Long postId, Type type, FeedItem feedItem) {
        this(context, postId, type);
        this.feedItem = feedItem;
    }

    public LikeTask(BaseActivity context, Long postId, Type type, Media media) {
        this(context, postId, type);
        this.media = media;
    }

    @Override
    public Void executeTask() throws Exception {

        if (type == Type.LIKE_POST) {
            GalrolixService.likeFeedPost(id, LoginModel.getInstance().getSessionId());

            // feedItem is passed as stored, so a task built with the base constructor passes null
            // here.
            GoogleAnalyticsModel.getInstance().sendAnalyticsEvent(context, feedItem, GoogleAnalyticsModel.Category.SocialAction, GoogleAnalyticsModel.Event.SocialActionLikeFeedWithType, GoogleAnalyticsModel.SocialAction.None);

        } else if (type == Type.LIKE_FEED) {

            GalrolixService.likeFeed(id, LoginModel.getInstance().getSessionId());

            GoogleAnalyticsModel.getInstance().sendAnalyticsEvent(context, feedItem, GoogleAnalyticsModel.Category.SocialAction, GoogleAnalyticsModel.Event.SocialActionLikeFeedWithType, GoogleAnalyticsModel.SocialAction.None);

        } else if (type == Type.LIKE_MEDIA) {

            GalrolixService.likeMedia(id, LoginModel.getInstance().getSessionId());

            // Media likes prefer the feed item: with one present the event is logged as a feed
            // like, otherwise as a media like carrying the media object.
            if (feedItem != null) {
                GoogleAnalyticsModel.getInstance().sendAnalyticsEvent(context, feedItem, GoogleAnalyticsModel.Category.SocialAction, GoogleAnalyticsModel.Event.SocialActionLikeFeedWithType, GoogleAnalyticsModel.SocialAction.None);
            } else {
                GoogleAnalyticsModel.getInstance().sendAnalyticsEvent(context, media, GoogleAnalyticsModel.Category.SocialAction, GoogleAnalyticsModel.Event.SocialActionLikeMedia, GoogleAnalyticsModel.SocialAction.None);
            }

        } else if (type == Type.LIKE_ALBUM) {
            GalrolixService.likeAlbum(id, LoginModel.getInstance().getSessionId());
        } else if (type == Type.CANCEL_LIKE_POST) {
            // Each cancel mirrors its like call with the same id and session id.
            GalrolixService.cancelLikeFeedPost(id, LoginModel.getInstance().getSessionId());
        } else if (type == Type.CANCEL_LIKE_FEED) {
            GalrolixService.cancelLikeFeed(id, LoginModel.getInstance().getSessionId());
        } else if (type == Type.CANCEL_LIKE_MEDIA) {
            GalrolixService.cancelLikeMedia(id, LoginModel.getInstance().getSessionId());
        } else if (type == Type.CANCEL_LIKE_ALBUM) {
            GalrolixService.cancelLikeAlbum(id, LoginModel.getInstance().getSessionId());
        }

        // A null type matches no branch, so the task returns without any call.
        return null;
    }
}
