/*
 * Lists either the subscribers of a profile or the profiles it subscribes to, chosen by the
 * subscribeStatus string. The list is filtered by subscription status, list key and optional
 * parent profile, and can be shown with the activity's search view. The createFragment overloads
 * pack arguments into a Bundle built by ProfileListFragment.createParameter, and init resolves the
 * profile id and reads the search, sort and parent settings. loadList fetches the first page
 * synchronously and addData requests later pages asynchronously into listLoadListener, both
 * advancing the shared startIndex only by profile rows. bind composes an analytics view name from
 * the profile, direction, filter, list key and parent.
 */
package com.galrolix.framework.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.galrolix.framework.R;
import com.galrolix.framework.component.GalrolixSearchView;
import com.galrolix.framework.configuration.navigation.NavigationConfiguration;
import com.galrolix.framework.controller.GetProfileFromIdTask;
import com.galrolix.framework.controller.GetProfileFromKeyTask;
import com.galrolix.framework.controller.GetProfileSubscribedTask;
import com.galrolix.framework.controller.GetProfileSubscribersTask;
import com.galrolix.framework.controller.Task;
import com.galrolix.framework.dao.entity.SubscriptionStatus;
import com.galrolix.framework.model.LoginModel;
import com.galrolix.framework.model.ProfileModel;
import com.galrolix.framework.model.SubscriptionModel;
import com.galrolix.framework.model.vo.IProfileListElement;
import com.galrolix.framework.model.vo.Profile;
import com.galrolix.framework.model.vo.ProfileList;
import com.galrolix.framework.model.vo.ProfileListItem;
import com.galrolix.framework.service.ro.FriendshipRO;
import com.galrolix.framework.utils.StringTools;

public class ProfileListSubscribeFragment extends ProfileListFragment {

	public static final String EXTRA_ENABLE_SEARCH = "enableSearch";
	public static final String EXTRA_SORT_FIELD = "sortField";
	public static final String EXTRA_PARENT_KEY = "parentKey";
	
	/**
	 * List key used when none was supplied.
	 */
	public static String KEY_USER = "USER";

	/**
	 * Resolved from parentKey in loadList. It stays null when no parent key was given or no
	 * profile matched it.
	 */
	protected Long parentId;

	protected GalrolixSearchView searchView;

	protected boolean enableSearch = true;
	protected String sortField;
	protected String parentKey;
	
	/**
	 * Profile Parent profil sur lequel on veut la liste 
	 */
	private Profile profile;
	/**
	 * Set only when parentKey resolves to a profile; bind appends its analytics name.
	 */
	private Profile profileParent;

	@Override
	protected int getLayoutId() {
		return R.layout.profile_list_subscribe;
	}
	
	@Override
	public void init() {
		super.init();
		emptyListMessage = true;
		// The search view belongs to the activity, so settings made here outlast this fragment
		// until onPause resets them.
		searchView = getBaseActivity().getSearchView();
		
        //----------------------------------------------------------------------------------------------
    	// GET PROFILE ID FROM PARAMETER
    	//---------------------------------------------------------------------------------------------- 
		if (getParameter() == null) {
			// Sans paramètre, on prend le profil connecté
			if (LoginModel.getInstance().getMyProfile() != null) {
				// Without a parameter the signed-in profile is used, falling back to the stored
				// profile id string converted with Long.valueOf. If neither exists, profileId is
				// left unchanged.
				profileId = LoginModel.getInstance().getMyProfile().getProfileId();
			} else if (LoginModel.getInstance().getProfileId() != null) {
				profileId = Long.valueOf(LoginModel.getInstance().getProfileId());
			}
		} else {
			// Bundle.getLong returns 0 when the key is absent, and the check below treats 0 like a
			// missing id.
			profileId = ((Bundle)getParameter()).getLong("profileId");
		}
	    // Si le ProfileId est vide
		if ((profileId == null || profileId == 0) && LoginModel.getInstance().getMyProfile() != null) {
			// Example: a Bundle without "profileId" yields 0 above, so the signed-in profile's id
			// is used; if nobody is signed in, the 0 is kept.
			profileId = LoginModel.getInstance().getMyProfile().getProfileId(); 
		}
		
		// Falls back to "USER" when no list key was passed.
		if (StringTools.stringIsEmpty(profileListKey)) {
			profileListKey = KEY_USER;
		}
		
		// Defaults to false when the key is missing, overriding the field's initial true.
		enableSearch = getParameter().getBoolean(EXTRA_ENABLE_SEARCH, false);
		
		if (!enableSearch) {
			// With search hidden, the share URL and navigation setup are skipped, leaving them as
			// the activity had them.
			searchView.setVisibility(View.GONE);
		} else {
			if (forceTalk) {
				searchView.setForceTalk(true);
			}
			searchView.setShareUrl(getParameter().getString("shareUrl"));
			// With search on, the search view receives the share URL (null when none was passed),
			// and the activity switches to the TALKBOOK_SUBSCRIBERS navigation type.
			getBaseActivity().setTypeNavigationConfiguration(NavigationConfiguration.TypeNavigationConfiguration.TALKBOOK_SUBSCRIBERS);
		}
		
		// Both may be null. A null sort falls back to DISPLAY_NAME at request time, and a null
		// parent key skips the parent lookup.
		sortField = getParameter().getString(EXTRA_SORT_FIELD);
		parentKey = getParameter().getString(EXTRA_PARENT_KEY);
	}
	
