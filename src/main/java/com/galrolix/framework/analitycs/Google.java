/*
 * Sends screen views, events and the user id to the Google Analytics tracker held by the
 * application singleton, building a new hit builder for every send. Tracking is allowed only when
 * configuration does not switch analytics off and either the environment enables it or the
 * packaged tracking id equals the configured test id.
 */
package com.galrolix.framework.analitycs;

import android.content.Context;

import com.galrolix.framework.R;
import com.galrolix.framework.main.GalrolixApp;
import com.galrolix.framework.model.vo.GoogleAnalyticsCustomField;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

public class Google extends Analytics {

    /**
     * These hold only the most recently created builders; each getter replaces them, so no hit
     * fields carry over to the next send.
     */
    HitBuilders.ScreenViewBuilder screenViewBuilder;
    HitBuilders.EventBuilder eventBuilder;

    @Override
    public void sendView(Context context, String viewAnalyticName) {
        // Get tracker.
        Tracker t = GalrolixApp.getInstance().getDefaultTracker();

        // Set screen name.
        t.setScreenName(viewAnalyticName);

        // Send a screen view.
        t.send(getScreenViewBuilder().build());
    }

    @Override
    public void sendEvent(Context context, String categoryString, String eventString, String titleLimited, Long value, GoogleAnalyticsCustomField googleAnalyticsCustomField) {
        // Get tracker.
        Tracker t = GalrolixApp.getInstance().getDefaultTracker();

        // Build and send an Event.
        HitBuilders.EventBuilder eventBuilder = getEventBuilder();
        if (googleAnalyticsCustomField != null) {
            // The custom field value must be a String, or this cast throws ClassCastException.
            eventBuilder.setCustomDimension(googleAnalyticsCustomField.getPropertyIdentifier(), (String) googleAnalyticsCustomField.getValue());
        }
        eventBuilder
                .setCategory(categoryString)
                .setAction(eventString)
                .setLabel(titleLimited)
                .setValue(value);
        t.send(eventBuilder.build());
    }

    @Override
    public void login(Context context, String userId) {
        // Get tracker.
        Tracker t = GalrolixApp.getInstance().getDefaultTracker();
        // The "&uid" parameter set on the tracker is attached to every later hit rather than sent
        // now.
        t.set("&uid", userId);
    }


    @Override
    public boolean isAnalyticsValidEnvironment(Context context) {
        boolean isValidEnvironment = false;
        String googleAnalitycsTrackerId = context.getResources().getString(R.string.ga_trackingId);
        String galrolixTrackingId = GalrolixApp.getInstance().getConfiguration().getAnalyticsGalrolixTestTrackingID();
        if (!GalrolixApp.getInstance().getConfiguration().isNoAnalitycs()) {
            if (GalrolixApp.getInstance().getEnvironment().analitycsEnabled()) {
                isValidEnvironment = true;
            } else if (googleAnalitycsTrackerId.equals(galrolixTrackingId)) {
                isValidEnvironment = true;
            }
        }
        return isValidEnvironment;
    }

    /**
     * Returns a new builder on each call, so one screen view's fields never leak into another.
     */
    private HitBuilders.ScreenViewBuilder getScreenViewBuilder() {
        screenViewBuilder = new HitBuilders.ScreenViewBuilder();
        return screenViewBuilder;
    }

    private HitBuilders.EventBuilder getEventBuilder() {
        eventBuilder = new HitBuilders.EventBuilder();
        return eventBuilder;
    }
}
