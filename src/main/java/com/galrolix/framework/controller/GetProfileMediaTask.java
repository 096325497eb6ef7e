/*
 * Loads a page of media items for one profile and converts the service's MediaRO objects into
 * Media values through MediaModel. The short constructor passes null paging to the full one, which
 * turns it into start 0 and 42 results. executeTask then sends these values with the current
 * session id.
 */
package com.galrolix.framework.controller;

import com.galrolix.framework.activity.BaseActivity;
import com.galrolix.framework.model.LoginModel;
import com.galrolix.framework.model.MediaModel;
import com.galrolix.framework.model.vo.Media;
import com.galrolix.framework.service.GalrolixService;
import com.galrolix.framework.service.ro.MediaRO;

import java.util.List;

public class GetProfileMediaTask extends BaseTask<List<Media>> {

    private static final int DEFAULT_START_INDEX = 0;
    private static final int DEFAULT_NB_RESULTS = 42;
	private final Long profileId;
	private int nbResults;
	private int startIndex;
	
    public GetProfileMediaTask(Long profileID, BaseActivity baseActivity) {
    	this(profileID, null, null, baseActivity);
    }
    
    public GetProfileMediaTask(Long profileID, Integer startIndex, Integer nbResults, BaseActivity baseActivity) {
    	super(baseActivity);
        this.setProgressVisible(false);
        this.setLoadingVisible(true);
        this.setWorkOnGuest(true);
        this.setErrorVisible(false);
        this.profileId = profileID;
        
        // With both paging values null, GetProfileMediaTask(id, activity) requests items 0 to 41.
        if (startIndex == null) {
        	this.startIndex = DEFAULT_START_INDEX;
        } else {
        	this.startIndex = startIndex;
        }
        
        if (nbResults == null) {
        	this.nbResults = DEFAULT_NB_RESULTS;
        } else {
        	this.nbResults = nbResults;
        }
        
    }
    
    @Override
    public List<Media> executeTask() throws Exception {
    		// The session id is looked up here, when the task runs.
    		List<MediaRO> resultRO = GalrolixService.getMedia(LoginModel.getInstance().getSessionId(), this.profileId, this.startIndex, this.nbResults);
    		List<Media> result = MediaModel.getInstance().getMediasFromROs(resultRO);
            return result;
    }

}
