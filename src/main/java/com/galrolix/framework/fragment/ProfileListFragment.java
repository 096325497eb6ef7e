/*
 * Displays a list of profiles in a GalrolixListView, configured through a parameter Bundle built
 * by the static createParameter overloads. init() finds the views and copies the Bundle into
 * fields. load() fetches the list by key through ProfileListModel. bind() rebuilds the adapter,
 * sets the analytics name, shows or hides the loading footer and restores the scroll position.
 * Paging runs through an EndlessScrollListener that calls addData() at the end of the list, and
 * onPause() saves the position that bind() restores.
 */
package com.galrolix.framework.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galrolix.framework.R;
import com.galrolix.framework.activity.BaseActivity;
import com.galrolix.framework.adapter.ProfileListAdapter;
import com.galrolix.framework.component.GalrolixListView;
import com.galrolix.framework.component.EndlessScrollListener;
import com.galrolix.framework.configuration.navigation.NavigationConfiguration;
import com.galrolix.framework.dao.entity.SubscriptionStatus;
import com.galrolix.framework.main.GalrolixApp;
import com.galrolix.framework.model.ProfileListModel;
import com.galrolix.framework.model.vo.IProfileListElement;
import com.galrolix.framework.model.vo.ProfileList;
import com.galrolix.framework.model.vo.ProfileListItem;
import com.galrolix.framework.utils.Resources;

public class ProfileListFragment extends BaseFragment<Bundle> {
	public static final String EXTRA_PROFILE_LIST_KEY = "profileListKey";
	
	public static final String EXTRA_LIST_SUBSCRIBE_TYPE = "subscribetype";
	
	public static final String EXTRA_PROFILE_SUBSCRIPTION_STATUS = "subscriptionStatus";
	
	public final static String EXTRA_PROFILE_ID = "profileId";
	
	public static final String EXTRA_SELECTED_ID = "selectedDisplayName";
	
	public static final String EXTRA_FORCE_TALK = "forceTalk";
	
	public static final String EXTRA_DISPLAY_HEADER = "displayHeader";
	
	public static final String EXTRA_SHARE_URL = "shareUrl";
	
	public static final String EXTRA_TYPE_NAVIGATION = "typNavigation";
	
	public static final String EXTRA_TITLE_NAVIGATION = "titleNavigation";
	
	public static final String EXTRA_SHOW_BACK = "isNewActivity";
		
	/**
	 * This field is static, so the text is shared by every instance. Both setEmptyText() and the
	 * members text set in init() remain in place for fragments created later.
	 */
	protected static String emptyText;	
	
	//Views
    private RelativeLayout rlListMessage;	
    private TextView tvListMessage;	
	protected GalrolixListView lvProfiles;
	
	//Adapter
	protected ProfileListAdapter adapter;
	
	//Loading footer
    private View footer;

    /**
     * The position and pixel offset of the first visible row, saved in onPause() and used once by
     * bind(). Null means no position is saved.
     */
    protected Integer lastPositionListView;
    protected Integer lastPositionListViewOffset;
	
	protected ProfileList profileList;
	
	protected Long selectedId;
	protected Long profileId;
	protected String profileListKey;
	protected SubscriptionStatus subscriptionStatusFilter;
	
	protected boolean forceTalk = false;
	protected boolean subscription = false;
	protected boolean displayHeader = true;
	
	//subscription visibility
	protected String subscribeStatus;
	
	//pagination
	protected EndlessScrollListener endlessScrollListener;
	public final static String FIELD_SUBSCRIBERS = "subscribers";
	public final static String FIELD_SUBSCRIBED = "subscribed";
	public final static String FIELD_NONE = "none";
	
	private String shareUrl;
	protected String typeNavigationStr;	
	protected String titleNavigation;
	
	/**
	 * startIndex is the index of the next page and nbResult is the page size. isFullPage()
	 * compares startIndex against the rows shown.
	 */
	protected int startIndex = 0;
	protected int nbResult = 20;
	
