/*
 * Single-page slide pager showing a category news list for one profile. The parameter is either a
 * Long profile id or a Bundle built by createParameter holding the profile key. init reads it
 * before super.init, and getPageElements builds the list from whichever of the two was set.
 */
package com.galrolix.framework.fragment;

import android.os.Bundle;

import com.galrolix.framework.component.FeedProfileCategoryNewsListView;

import java.util.ArrayList;
import java.util.List;

public class FeedProfileCategoryNewsFragment extends SlidePagerFragment {

	protected FeedProfileCategoryNewsListView feedProfileCategoryNewsListView;
	protected Long profileId;
	protected String profileKey;
	public static final String EXTRA_PROFILE_KEY = "profileKey";

	@Override
	public void init() {

		// Any parameter that is not a Long is cast to a Bundle, so other types fail here.
		if (getParameter() instanceof Long) {
			profileId = (Long) getParameter();
		} else {
			Bundle bundle = (Bundle) getParameter();
			profileKey = bundle.getString(EXTRA_PROFILE_KEY);
		}
		super.init();
	}

	@Override
	protected List<PageElement> getPageElements() {
		if (profileId != null) {
			feedProfileCategoryNewsListView = new FeedProfileCategoryNewsListView(this, profileId);
		} else {
			feedProfileCategoryNewsListView = new FeedProfileCategoryNewsListView(this, profileKey);
		}

		List<PageElement> elements = new ArrayList<PageElement>();
		// The one page has a null first argument.
		elements.add(new PageElement(null, feedProfileCategoryNewsListView));
		return elements;
	}

	public static Bundle createParameter(String profileKey) {
		Bundle bundle = new Bundle();
		bundle.putString(EXTRA_PROFILE_KEY, profileKey);
		return bundle;
	}
}
