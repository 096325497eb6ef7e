/*
 * Deletes a media item on the service and, when a profile id is given, resets that profile's
 * last-updated marker in ProfileModel.
 */
package com.galrolix.framework.controller;

import com.galrolix.framework.activity.BaseActivity;
import com.galrolix.framework.model.LoginModel;
import com.galrolix.framework.model.ProfileModel;
import com.galrolix.framework.service.GalrolixService;
import com.galrolix.framework.utils.Resources;

public class DeleteMediaTask extends BaseTask<Void> {

	/**
	 * Assigned from a Long argument by unboxing, so passing a null mediaId throws
	 * NullPointerException in the constructor.
	 */
	private final long mediaId;
	private Long profileId;

	public DeleteMediaTask(Long mediaId, Long profileId, BaseActivity baseActivity) {
		super(baseActivity);
		this.mediaId = mediaId;
		this.profileId = profileId;
		setProgressMessage(Resources.StringResources.WORKING_PROGRESS);
		setWorkOnGuest(false);
	}

	@Override
	public Void executeTask() throws Exception {
		String sessionId = LoginModel.getInstance().getSessionId();
		GalrolixService.deleteMedia(mediaId, sessionId);
        // A null profile id skips the reset, and the media is still deleted.
        if (profileId != null) {
            ProfileModel.getInstance().initProfileLastUpdated(profileId);
        }
		return null;
	}
}
