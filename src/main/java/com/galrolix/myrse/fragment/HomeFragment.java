/*
 * Builds the app's home screen as a tabbed pager with four picto pages: a news feed, good
 * practices, companies and groups, the last three made of slide subpages that share right-hand
 * filter menus. onCreateView wires the header buttons (own profile or sign-in, notification list)
 * and starts an unread-count fetch for signed-in users. initTabLayout creates the pages and gives
 * chosen subpages an empty filter menu via setupFilterView. load() then fetches three profile
 * lists, turns them into the category and group lists held in fields, and on the UI thread fills
 * each subpage's filter menu with a clickable list. Clicking a filter narrows that subpage and
 * refreshes it.
 */
package com.galrolix.myrse.fragment;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.galrolix.framework.adapter.CheckListAdapter;
import com.galrolix.framework.adapter.FeedItemAdapter;
import com.galrolix.framework.adapter.cell.CheckItem;
import com.galrolix.framework.component.FeedListView;
import com.galrolix.framework.component.HeaderHomeView;
import com.galrolix.framework.component.PictoCollection;
import com.galrolix.framework.component.ProfileListView;
import com.galrolix.framework.component.ProfileListViewKey;
import com.galrolix.framework.component.ProfileListViewMySubscribers;
import com.galrolix.framework.component.ProfileListViewProfileTypeKey;
import com.galrolix.framework.component.RightMenuContent;
import com.galrolix.framework.component.SlidePageView;
import com.galrolix.framework.component.media.AsyncTask;
import com.galrolix.framework.controller.AuthenticateTask;
import com.galrolix.framework.controller.GetFeedsTask;
import com.galrolix.framework.controller.GetProfileListFromKeyTask;
import com.galrolix.framework.controller.GetUnreadNotificationCount;
import com.galrolix.framework.controller.ShowProfileTask;
import com.galrolix.framework.controller.Task;
import com.galrolix.framework.dao.entity.SubscriptionStatus;
import com.galrolix.framework.fragment.FeedFragmentBase;
import com.galrolix.framework.fragment.MainTabsFragment;
import com.galrolix.framework.fragment.NotificationFragment;
import com.galrolix.framework.fragment.SlidePagerFragment;
import com.galrolix.framework.model.LoginModel;
import com.galrolix.framework.model.SubscriptionModel;
import com.galrolix.framework.model.vo.FeedInfo;
import com.galrolix.framework.model.vo.ProfileList;
import com.galrolix.framework.model.vo.ProfileListItem;
import com.galrolix.framework.service.ro.FriendshipRO;
import com.galrolix.framework.service.ro.ProfileSearchResultRO;
import com.galrolix.framework.utils.Resources;
import com.galrolix.framework.utils.Util;
import com.galrolix.myrse.ActionHeader.MyHeaderStatusView;
import com.galrolix.myrse.R;
import com.galrolix.myrse.component.FeedListViewArticle;
import com.galrolix.myrse.component.GoodPracticeListViewSearch;
import com.galrolix.myrse.component.MyHomeSlideMenuView;
import com.galrolix.myrse.component.OrgaListViewSearch;
import com.galrolix.myrse.main.MyApp;
import com.galrolix.myrse.utils.MyResources;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * Custom home fragment
 */
public class HomeFragment extends MainTabsFragment {


