/*
 * Sends screen views, events and the user id to the Piwik tracker held by the application
 * singleton, using the SDK's TrackHelper. Tracking runs only when configuration does not switch
 * analytics off and the environment enables it.
 */
package com.galrolix.framework.analitycs;

import android.content.Context;

import com.galrolix.framework.main.GalrolixApp;
import com.galrolix.framework.model.vo.GoogleAnalyticsCustomField;

import org.piwik.sdk.Tracker;
import org.piwik.sdk.extra.TrackHelper;

public class Piwik extends Analytics {

    @Override
    public void sendView(Context context, String viewAnalyticName) {
        Tracker tracker = GalrolixApp.getInstance().getPiwikTracker();

        TrackHelper.track().screen(viewAnalyticName).with(tracker);
    }

    @Override
    public void sendEvent(Context context, String categoryString, String eventString, String titleLimited, Long value, GoogleAnalyticsCustomField googleAnalyticsCustomField) {
        Tracker tracker = GalrolixApp.getInstance().getPiwikTracker();

        // The action string is also used as the event name, while the label and custom field are
        // not sent; value must be non-null because floatValue is called on it.
        TrackHelper.track().event(categoryString, eventString).name(eventString).value(value.floatValue()).with(tracker);
    }

    @Override
    public void login(Context context, String userId) {
        Tracker tracker = GalrolixApp.getInstance().getPiwikTracker();
        tracker.setUserId(userId);
    }

    @Override
    public boolean isAnalyticsValidEnvironment(Context context) {
        boolean isValidEnvironment = false;
        if (!GalrolixApp.getInstance().getConfiguration().isNoAnalitycs()) {
            if (GalrolixApp.getInstance().getEnvironment().analitycsEnabled()) {
                isValidEnvironment = true;
            }
        }
        return isValidEnvironment;
    }
}
