/*
 * Abstract base for a slide-pager page that shows a paged list of profiles, where each subclass
 * supplies the task that fetches a page. init looks up the list view once. When loadingNext is
 * set, init also wires an end-of-list scroll listener and a loading footer. load fetches the first
 * page synchronously and falls back on a cached list when the fetch fails, and bind then wraps
 * profileList in a new adapter, so init must have run before bind. Later pages come from addData,
 * which appends asynchronously, while refreshData replaces everything. startIndex, loading,
 * lastTotalItemCount and the inherited currentTaskInProgress together decide when the next page
 * may be requested.
 */
package com.galrolix.framework.component;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.galrolix.framework.R;
import com.galrolix.framework.activity.SwipeProfileListAcitivity;
import com.galrolix.framework.adapter.ProfileListAdapter;
import com.galrolix.framework.adapter.cell.ProfileBaseCell;
import com.galrolix.framework.controller.BaseTask;
import com.galrolix.framework.controller.ShowProfileTask;
import com.galrolix.framework.controller.Task;
import com.galrolix.framework.fragment.SearchProfilesFragment;
import com.galrolix.framework.fragment.SlidePagerFragment;
import com.galrolix.framework.main.GalrolixApp;
import com.galrolix.framework.model.ProfileListModel;
import com.galrolix.framework.model.vo.ProfileList;
import com.galrolix.framework.utils.Resources;
import com.galrolix.framework.utils.Util;

@SuppressWarnings({"ResourceType", "deprecation"})
public abstract class ProfileListView extends SlidePageView {

    private static final String TAG = "ProfileListView";

    protected ProfileList profileList;
    protected ProfileListAdapter adapter;
    protected GalrolixListView lvProfiles;
    protected View footer;

    protected ShowProfileTask.ShowMode showMode;

    // First visible row saved by saveState, with its pixel offset on the next field; null means
    // there is nothing for restoreState to apply.
    protected Integer lastPositionListView;
    protected Integer lastPositionListViewOffset;
    private boolean allowBackupCache;

    // Offset of the next page to request, which subclasses pass into their tasks. init, load, bind
    // and refreshData reset it to 0, and each non-empty appended page adds nbResult, so with 20
    // per page it reads 40 after two appends.
    protected int startIndex = 0;
    protected int nbResult = 20;
    // Total row count at which the last append was triggered, kept so repeated scroll events at
    // the same bottom fire only once; -1 means no trigger yet.
    protected int lastTotalItemCount = -1;
    // True while an append or refresh task runs; onScroll requests nothing while it is set.
    protected boolean loading = false;

    // Chosen at construction; when false, init installs no scroll listener and inflates no footer,
    // so the list never pages.
    protected boolean loadingNext;
    protected boolean showSearch = false;
    protected Long parentId;
    protected Long parent2Id;
    protected EndlessScrollListener endlessScrollListener;
    protected Long subscribedId;
    protected String profileTypeKey;
    protected Long subscriberId = null;
    // Search text set by OnQueryTextSubmit and forwarded to the swipe activity.
    protected String query = "";

    // Cell class handed to each new adapter; null unless setProfileBaseCell is called.
    protected Class<? extends ProfileBaseCell> profileBaseCell;

    public ProfileListView(SlidePagerFragment baseFragment, boolean loadingNext, ShowProfileTask.ShowMode showMode) {
        super(baseFragment);
        this.loadingNext = loadingNext;
        this.showMode = showMode;
        this.profileBaseCell = null;
        setAllowBackupCache(false);
    }

    public ProfileListView(SlidePagerFragment baseFragment, boolean loadingNext) {
        this(baseFragment, loadingNext, ShowProfileTask.ShowMode.DEFAULT);
    }

    @Override
    public int getLayoutId() {
        return R.layout.profile_list_view;
    }

    public ShowProfileTask.ShowMode getShowMode() {
        return showMode;
    }

    public void setShowMode(ShowProfileTask.ShowMode showMode) {
        this.showMode = showMode;
    }

