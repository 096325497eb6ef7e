/*
 * Pages horizontally through profiles, one slide per ProfileListItem, starting at the profile
 * named by EXTRA_OPEN_ID and loading more profiles as the user nears the end. The caller must call
 * setProfileList before starting the activity, because onCreate reads that static list to find the
 * opening position and passes it to the fragment. ProfilesFragment builds a page view for each
 * item through reflection, using the page-view class configured for the profile type. Page changes
 * flow from the activity's onPageSelected into manageItemPosition, which shows or hides the arrows
 * and may call addData. addData appends SearchProfileTask results to the same shared list.
 */
package com.galrolix.framework.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.galrolix.framework.R;
import com.galrolix.framework.component.ImagePictoView;
import com.galrolix.framework.component.SlidePageView;
import com.galrolix.framework.component.SlidingTabLayout;
import com.galrolix.framework.controller.BaseTask;
import com.galrolix.framework.controller.SearchProfileTask;
import com.galrolix.framework.controller.Task;
import com.galrolix.framework.fragment.SlidePagerFragment;
import com.galrolix.framework.main.GalrolixApp;
import com.galrolix.framework.model.vo.IProfileListElement;
import com.galrolix.framework.model.vo.ProfileList;
import com.galrolix.framework.model.vo.ProfileListItem;
import com.galrolix.framework.service.ro.ProfileSearchResultRO;
import com.galrolix.framework.utils.Util;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;

public class SwipeProfileListAcitivity extends BaseActivity {

	private ImagePictoView ivClose;
	
	/**
	 * Profile id to open, read from EXTRA_OPEN_ID; it stays null when that extra is absent.
	 */
	private Long openId;
	private ImagePictoView leftArrow;
	private ImagePictoView rightArrow;

	public static final String EXTRA_PROFILE_TYPE_KEY =	"EXTRA_PROFILE_TYPE_KEY";
	public static final String EXTRA_QUERY =			"EXTRA_QUERY";
	public static final String EXTRA_NB_RESULT =		"EXTRA_NB_RESULT";

	public static final String EXTRA_PARENT_ID =		"EXTRA_PARENT_ID";
	public static final String EXTRA_PARENT_2_ID =		"EXTRA_PARENT_2_ID";

	public static final String EXTRA_OPEN_ID =			"EXTRA_OPEN_ID";
	public static final String EXTRA_START_INDEX =		"EXTRA_START_INDEX";


	/**
	 * Static so a caller can hand over the list before the activity exists; the fragment keeps
	 * this same reference, so pages loaded later are added to it too.
	 */
	private static ProfileList profileList;
	/**
	 * Static so the activity's onPageSelected can reach the current fragment; each onCreate
	 * replaces it.
	 */
	private static ProfilesFragment fragment;
	/**
	 * Look-ahead margin for loading more profiles: with 20 items, selecting position 16 (greater
	 * than 20 - 5) starts a load, while position 15 does not.
	 */
	private static final int	TAB_COUNT_UPDATE		= 5;

