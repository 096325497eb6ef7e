/*
 * Hosts the app's sliding side menu and the screen behind it, building everything in onCreate from
 * the app-wide configuration held by GalrolixApp. The menu list gets optional banner or custom
 * header and footer views and a search box, and can switch between two configured element lists,
 * swapping the matching banners. At creation it starts a profile-list synchronization, loads
 * dynamic menu entries, and registers itself as the configuration's menu listener so later element
 * changes refill the list. The back button, menu toggling and fragment selection all go through
 * the SlidingMenu, the SlideMenuAdapter and the inherited fragment methods.
 */
package com.galrolix.framework.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import com.galrolix.framework.R;
import com.galrolix.framework.adapter.SlideMenuAdapter;
import com.galrolix.framework.audio.TrackListDetailButton;
import com.galrolix.framework.component.SlideHeaderBaseView;
import com.galrolix.framework.component.slidingmenu.lib.SlidingMenu;
import com.galrolix.framework.configuration.Configuration;
import com.galrolix.framework.configuration.MenuElement;
import com.galrolix.framework.controller.SynchronizeProfileListsTask;
import com.galrolix.framework.fragment.BaseFragment;
import com.galrolix.framework.fragment.SearchProfilesFragment;
import com.galrolix.framework.main.GalrolixApp;
import com.galrolix.framework.model.LoginModel;
import com.galrolix.framework.utils.Resources;
import com.galrolix.framework.utils.SingleTutorialManager;
import com.galrolix.framework.utils.Util;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

/**
 * Gets callbacks from the configuration through menuElementChange once registered in onCreate.
 */
public class MenuActivity extends BaseActivity implements Configuration.MenuListener {

    /**
     * Intent extra key; showActivity writes it and onCreate reads it to decide whether the sync
     * task shows its progress and errors.
     */
    private static final String EXTRA_NEED_SYNCHRONIZE = "needSynchronize";

    /**
     * Custom header view built by reflection in addBannerView, or null; refreshHeaderAndFooter and
     * updateHeaderAndFooter refresh it when it is a SlideHeaderBaseView.
     */
    private View headerView;
    private View footerView;

    /**
     * Banner images for menu 1 (suffix 1) and menu 2 (suffix 2); switchMenu swaps a pair only when
     * both sides of it are non-null.
     */
    ImageView headerImageView1;
    ImageView footerImageView1;
    ImageView headerImageView2;
    ImageView footerImageView2;

    private ProgressDialog progressDialog;
    private SearchView searchView;
    private Button btnSearchView;

    private SlidingMenu slidingMenu;
    private SlideMenuAdapter slideAdapter;
    private ListView lvMenu;

    private FrameLayout frameLayoutSearch;

    private TrackListDetailButton playerFooter;


    /**
     * While true, menuElementChange and switchMenu leave the adapter untouched.
     */
    private Boolean onSearch = Boolean.valueOf(false);

    private LinearLayout switchMenu;

    private View switchLeft;
    private View switchRight;

    /**
     * Which switch side is active; it starts true, so menu 2 banners are built at creation but not
     * attached to the list.
     */
    private Boolean isMenu1Enabled = Boolean.valueOf(true);

    public SlideMenuAdapter getMenuAdapter() {
        return this.slideAdapter;
    }

