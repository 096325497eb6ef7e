/*
 * Single-page slide pager showing a video feed for one profile, given either a Bundle from
 * createParameter with a profile key or a Long profile id. The key takes priority when building
 * the page, and canBeReload always returns false.
 */
package com.galrolix.framework.fragment;

import android.os.Bundle;

import com.galrolix.framework.component.FeedVideoListView;

import java.util.ArrayList;
import java.util.List;

public class FeedVideoFragment extends SlidePagerFragment {

	protected Long profileId;
	protected String profileKey;
	public static final String EXTRA_PROFILE_KEY = "profileKey";

	@Override
	public void init() {

		// Any parameter that is not a Bundle is cast to Long, so other types fail here.
		if (getParameter() instanceof Bundle) {
			Bundle bundle = (Bundle) getParameter();
			profileKey = bundle.getString(EXTRA_PROFILE_KEY);
		} else {
			profileId = (Long) getParameter();
		}
		super.init();
	}

	@Override
	protected List<PageElement> getPageElements() {
		FeedVideoListView elementPage = null;
		if (profileKey != null) {
			// Passes false to the list view in both branches.
			elementPage = new FeedVideoListView(this, profileKey, false);
		} else {
			elementPage = new FeedVideoListView(this, profileId, false);
		}

		List<PageElement> elements = new ArrayList<PageElement>();
		elements.add(new PageElement(null, elementPage));
		return elements;
	}

	public static Bundle createParameter(String profileKey) {
		Bundle bundle = new Bundle();
		bundle.putString(EXTRA_PROFILE_KEY, profileKey);
		return bundle;
	}
	
	@Override
	public boolean canBeReload() {
		return false;
	}
}