	public static void setProfileList(ProfileList profileList2)
	{
		profileList = profileList2;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		ivClose = (ImagePictoView)findViewById(R.id.close_activity);

		leftArrow =  (ImagePictoView)findViewById(R.id.pv_left);
		rightArrow = (ImagePictoView) findViewById(R.id.pv_right);

		ivClose.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				onBackPressed();
			}
		});
		// The base navigation bar is hidden; this screen uses its own close button and arrows
		// instead.
		navigationBar.setVisibility(View.GONE);
		fragment = new ProfilesFragment();
		fragment.setActivity(this);

		Intent intent = getIntent();
		fragment.query = intent.getStringExtra(EXTRA_QUERY);
		fragment.profileTypeKey = intent.getStringExtra(EXTRA_PROFILE_TYPE_KEY);

		// hasExtra guards keep parentId and parent2Id null when absent, instead of the 0 default
		// passed to getLongExtra.
		if (intent.hasExtra(EXTRA_PARENT_ID))
			fragment.parentId = intent.getLongExtra(EXTRA_PARENT_ID, 0);

		if (intent.hasExtra(EXTRA_PARENT_2_ID))
			fragment.parent2Id = intent.getLongExtra(EXTRA_PARENT_2_ID, 0);

		// Finds the index of the item whose id matches, comparing int values; if none matches,
		// openPos keeps its default of 0.
		if (intent.hasExtra(EXTRA_OPEN_ID))
		{
			openId = intent.getLongExtra(EXTRA_OPEN_ID, 0);
			for (ProfileListItem item : profileList.getItems())
			{
				if (item.getProfileId().intValue() == openId.intValue())
				{
					fragment.openPos = profileList.getItems().indexOf(item);
					break;
				}
			}
		}

		// Falls back to 0 when the extra is missing, which replaces the field's default of 20; the
		// value is both the search page size and the startIndex step.
		fragment.nbResult = intent.getIntExtra(EXTRA_NB_RESULT, 0);
		fragment.profileList = new ProfileList();
		if (profileList != null)
			fragment.profileList = profileList;
		showFragment(fragment, false, true);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returns true for every key, so all key-down events are consumed; only back finishes the
		// activity.
		if (keyCode == KeyEvent.KEYCODE_BACK)
			finish();
		return true;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.base_swipe_activity;
	}
	
	@Override
	public void onPageSelected(int position) {
		fragment.onPageSelected(position);
	}

	/**
	 * Slide pager with no tab strip that holds the search parameters and paging state for loading
	 * more profiles.
	 */
	public static class ProfilesFragment extends SlidePagerFragment {

		private boolean 	loading 	=	false;
		private ProfileList profileList;
		/**
		 * Non-null while a load is pending; addData checks it so that only one load runs at a
		 * time.
		 */
		private BaseTask<?> currentTaskInProgress = null;
		private Long 		parentId;
		private Long 		parent2Id = null;
		private Long 		subscribedId = null;
		private Long 		subscriberId = null;
		private Long 		parentSubscribedId = null;
		private Long 		parentSubscriberId = null;
		private String 		profileTypeKey;
		private Double 		latitude = null;
		private Double 		longitude = null;
		private Double 		myLatitude = null;
		private Double 		myLongitude = null;
		private Long 		distanceMax = null;
		private Long 		topParentId = null;
		private Boolean 	allZones = null;
		/**
		 * Offset of the next search: getPageElements adds one per item already shown, and each
		 * non-empty result adds nbResult.
		 */
		private int 		startIndex = 0;
		private int 		nbResult = 20;
		private String 		query = "";
		private String		subscribedIds;
		
		private ProfileSearchResultRO.SortFieldRO	sortField;
		private ProfileSearchResultRO.SortOrderRO	sortOrder;
		private int			openPos;
		private SwipeProfileListAcitivity activity;

		public ProfilesFragment() {
			super(SlidingTabLayout.SlidingTabLayoutMode.GONE);
		}
	
		/**
		 * Builds the search with a fixed sort of UPDATED descending and shows a loading indicator;
		 * a new task is created on each call.
		 */
		public BaseTask<ProfileList> getProfileListTask() {
			SearchProfileTask task = new SearchProfileTask(Util.getCurrentBaseActivity(), this.query,
					profileTypeKey, this.parentId, null, null, this.subscriberId, this.subscribedId, this.parentSubscriberId, this.parentSubscribedId, this.latitude, this.longitude, this.myLatitude, this.myLongitude, this.distanceMax, this.startIndex, this.nbResult, this.topParentId, this.parent2Id, null, ProfileSearchResultRO.SortFieldRO.UPDATED, ProfileSearchResultRO.SortOrderRO.DESC);
			task.setAllZones(this.allZones);
			task.setLoadingVisible(true);
			task.setSubscribedIds(subscribedIds);
			return task;
		}

		@Override
		protected List<PageElement> getPageElements() {
			List<PageElement> pages = new ArrayList<PageElement>();
			for (IProfileListElement element : profileList.getElements()) {
				if (element instanceof ProfileListItem) {
					startIndex++;
					ProfileListItem profileListItem = (ProfileListItem)element;

					String text = profileListItem.getDisplayName();
					try {
						@SuppressWarnings("unchecked")
						Constructor<? extends SlidePageView> constructor = (Constructor<? extends SlidePageView>) GalrolixApp.getInstance().getConfiguration().getProfileTypeConfiguration(profileTypeKey).getProfileSlidePageView().getDeclaredConstructor(SlidePagerFragment.class, Long.class);
						SlidePageView pageView = constructor.newInstance(this, profileListItem.getProfileId());
						pages.add(new PageElement(text, text, pageView));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			return pages;
		}
		
		@Override
		public void onResume() {
			super.onResume();
			// Reapplies the opening position on each resume, which also sets the arrows and may
			// start a load.
			tabLayout.selectItem(openPos);
			manageItemPosition(openPos);
		}

		

		public void addData() {
			if (this.currentTaskInProgress == null) {
				// Storing the task marks a load as pending until one of the listener callbacks
				// clears it.
				this.currentTaskInProgress = getProfileListTask();
				getProfileListTask().executeAsync(new Task.ITaskListener<ProfileList>() {

					@Override
					public void onStart() {
						loading = true;
					}
					
					@Override
					public void onCancel() {
						loading = false;
						currentTaskInProgress = null;
					}

					@SuppressWarnings("unchecked")
					@Override
					public void onSuccess(ProfileList result) {
						loading = false;
						// An empty or null result leaves startIndex unchanged, so the next
						// near-end selection asks for the same offset again.
						if (result != null && result.getElements() != null && result.getElements().size() > 0) {
							// Advances by the requested page size, not by the number of items
							// returned.
							startIndex += nbResult;
							profileList.addPage(result);
							for (final ProfileListItem item : result.getItems()) {
								String text = item.getDisplayName();
								try {
									Constructor<? extends SlidePageView> constructor = (Constructor<? extends SlidePageView>) GalrolixApp.getInstance().getConfiguration().getProfileTypeConfiguration(profileTypeKey).getProfileSlidePageView().getDeclaredConstructor(SlidePagerFragment.class, Long.class);
									SlidePageView pageView = constructor.newInstance(ProfilesFragment.this, item.getProfileId());
									PageElement page = new PageElement(text, text, pageView);
									pageElements.add(page);
									// Each new page starts with a tracked position of 0, and the
									// adapter is notified after every page is added.
									currentPosition.put(page, 0);
									adapter.notifyDataSetChanged();
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}
						// Cleared after every result, so a later near-end selection can load
						// again.
						currentTaskInProgress = null;
					}
					
					@Override
					public void onError(Exception e) {
						loading = false;
						currentTaskInProgress = null;
					}
				});
			}
		}
		
		public void setActivity(SwipeProfileListAcitivity act)
		{
			this.activity = act;
		}

		public void onPageSelected(int position)
		{
			manageItemPosition(position);

		}
		private void manageItemPosition(int position)
		{
			// With 10 items, position 0 hides the left arrow and position 9 hides the right arrow;
			// the positions in between show both arrows.
			if (position == 0)
				activity.showLeftArrow(false);
			else
				activity.showLeftArrow(true);
			if (position < profileList.getItems().size() -1)
				activity.showRightArrow(true);
			else
				activity.showRightArrow(false);

			// This is checked after the arrows are updated, so a load can start as soon as the
			// opening position lands near the end.
			if (position > this.profileList.getItems().size() - TAB_COUNT_UPDATE)
				addData();

		}

	}
	
	public void showLeftArrow(boolean value) {
		// INVISIBLE keeps the arrow's layout space, so the surrounding views do not shift when it
		// toggles.
		if (value)
			leftArrow.setVisibility(View.VISIBLE);
		else
			leftArrow.setVisibility(View.INVISIBLE);
	}
	
	public void showRightArrow(boolean value) {
		if (value)
			rightArrow.setVisibility(View.VISIBLE);
		else
			rightArrow.setVisibility(View.INVISIBLE);
	}
}
