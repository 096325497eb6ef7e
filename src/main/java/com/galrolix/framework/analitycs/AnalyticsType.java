/*
 * Maps each backend name to one shared Analytics instance, created when the enum loads.
 */
package com.galrolix.framework.analitycs;

public enum AnalyticsType {
    GOOGLE(new Google()),
    PIWIK(new Piwik());

    private Analytics analytics;

    AnalyticsType(Analytics analytics) {
        this.analytics = analytics;
    }

    public Analytics getValue() {
        return analytics;
    }
}
