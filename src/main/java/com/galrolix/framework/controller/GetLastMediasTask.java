/*
 * Fetches a range of the most recent media for the current session and converts the service
 * objects into Media through MediaModel.
 */
package com.galrolix.framework.controller;

import com.galrolix.framework.activity.BaseActivity;
import com.galrolix.framework.model.LoginModel;
import com.galrolix.framework.model.MediaModel;
import com.galrolix.framework.model.vo.Media;
import com.galrolix.framework.service.GalrolixService;
import com.galrolix.framework.service.ro.MediaRO;

import java.util.List;

public class GetLastMediasTask extends BaseTask<List<Media>> {

	private int startIndex;
	private int nbResults;

	/**
	 * The task is allowed for guests, shows the loading indicator and hides errors. startIndex and
	 * nbResults go to the service unchanged.
	 */
	public GetLastMediasTask(BaseActivity baseActivity, int startIndex, int nbResults){
		super(baseActivity);
		setProgressVisible(false);
		setLoadingVisible(true);
		setWorkOnGuest(true);
		setErrorVisible(false);
		this.startIndex = startIndex;
		this.nbResults = nbResults;
	}

	@Override
	public List<Media> executeTask() throws Exception {
		List<MediaRO> resultRO = GalrolixService.getLastMedias(LoginModel.getInstance().getSessionId(), this.startIndex, this.nbResults);
		List<Media> result = MediaModel.getInstance().getMediasFromROs(resultRO);
		return result;
	}

}
