/*
 * A slide-pager screen holding one profile list page. It is configured through a Bundle that the
 * static createFragment and createParameter helpers build and that init() reads back under the
 * EXTRA_ keys. When a profile id is given, the page is a ProfileListViewSubscribers for that
 * profile. Without one, it is a ProfileListViewMySubscribers with guest work turned off. init()
 * also applies the optional navigation type and title to the host activity, and bind() sets the
 * title again after the base class binds.
 */
package com.galrolix.framework.fragment.sliderFragment;

import android.os.Bundle;

import com.galrolix.framework.component.ProfileListView;
import com.galrolix.framework.component.ProfileListViewMySubscribers;
import com.galrolix.framework.component.ProfileListViewSubscribers;
import com.galrolix.framework.fragment.SlidePagerFragment;

import java.util.ArrayList;
import java.util.List;

public class ProfileListSubscribersFragment extends SlidePagerFragment {
	
	/**
	 * These Bundle keys are shared by createParameter() and init(), so changing a key on one side
	 * alone breaks the round trip.
	 */
	public static final String EXTRA_BACKUP_CACHE = "backup_cache";
	public static final String EXTRA_PROFILE_ID = "profile_id";
	public static final String EXTRA_PROFILE_TYPE_KEY = "profile_type_key";
	public static final String EXTRA_DISPLAY_SECTIONS = "display_sections";
	public static final String EXTRA_TYPE_NAVIGATION = "type_navigation";
	public static final String EXTRA_TITLE_NAVIGATION = "title_navigation";
	
	//containt for fragment parameter
	protected Long profileId;
	protected String profileTypeKey;
	protected boolean displaySections;
	protected String typeNavigationStr;
	protected boolean allowBackupCache;
	protected String titleNavigation;
	
	@Override
	public void init() {
		Bundle extras = (Bundle) getParameter();
		allowBackupCache = extras.getBoolean(EXTRA_BACKUP_CACHE, false);
		// The id is read only when its key exists. Otherwise profileId stays null, which selects
		// the own-list branch in getPageElements().
		if(extras.containsKey(EXTRA_PROFILE_ID))
			profileId = extras.getLong(EXTRA_PROFILE_ID);
		profileTypeKey = extras.getString(EXTRA_PROFILE_TYPE_KEY);
		displaySections = extras.getBoolean(EXTRA_DISPLAY_SECTIONS, false);
		typeNavigationStr = extras.getString(EXTRA_TYPE_NAVIGATION);
		// A null navigation type or title leaves the activity's current configuration untouched
		// here.
		if(typeNavigationStr != null)
			getBaseActivity().setTypeNavigationConfiguration(typeNavigationStr);
		titleNavigation = extras.getString(EXTRA_TITLE_NAVIGATION);
		if (titleNavigation != null)
			getBaseActivity().setNavigationBarTitle(titleNavigation);
		super.init();
	}

	@Override
	public void bind() {
		super.bind();
		// Unlike the call in init(), this one is unconditional, so a null titleNavigation is
		// passed through as is.
		getBaseActivity().setNavigationBarTitle(titleNavigation);
	}
	
	@Override
	protected List<PageElement> getPageElements() {
		ProfileListView profileListView = null;
		if(profileId != null){
			profileListView = new ProfileListViewSubscribers(profileId, profileTypeKey, displaySections, this);
		} else {
			profileListView = new ProfileListViewMySubscribers(profileTypeKey, displaySections, this);
			profileListView.setWorkOnGuest(false);
		}
		profileListView.setAllowBackupCache(allowBackupCache);
		// The result count is fixed at 50 for both list kinds.
		profileListView.setNbResult(50);
		
		List<PageElement> pages = new ArrayList<SlidePagerFragment.PageElement>();
		PageElement pageElement = new PageElement(null, profileListView);
		pages.add(pageElement);
		return pages;
	}
	
	/**
	 * This overload is for the current account: it passes a null profile id, which
	 * createParameter() turns into an absent key.
	 */
	public static ProfileListSubscribersFragment createFragment(String profileTypeKey, boolean displaySections, String typeNavigation, String titleNavigation, boolean allowBackupCache) {
		return createFragment(null, profileTypeKey, displaySections, typeNavigation, titleNavigation, allowBackupCache);
	}
	
	public static ProfileListSubscribersFragment createFragment(Long profileId, String profileTypeKey, boolean displaySections, String typeNavigation, String titleNavigation, boolean allowBackupCache) {
		ProfileListSubscribersFragment f = new ProfileListSubscribersFragment();
		Bundle data = createParameter(profileId, profileTypeKey, displaySections, typeNavigation, titleNavigation, allowBackupCache);
		f.setParameter(data);
		return f;
	}
	
	public static Bundle createParameter(String profileTypeKey, boolean displaySections, String typeNavigation, String titleNavigation, boolean allowBackupCache) {
		return createParameter(null, profileTypeKey, displaySections, typeNavigation, titleNavigation, allowBackupCache);
	}
	
	public static Bundle createParameter(Long profileId, String profileTypeKey, boolean displaySections, String typeNavigation, String titleNavigation, boolean allowBackupCache) {
		Bundle data = new Bundle();
		data.putBoolean(EXTRA_BACKUP_CACHE, allowBackupCache);
		// A null id is left out rather than stored, which matches the containsKey check in init().
		// The strings may be stored as null and are read back as null.
		if(profileId != null)
			data.putLong(EXTRA_PROFILE_ID, profileId);
		data.putString(EXTRA_PROFILE_TYPE_KEY, profileTypeKey);
		data.putBoolean(EXTRA_DISPLAY_SECTIONS, displaySections);
		data.putString(EXTRA_TYPE_NAVIGATION, typeNavigation);
		data.putString(EXTRA_TITLE_NAVIGATION, titleNavigation);
		return data;
	}
}