	protected View emptyView;
	
	/**
	 * When true, an empty list is reported in the list's own message area through
	 * showListMessage(). Otherwise it goes through showMessage().
	 */
	protected boolean emptyListMessage = false;	
	
	/**
	 * The scroll listener ignores end-of-list events while this is true.
	 */
	protected boolean loading = false;
	
	//if the list support pagination
	protected boolean loadingNext = true;
	protected boolean displaySections;
	
	@Override
	protected int getLayoutId() {
		return R.layout.profile_list;
	}
		
	@Override
	public void init() {
		rlListMessage = (RelativeLayout) getView().findViewById(R.id.rlListMessage);
		tvListMessage = (TextView) getView().findViewById(R.id.tvListMessage);
		lvProfiles = (GalrolixListView) getView().findViewById(R.id.lvProfiles);
		
		// A cache colour hint of 0 makes the list draw transparently while scrolling instead of
		// painting a solid background.
		lvProfiles.setCacheColorHint(0);
		
		// The footer is inflated with the list as its parent but not attached, so it can later be
		// added and removed as a footer.
		this.footer = getActivity().getLayoutInflater().inflate(R.layout.loading_footer, lvProfiles, false);
				
		// Retrieve initial parameters
		profileListKey = getParameter().getString(EXTRA_PROFILE_LIST_KEY);
		// A keyed list is loaded whole by loadList(), so paging is turned off and bind() removes
		// the footer.
		if(profileListKey != null){			
			loadingNext = false;
		}
		
		// Bundle.getLong returns 0 when the key is missing, so profileId is 0 rather than null in
		// that case.
		profileId = getParameter().getLong(EXTRA_PROFILE_ID);
		
		forceTalk = getParameter().getBoolean(EXTRA_FORCE_TALK);
		
		subscribeStatus = getParameter().getString(EXTRA_LIST_SUBSCRIBE_TYPE);
		
		displayHeader = getParameter().getBoolean(EXTRA_DISPLAY_HEADER, true);
		
		shareUrl = getParameter().getString(EXTRA_SHARE_URL);
		
		typeNavigationStr = getParameter().getString(EXTRA_TYPE_NAVIGATION);
		if (typeNavigationStr != null){
			this.getBaseActivity().setTypeNavigationConfiguration(typeNavigationStr);
		}
		
		titleNavigation = getParameter().getString(EXTRA_TITLE_NAVIGATION);
		if (titleNavigation != null){
			this.getBaseActivity().setNavigationBarTitle(titleNavigation);
		}
		
		// The status is passed as the enum constant's name string, and a missing or null entry
		// means no filter. A string that names no constant makes valueOf throw
		// IllegalArgumentException.
		if((!getParameter().containsKey(EXTRA_PROFILE_SUBSCRIPTION_STATUS))
			|| (getParameter().getString(EXTRA_PROFILE_SUBSCRIPTION_STATUS)==null)){
			subscriptionStatusFilter = null;
		}else{
			subscriptionStatusFilter = SubscriptionStatus.valueOf(getParameter().getString(EXTRA_PROFILE_SUBSCRIPTION_STATUS));
		}
		// Presence is tested first because getLong cannot tell a missing id from 0. The
		// createParameter overload that takes a selectedId leaves the key out when selectedId is
		// null.
		if((!getParameter().containsKey(EXTRA_SELECTED_ID))){
			selectedId = null;
		}else{
			selectedId = getParameter().getLong(EXTRA_SELECTED_ID);
		}
		// The feed text is filled in only when no text was set. A list keyed for users then
		// overrides it with the members text.
		if(TextUtils.isEmpty(emptyText)){
			emptyText =  Resources.StringResources.FEEDS_EMPTY;
		}
		
		if(null!=profileListKey && profileListKey.equals(GalrolixApp.PROFILE_LIST_USERS)){
			emptyText = Resources.StringResources.MEMBERS_EMPTY;
		}
		
		// This guard stops the same footer from being added twice when init() runs on a list that
		// already has it.
		if (this.lvProfiles.getFooterViewsCount() == 0) {
			this.lvProfiles.addFooterView(footer);
		}
		
		// A groups list switches navigation to GROUPS even if a navigation type from the Bundle
		// was applied above.
		if(null!=profileListKey && profileListKey.equals(GalrolixApp.PROFILE_LIST_GROUPS)){
			this.getBaseActivity().setTypeNavigationConfiguration(NavigationConfiguration.TypeNavigationConfiguration.GROUPS.toString());
		}
		
	}
	
