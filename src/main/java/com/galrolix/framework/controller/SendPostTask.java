/*
 * Sends a text, picture, video or share post from profileId to targetId, and records an analytics
 * event when the server returns the created feed entry. The constructor only stores values.
 * executeTask first makes sure the user's own profile is loaded, then builds a PostRO from the
 * stored values and calls the service.
 */
package com.galrolix.framework.controller;

import com.galrolix.framework.activity.BaseActivity;
import com.galrolix.framework.model.GoogleAnalyticsModel;
import com.galrolix.framework.model.LoginModel;
import com.galrolix.framework.model.vo.FeedItem;
import com.galrolix.framework.service.GalrolixService;
import com.galrolix.framework.service.ro.FeedWebRO;
import com.galrolix.framework.service.ro.LocationRO;
import com.galrolix.framework.service.ro.PostRO;
import com.galrolix.framework.utils.Resources;

public class SendPostTask extends BaseTask<FeedWebRO> {
    public SendPostTask(Long profileId, Long targetId, String postTypeKey,
                        String text, String picture, String url, BaseActivity baseActivity,String videoUrl, String videoId,
                        boolean deletePicture, String shareUrl, String title, String
                                pictureUrl, Long shareFeedId, Long locationProfileId, LocationRO location) {
        super(baseActivity);
        setProgressMessage(Resources.StringResources.WORKING_PROGRESS);
        setProgressVisible(false);
        setLoadingVisible(true);
        this.postTypeKey = postTypeKey;
        this.targetId = targetId;
        this.text = text;
        this.picture = picture;
        this.pictureUrl = pictureUrl;
        this.url = url;
        this.profileId = profileId;
        setWorkOnGuest(false);
        this.videoUrl = videoUrl;
        this.videoId = videoId;
        this.deletePicture = deletePicture;
        this.shareUrl = shareUrl;
        this.shareFeedId = shareFeedId;
        this.locationProfileId = locationProfileId;
        this.title = title;
        this.location = location;
    }

    /**
     * Lets the video id be set after construction; it must be called before execution to reach the
     * PostRO.
     */
    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    @Override
    public FeedWebRO executeTask() throws Exception {
        // When the own profile is not loaded yet, an account check task is run before the post is
        // built.
        if(LoginModel.getInstance().getMyProfile() == null){
            CheckMyAccountTask checkTask = new CheckMyAccountTask(getContext());
            checkTask.execute();
        }

        String sessionId = LoginModel.getInstance().getSessionId();
        PostRO postRO = new PostRO();
        postRO.setText(text);
        // An inline picture takes precedence: pictureUrl is sent only when picture is null, so
        // supplying both drops the URL.
        if (picture != null)
            postRO.setPicture(picture);
        else
            postRO.setPictureUrl(pictureUrl);
        postRO.setUrl(url);
        postRO.setPostTypeKey(postTypeKey);
        postRO.setTargetId(targetId);
        postRO.setVideoUrl(videoUrl);
        postRO.setVideoId(videoId);
        postRO.setTitle(title);

        // These optional fields are set only when present; otherwise the PostRO keeps its own
        // defaults.
        if (shareUrl != null)
            postRO.setShareUrl(shareUrl);
        if(shareFeedId != null)
            postRO.setShareFeedId(shareFeedId);
        if(locationProfileId != null)
            postRO.setLocationProfileId(locationProfileId);
        if(location != null)
            postRO.setLocation(location);

        FeedWebRO feedWebRO = GalrolixService.sendPost(postRO, profileId, sessionId);
        // A null response skips analytics and is returned unchanged. Otherwise a POST feed item is
        // built from the response's analytics name, feed id and type, only to describe the event.
        if (feedWebRO != null) {
            FeedItem feedItem = new FeedItem(FeedItem.FeedItemType.POST);
            feedItem.setAnalyticsName(feedWebRO.getAnalyticsName());
            feedItem.setFeedId(feedWebRO.getFeedId());
            feedItem.setWebType(feedWebRO.getType());
            GoogleAnalyticsModel.getInstance().sendAnalyticsEvent(context, feedItem, GoogleAnalyticsModel.Category.SocialAction, GoogleAnalyticsModel.Event.SocialActionPublishFeedWithType, GoogleAnalyticsModel.SocialAction.None);
        }
        return feedWebRO;
    }

    private String postTypeKey;
    private Long targetId;
    private String text;
    private String picture;
    private String url;
    private Long profileId;
    private String videoUrl, videoId;
    private boolean deletePicture;
    private String shareUrl;

    private String title;
    private String pictureUrl;
    private Long shareFeedId;
    private Long locationProfileId;
    private LocationRO location;
}
