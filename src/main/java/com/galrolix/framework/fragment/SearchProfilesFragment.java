/*
 * Shows a profile search screen that runs on the search view owned by the host activity, with an
 * optional suggestions list shown while the query is empty. Each query change restarts a 350 ms
 * timer; when it finishes the results are cleared and a server search starts, plus a local search
 * first when pagination is off. Server pages are filtered, appended to the shared profileList and
 * pushed to the adapter through bindItemsToList. In paginated mode the footer's visibility, the
 * loading flag and startIndex decide when the scroll listener asks for the next page. The static
 * factories build the Bundle that init reads back.
 */
package com.galrolix.framework.fragment;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.SearchView;

import com.galrolix.framework.R;
import com.galrolix.framework.activity.BaseActivity;
import com.galrolix.framework.adapter.ProfileListAdapter;
import com.galrolix.framework.adapter.SearchProfilesAdapter;
import com.galrolix.framework.component.GalrolixListView;
import com.galrolix.framework.component.GalrolixSearchView;
import com.galrolix.framework.component.EndlessScrollListener;
import com.galrolix.framework.configuration.ProfileTypeConfiguration;
import com.galrolix.framework.configuration.navigation.NavigationConfiguration;
import com.galrolix.framework.controller.GetProfileListFromKeyTask;
import com.galrolix.framework.controller.SearchProfileTask;
import com.galrolix.framework.controller.Task;
import com.galrolix.framework.dao.entity.SubscriptionStatus;
import com.galrolix.framework.main.GalrolixApp;
import com.galrolix.framework.model.LoginModel;
import com.galrolix.framework.model.ProfileModel;
import com.galrolix.framework.model.SearchModel;
import com.galrolix.framework.model.vo.IProfileListElement;
import com.galrolix.framework.model.vo.ProfileList;
import com.galrolix.framework.model.vo.ProfileListItem;
import com.galrolix.framework.utils.Util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Locale;

public class SearchProfilesFragment extends BaseFragment<Bundle> {
	private static final String TAG = "SearchProfilesFragment";
	/**
	 * Result list shared by the search adapter and both searches; it is kept when init runs again,
	 * so earlier results survive.
	 */
	protected ProfileList profileList;
	protected LayoutInflater inflater;
	protected GalrolixListView lvResults;
	protected GalrolixSearchView searchView;
	protected ImageView clearSearch;
	protected SearchProfilesAdapter adapter;
    protected ProfileListAdapter adapterSuggestions;
	protected SearchProfileTask searchProfileTask;
	protected SearchProfileTask searchProfileLoadingNextTask;
	protected ProfileList profileListSuggestions;
    protected EndlessScrollListener endlessScrollListener;
    /**
     * True while a server search is running. The endless scroll listener checks it so it never
     * starts a second page request at the same time.
     */
    protected boolean loading = false;
    protected boolean loadingNext = true;

    /**
     * Number of accepted profile items loaded so far for the current query. It is sent as the
     * server offset and reset to 0 by clearItems.
     */
    protected int startIndex = 0;
	protected String shareUrl;
	protected boolean subscribe;
	protected boolean forceTalk;
    protected boolean isCheckin;
	protected boolean hideNavbar;
	protected boolean fromMenu;
	protected String profileTypeKey = null;
	protected String profileListKeySuggestions = null;
	protected String searchHint = null;

	private static final String KEY_IS_CHECKIN = "isCheckin";
	private static final String KEY_SHARE_URL = "shareUrl";
	private static final String KEY_SUBSCRIBE = "subscribe";
	private static final String KEY_FORCE_TALK = "forceTalk";
	private static final String KEY_HIDE_NAVBAR = "hideNavbar";
	private static final String KEY_FROM_MENU = "fromMenu";
	private static final String KEY_PROFILE_TYPE = "profileTypeKey";
	private static final String PROFILE_LIST_KEY_SUGGESTIONS = "profileListKeySuggestions";
	private static final String KEY_SEARCH_HINT = "searchhint";
	public String getShareUrl() {
		return shareUrl;
	}
	public void setShareUrl(String shareUrl) {
		this.shareUrl = shareUrl;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.search_friends;
	}

