/*
 * Asks GalrolixService for the booking URL string of one profile, sending the current session id,
 * and returns the string unchanged; the task is set not to work for guests but may run without a
 * zone.
 */
package com.galrolix.framework.controller;

import android.content.Context;

import com.galrolix.framework.model.LoginModel;
import com.galrolix.framework.service.GalrolixService;

public class GetUrlBookYuflowTask extends Task<String> {

    private Long profileId;

    public GetUrlBookYuflowTask(Context context, Long profileId) {
        super(context);

        this.profileId = profileId;

        setWorkOnGuest(false);
        setWorkWithoutZone(true);
    }

    @Override
    public String executeTask() throws Exception {

        String urlString;
        String currentSessionId = LoginModel.getInstance().getSessionId();

        urlString = GalrolixService.getUrlBookingYuflowString(profileId, currentSessionId);

        return urlString;
    }
}