	/**
	 * Counts only ProfileListItem elements, rounds that count down to whole pages and checks
	 * whether nextStartIndex sits exactly on that boundary. With nbResult 20, 45 items give 2
	 * pages and a boundary of 40, so 40 returns true and 0 returns false. 0 items give a boundary
	 * of 0, so 0 returns true. With no list the result is false.
	 */
	protected boolean isFullPage(int nextStartIndex){
		boolean res = false;		
		int totalDisplayed = 0;
		if(null != profileList){
			for(IProfileListElement e : profileList.getElements()){
				if(e instanceof ProfileListItem){
					totalDisplayed++;
				}
			}
			int pageNb = totalDisplayed/nbResult;
			int currentTotalDsplay = nbResult * pageNb;
			
			if(nextStartIndex == currentTotalDsplay){
				res = true;
			}
		}
		return res;
	}
	
	/**
	 * Returns null when the key is null or only whitespace. Otherwise it returns what
	 * ProfileListModel holds for that key.
	 */
	protected ProfileList loadList() throws Exception{
		//Retrieve profile list
		Log.d("ProfileListFragment", "key = "+profileListKey);
		ProfileList profileList = null;
		if(profileListKey != null && !profileListKey.trim().equals("")){
			profileList = ProfileListModel.getInstance().getListFromKey(profileListKey);
		}
		return profileList;
	}
	
	@Override
	public void load() throws Exception {
		// Clearing the saved position means a bind() after this load starts at the top rather than
		// where onPause() left the list.
		lastPositionListView = null;
		lastPositionListViewOffset = null;
		
		// A null or empty result does not replace the list already held, so an empty reload keeps
		// showing the previous rows.
		ProfileList profileListTemp = loadList();
		if (profileListTemp != null && profileListTemp.getElements() != null && !profileListTemp.getElements().isEmpty()) {
			this.profileList = profileListTemp;
		}
		  
	}
	
	@Override
	public void bind() {		
		// A new adapter is built on every bind, carrying the current list and options.
		displayList();
		
		// forceTalk takes precedence over the key when choosing the analytics screen name.
		if (forceTalk){
			this.setAnalyticsViewName("Messages - Select profile");
		}else
		if (profileListKey!=null) {
			this.setAnalyticsViewName("Profile list \"" + profileListKey + "\"");
		}
		hideViewMessage();
		if (profileList != null && profileList.isDisplayFastScroll()) {
			this.lvProfiles.setFastScrollEnabled(true);
		}
		
		// The footer spinner shows only while paging is on and the rows fill whole pages up to
		// startIndex. The scroll listener is replaced on each bind.
		if(loadingNext){
			if(!isFullPage(startIndex)){
				displayBottomProgressBar(false);
			}else{
				displayBottomProgressBar(true);
			}
			resetEndLessScrollListener();
		}else{
			displayBottomProgressBar(false);
		}
		
		// A saved position is restored and then cleared. Without one, a non-empty list scrolls to
		// its first row.
		if (lastPositionListView != null) {
			lvProfiles.setSelectionFromTop(lastPositionListView, lastPositionListViewOffset);			
			lastPositionListView = null;
			lastPositionListViewOffset = null;
		} else if (profileList != null && profileList.getElements().size() > 0) {
			lvProfiles.setSelectionFromTop(0, 0);
		}
		refreshList();
		
		checkEmptyList();
	}
	