	@Override
	public void init() {
		// When configured, the search field takes the place of the title, so the activity's logo
		// is hidden.
		if (GalrolixApp.getInstance().getConfiguration().isSearchInsteadOfTitle()) Util.getCurrentBaseActivity().hideLogo();
		inflater = LayoutInflater.from(getActivity());
		lvResults = (GalrolixListView) getView().findViewById(R.id.lvResults);
		// The search view and its clear button belong to the activity and are shared, which is why
		// finish resets their state before leaving.
		searchView = getBaseActivity().getSearchView();
		clearSearch = getBaseActivity().getClearSearch();
        forceTalk = getParameter().getBoolean(KEY_FORCE_TALK);
        isCheckin = getParameter().getBoolean(KEY_IS_CHECKIN);
		android.util.Log.d(TAG, "createParameter() IS_CHECKIN : " + isCheckin );
		subscribe = getParameter().getBoolean(KEY_SUBSCRIBE);
		hideNavbar = getParameter().getBoolean(KEY_HIDE_NAVBAR);
		fromMenu = getParameter().getBoolean(KEY_FROM_MENU);
		searchHint = getParameter().getString(KEY_SEARCH_HINT);
		// shareUrl is only overwritten when the Bundle carries one, so a value set earlier through
		// setShareUrl is kept otherwise.
		if (getParameter().getString(KEY_SHARE_URL) != null) shareUrl = getParameter().getString(KEY_SHARE_URL);
		if (searchHint != null){
			searchView.setQueryHint(searchHint);
		}
		// createParameter stores the type and suggestions keys only when they are non-empty, so
		// these fields stay null otherwise.
		if (getParameter().containsKey(KEY_PROFILE_TYPE)) {
			profileTypeKey = getParameter().getString(KEY_PROFILE_TYPE);
		}
		if (getParameter().containsKey(PROFILE_LIST_KEY_SUGGESTIONS)) {
			profileListKeySuggestions = getParameter().getString(PROFILE_LIST_KEY_SUGGESTIONS);
		}
		// The list gets empty element and section lists so that clearItems and addPage can work on
		// it before any search has run.
		if (profileList == null) {
			profileList = new ProfileList();
			profileList.setElements(new ArrayList<IProfileListElement>());
			profileList.setSections(new ArrayList<>());
		}
		// With hideNavbar the bar is hidden and the activity is told to show it again on the next
		// fragment change; otherwise the SEARCH navigation layout is used.
		if (hideNavbar) {
			getBaseActivity().hideNavigationBar();
			getBaseActivity().setDisplayNavbarOnFragmentChange(true);
		}
		else getBaseActivity().setTypeNavigationConfiguration(NavigationConfiguration.TypeNavigationConfiguration.SEARCH);
		
		((BaseActivity)getActivity()).getLeftButton().setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		// The adapter must exist before bind, which sets it on the list.
		initSearchAdapter();
		
		// Both the left button listener and the BACK action end in finish, which restores the
		// navigation bar and clears the search view.
		getBaseActivity().setBtLeftAction(BaseActivity.ButtonAction.BACK, new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// Inflated against lvResults without attaching it; displayBottomProgressBar and bind add
		// it as the list footer.
		footer = inflater.inflate(R.layout.loading_footer, lvResults, false);
		// The scroll listener is installed only in paginated mode, because only there does
		// reaching the end load another page.
		if (GalrolixApp.getInstance().getConfiguration().isPaginateSearch()){
			resetEndLessScrollListener();
		}
	}

	protected void initSearchAdapter() {
		// The adapter wraps the same profileList that searches append to, so bindItemsToList only
		// needs to refresh it.
		adapter = new SearchProfilesAdapter(getBaseActivity(), profileList, getImageModel());
		adapter.setFragment(this);
		adapter.setForceTalk(forceTalk);
		adapter.setIsCheckin(isCheckin);
		// The first adapter takes its share URL from the search view; adapters created later by
		// clearItems, and every bindItemsToList call, use the shareUrl field instead.
		adapter.setShareUrl(searchView.getShareUrl());
		adapter.setSubscription(subscribe);
		adapter.setMenuStyle(true);
	}

	@Override
	public void load() throws Exception {
		// The suggestions list is fetched with a blocking execute call, and adapterSuggestions is
		// created only when the task returns a list. When it stays null, an empty query keeps
		// whatever adapter the list already has.
		if (!TextUtils.isEmpty(profileListKeySuggestions)) {
			profileListSuggestions = new GetProfileListFromKeyTask(profileListKeySuggestions, getBaseActivity()).execute();
		    if (profileListSuggestions != null) {
		    		adapterSuggestions = new ProfileListAdapter(getBaseActivity(), profileListSuggestions, getImageModel());
		    		adapterSuggestions.setFragment(this);
		    }
		}
	}

	@Override
	public void bind() {
		// The footer count check stops the footer from being added twice when bind runs again.
		if (lvResults.getFooterViewsCount() == 0) lvResults.addFooterView(footer);
		// With no query text the suggestions are shown, but only if they loaded; otherwise the
		// search adapter is used.
		if(TextUtils.isEmpty(searchView.getQuery()) && adapterSuggestions != null) {
			lvResults.setAdapter(adapterSuggestions);	
		} else {
			lvResults.setAdapter(adapter);	
		}
		// The footer starts hidden until a search actually loads.
		displayBottomProgressBar(false);
		searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
			@Override
			public boolean onQueryTextSubmit(String query) {
				launchSearch(query);
				return false;
			}
			@Override
			public boolean onQueryTextChange(String newText) {
				launchSearch(newText);
				return false;
			}
		});

