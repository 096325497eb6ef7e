/*
 * Fetches one media group by id for the current session and returns the service object unchanged,
 * keeping BaseTask's default display settings since the constructor sets none.
 */
package com.galrolix.framework.controller;

import com.galrolix.framework.activity.BaseActivity;
import com.galrolix.framework.model.LoginModel;
import com.galrolix.framework.service.GalrolixService;
import com.galrolix.framework.service.ro.MediaGroupRO;

public class GetMediaGroupTask extends BaseTask<MediaGroupRO> {


	private Long groupdId;

	public GetMediaGroupTask(BaseActivity context, Long groupdId){
		super(context);

		this.groupdId = groupdId;
	}

	@Override
	public MediaGroupRO executeTask() throws Exception {
		// groupdId is passed to the service as given, including when it is null.
		return GalrolixService.getMediaGroup(this.groupdId, LoginModel.getInstance().getSessionId());
	}
}