    /**
     * Filter entries for the good-practice subpages. initCategories recreates it on each load()
     * with a checked "all" entry whose profile id is null at index 0, and load() appends one
     * unchecked entry per item of the "THEMES" list.
     */
    ArrayList<CheckItem> goodPraticesCategoriesItems;
    /**
     * Company sector entries, built like the list above from
     * MyApp.PROFILE_LIST_CATEGORIES_COMPANIES.
     */
    ArrayList<CheckItem> companiesCategoriesItems;
    /**
     * Every group from the "GROUPS" list, after the "all groups" entry, used by the actors filter.
     * For example, 3 groups of which 2 have subscription status YES give 4 entries here and 3 in
     * myGroupItems.
     */
    ArrayList<CheckItem> groupItems;
    /**
     * Only the groups whose subscription status is YES, after the same "all groups" entry, used by
     * the group feed filter.
     */
    ArrayList<CheckItem> myGroupItems;
    /**
     * {@inheritDoc}
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The superclass builds the view first, so the base activity's header controls exist
        // before they are changed below.
        View rootView = super.onCreateView(inflater, container, savedInstanceState);

        getBaseActivity().getLeftButton().setChar(null);

        // Update the notification count
        if (!LoginModel.getInstance().isGuest())
            updateNotificationCount();

        // Set behaviour on right button (shortcut to user profile)
        rightButtonAction = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!LoginModel.getInstance().isGuest()) {
                    try {
                        // The stored profile id is a string, so Long.parseLong can throw
                        // NumberFormatException; the catch below prints it and the tap then does
                        // nothing.
                        ShowProfileTask showProfileTask = new ShowProfileTask(Long.parseLong(LoginModel.getInstance().getProfileId()), null, getBaseActivity());
                        showProfileTask.executeTask();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // Force the authentication the user want to see his profile
                    new AuthenticateTask(true, true, true, Util.getCurrentBaseActivity()).execute(null);
                }
            }
        };

        // Set second behaviour on second right button (shortcut to the notification list)
        rightButtonActionTwo = new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                NotificationFragment fragment = new NotificationFragment();
                getBaseActivity().showFragment(fragment, true, true);
            }
        };

        // Together with the null char set on the left button above, this leaves the home without a
        // usable left header button.
        getBaseActivity().disableLeftButtonOnHome(true);
        getBaseActivity().setTypeNavigationConfiguration("CUSTOM_HOME");
        // Created after the button listeners are set; it receives this fragment as its host.
        homeSlideMenuView = new MyHomeSlideMenuView(this);
        return rootView;
    }

    @Override
    public void initTabLayout() {
        // Super runs first; the pages below are appended after whatever it sets up, in the order
        // news, good practices, companies, groups.
        super.initTabLayout();

        // Init the news feed page
        FeedListViewArticle articleFeeds = new FeedListViewArticle(
                this,
                "v2-feed",
                false,
                null,
                true,
                null,
                null,
                false,
                new String[]{"NEWS"},
                null,
                null,
                null,
                FeedItemAdapter.FeedDatetimeType.Section,
                false,
                null,
                FeedFragmentBase.Type.FEEDS,
                null
        );
        // The news feed is not reloaded on each resume, so returning to home keeps the loaded
        // list.
        articleFeeds.setReloadOnResume(false);
        articleFeeds.setHeaderAdClass(HeaderHomeView.class);
        // A single-view page: the article feed alone, with no subpages and no filter menu.
        pages.add(new PageElement(PageElementType.PICTO, PictoCollection.NEWSPAPER, "Home - News", articleFeeds));

        // Init the good practice page
        GoodPracticeListViewSearch searchGPbuttons = new GoodPracticeListViewSearch(this, "GOOD_PRACTICE", true);

        // All good-practice profiles, newest first (CREATED, DESC), with a search field; the
        // parent id is not taken from the fragment, so it is set only by the sector filter.
        ProfileListViewProfileTypeKey goodPractices = new ProfileListViewProfileTypeKey("GOOD_PRACTICE",
                true, this);
        goodPractices.setShowSearch(true);
        goodPractices.setSortField(ProfileSearchResultRO.SortFieldRO.CREATED);
        goodPractices.setSortOrder(ProfileSearchResultRO.SortOrderRO.DESC);
        goodPractices.setGetParentIdFromFragment(false);
        // LinkedHashMap keeps insertion order, so the subpages show in the order of the put calls
        // below.
        LinkedHashMap<SlidePageView, String> goodPracticePages = new LinkedHashMap<>();

        goodPractices.setWorkOnGuest(false);
        searchGPbuttons.setWorkOnGuest(false);
        searchGPbuttons.setTextSearch(true);

        // Good-practice profiles the user is subscribed to (status YES), sorted by display name;
        // it gets no filter menu, so load() leaves it unchanged.
        ProfileListViewMySubscribers mySubcribers = new ProfileListViewMySubscribers(true, FriendshipRO.SubscriptionStatusRO.YES, "GOOD_PRACTICE", null, SubscriptionModel.SortField.DISPLAY_NAME, this);
        mySubcribers.setEmptyText(Resources.StringResources.FEED_EMPTY);
        mySubcribers.setAllowBackupCache(true);
        mySubcribers.setWorkOnGuest(false);


        //Set Common RightMenu;
        setupFilterView(goodPractices, MyResources.StringResources.SELECT_SECTOR);
        // Both views get an empty sector menu now; load() fills it once the categories arrive.
        setupFilterView(searchGPbuttons, MyResources.StringResources.SELECT_SECTOR);

        // Add subpages
        goodPracticePages.put(goodPractices, MyResources.StringResources.GOOD_PRACTICES_FEED);
        goodPracticePages.put(searchGPbuttons, MyResources.StringResources.GOOD_PTRACTICES_AROUND_ME);
        goodPracticePages.put(mySubcribers, MyResources.StringResources.MY_GOOD_PRACTICES);
        // The empty string is the title argument of the map-based page; the subpage titles come
        // from the map values.
        pages.add(new PageElement(PageElementType.PICTO, PictoCollection.LIGHT_BULB, goodPracticePages, ""));

        // Init the companies page
        OrgaListViewSearch searchComButtons = new OrgaListViewSearch(this, MyApp.PROFILE_TYPE_COMPANY, true);
        searchComButtons.setTextSearch(true);

        ProfileListViewProfileTypeKey allCompany = new ProfileListViewProfileTypeKey(MyApp.PROFILE_TYPE_COMPANY, true, this);
        allCompany.setGetParentIdFromFragment(false);

        LinkedHashMap<SlidePageView, String> companyPages = new LinkedHashMap<>();
        allCompany.setWorkOnGuest(false);
        allCompany.setShowSearch(true);
        searchComButtons.setWorkOnGuest(false);
        //Setup RightMenuContent;
        setupFilterView(allCompany, MyResources.StringResources.SELECT_SECTOR);
        setupFilterView(searchComButtons, MyResources.StringResources.SELECT_SECTOR);
        searchComButtons.setShowSpinnerLayout(true);

        // Only the search view is put in this map, so the company page shows a single subpage.
        companyPages.put(searchComButtons, MyResources.StringResources.COMPANY_AROUND_ME);
        pages.add(new PageElement(PageElementType.PICTO, PictoCollection.BUILDING, companyPages, ""));

        // Init the group page
        FeedListView groupFeed = new FeedListView(
                this,
                "v2-feed",
                false,
                true,
                false,
                null,
                null,
                true,
                null,
                new String[]{"POST"},
                null,
                "GROUP",
                FeedItemAdapter.FeedDatetimeType.Header,
                false,
                null,
                FeedFragmentBase.Type.FEEDS,
                null
        );
        // Same resume rule as the news feed; the status header class is placed above the group
        // feed.
        groupFeed.setReloadOnResume(false);
        groupFeed.setHeaderAdClass(MyHeaderStatusView.class);
        groupFeed.setEmptyText(MyResources.StringResources.EMPTY_FEED);

        ProfileListViewKey groups = new ProfileListViewKey("GROUPS", this);

        ProfileListViewProfileTypeKey actors = new ProfileListViewProfileTypeKey(MyApp.PROFILE_TYPE_USER, null, MyApp.PROFILE_TYPE_GROUP, true, this);

        ProfileListViewProfileTypeKey Allactors = new ProfileListViewProfileTypeKey(MyApp.PROFILE_TYPE_USER, null, null, true, this);

        LinkedHashMap<SlidePageView, String> groupPages = new LinkedHashMap<>();
        groups.setWorkOnGuest(false);
        actors.setWorkOnGuest(false);
        Allactors.setWorkOnGuest(false);
        groupFeed.setWorkOnGuest(false);

        //Set Common RightMenuContent;
        setupFilterView(groupFeed, MyResources.StringResources.SELECT_A_GROUP);
        setupFilterView(actors, MyResources.StringResources.SELECT_A_GROUP);
        setupFilterView(Allactors, MyResources.StringResources.SELECT_A_GROUP);

        // Add subpages
        groupPages.put(groupFeed, MyResources.StringResources.GROUP_FEEDS);
        groupPages.put(actors, MyResources.StringResources.MY_ACTORS);
        groupPages.put(groups, MyResources.StringResources.GROUPS_RSE);
        // Group page subpages in order: group feed, my actors, groups list.
        pages.add(new PageElement(PageElementType.PICTO, PictoCollection.MY_FRIENDS, groupPages, ""));
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back is handled in two steps: the visible subpage of the selected page may consume it
        // first; otherwise checkViewPager decides.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // currentPosition maps each page element to its shown subpage index; a null element or
            // view skips to checkViewPager.
            if (getSelectedPageElement() != null && getSelectedPageElement().getPageView(currentPosition.get(getSelectedPageElement())) != null) {
                if (getSelectedPageElement().getPageView(currentPosition.get(getSelectedPageElement())).onKeyDown(keyCode, event)) {
                    return true;
                } else {
                    // When the view pager handles back it returns true and super is not called;
                    // when it returns false, back goes on to the system.
                    return checkViewPager();
                }
            } else {
                return checkViewPager();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Returns to the first tab instead of leaving. For example, on tab 2 the first back press
     * moves to tab 0 and returns true; a second press on tab 0 returns false.
     */
    private boolean checkViewPager() {
        boolean handled = false;
        // Go back to the first current pick if backed pressed
        if (viewPager.getCurrentItem() != 0) {
            viewPager.setCurrentItem(0);
            handled = true;
        }
        return handled;
    }

