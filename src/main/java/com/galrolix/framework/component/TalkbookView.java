/*
 * Shows a paged list of conversation profiles on a slide page. The list is first filled from
 * TalkModel in onResume and then grows page by page as the user scrolls to the loading footer. The
 * scroll listener set in init calls addData, whose asynchronous task merges new profiles by id
 * into talkProfiles and uses the result size to decide whether the footer, and so further paging,
 * stays. bind chooses between the new-message button and the empty-page message and hands the list
 * to the adapter. Incoming XMPP messages go to the adapter once it exists, and saveState and
 * restoreState keep the scroll position across a refresh.
 */
package com.galrolix.framework.component;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;

import com.galrolix.framework.R;
import com.galrolix.framework.activity.BaseActivity;
import com.galrolix.framework.adapter.TalkBookAdapter;
import com.galrolix.framework.configuration.Configuration;
import com.galrolix.framework.controller.GetMessagesProfilesTask;
import com.galrolix.framework.controller.Task;
import com.galrolix.framework.dao.entity.SubscriptionStatus;
import com.galrolix.framework.fragment.ProfileListFragment;
import com.galrolix.framework.fragment.ProfileListSubscribeFragment;
import com.galrolix.framework.fragment.SlidePagerFragment;
import com.galrolix.framework.main.GalrolixApp;
import com.galrolix.framework.model.LoginModel;
import com.galrolix.framework.model.TalkModel;
import com.galrolix.framework.model.listener.IUIXmppListener;
import com.galrolix.framework.model.vo.TalkMessage;
import com.galrolix.framework.model.vo.TalkProfile;
import com.galrolix.framework.utils.Resources;
import com.galrolix.framework.utils.Util;

import java.util.List;

public class TalkbookView extends SlidePageView implements IUIXmppListener {

	// adapter for latest messages
	private TalkBookAdapter adapter;

	// listview
	private GalrolixListView lvBook;
	/**
	 * Kept only for the empty-view getter and setter; nothing in this class attaches it to the
	 * list.
	 */
	private View emptyView;
	/**
	 * Shared list behind the adapter; it stays null until onResume or load assigns it, and the
	 * scroll listener will not page while it is null.
	 */
	private List<TalkProfile> talkProfiles;
	private String emptyText = "";
	// for paging
	private int page = 0;
	/**
	 * True only while an addData task runs, so the scroll listener does not start a second
	 * request; it is reset on success, error and cancel.
	 */
	protected boolean loading = false;
	protected View footer;

	// bottom buttons
	protected Button btNewMessage;

	// types of list to manage contacts add from the talkbook (configuration)
	private static Configuration.TalkAddListType talkAddListType;

	// for Refreshing
	protected Integer lastPositionListView;
	/**
	 * Pixel top of the first visible row at save time, so restoring returns to the exact scroll
	 * offset and not just to the row.
	 */
	protected Integer lastPositionListViewOffset;

	public TalkbookView(SlidePagerFragment baseFragment) {
		super(baseFragment);
		workOnGuest = false;
	}

	@Override
	public int getLayoutId() {
		return R.layout.talk_book;
	}

