/*
 * Shows, for one profile, the profiles it is subscribed to with status YES, fetched 20 at a time
 * and extended as the user scrolls. load fetches the first page synchronously and builds the
 * adapter, and bind attaches the list and the scroll listener. Each scroll to the end calls
 * addData, whose asynchronous result is appended through listLoadListener. startIndex is the
 * shared paging cursor: it advances only by the number of profile rows received, and load resets
 * it to zero.
 */
package com.galrolix.framework.fragment;

import android.view.View;
import android.widget.RelativeLayout;

import com.galrolix.framework.R;
import com.galrolix.framework.adapter.ProfileListAdapter;
import com.galrolix.framework.component.GalrolixListView;
import com.galrolix.framework.component.EndlessScrollListener;
import com.galrolix.framework.controller.GetProfileSubscribedTask;
import com.galrolix.framework.controller.Task;
import com.galrolix.framework.model.GoogleAnalyticsModel;
import com.galrolix.framework.model.LoginModel;
import com.galrolix.framework.model.ProfileModel;
import com.galrolix.framework.model.SubscriptionModel;
import com.galrolix.framework.model.vo.IProfileListElement;
import com.galrolix.framework.model.vo.ProfileList;
import com.galrolix.framework.model.vo.ProfileListItem;
import com.galrolix.framework.service.ro.FriendshipRO;
import com.galrolix.framework.service.ro.MyProfileRO;

public class ProfileListProfileFragment extends ProfileFragment {
	
	private GalrolixListView lvProfiles;
	protected ProfileListAdapter adapter;
	protected ProfileList profileList;
	/**
	 * Offset of the next page to request; nbResult is the page size sent with every request.
	 */
	protected int startIndex = 0;
	protected int nbResult = 20;
	protected SubscriptionModel.SortField sortField;
	protected EndlessScrollListener endlessScrollListener;
	
	private View profileListView;
	private View footer;

	@Override
	public void init() {
		super.init();
		
		// The list view is inflated without a parent here and only added to the screen in bind.
		profileListView = inflater.inflate(R.layout.profile_list, null);
		lvProfiles =  (GalrolixListView) profileListView.findViewById(R.id.lvProfiles);
		// The footer is inflated against the list for its layout params but not attached (false).
		// It is added below only if the list has no footer yet, so repeated init calls do not
		// stack footers.
		footer = inflater.inflate(R.layout.loading_footer, lvProfiles, false);
		
		// A zero cache color hint keeps the list from drawing an opaque color behind its rows
		// while scrolling.
		lvProfiles.setCacheColorHint(0);

		getBaseActivity().setBetterBtLeftAction();
        if(lvProfiles.getFooterViewsCount() == 0) {
        	lvProfiles.addFooterView(footer);
        }
	}
	
	@Override
	public void load() throws Exception {
		super.load();
		
		// Every load, first or refresh, starts from the first page.
		startIndex = 0;
		profileList = loadList();
		// Example: a first page of 20 profiles under 2 section headers moves startIndex from 0 to
		// 20, not 22.
		startIndex += countProfiles(profileList);
		
		// An adapter is built only when the first page has at least one section. Otherwise adapter
		// keeps its previous value, which bind passes to the list as is.
		if (profileList != null && profileList.getSections() != null && !profileList.getSections().isEmpty()) {
			adapter = new ProfileListAdapter(getBaseActivity(), profileList, getImageModel());
			
			// Override compatibilities
			adapter.setForceTalk(false);
			adapter.setSubscription(false, null);
			adapter.setFragment(this);
		}
	}

	@Override
	public void bind() {
		super.bind();
		MyProfileRO myProfile = LoginModel.getInstance().getMyProfile();
		//Google Analytics
		if (myProfile != null && myProfile.getProfileId().longValue() == profile.getProfileId().longValue()) {
			setAnalyticsViewName("Subscribers profiles");
		} else {
			setAnalyticsViewName(GoogleAnalyticsModel.getInstance().getAnalyticsViewName(profile) + " - Subscribers profiles");
		}
		
		addView(profileListView);
		// The scroll listener is created only once, so rebinding neither replaces it nor resets
		// its state.
		if (endlessScrollListener == null) {
			resetEndLessScrollListener();
		}
		lvProfiles.setAdapter(adapter);
	};
	