	@Override
	protected ProfileList loadList() throws Exception {
		if (profileId != null) {
			// Loads the profile that bind reads; it stays unset when profileId is null.
			profile = ProfileModel.getInstance().getProfileFromEntity(new GetProfileFromIdTask(profileId, getBaseActivity()).execute());
		}
		if (parentKey != null){
			profileParent = ProfileModel.getInstance().getProfileFromEntity(new GetProfileFromKeyTask(parentKey, getBaseActivity()).execute());
			if(profileParent != null){
				parentId = profileParent.getProfileId();
			}
		}
		// The filter is converted by constant name, so the string form of subscriptionStatusFilter
		// must match a SubscriptionStatusRO constant, or valueOf throws IllegalArgumentException.
		FriendshipRO.SubscriptionStatusRO subscripStatusSend = FriendshipRO.SubscriptionStatusRO.valueOf(subscriptionStatusFilter.toString());
		
		loadingNext = true;
		
		SubscriptionModel.SortField sortFieldToSend = SubscriptionModel.SortField.DISPLAY_NAME;
		if (sortField != null) {
			// The stored string must be an exact SortField constant name. The createFragment
			// overloads store sortField.toString(), which round-trips as long as the enum keeps
			// its default toString.
			sortFieldToSend = SubscriptionModel.SortField.valueOf(sortField);
		}

		ProfileList result = null;
		// Any subscribeStatus other than these two leaves result null, which resets startIndex to
		// 0 below.
		if (subscribeStatus.equals("subscribers")) {
			result = new GetProfileSubscribersTask(profileId, true, subscripStatusSend, profileListKey, parentId, startIndex, nbResult, sortFieldToSend, getBaseActivity()).execute();
		} else if (subscribeStatus.equals("subscribed")) {
			result = new GetProfileSubscribedTask(profileId, true, subscripStatusSend, profileListKey, parentId, startIndex, nbResult, sortFieldToSend, getBaseActivity()).execute();
		}

		// startIndex est incrémenté du nombre de profils et pas du nombre d'éléments de la liste
		if (result != null && result.getElements() != null) {
			// Counting adds to the current startIndex instead of starting from zero. For example,
			// 18 profile rows under 3 headers, starting at 0, leave startIndex at 18.
			for (IProfileListElement item : result.getElements()) {
				if (item instanceof ProfileListItem) {
					startIndex++;
				}
			}
		} else {
			// A null page or element list resets the cursor, so the next request starts from the
			// first page.
			startIndex = 0;
		}
		return result;
	}

	@Override
	public void addData() {
		// With no resolved profile id nothing is requested, and listLoadListener is never called.
		if (profileId != null) {

			// Sort and status are derived exactly as in loadList, so every page of a list uses the
			// same ordering and filter.
			SubscriptionModel.SortField sortFieldToSend = SubscriptionModel.SortField.DISPLAY_NAME;
			if (sortField != null) {
				sortFieldToSend = SubscriptionModel.SortField.valueOf(sortField);
			}

			FriendshipRO.SubscriptionStatusRO subscripStatusSend = FriendshipRO.SubscriptionStatusRO.valueOf(subscriptionStatusFilter.toString());

			if (subscribeStatus.equals("subscribers")) {
				// Results arrive asynchronously in listLoadListener, which advances startIndex and
				// appends the page.
				new GetProfileSubscribersTask(profileId, true, subscripStatusSend, profileListKey, parentId, startIndex, nbResult, sortFieldToSend, getBaseActivity()).executeAsync(listLoadListener);
			} else if (subscribeStatus.equals("subscribed")) {
				new GetProfileSubscribedTask(profileId, true, subscripStatusSend, profileListKey, parentId, startIndex, nbResult, sortFieldToSend, getBaseActivity()).executeAsync(listLoadListener);
			} else {
				Log.e("ProfileListSubscribeFragment", "No SubscriptionStatus, can't retrieve Profiles");
			}
		}
	}