	@Override
	public void init() {
		// init internal variables
		lvBook = (GalrolixListView) getView().findViewById(android.R.id.list);
		btNewMessage = (Button) getView().findViewById(R.id.bt_new_message);
		lvBook.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
			        int visibleItemCount, int totalItemCount) {
				// Pages only when idle, when the list exists, when the footer is still attached
				// (it is removed once a short page arrives) and when the last row is visible;
				// totalItemCount counts the footer too, e.g. 20 profiles plus the footer give 21.
				if (!loading && talkProfiles != null
				        && lvBook.getFooterViewsCount() != 0
				        && firstVisibleItem + visibleItemCount == totalItemCount
				        && totalItemCount != 0) {
					addData();
				}
			}
		});
		// init footer view from XML
		footer = getActivity().getLayoutInflater().inflate(
		        R.layout.loading_footer, lvBook, false);

		// View extras initialization
		initExtras();

		// set empty text
		emptyText = Resources.StringResources.TALK_LIST_EMPTY;

		// register itself to receive messages
		GalrolixApp.getInstance().addXmppListener(this);

		// get configuration for managing the contacts list opened from the talkbook
		talkAddListType = GalrolixApp.getInstance().getConfiguration()
		        .getTalkAddListType();
		
		// The footer is added at start so the scroll condition can fire the first addData call;
		// without it paging would never begin.
		displayBottomProgressBar(true);
	}

	/**
	 * Runs synchronously. While page is still 0 it fetches nothing and leaves the first list to
	 * onResume; once addData has advanced page, it replaces talkProfiles with only the current
	 * page and advances page again.
	 */
	@Override
	public void load() throws Exception {
		// call task to load data if needed
		if (page != 0) {
			// task to retrieve the current page of profiles in talkbook
			this.talkProfiles = new GetMessagesProfilesTask(page, getActivity())
			        .executeTask();
			page++;
		}
	}

	@Override
	public void bind() {
		// When the button is configured, the empty-page message is hidden even for an empty list.
		if (GalrolixApp.getInstance().getConfiguration()
				.isShowNewMessageButton()) {
	        fragment.hidePageMessage(this);
			btNewMessage.setVisibility(View.VISIBLE);
			btNewMessage.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// talkAddListType is read at click time from the static field set in init;
					// types other than Members and Friends open nothing.
					switch (talkAddListType) {
					case Members: {
						ProfileListFragment fragment = ProfileListFragment
								.createFragment(GalrolixApp.PROFILE_LIST_USERS,
										true);
						BaseActivity.showActivity(Util.getCurrentBaseActivity(),
								fragment);

						break;
					}
					case Friends: {
						// Passes the logged-in profile id with SubscriptionStatus.YES and
						// "subscribers" to build a list tied to the current user, and gives that
						// list its own empty text.
						ProfileListSubscribeFragment fragment2 = ProfileListSubscribeFragment
								.createFragment(null, Long.valueOf(LoginModel.getInstance()
										.getProfileId()), true,
										SubscriptionStatus.YES,
										"subscribers",
										true);
						fragment2
								.setEmptyText(Resources.StringResources.TALK_FRIENDS_EMPTY);
						BaseActivity.showActivity(Util.getCurrentBaseActivity(),
								fragment2);
						break;
					}
					default:
						break;
					}
				}
			});
		} else {
			if (talkProfiles != null && !talkProfiles.isEmpty()) {
		        fragment.hidePageMessage(this);
			} else {
		        fragment.displayPageMessage(this, getEmptyText());
			}
		}

		// The adapter is created once, here or in onResume, and later binds only swap its items;
		// setAdapter is still called on every bind.
		if (adapter == null) {
			adapter = new TalkBookAdapter(getActivity(), talkProfiles, fragment.getImageModel());
		} else {
			adapter.setItems(talkProfiles);
		}

		lvBook.setAdapter(adapter);
	}

	@Override
	public void onReceiveMessage(TalkMessage message) {
		// Messages that arrive before the adapter exists are dropped, since nothing else buffers
		// them.
		if (adapter != null) {
			adapter.addMessage(message);
		}
	}

	@Override
	public void onSendMessage(TalkMessage message) {
	}

	public void addData() {
		// currentTaskInProgress is the inherited single-task slot; while it is non-null a request
		// is running and this call does nothing.
		if (currentTaskInProgress == null) {
			currentTaskInProgress = new GetMessagesProfilesTask(page,
			        getActivity());

			// Set before the async start so scroll events during the request skip addData.
			loading = true;
			((GetMessagesProfilesTask) currentTaskInProgress).executeAsync(new Task.ITaskListener<List<TalkProfile>>() {

		        @Override
		        public void onStart() {
		        }

		        @Override
		        public void onCancel() {
		        	loading = false;
		        	currentTaskInProgress = null;
		        }
				@Override
				public void onSuccess(List<TalkProfile> profiles) {

					loading = false;
					// More than 10 results keeps the footer: 11 profiles keep paging, while 10 or
					// fewer remove the footer and the scroll listener stops requesting.
					displayBottomProgressBar((profiles != null && profiles
					        .size() > 10));

					if (profiles != null && profiles.size() > 0) {
						// page moves only on a non-empty result, so an empty response leaves it
						// unchanged.
						page++;
						
						// add only the profiles not already in the list
						for( TalkProfile newProfile : profiles ){
							boolean isExisting = false;
							// Linear search by profile id for each new profile, so duplicates from
							// overlapping pages are skipped; the scroll listener only calls
							// addData once talkProfiles is non-null.
							for( TalkProfile existingProfile : talkProfiles ){
								if(existingProfile.getProfileId().equals(newProfile.getProfileId())){
									isExisting = true;
									break;
								}
							}
							
							if(!isExisting){
								talkProfiles.add(newProfile);
							}

						}
						adapter.setItems(talkProfiles);
						adapter.notifyDataSetChanged();
					}

					// Cleared after the merge so the next scroll can start another page.
					currentTaskInProgress = null;
				}

				@Override
				public void onError(Exception exception) {
					loading = false;
					currentTaskInProgress = null;
				}
			});
		}
	}

	protected void displayBottomProgressBar(boolean display) {
		// footer is null before init, so this does nothing then.
		if (footer != null) {
			if (display) {
				// Checking the count prevents the same footer from being added twice.
				if (lvBook.getFooterViewsCount() == 0) {
					lvBook.addFooterView(footer);
				}
			} else {
				if (lvBook.getFooterViewsCount() > 0)
					lvBook.removeFooterView(footer);
			}
		}
	}

	@Override
	public View getEmptyView() {
		return emptyView;
	}

	@Override
	public void setEmptyView(View emptyView) {
		this.emptyView = emptyView;
	}

	@Override
	public String getEmptyText() {
		return emptyText;
	}

	@Override
	public void setEmptyText(String emptyText) {
		this.emptyText = emptyText;
	}

	
	/**
	 * Empty hook called from init before the XMPP listener is registered; subclasses can set up
	 * extra views here.
	 */
	public void initExtras() {
	}

	@Override
	public void onResume() {
		super.onResume();
		// Only the first resume loads from TalkModel; later resumes keep the list built by paging.
		if (this.talkProfiles == null) {
			this.talkProfiles = TalkModel.getInstance().getProfilesInBook();

			if (adapter == null) {
				adapter = new TalkBookAdapter(getActivity(), talkProfiles, fragment.getImageModel());
			} else {
				adapter.setItems(talkProfiles);
				adapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	public void saveState() {
		// Nothing is saved for a missing or empty list, so restoreState keeps any older position.
		if(lvBook != null && talkProfiles != null && !talkProfiles.isEmpty()){
			// save state for refreshing
			lastPositionListView = lvBook.getFirstVisiblePosition();
	        View v = lvBook.getChildAt(0);
	        // getChildAt(0) is the first visible row; with no rows the offset falls back to 0.
	        lastPositionListViewOffset = (v == null) ? 0 : v.getTop();		
		}
	}

	@Override
	@SuppressLint("NewApi")
	public void restoreState() {
		// restore previous state
		if (lastPositionListView != null) {
			// saveState sets both values together, so the offset is non-null whenever the position
			// is.
			lvBook.setSelectionFromTop(lastPositionListView,
			        lastPositionListViewOffset);
		}
	}

	/**
	 * No work on refreshData or refreshItem for this page.
	 */
	@Override
	public void refreshData() {
	}

	@Override
	public void refreshItem(Long id) {
	}
}
