/*
 * Fetches estimated pickup times for one location from UberService with the configured server
 * token, then turns each entry's estimate into a minutes display string; it may run for guests and
 * hides errors.
 */
package com.galrolix.framework.controller;

import com.galrolix.framework.activity.BaseActivity;
import com.galrolix.framework.main.GalrolixApp;
import com.galrolix.framework.service.UberService;
import com.galrolix.framework.service.ro.uber.UberTimesResult;
import com.galrolix.framework.utils.Resources;

public class GetUberTimesTask extends BaseTask<UberTimesResult> {

    private Double latitude;
    private Double longitude;

    public GetUberTimesTask(BaseActivity context, Double latitude, Double longitude) {
        super(context);
        setWorkOnGuest(true);
        setErrorVisible(false);
        this.latitude = latitude;
        this.longitude = longitude;
    }

    @Override
    public UberTimesResult executeTask() throws Exception {
        UberTimesResult uberTimesResult = UberService.getUberTimesFromLatitudeAndLongitude(latitude, longitude, GalrolixApp.getInstance().getConfiguration().getUberServerToken());
        for (UberTimesResult.UberTimeRO uberTimeRO : uberTimesResult.uberTimeROs){
            // Integer division drops the remainder: an estimate of 150 gives 2, so estimateTime
            // becomes "2 " followed by the MIN string, and anything under 60 shows 0.
            Integer minute = uberTimeRO.estimate.intValue() / 60;
            uberTimeRO.estimateTime = Integer.toString(minute) + " " + Resources.StringResources.MIN;
        }
        return uberTimesResult;
    }
}
