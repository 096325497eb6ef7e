/*
 * Sends an edited post to the server by its id. The fields come from the constructor, and the
 * user's own account is loaded first if it is missing.
 */
package com.galrolix.framework.controller;

import com.galrolix.framework.activity.BaseActivity;
import com.galrolix.framework.model.LoginModel;
import com.galrolix.framework.service.GalrolixService;
import com.galrolix.framework.service.ro.LocationRO;
import com.galrolix.framework.service.ro.PostRO;
import com.galrolix.framework.utils.Resources;

/**
 * Update a post
 */
public class UpdatePostTask extends BaseTask<Void> {
	
	private Long targetId;
	private String postTypeKey;
	private String text;
	/**
	 * Inline picture data that takes precedence over pictureUrl.
	 */
	private String picture;
	private String url;
	private Long profileId;
	private boolean deletePicture;
	private String videoId;
	private String videoUrl;
	private String shareUrl;
	private Long postId;
	private String title;
	private Long locationProfileId;
	private String pictureUrl;
	private LocationRO location;
		
	public UpdatePostTask(Long profileId, Long targetId, String postTypeKey, String text, String picture, String url,
			BaseActivity context, Long postId, String videoUrl, String videoId, boolean deletePicture, String shareUrl, 
			String title, String pictureUrl, Long locationProfileId, LocationRO location) {
		super(context);
		this.setProgressMessage(Resources.StringResources.WORKING_PROGRESS);
		this.setProgressVisible(false);
		this.setLoadingVisible(true);
		this.postTypeKey = postTypeKey;
		this.targetId = targetId;
		this.text = text;
		this.picture = picture;
		this.url = url;
		this.profileId = profileId;
		this.setWorkOnGuest(false);
		this.videoUrl = videoUrl;
		this.videoId = videoId;
		this.deletePicture = deletePicture;
		this.shareUrl = shareUrl;
		this.postId = postId;
		this.title = title;
		this.pictureUrl = pictureUrl;
		this.locationProfileId = locationProfileId;
		this.location = location;
	}
		
	@Override
	public Void executeTask() throws Exception {
		
		if (LoginModel.getInstance().getMyProfile() == null) {
			new CheckMyAccountTask(getContext()).execute();
		}
		
		String sessionId = LoginModel.getInstance().getSessionId();
		PostRO post = new PostRO();	
		post.setText(text);
		// Only one picture source is sent. With picture "x" and a pictureUrl both given, only "x"
		// is set; pictureUrl is used only when picture is null, and may itself be null.
		if (picture != null) {
			post.setPicture(picture);
		} else {
			post.setPictureUrl(pictureUrl);
		}
		post.setUrl(url);
		post.setPostTypeKey(postTypeKey);
		post.setTargetId(targetId);
		post.setVideoUrl(videoUrl);
		post.setVideoId(videoId);
		post.setTitle(title);
		// shareUrl, locationProfileId and location are set only when non-null, while url, title
		// and the video fields are set even when null.
		if (shareUrl != null) {
			post.setShareUrl(shareUrl);
		}
		if (locationProfileId != null) {
			post.setLocationProfileId(locationProfileId);
		}
		if (location != null) {
			post.setLocation(location);
		}
				
		// Sent regardless of whether a new picture is present.
		post.setDeletePicture(deletePicture);
		
		GalrolixService.updatePost(post, postId, sessionId);
		return null;
	}	
	
}