		clearSearch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.d("MYTEST", " clear search click");
				searchView.setQuery("", false);
				// clearItems cancels any running task, empties the results and binds a fresh
				// adapter, so the list does not keep the old query's rows.
				clearItems();
				displayBottomProgressBar(false);
			}
		});

		// Opens the search view expanded instead of as an icon.
		searchView.setIconified(false);

	}

	private void launchSearch(String query) {
		// A pending timer is not cancelled here. If it still fires, onFinish reads the now empty
		// query, clears the items and starts no search.
		if (TextUtils.isEmpty(query)) {

            // Empty query: show suggestions when available
            if (adapterSuggestions != null){
                lvResults.setAdapter(adapterSuggestions);
            }

		}  else {

            lvResults.setAdapter(adapter);

            // Restarting the timer on every change acts as a debounce. Typing "a" then "ab" within
            // 350 ms cancels the first countdown, so only one search runs, 350 ms after the last
            // change.
            timerTextType.cancel();
			timerTextType.start();
		}
	}

	protected void clearItems() {
		// The running task is cancelled first so a late result from an older query cannot be
		// appended to the new one.
		if (searchProfileTask != null) searchProfileTask.cancel();
		searchProfileTask = null;
		profileList.getElements().clear();
		profileList.getSections().clear();
        // Resetting to 0 makes the next server search request the first page again.
        startIndex = 0;

		// Create a new adapter instead of reusing the old one
		adapter = new SearchProfilesAdapter(getBaseActivity(), profileList, getImageModel());
		adapter.setFragment(this);
		adapter.setShareUrl(shareUrl);
		adapter.setForceTalk(forceTalk);
        adapter.setIsCheckin(isCheckin);
		adapter.setSubscription(subscribe);
		adapter.setMenuStyle(true);
		lvResults.setAdapter(adapter);

		bindItemsToList();
	}

	/**
	 * Counts down 350 ms with a single tick interval and does nothing in onTick; only onFinish
	 * matters.
	 */
	private CountDownTimer timerTextType = new CountDownTimer(350, 350) {
		
		@Override
		public void onTick(long millisUntilFinished) {
			
		}
		
		@Override
		public void onFinish() {
			// The query is read when the timer finishes, not taken from the change event, so it
			// holds the latest text.
			CharSequence querySearch = searchView.getQuery();
			// Every debounced search starts from a cleared list and startIndex 0.
			clearItems();
			if (!TextUtils.isEmpty(querySearch)) {
				// Trimming means a query of spaces only starts no search.
				String strQuerySearch = querySearch.toString().trim();
				if (!TextUtils.isEmpty(strQuerySearch)) {
					// Without pagination, local results are added first and the server results are
					// appended to the same list; bindItemsToList then sorts the combined list.
					if (!GalrolixApp.getInstance().getConfiguration().isPaginateSearch()){
						startLocalSearch(strQuerySearch);
					}
					startServerSearch(strQuerySearch);
				}
			}
		}
	};

	protected void startLocalSearch(String query) {
		// The local search is limited by the optional profile type and the forceTalk flag, and its
		// page is appended like a server page.
		ProfileList newPage = SearchModel.getInstance().searchProfilesAndList(query, profileTypeKey, forceTalk);
		profileList.addPage(newPage);
		bindItemsToList();
	}

	protected void startServerSearch(String query) {
		if (searchProfileTask != null) searchProfileTask.cancel();
		searchProfileTask = null;
		// Without a profile type key the task searches every type; otherwise only that type.
		if (profileTypeKey == null) {
			searchProfileTask = new SearchProfileTask(getBaseActivity(), query);
		} else {
			searchProfileTask = new SearchProfileTask(getBaseActivity(), query, profileTypeKey);
		}
		searchProfileTask.setAllZones(GalrolixApp.getInstance().getConfiguration().isSearchAllZonesEnabled());
		searchProfileTask.setLoadingVisible(true);
		searchProfileTask.setErrorVisible(false);
		// startIndex is the offset; it is 0 after clearItems and grows as pages are accepted,
		// which is how addData gets the next page.
		searchProfileTask.setStartIndex(startIndex);
		
		searchProfileTask.executeAsync(listenerServerSearch);
	}

	private Task.ITaskListener<ProfileList> listenerServerSearch = new Task.ITaskListener<ProfileList>() {

		@Override
		public void onStart() {
			// Without pagination the footer serves as a progress indicator while the request runs;
			// in paginated mode onSuccess decides whether it shows.
			loading = true;
			if (!GalrolixApp.getInstance().getConfiguration().isPaginateSearch()){
				displayBottomProgressBar(true);
			}
		}

		@Override
		public void onCancel() {
			loading = false;
			if (!GalrolixApp.getInstance().getConfiguration().isPaginateSearch()){
				displayBottomProgressBar(false);
			}
		}

		@Override
		public void onSuccess(ProfileList result) {
			// Only accepted elements go into this new page; the server result itself is not added.
			ProfileList finalResult = new ProfileList();
			if (result != null && result.getElements() != null) {
				for (IProfileListElement ielement : result.getElements()) {
					// Elements that are not ProfileListItem keep false here and are dropped.
					boolean validProfile = false;
					if (ielement instanceof ProfileListItem) {
						ProfileListItem item = (ProfileListItem) ielement;
						// Without pagination, an event the user is not subscribed to is kept only
						// if ProfileModel reports it as post-event at the current time; subscribed
						// events and other types are kept.
						if(!GalrolixApp.getInstance().getConfiguration().isPaginateSearch()) {
							if (item.getType().equals(GalrolixApp.PROFILE_TYPE_EVENT)) {
								if (item.getSubscriptionStatus() != SubscriptionStatus.YES) {
									Date currentDate = new Date(System.currentTimeMillis());
									validProfile = ProfileModel.getInstance().isPostEvent(item, currentDate);
								} else {
									validProfile = true;
								}
							} else {
								validProfile = true;
							}
						} else {
							validProfile = true;
						}	
						// A configuration for the item's type overrides the earlier decision. For
						// example, an unsubscribed event rejected above is kept again if event
						// search is enabled, and any type with search disabled is dropped.
						ProfileTypeConfiguration conf = GalrolixApp.getInstance().getConfiguration().getProfileTypeConfiguration(item.getType());
						if (conf != null) {
							validProfile = conf.isSearchEnabled();
						}
					}
					if (validProfile) {
                        if (ielement instanceof ProfileListItem){
                            // Only accepted profile items move the offset, so startIndex equals
                            // the number of such items loaded for this query.
                            startIndex++;
                        }
						finalResult.getElements().add(ielement);
					}
				}
				profileList.addPage(finalResult);

                if (GalrolixApp.getInstance().getConfiguration().isPaginateSearch()){
                    // In paginated mode the footer stays visible only while the loaded items end
                    // exactly on a page boundary. A short or empty last page hides it. end() then
                    // sees the footer count and can request the next page.
                    if (finalResult.getElements().isEmpty() || !isFullPage(startIndex)){
                        // Hide footer
                        displayBottomProgressBar(false);
                    } else{
                        // Show footer (We still have some items to load)
                        displayBottomProgressBar(true);
                    }

                    // A new scroll listener is attached after each page.
                    resetEndLessScrollListener();
                }
				bindItemsToList();
			}else{
				// A null result or a null element list in paginated mode hides the footer, so
				// end() stops asking for more pages.
				if(GalrolixApp.getInstance().getConfiguration().isPaginateSearch()){
					 displayBottomProgressBar(false);
				}
			}
			// Without pagination the progress footer is always hidden once a result arrives.
			if (!GalrolixApp.getInstance().getConfiguration().isPaginateSearch()){
				displayBottomProgressBar(false);
			}
			// Clearing the flag last allows the scroll listener to request the next page only
			// after this page has been added.
			loading = false;
		}

		@Override
		public void onError(Exception e) {
			e.printStackTrace();
			if (!GalrolixApp.getInstance().getConfiguration().isPaginateSearch()){
				displayBottomProgressBar(false);
			}
			loading = false;
		}
	};

	protected void bindItemsToList() {
		// Sorting and removing the user's own profile happen only without pagination, so paginated
		// pages keep the server's order.
		if (!GalrolixApp.getInstance().getConfiguration().isPaginateSearch()){
			try {
				Collections.sort(profileList.getItems(), new Comparator<ProfileListItem> () {
				    public int compare(ProfileListItem profileA, ProfileListItem profileB) {
				    	int result = 0;
				    	// Null subscriber counts, names and ids are replaced with 0 or "" on the
				    	// items themselves before comparing, so the sorted items keep those values
				    	// afterwards.
				    	if (profileA.getPublicSubscribersCount() == null) profileA.setPublicSubscribersCount(0);
				    	if (profileB.getPublicSubscribersCount() == null) profileB.setPublicSubscribersCount(0);
				    	
				    	if (profileA.getDisplayName() == null) profileA.setDisplayName("");
				    	if (profileB.getDisplayName() == null) profileB.setDisplayName("");
				    	
				    	if (profileA.getProfileId() == null) profileA.setProfileId(new Long(0));
				    	if (profileB.getProfileId() == null) profileB.setProfileId(new Long(0));
				    	// Ascending order by public subscriber count, then by display name
				    	// lowercased in the default locale, then by profile id; for example counts
				    	// 3 and 10 put the 3 first whatever the names.
				    	if (!profileA.getPublicSubscribersCount().equals(profileB.getPublicSubscribersCount()))
				    		result = profileA.getPublicSubscribersCount().compareTo(profileB.getPublicSubscribersCount());
				    	else if (!profileA.getDisplayName().toLowerCase(Locale.getDefault()).equals(profileB.getDisplayName().toLowerCase(Locale.getDefault()))){
				    		result = profileA.getDisplayName().toLowerCase(Locale.getDefault()).compareTo(profileB.getDisplayName().toLowerCase(Locale.getDefault()));
				    	}
				    	else if (profileA.getProfileId() != profileB.getProfileId()){
				    		result = profileA.getProfileId().compareTo(profileB.getProfileId());
				    	}
						return result;
				    }
				});	
			} catch (Exception e) {
				// A failure while sorting is logged and the list is shown in its current order.
				Log.e("Search Collections.sort", String.valueOf(e.getMessage()));
			}
			
			// The logged-in user's own profile is removed from the results when it is known.
			if (LoginModel.getInstance().getMyProfile() != null) {
				profileList.removeProfile(LoginModel.getInstance().getMyProfile().getProfileId());	
			}
		}

		// adapter is null after finish, so a search result arriving later does not touch the list.
		if (adapter == null) return;
		adapter.setItems(profileList.getElements());
		adapter.setShareUrl(shareUrl);
		adapter.notifyDataSetChanged();
	}

	private View footer;

	protected void displayBottomProgressBar(boolean visible) {

		if (footer != null){
			// The footer is attached if missing, so it can be shown or hidden even before bind has
			// run.
			if (lvResults.getFooterViewsCount() == 0) lvResults.addFooterView(footer);
			if (visible){
				footer.setVisibility(View.VISIBLE);
				// Both the footer and its inner rlBeSup view change visibility together.
				footer.findViewById(R.id.rlBeSup).setVisibility(View.VISIBLE);

				if (GalrolixApp.getInstance().getConfiguration().isPaginateSearch()){
					// In paginated mode the list is scrolled to its last row, the footer, after
					// either change.
					lvResults.setSelection(lvResults.getCount()-1);
				}
			}
			else{
				footer.setVisibility(View.GONE);
				footer.findViewById(R.id.rlBeSup).setVisibility(View.GONE);

				if (GalrolixApp.getInstance().getConfiguration().isPaginateSearch()){
					lvResults.setSelection(lvResults.getCount()-1);
				}
			}
		}
	}

	public void finish() {
		getBaseActivity().showNavigationBar();
		// The search view is shared with the activity, so its listener, focus, query, share URL
		// and forceTalk are reset before going back.
		searchView.setOnFocusChangeListener(null);
		searchView.clearFocus();	
		searchView.setQuery("", false);
		shareUrl = null;
		// Clearing adapter makes bindItemsToList return early for any task that finishes after
		// leaving.
		adapter = null;
		
		getBaseActivity().getSearchView().setShareUrl(null);
		getBaseActivity().getSearchView().setForceTalk(false);
		
		getBaseActivity().backFragment();
	}

    protected void resetEndLessScrollListener(){

        endlessScrollListener = new EndlessScrollListener(new EndlessScrollListener.Listener() {
            @Override
            public void end() {
                // A page is requested only when no search is running and the footer is attached;
                // otherwise the end of the list is ignored.
                if (!loading && profileList != null) {
					if (lvResults.getFooterViewsCount() == 0){
						return;
					}
                    addData();
                }
            }

			@Override
			public void scrollEnded() {

			}
        });

        lvResults.setOnScrollListener(endlessScrollListener);
    }

    public void addData(){
        // Without pagination there is no next page, so nothing is loaded.
        if(GalrolixApp.getInstance().getConfiguration().isPaginateSearch()) {
            CharSequence querySearch = searchView.getQuery();
            if (!TextUtils.isEmpty(querySearch)) {
                String strQuerySearch = querySearch.toString().trim();
                // Unlike the timer path, no clearItems here, so the server search continues from
                // the current startIndex and its page is appended.
                startServerSearch(strQuerySearch);
            }
        }
    }

    /**
     * True when index lies exactly on a page boundary for the list's item count. With a page size
     * of 20 and 40 items, page is 2 and index 40 gives true; with 35 items page is 1, so index 35
     * compared with 20 gives false and the footer is hidden.
     */
    protected boolean isFullPage(int index){
        boolean fullPage = false;

        int itemCount = 0;

        if (profileList != null) {
            for (IProfileListElement item : profileList.getElements()) {
                if (item instanceof ProfileListItem) {
                    itemCount++;
                }
            }

            // The page size comes from the last server task, so this relies on a search having
            // been started.
            int page = itemCount / searchProfileTask.getNbResult();
            if (index == searchProfileTask.getNbResult() * page) {
                fullPage = true;
            }
        }

        return fullPage;
    }

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;

		// Back is always consumed here and goes through finish; other keys go to the base class.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			
			handled = true;
		}

		if (!handled) {
			handled = super.onKeyDown(keyCode, event);
		}

		return handled;
	}

	//
	// SearchProfilesFragment factories
	//

	public static SearchProfilesFragment createFragment(boolean subscribe, boolean forceTalk, boolean hideNavbar, boolean fromMenu) {
		// Each overload fills the missing arguments with null or false and delegates down to the
		// fullest variant.
		return createFragment(subscribe, forceTalk, hideNavbar, fromMenu, null);
	}

	public static SearchProfilesFragment createFragment(boolean subscribe, boolean forceTalk, boolean hideNavbar, boolean fromMenu, String profileTypeKey) {
		return createFragment(subscribe, forceTalk, hideNavbar, fromMenu, profileTypeKey, null);
	}

	public static SearchProfilesFragment createFragment(boolean subscribe, boolean forceTalk, boolean hideNavbar, boolean fromMenu, String profileTypeKey, boolean isCheckin) {
		// This overload passes null for both the suggestions key and the search hint.
		return createFragment(subscribe, forceTalk, hideNavbar, fromMenu, profileTypeKey, null, null, isCheckin);
	}

	public static SearchProfilesFragment createFragment(boolean subscribe, boolean forceTalk, boolean hideNavbar, boolean fromMenu, String profileTypeKey, String profileListKeySuggestions) {
		return createFragment(subscribe, forceTalk, hideNavbar, fromMenu, profileTypeKey, profileListKeySuggestions, null);
	}

	public static SearchProfilesFragment createFragment(boolean subscribe, boolean forceTalk, boolean hideNavbar, boolean fromMenu, String profileTypeKey, String profileListKeySuggestions, String searchPlaceHolder) {
		SearchProfilesFragment sfFrag = new SearchProfilesFragment();
		// The fragment reads these values back in init through getParameter.
		sfFrag.setParameter(createParameter(subscribe, forceTalk, hideNavbar, fromMenu, profileTypeKey, profileListKeySuggestions, searchPlaceHolder));
		return sfFrag;
	}

	public static SearchProfilesFragment createFragment(boolean subscribe, boolean forceTalk, boolean hideNavbar, boolean fromMenu, String profileTypeKey, String profileListKeySuggestions, String searchPlaceHolder, boolean isCheckin) {
		SearchProfilesFragment sfFrag = new SearchProfilesFragment();
		// The share URL is always null on this path.
		sfFrag.setParameter(createParameter(subscribe, forceTalk, hideNavbar, fromMenu, profileTypeKey, profileListKeySuggestions, searchPlaceHolder,null, isCheckin));
		return sfFrag;
	}

	//
	// SearchProfilesFragment parameter
	//

	public static Bundle createParameter(boolean subscribe, boolean forceTalk, boolean hideNavbar, boolean fromMenu) {
		return createParameter(subscribe, forceTalk, hideNavbar, fromMenu, null);
	}

	public static Bundle createParameter(boolean subscribe,boolean forceTalk, boolean hideNavbar, boolean fromMenu, String profileTypeKey) {
		return createParameter(subscribe, forceTalk, hideNavbar, fromMenu, profileTypeKey, null);
	}
	public static Bundle createParameter(boolean subscribe, boolean forceTalk, boolean hideNavbar, boolean fromMenu, String profileTypeKey, String profileListKeySuggestions) {
		return createParameter(subscribe, forceTalk, hideNavbar, fromMenu, profileTypeKey, profileListKeySuggestions, null);
	}

	/*
	 * The searchPlaceHolder is the hint displayed inside the search bar while nothing is entered.
	 */
	public static Bundle createParameter(boolean subscribe, boolean forceTalk, boolean hideNavbar, boolean fromMenu, String profileTypeKey, String profileListKeySuggestions, String searchPlaceHolder) {
		// A null shareUrl here means init keeps any shareUrl the fragment already holds.
		return createParameter(subscribe, forceTalk, hideNavbar, fromMenu, profileTypeKey, profileListKeySuggestions, searchPlaceHolder,null);
	}

	public static Bundle createParameter(boolean subscribe, boolean forceTalk, boolean hideNavbar, boolean fromMenu, String profileTypeKey, String profileListKeySuggestions, String searchPlaceHolder, String shareUrl) {
		return createParameter(subscribe, forceTalk, hideNavbar, fromMenu, profileTypeKey, profileListKeySuggestions, searchPlaceHolder,shareUrl, false);
	}

	public static Bundle createParameter(boolean subscribe, boolean forceTalk, boolean hideNavbar, boolean fromMenu, String profileTypeKey, String profileListKeySuggestions, String searchPlaceHolder, String shareUrl, boolean isCheckin) {
		Bundle bundle = new Bundle();
		// Every flag and the share URL are always stored, even when null, so init can read them
		// directly.
		bundle.putBoolean(KEY_SUBSCRIBE, subscribe);
		bundle.putBoolean(KEY_FORCE_TALK, forceTalk);
		android.util.Log.d(TAG, "createParameter() IS_CHECKIN : " + isCheckin );
		bundle.putBoolean(KEY_IS_CHECKIN, isCheckin);
		bundle.putBoolean(KEY_HIDE_NAVBAR, hideNavbar);
		bundle.putBoolean(KEY_FROM_MENU, fromMenu);
		bundle.putString(KEY_SHARE_URL, shareUrl);
		// The hint is stored only when given, so init leaves the search view's own hint in place
		// when it is missing.
		if (searchPlaceHolder != null){
			bundle.putString(KEY_SEARCH_HINT, searchPlaceHolder);
		}

		// Empty type or suggestion keys are left out, so init's containsKey checks keep the fields
		// null.
		if (!TextUtils.isEmpty(profileTypeKey)) {
			bundle.putString(KEY_PROFILE_TYPE, profileTypeKey);
		}
		
		if (!TextUtils.isEmpty(profileListKeySuggestions)) {
			bundle.putString(PROFILE_LIST_KEY_SUGGESTIONS, profileListKeySuggestions);
		}
		
		return bundle;
	}

}
