// Stand-in for the Piwik SDK (org.piwik.sdk): where a tracker would report to.
package org.piwik.sdk;

public final class TrackerConfig {

	final String apiUrl;
	final int siteId;
	final String trackerName;

	public TrackerConfig(String apiUrl, int siteId, String trackerName) {
		this.apiUrl = apiUrl;
		this.siteId = siteId;
		this.trackerName = trackerName;
	}
}