	/**
	 * Pushes the current elements into the existing adapter, so displayList() must have created
	 * that adapter first.
	 */
	protected void refreshList(){
		if (profileList != null && profileList.getElements() != null) {
			adapter.setItems(profileList.getElements());
			adapter.notifyDataSetChanged();
		}
		checkEmptyList();
	}
	
	/**
	 * With addOffset, the adapter is rebuilt and the list jumps to the first appended row. If the
	 * old adapter held 20 rows, offset is 20, and setSelection(20) shows the first row of the new
	 * page. Without addOffset this is plain refreshList().
	 */
	protected void refreshList(boolean addOffset){
		if(addOffset){
			if (profileList != null && profileList.getElements() != null) {
				//get offset 
				int offset = -1;
				if(adapter != null){
					offset = adapter.getCount();
				}
				//re-add data
				displayList();
				adapter.notifyDataSetChanged();
				if(offset != -1){
					this.lvProfiles.setSelection(offset);
				}
			}
			checkEmptyList();
		}else{
			refreshList();
		}
	}
	
	/**
	 * The list counts as empty when there is no list, no element or no adapter. A custom emptyView
	 * takes precedence; otherwise emptyListMessage picks the inline or the general message, both
	 * using the shared emptyText. Nothing is hidden here when the list has rows.
	 */
	protected void checkEmptyList(){
		if (profileList == null || profileList.getElements().isEmpty() || adapter == null) {
			if(this.emptyView == null){
				if (emptyListMessage) {
		        	showListMessage(emptyText);
				}
				else {
					showMessage(emptyText);
				}
			}else{
				this.showViewMessage(this.emptyView);
			}
		}
	}
	
	/**
	 * end() calls addData() only when no fetch is running, a list exists and the footer is
	 * attached, so removing the footer is what stops paging.
	 */
	protected void resetEndLessScrollListener() {
		endlessScrollListener = new EndlessScrollListener(new EndlessScrollListener.Listener() {
			@Override
			public void end() {
				if (!loading) {
					if (profileList != null && lvProfiles.getFooterViewsCount() != 0) {
						addData();
					}
				}
			}

			@Override
			public void scrollEnded() {
			}
		});
		
		lvProfiles.setOnScrollListener(endlessScrollListener);
	}
	
	public void addData() {
		// Loads the next page; empty by default.
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// Records the first visible row and the top of its child in pixels, or 0 if no child is
		// laid out. bind() passes the same pair to setSelectionFromTop.
		lastPositionListView = lvProfiles.getFirstVisiblePosition();
		View v = lvProfiles.getChildAt(0);
		lastPositionListViewOffset = (v == null) ? 0 : v.getTop();
	}
	
	public void setSubscription(boolean subscription) {
		this.subscription = subscription;
	}
	
	public View getEmptyView() {
		return emptyView;
	}
	
	public void setEmptyView(View emptyView) {
		this.emptyView = emptyView;
	}
	
	/**
	 * Inflated with no parent, so the layout params on the resource's root element are not
	 * applied.
	 */
	public void setEmptyView(int resId, Context context) {
		View eview = LayoutInflater.from(context).inflate(resId, null);
		this.setEmptyView(eview);
	}
	
	/**
	 * An empty ProfileList stands in for a null one, so the adapter always receives a list.
	 * selectedId is passed on only when it is set.
	 */
	public void displayList() {
		if(profileList == null){
			adapter = new ProfileListAdapter((BaseActivity)getActivity(),new ProfileList(), this.getImageModel());
		}else{
			adapter = new ProfileListAdapter((BaseActivity)getActivity(),profileList, this.getImageModel());
		}
		
		adapter.setForceTalk(forceTalk);
		adapter.setSubscription(subscription, ProfileListAdapter.SubscriptionMode.MULTI);
		adapter.setShareUrl(shareUrl);
		if(selectedId != null) {
			adapter.setSelectedId(selectedId);
		}
		adapter.setFragment(this);
		
		this.lvProfiles.setAdapter(adapter);
		
	}

