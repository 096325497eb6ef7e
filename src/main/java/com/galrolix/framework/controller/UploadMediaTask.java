/*
 * Uploads a picture as media for the logged-in profile, optionally tied to a target. When the
 * server returns the created media, it sends a publish-media social-action analytics event. A
 * non-cancelable progress display and a loading indicator are shown during the run.
 */
package com.galrolix.framework.controller;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;

import com.galrolix.framework.activity.BaseActivity;
import com.galrolix.framework.model.GoogleAnalyticsModel;
import com.galrolix.framework.model.LoginModel;
import com.galrolix.framework.model.MediaModel;
import com.galrolix.framework.service.GalrolixService;
import com.galrolix.framework.service.ro.FileDataRO;
import com.galrolix.framework.service.ro.MediaRO;
import com.galrolix.framework.utils.Resources;
import com.galrolix.framework.utils.Util;

/**
 * Upload a media
 */
public class UploadMediaTask extends BaseTask<Void> {
	
	private Drawable picture;
	private Long targetId;
		
	public UploadMediaTask(BaseActivity context, Drawable picture) {
		super(context);
		this.picture = picture;
		this.setProgressMessage(Resources.StringResources.WORKING_PROGRESS);
		this.setProgressVisible(true);
		this.setLoadingVisible(true);
		this.setProgressCancelable(false);
		this.setWorkOnGuest(false);
	}
	
	/**
	 * The two-argument constructor leaves targetId null, so the request then carries no target.
	 */
	public UploadMediaTask(BaseActivity context, Drawable picture, Long targetId) {
		this(context, picture);
		this.targetId = targetId;
	}
	
	@Override
	public Void executeTask() throws Exception {
		
		Log.i("Galrolix", "UploadMediaTask.executeTask");
				
		// The cast requires a BitmapDrawable; any other Drawable throws ClassCastException.
		BitmapDrawable d = (BitmapDrawable)picture;
		FileDataRO fileData = new FileDataRO();
		fileData.setData(Util.convertBitmapToBase64(d.getBitmap()));
		fileData.setTargetId(targetId);		
		MediaRO res = GalrolixService.uploadMedia(fileData, Long.valueOf(LoginModel.getInstance().getProfileId()), LoginModel.getInstance().getSessionId());
		// The analytics event is sent only when the server returns a media, which is first
		// converted through MediaModel.
		if (res != null) {			
			GoogleAnalyticsModel.getInstance().sendAnalyticsEvent(context, MediaModel.getInstance().getMediaFromRO(res), GoogleAnalyticsModel.Category.SocialAction, GoogleAnalyticsModel.Event.SocialActionPublishMedia, GoogleAnalyticsModel.SocialAction.None);
		}
		Log.i("Galrolix", "UploadMediaTask.executeTask finished successfully");
		
		// Blocks the running thread for five seconds before returning, so completion comes at
		// least that long after the upload.
		Thread.sleep(5000);
		return null;
	}	
	
}
