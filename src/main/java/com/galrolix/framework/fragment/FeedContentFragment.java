/*
 * Content list for one profile in a one-page SlidePagerFragment. init takes a profile key from a
 * Bundle made by createParameter, or else treats the parameter as a Long id, then calls
 * super.init. getPageElements gives the single untitled page a FeedContentListView built from the
 * key when present, otherwise from the id.
 */
package com.galrolix.framework.fragment;

import android.os.Bundle;

import com.galrolix.framework.component.FeedContentListView;

import java.util.ArrayList;
import java.util.List;

public class FeedContentFragment extends SlidePagerFragment {
	
	public static final String EXTRA_PROFILE_KEY = "profileKey";
	
	protected Long profileId;
	protected String profileKey;
	
	@Override
	public void init() {
		
		// Retrieve parameters
		if(getParameter() instanceof Bundle)
			profileKey = ((Bundle) getParameter()).getString(EXTRA_PROFILE_KEY);
		else
			profileId = (Long) getParameter();
		
		
		super.init();
	}
	
	@Override
	protected List<PageElement> getPageElements() {
		
		FeedContentListView feedContentListView;		
		
		if(profileKey != null)
			feedContentListView = new FeedContentListView(this, profileKey);
		else
			feedContentListView = new FeedContentListView(this, profileId);
		
		List<PageElement> pages = new ArrayList<PageElement>();
		pages.add(new PageElement(null, feedContentListView));
		
		return pages;
	}

	/**
	 * Builds the Bundle form that init reads; to use a profile id instead, pass the Long itself as
	 * the parameter.
	 */
	public static Bundle createParameter(String profileKey) {
		Bundle data = new Bundle();
		data.putString(EXTRA_PROFILE_KEY, profileKey);
		
		return data;
	}
	
	@Override
	public boolean canBeReload() {
		return false;
	}	
}