	/**
	 * Showing attaches the footer if needed and makes its inner container visible. If the footer
	 * is already attached, it also scrolls to the last row. Hiding detaches the footer, which also
	 * stops the scroll listener from paging.
	 */
	protected void displayBottomProgressBar(boolean display) {
		if (footer != null) {
			if (display) {
				footer.setVisibility(View.VISIBLE);
				if (this.lvProfiles.getFooterViewsCount() == 0) {
					this.lvProfiles.addFooterView(footer);
					RelativeLayout beSupContainer = (RelativeLayout) footer.findViewById(R.id.rlBeSup);
					beSupContainer.setVisibility(View.VISIBLE);
				} else {
					RelativeLayout beSupContainer = (RelativeLayout) footer.findViewById(R.id.rlBeSup);
					beSupContainer.setVisibility(View.VISIBLE);
					this.lvProfiles.setSelection(this.lvProfiles.getCount() - 1);
				}
			} else {
				if (this.lvProfiles.getFooterViewsCount() > 0) {
					this.lvProfiles.removeFooterView(footer);
				}
			}
		}
	}
	
	/**
	 * Each factory builds a plain ProfileListFragment and stores the matching createParameter
	 * Bundle as its parameter.
	 */
	public static ProfileListFragment createFragment(String profileListKey) {
		return createFragment(profileListKey, false);
	}
	
	public static ProfileListFragment createFragment(String profileListKey, String typeNavigation) {
		return createFragment(profileListKey, typeNavigation, null);
	}
	
	public static ProfileListFragment createFragment(String profileListKey, String typeNavigation, String titleNavigation) {
		ProfileListFragment fragment = new ProfileListFragment();
		
		// Passes forceTalk false and no subscription status or type, so the stored subscribe type
		// becomes FIELD_NONE.
		fragment.setParameter(createParameter(profileListKey, false, null, null, typeNavigation, titleNavigation)); 
		
		return fragment;
	}
	
	public static ProfileListFragment createFragment(String profileListKey, boolean forceTalk) {
		return createFragment(profileListKey, forceTalk, null);
	}
	
	public static ProfileListFragment createFragment(String profileListKey, boolean forceTalk, SubscriptionStatus subscriptionStatus, String subscribeType) {
		ProfileListFragment fragment = new ProfileListFragment();
		
		fragment.setParameter(createParameter(profileListKey, forceTalk, subscriptionStatus, subscribeType)); 
		
		return fragment;
	}
	
	public static ProfileListFragment createFragment(String profileListKey, boolean forceTalk, Long selectedId) {
		ProfileListFragment fragment = new ProfileListFragment();
		
		fragment.setParameter(createParameter(profileListKey, forceTalk, selectedId)); 
		
		return fragment;
	}
	
	/**
	 * Uses the STANDARD navigation type and no title by default.
	 */
	public static Bundle createParameter(String profileListKey) {
		return createParameter(profileListKey, NavigationConfiguration.TypeNavigationConfiguration.STANDARD.toString());
	}
	
	public static Bundle createParameter(String profileListKey, String typeNavigation) {
		return createParameter(profileListKey, typeNavigation, null);
	}
	
	public static Bundle createParameter(String profileListKey, String typeNavigation, String titleNavigation) {
		return createParameter(profileListKey, false, null, null, typeNavigation, titleNavigation);
	}
	
		
	/**
	 * Writes only the key, forceTalk and an optional selectedId. The navigation and subscription
	 * entries are absent, so init() reads them as null.
	 */
	public static Bundle createParameter(String profileListKey, boolean forceTalk, Long selectedId) {
		Bundle data = new Bundle();
		
		data.putBoolean(EXTRA_FORCE_TALK, forceTalk);		
		data.putString(EXTRA_PROFILE_LIST_KEY, profileListKey);		
		if(selectedId != null) {
			data.putLong(EXTRA_SELECTED_ID, selectedId);
		}
		
		return data;
	}
	