	/**
	 * Tracks the request in the inherited loading flag. The flag is set on start and cleared on
	 * success, error and cancel, so it never stays set after a request ends.
	 */
	private Task.ITaskListener<ProfileList> listLoadListener = new Task.ITaskListener<ProfileList>() {

		@Override
		public void onStart() {
			loading = true;
		}

		@Override
		public void onCancel() {
			loading = false;
		}

		@Override
		public void onSuccess(ProfileList result) {

			// A null or empty page leaves startIndex and the list unchanged.
			if (result != null && result.getElements() != null && result.getElements().size() > 0) {
				// startIndex est incrémenté du nombre de profils et pas du nombre d'éléments de la liste
				for (IProfileListElement item : result.getElements()) {
					if (item instanceof ProfileListItem) {
						startIndex++;
					}
					
				}
				// The page is appended to the list that loadList produced, and refreshList redraws
				// it.
				profileList.addPage(result);
				refreshList();
			}

			// The bottom progress bar is hidden whenever isFullPage(startIndex) is false;
			// otherwise it is left as it was.
			if (!isFullPage(startIndex)) {
				displayBottomProgressBar(false);
			}

			loading = false;

		}

		@Override
		public void onError(Exception e) {
			loading = false;
		}
	};

	/**
	 * Shorthand for the overload below with a null list key, which init then turns into "USER".
	 */
	public static ProfileListSubscribeFragment createFragment(Long profileID, Boolean forceTalk, SubscriptionStatus subscriptionStatus, String subscribeType, boolean enableSearch) {

		return createFragment(null, profileID, forceTalk, subscriptionStatus, subscribeType, enableSearch);
	}

	public static ProfileListSubscribeFragment createFragment(String profileListKey, Long profileID, Boolean forceTalk, SubscriptionStatus subscriptionStatus, String subscribeType,
			boolean enableSearch) {
		ProfileListSubscribeFragment fragment = new ProfileListSubscribeFragment();
		Bundle parameter = ProfileListFragment
				.createParameter(profileListKey, profileID, forceTalk, subscriptionStatus, subscribeType);
		// Every overload writes enableSearch explicitly, since init reads it with a false default.
		parameter.putBoolean(ProfileListSubscribeFragment.EXTRA_ENABLE_SEARCH, enableSearch);
		fragment.setParameter(parameter);
		return fragment;
	}
	
	public static ProfileListSubscribeFragment createFragment(String profileListKey, Long profileID, Boolean forceTalk, SubscriptionStatus subscriptionStatus, String subscribeType,
			boolean enableSearch, SubscriptionModel.SortField sortField) {
		ProfileListSubscribeFragment fragment = new ProfileListSubscribeFragment();
		Bundle parameter = ProfileListFragment.createParameter(profileListKey, profileID, forceTalk, subscriptionStatus, subscribeType);
		parameter.putBoolean(ProfileListSubscribeFragment.EXTRA_ENABLE_SEARCH, enableSearch);
		// sortField must be non-null here because toString is called on it. The overload taking
		// typeNavigation falls back to DISPLAY_NAME instead.
		parameter.putString(EXTRA_SORT_FIELD, sortField.toString());
		fragment.setParameter(parameter);
		return fragment;
	}
	
	public static ProfileListSubscribeFragment createFragment(String profileListKey, Long profileID, Boolean forceTalk, SubscriptionStatus subscriptionStatus, String subscribeType,
			boolean enableSearch, String shareUrl) {
		ProfileListSubscribeFragment fragment = new ProfileListSubscribeFragment();
		Bundle parameter = ProfileListFragment.createParameter(profileListKey, profileID, forceTalk, subscriptionStatus, subscribeType);
		parameter.putBoolean(ProfileListSubscribeFragment.EXTRA_ENABLE_SEARCH, enableSearch);
		// Read by init only when enableSearch is true.
		parameter.putString("shareUrl", shareUrl);
		fragment.setParameter(parameter);
		return fragment;
	}

	public static ProfileListSubscribeFragment createFragment(String profileListKey, Long profileID, Boolean forceTalk, SubscriptionStatus subscriptionStatus, String subscribeType,
			boolean displayHeaders, boolean enableSearch) {
		ProfileListSubscribeFragment fragment = new ProfileListSubscribeFragment();
		Bundle data = ProfileListFragment.createParameter(profileListKey, profileID, forceTalk, subscriptionStatus, subscribeType);
		// Written under the literal key "displayHeader" rather than one of this class's constants.
		data.putBoolean("displayHeader", displayHeaders);
		data.putBoolean(ProfileListSubscribeFragment.EXTRA_ENABLE_SEARCH, enableSearch);
		fragment.setParameter(data);
		return fragment;
	}