    @Override
    public void init() {
        // re-init
        startIndex = 0;

        // The list view doubles as an "already wired" flag, so listeners, the footer and the empty
        // text are set up only on the first init.
        if (lvProfiles == null) {
            lvProfiles = (GalrolixListView) getView().findViewById(R.id.lvProfiles);
            View search = getView().findViewById(R.id.ll_search);
            if (showSearch) {
                search.setVisibility(View.VISIBLE);
                search.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Compares class names so tapping search while the search fragment is
                        // already current does not stack a second one.
                        if (!Util.getCurrentBaseActivity().getCurrentFragment().getClass().toString().equalsIgnoreCase(SearchProfilesFragment.class.toString())) {
                            SearchProfilesFragment searchFragment = SearchProfilesFragment.createFragment(true, false, false, false, profileTypeKey, GalrolixApp.getInstance().getConfiguration().getSearchProfileListKeySuggestions(), null, false);
                            Util.getCurrentBaseActivity().showFragment(searchFragment, false, true);
                        }
                    }
                });
            }
            // A cache colour hint of 0 makes the scroll cache transparent.
            lvProfiles.setCacheColorHint(0);
            if (loadingNext) {
                lvProfiles.setOnScrollListener(new AbsListView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(AbsListView absListView, int i) {

                    }

                    @Override
                    public void onScroll(AbsListView absListView,
                                         int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                        // Fires when the last visible row is the last item and the count differs
                        // from the previous trigger. With 20 rows, first 15 and 5 visible, and the
                        // previous trigger at -1, addData runs and 20 is recorded, so further
                        // events at 20 do nothing until the count changes. The count includes
                        // header and footer rows.
                        if (!loading && profileList != null && (firstVisibleItem + visibleItemCount == totalItemCount
                                && totalItemCount != lastTotalItemCount)) {
                            lastTotalItemCount = totalItemCount;
                            Log.d(TAG, "onScroll()");
                            addData();
                        }
                    }
                });
                // Inflated without attaching, so the footer enters the list only through
                // addFooterView.
                footer = getActivity().getLayoutInflater().inflate(R.layout.loading_footer, lvProfiles, false);
            }

            // Keeps any empty text a subclass set in its constructor.
            if (TextUtils.isEmpty(emptyText)) {
                emptyText = Resources.StringResources.FEED_EMPTY;
            }
            // Shows the footer up front; this does nothing when footer is null.
            displayBottomProgressBar(true);
        }
    }

    @Override
    public void load() throws Exception {
        // A fresh load discards the saved scroll position so restoreState does not jump into old
        // data.
        lastPositionListView = null;
        lastPositionListViewOffset = null;
        startIndex = 0;

        try {
            // Blocking call that rethrows task failures into the catch below.
            profileList = getProfileListTask().execute();
        } catch (Exception exc) {
            // Fall back on the cached list when loading fails
            String cacheKey = getProfileListTask().buildCacheKey();
            ProfileList profileListFromCache = null;
            if (!TextUtils.isEmpty(cacheKey)) {
                profileListFromCache = ProfileListModel.getInstance().getListFromKey(cacheKey);
            }
            // Only a non-empty cached list is accepted; otherwise the original exception
            // propagates to the caller.
            if (profileListFromCache != null && profileListFromCache.getElements() != null && !profileListFromCache.getElements().isEmpty()) {
                profileList = profileListFromCache;
                // The empty check and footer removal touch views, so they are posted to the UI
                // thread.
                getActivity().runOnUiThread(new Runnable() {
                    public void run() {
                        checkEmptyList();
                        displayBottomProgressBar(false);
                    }
                });
            } else {
                throw exc;
            }
        }
    }

    @Override
    public void bind() {
        View searchView = getView().findViewById(R.id.searchViewNavigationBar);
        // Disables the search view and, recursively, every child it contains.
        enableSearchView(searchView, false);

        if (profileList == null) {
            // An empty list keeps the adapter and the fast-scroll flags below from dereferencing
            // null.
            profileList = new ProfileList();
        }

        setupRightContent();

        // re-init
        startIndex = 0;

        lvProfiles.setFastScrollEnabled(profileList.isDisplayFastScroll());
        lvProfiles.setFastScrollAlwaysVisible(profileList.isDisplayFastScroll());

        // The ivHeader check makes the header ad row get added only once across repeated binds.
        if (headerAdResourceId != null && ivHeader == null) {
            AbsListView.LayoutParams params = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            createHeaderImageView(params);
            lvProfiles.addHeaderView(ivHeader);
        }

        // A new adapter is built on every bind, so it always wraps the current profileList.
        adapter = new ProfileListAdapter(
                getActivity(),
                profileList,
                fragment.getImageModel(),
                getProfileBaseCell(),
                showMode);
        adapter.setFragment(fragment);
        lvProfiles.setAdapter(adapter);
        checkEmptyList();
    }

    protected void displayBottomProgressBar(boolean display) {
        // Show or hide the loading footer
        if (footer != null) {
            // Guards on the footer count so the footer is never added twice or removed when
            // absent.
            if (display) {
                if (lvProfiles.getFooterViewsCount() == 0) {
                    lvProfiles.addFooterView(footer);
                }
            } else {
                if (lvProfiles.getFooterViewsCount() > 0) {
                    lvProfiles.removeFooterView(footer);
                }
            }
        }
    }

    // Applies the enabled flag depth-first to the view and all of its descendants.
    private void enableSearchView(View view, boolean enabled) {
        if (view != null) {
            view.setEnabled(enabled);
            if (view instanceof ViewGroup) {
                ViewGroup viewGroup = (ViewGroup) view;
                for (int idx = 0; idx < viewGroup.getChildCount(); idx++) {
                    View child = viewGroup.getChildAt(idx);
                    enableSearchView(child, enabled);
                }
            }
        }
    }

    protected void refreshList() {
        // Without a list or elements the adapter keeps its old items, but the empty message is
        // still re-evaluated.
        if (profileList != null && profileList.getElements() != null) {
            adapter.setItems(profileList.getElements());
            adapter.notifyDataSetChanged();
        }
        checkEmptyList();
    }

    protected void checkEmptyList() {
        // The page message shows for a null list, null or empty elements, or a missing adapter;
        // otherwise it is hidden.
        if (profileList == null || profileList.getElements() == null ||
                profileList.getElements().isEmpty() || adapter == null) {
            fragment.displayPageMessage(this, getEmptyText());
        } else {
            fragment.hidePageMessage(this);
        }
    }

    // The synchronized method and the null check on currentTaskInProgress allow only one append in
    // flight; each callback clears the field to allow the next one.
    public synchronized void addData() {
        if (currentTaskInProgress == null) {
            Log.d(TAG, "addData()");
            // The task is built at call time, so it carries the current startIndex.
            currentTaskInProgress = getProfileListTask();
            currentTaskInProgress.executeAsync(new Task.ITaskListener<ProfileList>() {
                @Override
                public void onStart() {
                    loading = true;
                }

                @Override
                public void onCancel() {
                    loading = false;
                    currentTaskInProgress = null;
                    // Setting 0 lets the next scroll at the same row count trigger a retry.
                    lastTotalItemCount = 0;
                }

                @Override
                public void onSuccess(ProfileList result) {
                    loading = false;
                    // An empty or null page leaves startIndex unchanged. A full page moves it
                    // from, for example, 20 to 40 and merges the rows via addPage before the
                    // adapter is refreshed.
                    if (result != null && result.getElements() != null &&
                            result.getElements().size() > 0) {
                        startIndex += nbResult;
                        profileList.addPage(result);
                        adapter.setItems(profileList.getElements());
                        adapter.notifyDataSetChanged();
                        checkEmptyList();
                    }
                    currentTaskInProgress = null;
                    displayBottomProgressBar(false);
                }

                @Override
                public void onError(Exception exc) {
                    loading = false;
                    currentTaskInProgress = null;
                    lastTotalItemCount = 0;
                }
            });
        }
    }

    @Override
    public void refreshData() {
        Log.d(TAG, "refreshData()");
        startIndex = 0;
        BaseTask<ProfileList> getFeedsTask = getProfileListTask();
        getFeedsTask.setLoadingVisible(true);
        getFeedsTask.executeAsync(new Task.ITaskListener<ProfileList>() {
            @Override
            public void onStart() {
                loading = true;
                displayBottomProgressBar(true);
            }

            @Override
            public void onCancel() {
                loading = false;
                displayBottomProgressBar(false);
                checkEmptyList();
            }

            @Override
            public void onSuccess(ProfileList result) {
                loading = false;
                displayBottomProgressBar(result != null);
                // Resets the trigger so the first time the user reaches the bottom after a refresh
                // always requests the next page.
                lastTotalItemCount = -1;
                dataUpdated(result);
                displayBottomProgressBar(true);
                checkEmptyList();
            }

            @Override
            public void onError(Exception exc) {
                loading = false;
                displayBottomProgressBar(false);
                checkEmptyList();
            }
        });
    }

    // Swaps in a new result wholesale. A null result leaves profileList null and gives the adapter
    // an empty element list, so checkEmptyList then shows the empty message.
    protected void dataUpdated(ProfileList result) {
        profileList = result;

        if (result == null) {
            adapter.setItems(new ProfileList().getElements());
        } else {
            adapter.setItems(result.getElements());
        }
        adapter.notifyDataSetChanged();

        checkEmptyList();
    }

    @Override
    public void refreshItem(final Long id) {
    }

    @Override
    public void saveState() {
        // Saves only when rows exist. The offset is the first child's top, negative when it is
        // partly scrolled off, so row 12 with a top of -35 is restored 35 pixels above the list's
        // top.
        if (profileList != null && !profileList.isEmpty()) {
            lastPositionListView = lvProfiles.getFirstVisiblePosition();
            View v = lvProfiles.getChildAt(0);
            lastPositionListViewOffset = (v == null) ? 0 : v.getTop();
        }
    }

    @Override
    @SuppressLint("NewApi")
    public void restoreState() {
        // Reselects the right-menu entry before the scroll position is re-applied.
        setupRightContent();

        if (lastPositionListView != null) {
            lvProfiles.setSelectionFromTop(
                    lastPositionListView,
                    lastPositionListViewOffset);
        }
    }

    // Highlights parentId in the right menu when one exists; any failure is logged and swallowed
    // so a page change is never interrupted.
    private void setupRightContent() {
        if (rightMenu != null && rightMenu.getAdapter() != null) {
            try {
                rightMenu.getAdapter().selectItemWithId(parentId);
            } catch (Exception exc) {
                Log.d("RightMenu", "Can't save state : " + exc.getMessage());
            }
        }
    }

    public void setProfileBaseCell(Class<? extends ProfileBaseCell> profileBaseCell) {
        this.profileBaseCell = profileBaseCell;
    }

    public Class<? extends ProfileBaseCell> getProfileBaseCell() {
        return profileBaseCell;
    }

    public boolean isAllowBackupCache() {
        return allowBackupCache;
    }

    public void setAllowBackupCache(boolean allowBackupCache) {
        this.allowBackupCache = allowBackupCache;
    }

    // Called anew by load (twice when the fetch fails), addData and refreshData, so each result
    // must reflect the current startIndex, nbResult and filters.
    public abstract BaseTask<ProfileList> getProfileListTask();

    @Override
    public void scrollToTop() {
        if (lvProfiles != null) {
            // Already at the top, a tap shows the loading message and reloads from the first page;
            // otherwise it only scrolls up.
            if (lvProfiles.getFirstVisiblePosition() == 0) {
                fragment.displayPageMessage(this, Resources.StringResources.LOADING_PROGRESS);
                try {
                    refreshData();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                lvProfiles.scrollToFirst();
            }
        }
    }

    public void setParentId(Long parentId) {
        this.parentId = parentId;
    }

    public void setShowSearch(boolean showSearch) {
        this.showSearch = showSearch;

    }

    @Override
    public void OnQueryTextSubmit(String query) {
        // Stores the text for later tasks and the swipe activity, then reloads from the first
        // page.
        this.query = query;
        refreshData();
    }

    public void setParent2Id(Long parent2Id) {
        this.parent2Id = parent2Id;
    }

    public void setSubscribedId(Long subscribedId) {
        this.subscribedId = subscribedId;
    }

    public void launchSwipeProfileListActivity(Long openId) {

        Intent swipeIntent;
        swipeIntent = new Intent(Util.getCurrentBaseActivity(), SwipeProfileListAcitivity.class);
        // The loaded list goes through a static setter rather than the intent, while paging and
        // filter values travel as extras.
        SwipeProfileListAcitivity.setProfileList(profileList);

        swipeIntent.putExtra("EXTRA_QUERY", query);
        swipeIntent.putExtra("EXTRA_PROFILE_TYPE_KEY", profileTypeKey);
        // startIndex is the offset of the next unloaded page, which lets the swipe screen continue
        // paging from there.
        swipeIntent.putExtra("EXTRA_START_INDEX", startIndex);
        swipeIntent.putExtra("EXTRA_NB_RESULT", nbResult);
        // Optional ids are added only when present, so the receiving side must treat their absence
        // as no value.
        if (openId != null)
            swipeIntent.putExtra("EXTRA_OPEN_ID", openId);
        if (parentId != null)
            swipeIntent.putExtra("EXTRA_PARENT_ID", parentId);
        if (parent2Id != null)
            swipeIntent.putExtra("EXTRA_PARENT_2_ID", parent2Id);

        Util.getCurrentBaseActivity().startActivity(swipeIntent);
    }

    public void setSubscriberId(Long subscriberId) {
        this.subscriberId = subscriberId;
    }

    public int getNbResult() {
        return nbResult;
    }

    public void setNbResult(int nbResult) {
        this.nbResult = nbResult;
    }
}
