/*
 * Sends an edited media group, with its description, target and media list, to the server under
 * the given group id. If the user's own profile is not loaded yet, that account check runs first.
 */
package com.galrolix.framework.controller;

import com.galrolix.framework.model.LoginModel;
import com.galrolix.framework.service.GalrolixService;
import com.galrolix.framework.service.ro.MediaGroupRO;
import com.galrolix.framework.service.ro.MediaRO;
import com.galrolix.framework.utils.Util;

import java.util.List;
import java.util.Map;

/**
 * Update a media group
 */
public class UpdateMediaGroupTask extends BaseTask<Void> {
	
	private Long mediaGroupId;
	private Long targetId;
	private String mediaDescription;	
	private List<MediaRO> medias;
	private Map<String, String> mediaDescriptionI18n;
		
	/**
	 * The task binds to whichever base activity is current at construction time.
	 */
	public UpdateMediaGroupTask(Long mediaGroupId, Long targetId, String mediaDescription, List<MediaRO> medias) {
		super(Util.getCurrentBaseActivity());
		this.mediaGroupId = mediaGroupId;
		this.targetId = targetId;
		this.mediaDescription = mediaDescription;
		this.medias = medias;
	}
		
	@Override
	public Void executeTask() throws Exception {
		
		// CheckMyAccountTask runs synchronously here, so the account is loaded before the request
		// is built.
		if (LoginModel.getInstance().getMyProfile() == null) {
			new CheckMyAccountTask(getContext()).execute();
		}
				
		MediaGroupRO mediaGroupRO = new MediaGroupRO();
		mediaGroupRO.setMediaDescription(mediaDescription);
		mediaGroupRO.setTargetId(targetId);
		mediaGroupRO.setMediaGroupId(mediaGroupId);
		mediaGroupRO.setMedias(medias);	
		
		// The group id travels both inside the object and as a separate argument; exceptions from
		// the call propagate out of executeTask.
		GalrolixService.updateMediaGroup(mediaGroupRO, mediaGroupId, LoginModel.getInstance().getSessionId());
		return null;
	}	
	
}