	public static Bundle createParameter(String profileListKey, boolean forceTalk, SubscriptionStatus subscriptionStatus, String subscribeType) {
		return createParameter(profileListKey, forceTalk, subscriptionStatus, subscribeType, NavigationConfiguration.TypeNavigationConfiguration.STANDARD.toString());
	}
	
	public static Bundle createParameter(String profileListKey, boolean forceTalk, SubscriptionStatus subscriptionStatus, String subscribeType, String typeNavigation) {
		return createParameter(profileListKey, forceTalk, subscriptionStatus, subscribeType, typeNavigation, null);
	}
	
	/**
	 * This is the fullest variant. A null status is stored as a null string, which init() reads as
	 * no filter, and a null subscribeType becomes FIELD_NONE. The navigation type and title are
	 * stored even when null.
	 */
	public static Bundle createParameter(String profileListKey, boolean forceTalk, SubscriptionStatus subscriptionStatus, String subscribeType, String typeNavigation, String titleNavigation) {
		Bundle data = new Bundle();
		
		data.putBoolean(EXTRA_FORCE_TALK, forceTalk);
		
		data.putString(EXTRA_PROFILE_LIST_KEY, profileListKey);
		String sStatusSend = null;
		if (subscriptionStatus != null){
			sStatusSend = subscriptionStatus.toString();
		}
		data.putString(EXTRA_PROFILE_SUBSCRIPTION_STATUS, sStatusSend);		
		if(subscribeType == null){
			data.putString(EXTRA_LIST_SUBSCRIBE_TYPE, FIELD_NONE);
		}else{
			data.putString(EXTRA_LIST_SUBSCRIBE_TYPE, subscribeType);
		}
		data.putString(EXTRA_TYPE_NAVIGATION, typeNavigation);
		data.putString(EXTRA_TITLE_NAVIGATION, titleNavigation);
		return data;
	}
		
	/**
	 * Builds a list for a profile id with no key, so init() keeps paging enabled.
	 */
	public static Bundle createParameter(Long profileId, boolean forceTalk) {
		return createParameter(null, profileId,  forceTalk, null, null);
	}
	/**
	 * Works like the full variant but stores a profile id in place of the navigation entries. The
	 * id is written with putLong.
	 */
	public static Bundle createParameter(String profileListKey, Long profileId, boolean forceTalk, SubscriptionStatus subscriptionStatus, String subscribeType) {
		Bundle data = new Bundle();
		data.putBoolean(EXTRA_FORCE_TALK, forceTalk);
		data.putLong(EXTRA_PROFILE_ID, profileId);
		
		String sStatusSend = null;
		if (subscriptionStatus != null){
			sStatusSend = subscriptionStatus.toString();
		}
		data.putString(EXTRA_PROFILE_LIST_KEY, profileListKey);
		data.putString(EXTRA_PROFILE_SUBSCRIPTION_STATUS, sStatusSend);
		
		if(subscribeType == null){
			data.putString(EXTRA_LIST_SUBSCRIBE_TYPE, FIELD_NONE);
		}else{
			data.putString(EXTRA_LIST_SUBSCRIBE_TYPE, subscribeType);
		}
		
		return data;
	}
	
	/**
	 * Swaps the list for the inline message; hideListMessage() reverses this.
	 */
	public void showListMessage(String message) {
    	this.tvListMessage.setText(message);
        this.rlListMessage.setVisibility(View.VISIBLE);
        this.lvProfiles.setVisibility(View.GONE);
    }
    
    public void hideListMessage() {
        this.rlListMessage.setVisibility(View.GONE);
        this.lvProfiles.setVisibility(View.VISIBLE);
    }

    /**
     * Returns the value held under EXTRA_TITLE_NAVIGATION, or null when that entry was not set.
     */
    @Override
    public String getTitle() {
        return this.titleNavigation;
    }
    
    /**
     * Writes the static field, so the change applies to every instance of this class and its
     * subclasses.
     */
    public void setEmptyText(String emptyText){
    	ProfileListFragment.emptyText = emptyText;
    }
}