	protected ProfileList loadList() throws Exception {
		// Also refreshes the profile field that bind reads for the analytics name.
		profile = ProfileModel.getInstance().getProfile(profileId);
		return new GetProfileSubscribedTask(profileId, true, FriendshipRO.SubscriptionStatusRO.YES, null, null, startIndex, nbResult, sortField, getBaseActivity()).execute();
	}
	
	public void addData() {
    	// Requests the next page from the current startIndex with the task's loading indicator
    	// off; progress is shown through the list footer by listLoadListener instead.
    	GetProfileSubscribedTask getProfileSubscribedTask = new GetProfileSubscribedTask(profileId, true, FriendshipRO.SubscriptionStatusRO.YES, null, null, startIndex, nbResult, sortField, getBaseActivity());
    	getProfileSubscribedTask.setLoadingVisible(false);
		getProfileSubscribedTask.executeAsync(listLoadListener);
	}
	
	private Task.ITaskListener<ProfileList> listLoadListener = new Task.ITaskListener<ProfileList>() {
		
		@Override
		public void onStart() {
			displayBottomProgressBar(true);
		}
		
		@Override
		public void onCancel() {
			displayBottomProgressBar(false);
		}

		@Override
		public void onSuccess(ProfileList result) {
			
			displayBottomProgressBar(false);
			// A null or empty page changes nothing, so startIndex stays put and a later scroll
			// requests the same offset again.
			if (result != null && result.getElements() != null && result.getElements().size() > 0) {
				startIndex += countProfiles(result);
				profileList.addPage(result);
				// The adapter receives the whole accumulated element list, not just the new page.
				adapter.setItems(profileList.getElements());
				adapter.notifyDataSetChanged();
			}
		}

		@Override
		public void onError(Exception e) {
			displayBottomProgressBar(false);
		}
	};
	
	/** Profiles only: the section headers of a page do not move the server's startIndex. */
	private static int countProfiles(ProfileList list) {
		int count = 0;
		if (list != null && list.getElements() != null) {
			for (IProfileListElement element : list.getElements()) {
				if (element instanceof ProfileListItem) {
					count++;
				}
			}
		}
		return count;
	}

	/**
	 * Showing attaches the footer if it is missing, or else reveals its inner layout and scrolls
	 * to the last row so the spinner is visible. Hiding only hides that inner layout and leaves
	 * the footer attached.
	 */
	protected void displayBottomProgressBar(boolean visibility) {
		if (visibility) {
			footer.setVisibility(View.VISIBLE);
	        if(lvProfiles.getFooterViewsCount() == 0) {
	        	lvProfiles.addFooterView(footer);
	        } else {
	        	((RelativeLayout)footer.findViewById(R.id.rlBeSup)).setVisibility(View.VISIBLE);
	        	lvProfiles.setSelection(lvProfiles.getCount() - 1);
	        }
		} else {
			((RelativeLayout)footer.findViewById(R.id.rlBeSup)).setVisibility(View.GONE);
		}
	}
	
	protected void resetEndLessScrollListener() {
		endlessScrollListener = new EndlessScrollListener(new EndlessScrollListener.Listener() {
			
			@Override
			public void scrollEnded() {

			}

			// Reaching the end of the list requests the next page; scrollEnded above does nothing.
			@Override
			public void end() {
				addData();
			}
		});
		lvProfiles.setOnScrollListener(endlessScrollListener);
    }
	
	public static ProfileListProfileFragment createFragment(Long profileID) {
		ProfileListProfileFragment fragment = new ProfileListProfileFragment();
		// The parameter is the bare Long id, not a Bundle.
		fragment.setParameter(profileID);
		return fragment;
	}

}