    /**
     * Get the unread notification count
     */
    private void updateNotificationCount() {
        // Runs off the calling thread; only onSuccess acts, the other callbacks are empty.
        GetUnreadNotificationCount task = new GetUnreadNotificationCount(getBaseActivity());
        task.executeAsync(new Task.ITaskListener<Integer>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onSuccess(Integer total) {
                // Stores the unread notification count in the app's default preferences under
                // "notification_count" (the home may have been replaced meanwhile). The count is
                // only saved on success, and errors are ignored.
                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(Util.getAppContext());
                SharedPreferences.Editor editor = prefs.edit();
                editor.putInt("notification_count", total);
                // commit() writes synchronously and returns whether it succeeded, which is ignored
                // here.
                editor.commit();
            }

            @Override
            public void onError(Exception e) {
            }
        });
    }


    @Override
    public void load() throws Exception {
        // Super's load runs before the categories are rebuilt.
        super.load();

        // Must run before the fetches below, which append to the lists it creates; it also drops
        // entries from any earlier load().
        initCategories();


        GetProfileListFromKeyTask mGetCategoriesGP = new GetProfileListFromKeyTask("THEMES",getBaseActivity());
        GetProfileListFromKeyTask mGetCategoriesComp = new GetProfileListFromKeyTask(MyApp.PROFILE_LIST_CATEGORIES_COMPANIES,getBaseActivity());
        GetProfileListFromKeyTask mGetCategoriesGroups = new GetProfileListFromKeyTask("GROUPS",getBaseActivity());
        // executeTask blocks until the list returns; the three lists are fetched one after
        // another, and a null result just leaves that list with its "all" entry.
        ProfileList myProfileList = mGetCategoriesGP.executeTask();
        if (myProfileList != null) {
            for (ProfileListItem item : myProfileList.getItems())
                goodPraticesCategoriesItems.add(new CheckItem(item.getProfileId(), false, item.getDisplayName()));

        }

        myProfileList = mGetCategoriesComp.executeTask();
        if (myProfileList != null) {
            for (ProfileListItem item : myProfileList.getItems())
                companiesCategoriesItems.add(new CheckItem(item.getProfileId(), false, item.getDisplayName()));

        }

        myProfileList = mGetCategoriesGroups.executeTask();
        if (myProfileList != null) {
            // Each group goes into groupItems; only subscribed ones also go into myGroupItems.
            for (ProfileListItem item : myProfileList.getItems()) {
                if (item.getSubscriptionStatus() == SubscriptionStatus.YES) {
                    myGroupItems.add(new CheckItem(item.getProfileId(), false, item.getDisplayName()));
                }
                groupItems.add(new CheckItem(item.getProfileId(), false, item.getDisplayName()));
            }

        }


        // The filter menus are Android views, which may only be changed on the UI thread, so the
        // updates are posted there after the blocking fetches.
        getBaseActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Indexes 1, 2 and 3 are read as the good-practice, companies and group pages;
                // each of their subpages is offered to the matching update method.
                PageElement mPageElement = pageElements.get(1);
                for(SlidePageView slidePageView : mPageElement.getListSlidePageView()){
                    updateGoodPracticeFilterView(slidePageView);
                }

                PageElement mPageElement2 = pageElements.get(2);

                for(SlidePageView slidePageView : mPageElement2.getListSlidePageView()){
                    updateCompaniesFilterView(slidePageView);
                }

                PageElement mPageElement3 = pageElements.get(3);
                for(SlidePageView slidePageView : mPageElement3.getListSlidePageView()){

                    // The two checks are separate ifs, so a subpage matching both types would get
                    // both menus.
                    if (slidePageView instanceof FeedListView){
                        updateGroupFeedFilterView((FeedListView)slidePageView);
                    }if (slidePageView instanceof ProfileListViewProfileTypeKey){
                        updateActorsFilterView(slidePageView);
                    }
                }


            }
        });

    }


    /**
     * Each list starts with one checked entry whose profile id is null; choosing it passes null as
     * the filter id to the page.
     */
    private void initCategories() {
        goodPraticesCategoriesItems = new ArrayList<>();
        companiesCategoriesItems = new ArrayList<>();
        groupItems = new ArrayList<>();
        myGroupItems = new ArrayList<>();

        goodPraticesCategoriesItems.add(new CheckItem(null, true, MyResources.StringResources.ALL_GOOD_PRACTICES));
        companiesCategoriesItems.add(new CheckItem(null, true, MyResources.StringResources.ALL_COMPANIES));
        groupItems.add(new CheckItem(null, true, MyResources.StringResources.ALL_GROUPS));
        myGroupItems.add(new CheckItem(null, true, MyResources.StringResources.ALL_GROUPS));

    }


    /**
     * {@inheritDoc}
     */
    @Override
    public String getTitle() {
        // No title is shown for the home.
        return null;
    }


    /**
     * Same as the two-argument form with no title, so the layout's default title stays.
     */
    private void setupFilterView(SlidePageView slidePageView){
        setupFilterView(slidePageView,null);
    }

    private void setupFilterView(SlidePageView slidePageView,String title){
        // Inflated with no parent; the tv_title text is replaced only when a title is given.
        View contentView = getBaseActivity().getLayoutInflater().inflate(R.layout.agenda_filter_content, null);
        if (title != null)
            ((TextView)contentView.findViewById(R.id.tv_title)).setText(title);

        // Starts with no items; updateGoodPracticeFilterView fills this same adapter, while the
        // other update methods build new adapters.
        CheckListAdapter checkListAdapter = new CheckListAdapter(getBaseActivity(),null,null);
        // Attaches the menu to the subpage; the update methods later find it through
        // getRightMenuContent and getRightMenuContentView.
        slidePageView.setRightMenu(new RightMenuContent(contentView, checkListAdapter));
    }

    private void updateGoodPracticeFilterView(final SlidePageView slidePageView){
        // After initCategories the list always holds at least the "all" entry, so this check in
        // practice skips only pages whose right menu view is null.
        if (goodPraticesCategoriesItems.size() != 0 && slidePageView.getRightMenuContentView() != null) {
            try {
                ListView lvFilters = new ListView(getBaseActivity());
                final CheckListAdapter checkListAdapter = slidePageView.getRightMenuContent().getAdapter();
                // Reuses the adapter created in setupFilterView rather than a new one, giving it
                // the category list.
                checkListAdapter.setItems(goodPraticesCategoriesItems);
                lvFilters.setAdapter(checkListAdapter);
                lvFilters.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        CheckItem checkItem = (CheckItem)checkListAdapter.getItem(position );
                        final Long catId = checkItem.getProfileId();
                        // Marks the clicked entry as selected in the adapter before the menu
                        // closes.
                        checkListAdapter.selectItem(checkItem);
                        getBaseActivity().hideRightMenu();
                        // Only this filter stores the chosen id in filterProfileId.
                        filterProfileId = catId;

                        // The chosen category becomes the parent id of profile-list subpages;
                        // other view types are only refreshed.
                        if (slidePageView instanceof ProfileListView){
                            ((ProfileListView)slidePageView).setParentId(catId);
                        }
                        slidePageView.refreshData();
                    }
                });
                LinearLayout llContent = ((LinearLayout)slidePageView.getRightMenuContentView().findViewById(R.id.ll_content));
                // Clearing first means a repeated load() replaces the list instead of stacking a
                // second one.
                llContent.removeAllViews();
                llContent.addView(lvFilters);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Works like the good-practice filter, but with a new adapter over the company list, and it
     * does not set filterProfileId.
     */
    private void updateCompaniesFilterView(final SlidePageView slidePageView){
        if (companiesCategoriesItems.size() != 0 && slidePageView.getRightMenuContentView() != null) {
            try {
                ListView lvFilters = new ListView(getBaseActivity());
                final CheckListAdapter checkListAdapter = new CheckListAdapter(getBaseActivity(),companiesCategoriesItems,null);
                lvFilters.setAdapter(checkListAdapter);
                lvFilters.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        CheckItem checkItem = (CheckItem)checkListAdapter.getItem(position );
                        final Long catId = checkItem.getProfileId();
                        checkListAdapter.selectItem(checkItem);
                        getBaseActivity().hideRightMenu();

                        if (slidePageView instanceof ProfileListView){
                            ((ProfileListView)slidePageView).setParentId(catId);
                        }
                        slidePageView.refreshData();
                    }
                });

                LinearLayout llContent = ((LinearLayout)slidePageView.getRightMenuContentView().findViewById(R.id.ll_content));
                llContent.removeAllViews();
                llContent.addView(lvFilters);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * A feed has no parent id, so the group filter swaps the feed's loading task instead.
     */
    private void updateGroupFeedFilterView(final FeedListView slidePageView){
        if (myGroupItems.size() != 0 && slidePageView.getRightMenuContentView() != null) {
            try {
                ListView lvFilters = new ListView(getBaseActivity());
                final CheckListAdapter checkListAdapter = new CheckListAdapter(getBaseActivity(), myGroupItems,null);
                lvFilters.setAdapter(checkListAdapter);
                lvFilters.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        CheckItem checkItem = (CheckItem)checkListAdapter.getItem(position );
                        final Long filterId = checkItem.getProfileId();
                        checkListAdapter.selectItem(checkItem);
                        getBaseActivity().hideRightMenu();
                        GetFeedsTask task = null;
                        // A concrete group id gets a GetFeedsTask for that group; the "all groups"
                        // entry, with a null id, passes a null task to the feed.
                        if (filterId != null){
                            task = new GetFeedsTask(filterId,true,false,new FeedInfo(),getBaseActivity());
                        }
                        slidePageView.setCustomFeedTask(task);
                        slidePageView.refreshData();

                    }
                });

                LinearLayout llContent = ((LinearLayout)slidePageView.getRightMenuContentView().findViewById(R.id.ll_content));
                llContent.removeAllViews();
                llContent.addView(lvFilters);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Offers every group, not only subscribed ones, and sets the subscriber id rather than the
     * parent id.
     */
    private void updateActorsFilterView(final SlidePageView slidePageView){
        if (groupItems.size() != 0 && slidePageView.getRightMenuContentView() != null) {
            try {
                ListView lvFilters = new ListView(getBaseActivity());
                final CheckListAdapter checkListAdapter = new CheckListAdapter(getBaseActivity(),groupItems,null);
                lvFilters.setAdapter(checkListAdapter);
                lvFilters.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                        // The menu is closed first; the selection and refresh follow in the posted
                        // runnable.
                        getBaseActivity().hideRightMenu();
                        // The click arrives on the UI thread, so the selection and refresh run there
                        // at once, as in the other filters.
                        getBaseActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                CheckItem checkItem = (CheckItem) checkListAdapter.getItem(position);
                                final Long catId = checkItem.getProfileId();
                                checkListAdapter.selectItem(checkItem);

                                // Only profile-list subpages are refreshed; other views only see
                                // the selection change.
                                if (slidePageView instanceof ProfileListView){
                                    ((ProfileListView)slidePageView).setSubscriberId(catId);
                                    slidePageView.refreshData();
                                }
                            }
                        });

                    }
                });

                LinearLayout llContent = ((LinearLayout)slidePageView.getRightMenuContentView().findViewById(R.id.ll_content));
                llContent.removeAllViews();
                llContent.addView(lvFilters);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