    /**
     * Order matters here: the views, adapter, banners and listener are set up before
     * super.onCreate, and the search visibility and sync start come after it.
     */
    public void onCreate(Bundle savedInstanceState) {
        Log.d("TEST", "MenuActivity.onCreate");
        setCustom(false);
        super.setContentView(R.layout.slidingmain);

        // initSlidingeMenu only styles the menu when sliding is enabled, but the view is returned
        // and kept either way.
        this.slidingMenu = initSlidingeMenu();

        this.lvMenu = ((ListView) findViewById(R.id.lvMenu));

        this.switchMenu = ((LinearLayout) findViewById(R.id.switch_menu));
        this.switchLeft = ((View) findViewById(R.id.left_switch_button));
        this.switchRight = ((View) findViewById(R.id.right_switch_button));


        // The switch buttons get listeners only when the feature is enabled; otherwise the switch
        // bar keeps its layout visibility and its clicks do nothing.
        if (GalrolixApp.getInstance().getConfiguration().switchMenuEnabled()) {
            this.switchMenu.setVisibility(View.VISIBLE);

            this.switchLeft.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    switchMenu(Boolean.valueOf(true));
                }
            });
            this.switchRight.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    switchMenu(Boolean.valueOf(false));
                }
            });
        }

        this.frameLayoutSearch = ((FrameLayout) findViewById(R.id.layoutSearch));
        this.btnSearchView = ((Button) this.frameLayoutSearch.findViewById(R.id.searchViewButton));
        this.searchView = ((SearchView) this.frameLayoutSearch.findViewById(R.id.searchViewNavigationBar));

        // Expands a visible search view and drops its focus so it shows as expanded without
        // opening the keyboard.
        if (searchView.getVisibility() == View.VISIBLE) {
            searchView.onActionViewExpanded();
            searchView.clearFocus();
        }


        // The adapter starts on menu 1 elements, matching the initial value of isMenu1Enabled.
        this.slideAdapter = SlideMenuAdapter.getInstance(this, GalrolixApp.getInstance().getConfiguration().getMenu1Elements(), this);

        // Menu 1 banners must be added before the menu 2 ones, because addBanner2ListView only
        // creates its images and leaves them detached while menu 1 is active.
        addHeaderListView();
        addFooterListView();

        addHeader2ListView();
        addFooter2ListView();


        // The player footer shows the configured track list only when audio is enabled; otherwise
        // it is removed from layout with GONE.
        playerFooter = this.findViewById(R.id.trackListDetailButton);

        if(GalrolixApp.getInstance().getConfiguration().getAudioConfiguration().isEnabled()) {
            playerFooter.setTrackListInfo(GalrolixApp.getInstance().getConfiguration().getAudioConfiguration().getTrackListInfo());
        } else {
            playerFooter.setVisibility(View.GONE);
        }

        // From this point on, configuration changes call back into menuElementChange.
        GalrolixApp.getInstance().getConfiguration().setMenuListener(this);
        this.lvMenu.setAdapter(this.slideAdapter);


        super.onCreate(savedInstanceState);


        // Search stays in the layout and is hidden only when the slide-menu search option is off.
        if (!GalrolixApp.getInstance().getConfiguration().isSlideMenuSearchEnabled()) {
            this.frameLayoutSearch.setVisibility(View.GONE);
        }

        // The search button opens the profile search fragment and then toggles the menu, which
        // closes it when it is open.
        this.btnSearchView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                MenuActivity.this.showFragment(SearchProfilesFragment.createFragment(true, false, false, true, null, GalrolixApp.getInstance().getConfiguration().getSearchProfileListKeySuggestions(), Resources.StringResources.SEARCH_HINT_MENU), false, true);
                MenuActivity.this.toggle();
            }
        });


        // Absent the extra, errorVisible stays false, so the sync runs silently; with
        // needSynchronize true, both its progress dialog and its errors are shown.
        boolean errorVisible = false;
        if (getIntent().getExtras().containsKey(EXTRA_NEED_SYNCHRONIZE)) {
            errorVisible = getIntent().getBooleanExtra(EXTRA_NEED_SYNCHRONIZE, false);
        }
        // The inherited flag is set just before the task starts, with the same true argument
        // passed to the task.
        disableOnceSynchronizeProfileLists = true;
        SynchronizeProfileListsTask synchronizeProfilesListTask = new SynchronizeProfileListsTask(true, this);
        synchronizeProfilesListTask.setProgressVisible(errorVisible);
        synchronizeProfilesListTask.setProgressCancelable(false);
        synchronizeProfilesListTask.setErrorVisible(errorVisible);
        synchronizeProfilesListTask.setProgressMessage(Resources.StringResources.SYNCHRO_START);
        synchronizeProfilesListTask.executeAsync(null);

        // Runs after the listener is registered, so any element change it reports can reach
        // menuElementChange.
        GalrolixApp.getInstance().getConfiguration().loadMenuDynamic();

    }

    /**
     * Adds a full-width, content-height image banner for menu 1 and remembers it so switchMenu can
     * later remove or re-add it; a null resource adds nothing.
     */
    private void addBannerListView(Integer bannerMenuResource, android.view.View.OnClickListener bannerOnClickListener, boolean topBanner) {
        if (bannerMenuResource != null) {
            ImageView imageView = new ImageView(this);
            imageView.setLayoutParams(new AbsListView.LayoutParams(-1, -2));
            imageView.setImageResource(bannerMenuResource.intValue());
            imageView.setPadding(0, 0, 0, 0);
            imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            imageView.setAdjustViewBounds(true);
            imageView.setOnClickListener(bannerOnClickListener);
            if (topBanner) {
                headerImageView1 = imageView;
                this.lvMenu.addHeaderView(imageView);
            } else {
                footerImageView1 = imageView;
                this.lvMenu.addFooterView(imageView);
            }
        }
    }

    /**
     * Same as addBannerListView for menu 2, but it attaches the image only while menu 2 is the
     * active side; at creation that is never the case.
     */
    private void addBanner2ListView(Integer bannerMenuResource, android.view.View.OnClickListener bannerOnClickListener, boolean topBanner) {
        if (bannerMenuResource != null) {
            ImageView imageView = new ImageView(this);
            imageView.setLayoutParams(new AbsListView.LayoutParams(-1, -2));
            imageView.setImageResource(bannerMenuResource.intValue());
            imageView.setPadding(0, 0, 0, 0);
            imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            imageView.setAdjustViewBounds(true);
            imageView.setOnClickListener(bannerOnClickListener);
            if (topBanner) {
                headerImageView2 = imageView;
                if (!this.isMenu1Enabled.booleanValue()) {
                    this.lvMenu.addHeaderView(imageView);
                }
            } else {
                footerImageView2 = imageView;
                if (!this.isMenu1Enabled.booleanValue()) {
                    this.lvMenu.addFooterView(imageView);
                }
            }
        }
    }

    /**
     * Builds a banner from a class through its single-Context constructor; any reflection failure
     * is printed and leaves view null, so nothing is attached and the header or footer field stays
     * null.
     */
    private void addBannerView(Class<?> bannerMenuClass, boolean topBanner) {
        if (bannerMenuClass != null) {
            View view = null;
            try {
                Constructor<?> constructor = bannerMenuClass.getDeclaredConstructor(new Class[]{Context.class});
                view = (View) constructor.newInstance(new Object[]{this});
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e2) {
                e2.printStackTrace();
            } catch (IllegalArgumentException e3) {
                e3.printStackTrace();
            } catch (InvocationTargetException e4) {
                e4.printStackTrace();
            } catch (InstantiationException e5) {
                e5.printStackTrace();
            }
            if (view != null) {
                view.setLayoutParams(new AbsListView.LayoutParams(-1, -2));
                // A top banner returns right after attaching, so footerView is only set for bottom
                // banners.
                if (topBanner) {
                    this.headerView = view;
                    this.lvMenu.addHeaderView(view);
                    return;
                }
                this.footerView = view;
                this.lvMenu.addFooterView(view);
            }
        }
    }

    /**
     * An image resource takes precedence; the custom header class is used only when no resource is
     * configured, so at most one top banner is added for menu 1.
     */
    private void addHeaderListView() {
        Integer bannerHeaderMenuResource = GalrolixApp.getInstance().getConfiguration().getMenuConfiguration().getBannerHeaderMenuResource();
        if (bannerHeaderMenuResource != null) {
            addBannerListView(bannerHeaderMenuResource, GalrolixApp.getInstance().getConfiguration().getMenuConfiguration().getBannerHeaderMenuOnClickListener(), true);
            return;
        }
        Class<?> bannerHeaderClass = GalrolixApp.getInstance().getConfiguration().getMenuConfiguration().getBannerHeaderClass();
        if (bannerHeaderClass != null) {
            addBannerView(bannerHeaderClass, true);
        }
    }

    /**
     * The menu 2 header reuses the menu 1 header click listener from the configuration.
     */
    private void addHeader2ListView() {
        Integer bannerHeaderMenuResource = GalrolixApp.getInstance().getConfiguration().getMenuConfiguration().getBannerHeaderMenu2Resource();
        if (bannerHeaderMenuResource != null) {
            addBanner2ListView(bannerHeaderMenuResource, GalrolixApp.getInstance().getConfiguration().getMenuConfiguration().getBannerHeaderMenuOnClickListener(), true);
        }
    }

    /**
     * The footer has no custom-class fallback, unlike the header.
     */
    private void addFooterListView() {
        Integer bannerFooterMenuResource = GalrolixApp.getInstance().getConfiguration().getMenuConfiguration().getBannerFooterMenuResource();
        if (bannerFooterMenuResource != null) {
            addBannerListView(bannerFooterMenuResource, GalrolixApp.getInstance().getConfiguration().getMenuConfiguration().getBannerFooterMenuOnClickListener(), false);
        }
    }

    private void addFooter2ListView() {
        Integer bannerFooterMenuResource = GalrolixApp.getInstance().getConfiguration().getMenuConfiguration().getBannerFooterMenu2Resource();
        if (bannerFooterMenuResource != null) {
            addBanner2ListView(bannerFooterMenuResource, GalrolixApp.getInstance().getConfiguration().getMenuConfiguration().getBannerFooterMenuOnClickListener(), false);
        }
    }

    /**
     * Stores the force flag in the inherited field before running the normal launch logic.
     */
    public void launchDefaultFragment(boolean mustLaunchDefaultFragment) {
        this.mustLaunchDefaultFragment = mustLaunchDefaultFragment;
        launchDefaultFragment();
    }

    /**
     * Opens the tutorial dialog first, then chooses one of two paths and always ends by refreshing
     * custom header and footer views.
     */
    public void launchDefaultFragment() {
        SingleTutorialManager.getInstance().openTutoDialog();

        Log.d("TEST", "MenuActivity.launchDefaultFragment...");
        // Path one: when not forced and a fragment tagged fragmentTag already exists, it only
        // makes sure some menu item is highlighted; if none is, each element whose fragment class
        // is the configured first fragment is selected, with the third argument true for non-guest
        // users.
        if (!this.mustLaunchDefaultFragment && getSupportFragmentManager().findFragmentByTag("fragmentTag") != null) {
            if (!isItemAlreadySelected()) {
                for (MenuElement menuElement : this.slideAdapter.getItems()) {
                    if (menuElement.getFragmentClass() == GalrolixApp.getInstance().getConfiguration().getFirstFragment()) {
                        this.slideAdapter.selectElement(menuElement, true, !LoginModel.getInstance().isGuest());
                    }
                }
            }
        } else if ((this.slideAdapter.getSelectedCell() == null || this.mustLaunchDefaultFragment) && getIntent().getStringExtra("fragment") != null) {
            try {
                Log.d("TEST", "MenuActivity.launchDefaultFragment... OK");
                // The class name from the intent is resolved by reflection; an unknown name is
                // printed and skips the base launch.
                MenuElement element = getMenuElement((Class) Class.forName(getIntent().getStringExtra("fragment")));
                super.launchDefaultFragment();
                if (element != null) {
                    Log.d("TEST", "MenuActivity.launchDefaultFragment... And SelectElement");
                }
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }
        updateHeaderAndFooter();
    }

    @SuppressWarnings("ConstantConditions")
    private void updateHeaderAndFooter() {
        if ((this.headerView != null) && ((this.headerView instanceof SlideHeaderBaseView))) {
            ((SlideHeaderBaseView) this.headerView).refreshData();
        }
        if ((this.footerView != null) && ((this.footerView instanceof SlideHeaderBaseView))) {
            ((SlideHeaderBaseView) this.footerView).refreshData();
        }
    }

    /**
     * Scans every adapter item without stopping early; an empty list returns false.
     */
    private boolean isItemAlreadySelected() {
        boolean itemSelected = false;
        for (MenuElement menuElement : this.slideAdapter.getItems()) {
            if (Boolean.valueOf(menuElement.isSelected()).booleanValue()) {
                itemSelected = true;
            }
        }
        return itemSelected;
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open menu, then lets a showing search fragment finish itself, and
        // only otherwise falls back to the default behaviour.
        if (this.slidingMenu.isBehindShowing().booleanValue()) {
            toggle();
        } else if (getCurrentFragment() instanceof SearchProfilesFragment) {
            ((SearchProfilesFragment) getCurrentFragment()).finish();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Flips the menu state; the soft keyboard is hidden only when the menu is about to open.
     */
    public void toggle() {
        if (this.slidingMenu.isBehindShowing().booleanValue()) {
            this.slidingMenu.showAbove(Boolean.valueOf(true));
        } else {
            hideSoftKeyboard();
            this.slidingMenu.showBehind(Boolean.valueOf(true));
        }
    }

    /**
     * Sliding options are applied only when the configuration enables the slide menu.
     */
    private SlidingMenu initSlidingeMenu() {
        SlidingMenu slidingMenu = (SlidingMenu) findViewById(R.id.slidingmenu);
        if (GalrolixApp.getInstance().getConfiguration().isSlideMenuEnabled()) {
            slidingMenu.setTouchModeAbove(1);
            slidingMenu.setShadowWidthRes(R.dimen.shadow_width);
            slidingMenu.setShadowDrawable(R.drawable.shadow);
            slidingMenu.setBehindOffsetRes(R.dimen.actionbar_home_width);
        }
        return slidingMenu;
    }

    public void disableSliding() {
        this.slidingMenu.setSlidingEnabled(false);
    }

    /**
     * Unlike disableSliding, re-enabling is refused when the configuration turns the slide menu
     * off.
     */
    public void activeSliding() {
        if (GalrolixApp.getInstance().getConfiguration().isSlideMenuEnabled()) {
            this.slidingMenu.setSlidingEnabled(true);
        }
    }

    /**
     * Copies the base message value into the badge text of every badge-flagged element in both
     * menus and redraws the list once if any were changed; for example, one badge element in menu
     * 1 and none in menu 2 gives one notifyDataSetChanged.
     */
    public String updateMessage() {
        String value = super.updateMessage();
        boolean rebind = false;
        for (MenuElement element : GalrolixApp.getInstance().getConfiguration().getMenu1Elements()) {
            if (element.isShowBadge()) {
                element.setInfoSup(value);
                rebind = true;
            }
        }
        for (MenuElement element : GalrolixApp.getInstance().getConfiguration().getMenu2Elements()) {
            if (element.isShowBadge()) {
                element.setInfoSup(value);
                rebind = true;
            }
        }
        if (rebind) {
            this.slideAdapter.notifyDataSetChanged();
        }
        return value;
    }

    /**
     * On each broadcast, walks the currently visible list rows and redraws the adapter once per
     * row tagged radio.
     */
    private BroadcastReceiver receiverRadio = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            for (int i = 0; i < MenuActivity.this.lvMenu.getChildCount(); i++) {
                if (MenuActivity.this.lvMenu.getChildAt(i).getTag().equals("radio")) {
                    MenuActivity.this.slideAdapter.notifyDataSetChanged();
                }
            }
        }
    };

    /**
     * Starts this activity with the given default fragment and the sync extra, then finishes the
     * caller; a null activity makes it do nothing.
     */
    public static void showActivity(Activity activity, BaseFragment<?> defaultFragment, boolean fragmentDefaultLaunch, boolean needSynchronize) {
        Log.d("TEST", "MenuActivity.showActivity - fragmentDefaultLaunch : " + fragmentDefaultLaunch + " - needSynchronize : " + needSynchronize);
        if (activity != null) {
            Intent intent = BaseActivity.getIntent(activity, MenuActivity.class, defaultFragment, true, true, fragmentDefaultLaunch);
            intent.putExtra(EXTRA_NEED_SYNCHRONIZE, needSynchronize);
            activity.startActivity(intent);
            activity.finish();
        }
    }

    /**
     * Passes needSynchronize false, so the new activity's sync runs with progress and errors
     * hidden.
     */
    public static void showActivity(Activity activity, BaseFragment<?> defaultFragment, boolean fragmentDefaultLaunch) {
        showActivity(activity, defaultFragment, fragmentDefaultLaunch, false);
    }

    /**
     * Closing the activity is deferred while backFragment can still go back, which happens when it
     * returns true.
     */
    public void finish() {
        if (!backFragment()) {
            super.finish();
        }
    }

    /**
     * Called by the configuration, possibly off the UI thread, so the adapter refill is posted to
     * the UI thread; it always reloads the menu 1 elements.
     */
    public void menuElementChange(MenuElement element) {
        if (!this.onSearch.booleanValue()) {
            runOnUiThread(new Runnable() {
                @Override
                public void run()
                {
                    MenuActivity.this.slideAdapter.setItems(GalrolixApp.getInstance().getConfiguration().getMenu1Elements());
                }
            });
        }
    }

    public void switchMenu(final boolean menu1) {
        // Only acts when the requested menu is not the one already shown
        if ((!menu1 || !this.isMenu1Enabled.booleanValue()) && (menu1 || this.isMenu1Enabled.booleanValue())) {
            // For example, with menu 1 showing, switchMenu(false) gets here and switchMenu(true)
            // does not; the app is notified even when search blocks the change that follows.
            GalrolixApp.getInstance().onMenuSwitch();
            if (!this.onSearch.booleanValue()) {
                runOnUiThread(new Runnable() {
                    public void run() {
                        // The state flag, button styling, adapter items and banner swap are all
                        // updated together on the UI thread.
                        if (menu1) {
                            MenuActivity.this.isMenu1Enabled = Boolean.valueOf(true);
                            MenuActivity.this.switchLeft.setBackground(Util.getAppContext().getResources().getDrawable(R.drawable.menu_left_button_selected_shape));
                            MenuActivity.this.switchRight.setBackground(Util.getAppContext().getResources().getDrawable(R.drawable.menu_right_button_unselected_shape));
                            // Text colours are set only when the switch buttons are TextViews;
                            // both are cast after checking only the left one.
                            if (((MenuActivity.this.switchLeft instanceof TextView))) {
                                ((TextView) MenuActivity.this.switchLeft).setTextColor(Util.getAppContext().getResources().getColor(R.color.white));
                                ((TextView) MenuActivity.this.switchRight).setTextColor(Util.getAppContext().getResources().getColor(R.color.main_color));
                            }
                            MenuActivity.this.slideAdapter.setItems(GalrolixApp.getInstance().getConfiguration().getMenu1Elements());
                            // The menu 2 banner is removed and the menu 1 banner re-added, so it
                            // goes after any other header already in the list.
                            if ((MenuActivity.this.headerImageView2 != null) && (MenuActivity.this.headerImageView1 != null)) {
                                MenuActivity.this.lvMenu.removeHeaderView(MenuActivity.this.headerImageView2);
                                MenuActivity.this.lvMenu.addHeaderView(MenuActivity.this.headerImageView1);
                            }
                            if ((MenuActivity.this.footerImageView2 != null) && (MenuActivity.this.footerImageView1 != null)) {
                                MenuActivity.this.lvMenu.removeFooterView(MenuActivity.this.footerImageView2);
                                MenuActivity.this.lvMenu.addFooterView(MenuActivity.this.footerImageView1);
                            }
                        } else {
                            MenuActivity.this.isMenu1Enabled = Boolean.valueOf(false);
                            MenuActivity.this.switchLeft.setBackground(Util.getAppContext().getResources().getDrawable(R.drawable.menu_left_button_unselected_shape));
                            MenuActivity.this.switchRight.setBackground(Util.getAppContext().getResources().getDrawable(R.drawable.menu_right_button_selected_shape));
                            if ((MenuActivity.this.switchLeft instanceof TextView)) {
                                ((TextView) MenuActivity.this.switchLeft).setTextColor(Util.getAppContext().getResources().getColor(R.color.main_color));
                                ((TextView) MenuActivity.this.switchRight).setTextColor(Util.getAppContext().getResources().getColor(R.color.white));
                            }
                            MenuActivity.this.slideAdapter.setItems(GalrolixApp.getInstance().getConfiguration().getMenu2Elements());
                            if ((MenuActivity.this.headerImageView2 != null) && (MenuActivity.this.headerImageView1 != null)) {
                                MenuActivity.this.lvMenu.removeHeaderView(MenuActivity.this.headerImageView1);
                                MenuActivity.this.lvMenu.addHeaderView(MenuActivity.this.headerImageView2);
                            }
                            if ((MenuActivity.this.footerImageView2 != null) && (MenuActivity.this.footerImageView1 != null)) {
                                MenuActivity.this.lvMenu.removeFooterView(MenuActivity.this.footerImageView1);
                                MenuActivity.this.lvMenu.addFooterView(MenuActivity.this.footerImageView2);
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * Reselects the current cell to rebuild its fragment, then refreshes the custom header and
     * footer.
     */
    public void refreshFragment() {
        getMenuAdapter().select(getMenuAdapter().getSelectedCell(), Boolean.valueOf(true).booleanValue(), Boolean.valueOf(false).booleanValue());
        refreshHeaderAndFooter();
    }

    @SuppressWarnings("ConstantConditions")
    public void refreshHeaderAndFooter() {
        if ((this.headerView != null) && ((this.headerView instanceof SlideHeaderBaseView))) {
            ((SlideHeaderBaseView) this.headerView).refreshData();
        }
        if ((this.footerView != null) && ((this.footerView instanceof SlideHeaderBaseView))) {
            ((SlideHeaderBaseView) this.footerView).refreshData();
        }
    }
}
