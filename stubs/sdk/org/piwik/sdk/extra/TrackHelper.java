// Stand-in for the Piwik SDK (org.piwik.sdk.extra): builds hits for a Piwik tracker stand-in.
package org.piwik.sdk.extra;

import org.piwik.sdk.Tracker;

public final class TrackHelper {

	private TrackHelper() {
	}

	public static TrackHelper track() {
		return new TrackHelper();
	}

	public Screen screen(String path) {
		return new Screen(path);
	}

	public EventBuilder event(String category, String action) {
		return new EventBuilder(category, action);
	}

	public static final class Screen {
		private final String path;

		Screen(String path) {
			this.path = path;
		}

		public void with(Tracker tracker) {
			tracker.track("screen " + path);
		}
	}

	public static final class EventBuilder {
		private final String category;
		private final String action;
		private String name;
		private Float value;

		EventBuilder(String category, String action) {
			this.category = category;
			this.action = action;
		}

		public EventBuilder name(String name) {
			this.name = name;
			return this;
		}

		public EventBuilder value(Float value) {
			this.value = value;
			return this;
		}

		public void with(Tracker tracker) {
			// Hands Tracker text, where the SDK builds a TrackMe carrying e_c, e_a, e_n and e_v
			// parameters.
			tracker.track("event " + category + "/" + action + " name=" + name + " value=" + value);
		}
	}
}
