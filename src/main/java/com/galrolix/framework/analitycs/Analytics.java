/*
 * Declares the operations each analytics backend provides: recording screen views, recording
 * events with an optional custom field, setting the user id, and deciding whether tracking should
 * run.
 */
package com.galrolix.framework.analitycs;

import android.content.Context;

import com.galrolix.framework.model.vo.GoogleAnalyticsCustomField;

public abstract class Analytics {

    public abstract void sendView(Context context, String viewAnalyticName);

    public abstract void sendEvent(Context context, String categoryString, String eventString, String titleLimited, Long value, GoogleAnalyticsCustomField googleAnalyticsCustomField);

    public abstract void login(Context context, String userId);

    public abstract boolean isAnalyticsValidEnvironment(Context context);
}