	public static ProfileListSubscribeFragment createFragment(String profileListKey, Long profileID, Boolean forceTalk, SubscriptionStatus subscriptionStatus, String subscribeType,
			String parentKey, boolean displayHeaders, boolean enableSearch) {
		ProfileListSubscribeFragment fragment = new ProfileListSubscribeFragment();
		Bundle data = ProfileListFragment.createParameter(profileListKey, profileID, forceTalk, subscriptionStatus, subscribeType);
		data.putBoolean("displayHeader", displayHeaders);
		data.putBoolean(ProfileListSubscribeFragment.EXTRA_ENABLE_SEARCH, enableSearch);
		// Stored even when null. init then reads null, and loadList skips the parent lookup.
		data.putString(EXTRA_PARENT_KEY, parentKey);
		fragment.setParameter(data);
		return fragment;
	}

	public static ProfileListSubscribeFragment createFragment(String profileListKey, Long profileID, Boolean forceTalk, SubscriptionStatus subscriptionStatus, String subscribeType,
			String parentKey, boolean displayHeaders, boolean enableSearch, String typeNavigation, String titleNavigation) {
		// Delegates with DISPLAY_NAME as the sort.
		return createFragment(profileListKey, profileID, forceTalk, subscriptionStatus, subscribeType, parentKey, SubscriptionModel.SortField.DISPLAY_NAME, displayHeaders, enableSearch, typeNavigation, titleNavigation);
	}

	public static ProfileListSubscribeFragment createFragment(String profileListKey, Long profileID, Boolean forceTalk, SubscriptionStatus subscriptionStatus, String subscribeType,
			String parentKey, SubscriptionModel.SortField sortField, boolean displayHeaders, boolean enableSearch, String typeNavigation, String titleNavigation) {
		ProfileListSubscribeFragment fragment = new ProfileListSubscribeFragment();
		Bundle data = ProfileListFragment.createParameter(profileListKey, profileID, forceTalk, subscriptionStatus, subscribeType);
		data.putBoolean("displayHeader", displayHeaders);
		data.putBoolean(ProfileListSubscribeFragment.EXTRA_ENABLE_SEARCH, enableSearch);
		data.putString(EXTRA_PARENT_KEY, parentKey);
		// The navigation type and title go under the literal keys "typNavigation" and
		// "titleNavigation".
		data.putString("typNavigation", typeNavigation);
		data.putString("titleNavigation", titleNavigation);
		// A null sort is stored as DISPLAY_NAME, so init always gets a parseable value from this
		// overload.
		if (sortField != null) {
			data.putString(EXTRA_SORT_FIELD, sortField.toString());
		} else {
			data.putString(EXTRA_SORT_FIELD, SubscriptionModel.SortField.DISPLAY_NAME.toString());
		}
		fragment.setParameter(data);
		return fragment;
	}

	@Override
	public void bind() {
		super.bind();
		StringBuilder analyticsName = new StringBuilder();
		// Analytics
		analyticsName.append(profile.getAnalyticsName());
		analyticsName.append(" (");
		analyticsName.append(profile.getType());
		analyticsName.append(")");
		analyticsName.append(" - ");
		// An unknown subscribeStatus adds nothing after " - ".
		if ("subscribers".equals(subscribeStatus)) {
			analyticsName.append("Subscribers");
		} else if ("subscribed".equals(subscribeStatus)) {
			analyticsName.append("Subscribed");
		}
		if (subscriptionStatusFilter != null) {
			analyticsName.append("_");
			analyticsName.append(subscriptionStatusFilter);
		}
		analyticsName.append(" (");
		analyticsName.append(profileListKey);
		// A resolved parent adds "-" and its analytics name inside the parentheses.
		if (profileParent != null) {
			analyticsName.append("-");
			analyticsName.append(profileParent.getAnalyticsName());
		}
		analyticsName.append(")");
		
		
		setAnalyticsViewNameOverride(analyticsName.toString()); // Analytics
	}

	@Override
	public void onPause() {
		// Clears the share URL and forced talk on the activity's shared search view before
		// pausing, so the next screen does not inherit them.
		getBaseActivity().getSearchView().setShareUrl(null);
		getBaseActivity().getSearchView().setForceTalk(false);
		super.onPause();
	}
}
