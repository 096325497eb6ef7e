/*
 * Hosts fragment-based screens inside a shared layout, with a navigation bar, a right-hand drawer
 * and a full-screen video overlay layered around the fragment container flMain. Other screens open
 * it through the static showActivity and getIntent helpers, which pack a fragment class name and a
 * String, Long, Integer or Bundle parameter into intent extras; once fragments resume,
 * launchDefaultFragment rebuilds that fragment by reflection and hands it to showFragment.
 * showFragment and backFragment keep nbFragment in step with the back stack, and
 * loadNavigationComponents reads that count to choose between a back button and a menu button.
 * onActivityResult routes picker, place and video results to SelectPicture2, SelectVideo or the
 * current fragment, stores the outcome in fragmentResult and drains a static listener queue shared
 * by all instances. The lifecycle callbacks mark the app opened or closed, enforce login when
 * checkLogged is set, and stop playback and leave full screen on pause.
 */
package com.galrolix.framework.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.util.Pair;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.galrolix.framework.R;
import com.galrolix.framework.album.PostAlbumService;
import com.galrolix.framework.audio.AudioModel;
import com.galrolix.framework.component.GalrolixSearchView;
import com.galrolix.framework.component.FeedListView;
import com.galrolix.framework.component.InformationsContent;
import com.galrolix.framework.component.NavigationBarView;
import com.galrolix.framework.component.PictoView;
import com.galrolix.framework.component.SelectPicture2;
import com.galrolix.framework.component.SelectVideo;
import com.galrolix.framework.component.TextPictoView;
import com.galrolix.framework.component.media.AsyncTask;
import com.galrolix.framework.component.orientation.OrientationManager;
import com.galrolix.framework.component.video.manager.PlayerItemChangeListener;
import com.galrolix.framework.component.video.manager.SingleVideoPlayerManager;
import com.galrolix.framework.component.video.manager.VideoPlayerManager;
import com.galrolix.framework.component.video.meta.MetaData;
import com.galrolix.framework.component.video.ui.MediaPlayerWrapper;
import com.galrolix.framework.component.video.ui.VideoPlayerView;
import com.galrolix.framework.configuration.MenuElement;
import com.galrolix.framework.configuration.navigation.NavigationConfiguration;
import com.galrolix.framework.controller.CheckMyAccountTask;
import com.galrolix.framework.controller.StartMenuTask;
import com.galrolix.framework.controller.SynchronizeProfileListsTask;
import com.galrolix.framework.controller.Task;
import com.galrolix.framework.fragment.ArticleViewerFragment;
import com.galrolix.framework.fragment.BaseFragment;
import com.galrolix.framework.fragment.FeedFragment;
import com.galrolix.framework.fragment.SendPostFragment;
import com.galrolix.framework.fragment.SlidePagerFragment;
import com.galrolix.framework.fragment.TalkFragment;
import com.galrolix.framework.fragment.sliderFragment.WebPageFragment;
import com.galrolix.framework.main.GalrolixApp;
import com.galrolix.framework.model.GoogleAnalyticsModel;
import com.galrolix.framework.model.LoginModel;
import com.galrolix.framework.model.TalkModel;
import com.galrolix.framework.model.listener.IUIXmppListener;
import com.galrolix.framework.model.vo.ProfileSummary;
import com.galrolix.framework.model.vo.TalkMessage;
import com.galrolix.framework.service.GCMIntentServiceBase;
import com.galrolix.framework.service.PostVideoService;
import com.galrolix.framework.utils.LocationService;
import com.galrolix.framework.utils.Resources;
import com.galrolix.framework.utils.Util;
import com.crashlytics.android.Crashlytics;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.ui.PlaceAutocomplete;

import io.fabric.sdk.android.Fabric;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class BaseActivity extends FragmentActivity implements IUIXmppListener,
        OrientationManager.OrientationListener {
    /**
     * Intent extra keys: CHECK_LOGGED and FRAGMENT_DEFAULT_LAUNCH are read in onCreate, while
     * FRAGMENT_DEFAULT carries the fragment class name and FRAGMENT_PARAMETER its argument, both
     * written by getIntent and read back by launchDefaultFragment.
     */
    private static final String CHECK_LOGGED = "CHECK_LOGGED";
    protected static final String FRAGMENT_PARAMETER = "fragment_parameter";
    protected static final String FRAGMENT_DEFAULT = "fragment";
    private static final String FRAGMENT_DEFAULT_LAUNCH = "fragment_default_launch";
    /**
     * Tag given to each fragment placed by showFragment; launchDefaultFragment looks it up to know
     * whether a fragment already occupies the container.
     */
    public static final String FRAGMENT_TAG = "fragmentTag";
    /**
     * Replaces both the request and the result code in onActivityResult when a picture or video
     * selection produced an image, so listeners can test for this one value whichever picker ran.
     */
    public static final int IMAGE_FROM_BASEACTIVITY = 126;
    public static final int IMAGE_VIEWER = 555;
    private static final String TAG = "BaseActivity";

    /**
     * Text view that updateBadgeTabView writes the count into; set through setBadgeTabView, or
     * replaced by the navigation bar badge when the configuration routes notifications there.
     */
    private TextView badgeTabView;

    /**
     * Holds the last activity result so a fragment can read it through getFragmentResult after the
     * activity receives it, and consume it with fragmentResultUse.
     */
    public class FragmentResult {
        public int requestCode;
        public int resultCode;
        public Intent data;
    }

    /**
     * Action kinds handed to setBtRigthAction and setBtLeftAction; setBtLeftActionDefault passes
     * BACK and setBtRightActionDefault takes its value from the style configuration.
     */
    public enum ButtonAction {
        TOGGLE,
        ADD,
        BACK,
        CANCEL, MESSAGE,
        NEXT,
        SELECT_ZONE,
        VALID,
        NONE
    }

    /**
     * Callback queued through addOnActivityResultListener; onActivityResult runs each queued
     * listener once and then removes it, so a listener has to register again to hear a later
     * result.
     */
    public static interface OnActivityResultListener {
        void onActivityResult(BaseActivity activity, int requestCode,
                              int resultCode, Intent data);
    }

    /**
     * When true, onResume and backFragment finish the activity if the user is not logged in. It
     * defaults to true, and the CHECK_LOGGED extra overrides it in onCreate when present.
     */
    private boolean checkLogged = true;
    /**
     * When true, onCreate installs the base layout and setContentView inflates subclass layouts
     * into flMain instead of replacing the whole content; the value has to be set before
     * super.onCreate runs to change which layout is installed.
     */
    private boolean custom = true;
    protected NavigationBarView navigationBar;

    private SelectPicture2 selectPicture2;

    private FrameLayout flMain;
    private RelativeLayout fullScreenLayout;
    private PictoView videoPlayButton;
    private SeekBar videoSeekBar;
    private TextView tvVideoCurrentTime;
    private TextView tvVideoTotalTime;
    private RelativeLayout llCloseButton;
    private VideoPlayerView fullScreenView;
    private ScrollView sv_right_menu;

    /**
     * Number of fragments this activity counts as shown: showFragment resets it to 0 when not
     * adding to the back stack and adds one per commit, backFragment subtracts one per pop, and
     * clearFragment resets it to 0. loadNavigationComponents, onKeyDown and backFinish read it.
     */
    private int nbFragment = 0;
    protected FragmentResult fragmentResult;
    protected View.OnClickListener btLefttListenerDefault;
    private Bitmap imageSelected;

    /**
     * Forces launchDefaultFragment to build the intent's fragment even when one tagged
     * FRAGMENT_TAG already exists; cleared after the first launch that reaches showFragment.
     */
    protected boolean mustLaunchDefaultFragment = false;
    /**
     * One-shot flags: the next showFragment shows the navigation bar or re-enables MenuActivity
     * sliding, then clears the flag it used.
     */
    private boolean displayNavbarOnFragmentChange = false;
    private boolean enableSlidingOnFragmentChange = false;
    /**
     * showBack forces a back icon on the left even for the first fragment; disableLeftButtonOnHome
     * hides the left item while fewer than two fragments are counted. Both take effect on the next
     * loadNavigationComponents call.
     */
    private boolean showBack = false;
    private boolean disableLeftButtonOnHome = false;
    /**
     * Skips one SynchronizeProfileListsTask run in onResume; onResume resets it to false right
     * after skipping, so the following resume synchronizes again.
     */
    protected boolean disableOnceSynchronizeProfileLists = false;

    private String typeNavigationConfiguration;
    /**
     * Static, so the queue is shared by all BaseActivity instances: a listener added from one
     * activity is run by whichever instance next receives onActivityResult.
     */
    protected static List<OnActivityResultListener> activityResultListeners = new ArrayList<OnActivityResultListener>();
    private DrawerLayout drawerLayout;
    /**
     * Tracks whether the right drawer was opened through showRightMenu, so the back key closes it
     * before doing anything else.
     */
    private boolean rightMenuOpened = false;
    /**
     * Set true by onRestart and read by callers through isFragmentMustBeReloaded; this class does
     * not reset it.
     */
    private boolean fragmentMustBeReloaded = false;

    protected View.OnClickListener btRightListenerDefault;
    /**
     * Set by fragments through setCurrentFragment rather than by showFragment; onKeyDown offers
     * keys to it first and onResume refreshes its feed page.
     */
    private BaseFragment<?> currentFragment;

    private SelectVideo videoSelector;
    /**
     * Obtained from SingleVideoPlayerManager.getInstance; playback is stopped on pause, on each
     * fragment switch and on each pop, and goToFullScreen casts it back to
     * SingleVideoPlayerManager to move playback into fullScreenView.
     */
    private final VideoPlayerManager<MetaData> mVideoPlayerManager = SingleVideoPlayerManager
            .getInstance(new PlayerItemChangeListener() {
                @Override
                public void onPlayerItemChanged(MetaData metaData) {
                }
            });
    /**
     * fullscreen gates checkOrientation and goBackFromFullScreen; videoPlaying drives
     * bindVideoPlayButton, which hides the play icon while it is true.
     */
    private boolean fullscreen = false;
    private boolean videoPlaying = false;
    /**
     * Duration of the full-screen video in milliseconds, used as the seek bar maximum.
     */
    private int currentTotalVideoDuration = 0;
    private int lastSeekProgress = -1;
    private OrientationManager orientationManager;
    /**
     * Last orientation reported by orientationManager; it starts as PORTRAIT, so
     * goBackFromFullScreen only forces portrait back after a different orientation has been
     * sensed.
     */
    private OrientationManager.ScreenOrientation orientation = OrientationManager.ScreenOrientation.PORTRAIT;

    public void onPageSelected(int pos) {
    }

    /**
     * Leaves the album editor through the same back handling as the hardware key, then confirms
     * the edit with a short toast.
     */
    public void onUpdateAlbum() {
        onBackPressed();
        Toast.makeText(this,
                Resources.StringResources.ALBUM_EDITION_VALIDATION,
                Toast.LENGTH_SHORT).show();
    }

    private View viewShadow;

    public void hideLogo() {
        navigationBar.hideLogo();
    }

    public boolean isFragmentMustBeReloaded() {
        return fragmentMustBeReloaded;
    }

    public void setFragmentMustBeReloaded(boolean fragmentMustBeReloaded) {
        this.fragmentMustBeReloaded = fragmentMustBeReloaded;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The configured start hook runs before any layout is set, so it cannot find views of the
        // base layout yet.
        if (GalrolixApp.getInstance().getConfiguration().getInterfaceBaseActivityStart() != null)
            GalrolixApp.getInstance().getConfiguration()
                    .getInterfaceBaseActivityStart().executeActionAtStart(this);

        // With custom off no base layout is installed here, and the view lookups below find
        // nothing unless a subclass layout supplies those ids; the view steps below guard against
        // null for that case.
        if (isCustom()) {
            super.setContentView(getLayoutId());
        }

        // An intent carrying CLEAR_AUDIO_NOTIF cancels the notification with id 123; a null
        // NotificationManager is only logged.
        if (getIntent().getBooleanExtra("CLEAR_AUDIO_NOTIF", false)) {
            NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            if (mNotificationManager != null)
                mNotificationManager.cancel(123);
            else
                Log.e(TAG, "Can't close audio notif : notificationManader is null");
        }

        viewShadow = (View) findViewById(R.id.viewShadow);
        flMain = (FrameLayout) findViewById(R.id.flMain);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        sv_right_menu = (ScrollView) findViewById(R.id.sv_right_menu);
        // Run right after the drawer lookup so the drawer starts closed and locked until
        // showRightMenu unlocks it.
        hideRightMenu();
        fullScreenLayout = (RelativeLayout) findViewById(R.id.rlFullScreen);
        fullScreenView = (VideoPlayerView) findViewById(R.id.videoPlayerViewFullscreen);
        videoPlayButton = (PictoView) findViewById(R.id.videoPlayButton);
        videoSeekBar = (SeekBar) findViewById(R.id.videoSeekBar);
        tvVideoCurrentTime = (TextView) findViewById(R.id.tv_video_current_time);
        tvVideoTotalTime = (TextView) findViewById(R.id.tv_video_total_time);
        llCloseButton = (RelativeLayout) findViewById(R.id.ll_close_button);
        // The close button in the full-screen overlay goes through onBackPressed, whose key
        // handling leaves full screen before anything else.
        if (llCloseButton != null)
            llCloseButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();

                }
            });
        if (fullScreenView != null)
            fullScreenView.addMediaPlayerListener(videoPlayerListener);
        // Grabbing the thumb pauses playback; releasing it plays, seeks to the last reported
        // progress and hides the play icon. Progress is in milliseconds because goToFullScreen
        // sets the maximum to the duration: dragging to 30000 on a 60000 bar seeks to the 30
        // second mark.
        if (videoSeekBar != null)
            videoSeekBar
                    .setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                        // Progress seen by onProgressChanged, applied only when the touch ends so
                        // the player does not seek on every intermediate value.
                        private int lastProgress;

                        @Override
                        public void onProgressChanged(SeekBar seekBar,
                                                      int progress, boolean fromUser) {
                            Log.d("Base.videoSeekBar", "onProgressChanged "
                                    + progress);
                            lastProgress = progress;
                        }

                        @Override
                        public void onStartTrackingTouch(SeekBar seekBar) {
                            Log.d("Base.videoSeekBar", "onStartTrackingTouch ");
                            if (fullScreenView.isPlaying()) {
                                fullScreenView.pause();
                                videoPlaying = false;
                            }
                        }

                        @Override
                        public void onStopTrackingTouch(SeekBar seekBar) {
                            Log.d("Base.videoSeekBar", "onStopTrackingTouch ");
                            fullScreenView.play();
                            videoPlaying = true;
                            fullScreenView.seekTo(lastProgress);
                            lastSeekProgress = -1;
                            bindVideoPlayButton();
                        }
                    });

        // Registers for chat messages so onReceiveMessage refreshes the unread badge; onDestroy
        // removes the registration.
        GalrolixApp.getInstance().addXmppListener(this);

        // Built during creation because onActivityResult and onRequestPermissionsResult hand
        // picker results and permission callbacks to selectPicture2.
        initializeSelectPicture();

        // Each extra overrides the field only when present; otherwise the field's current value is
        // passed back as the default and kept.
        checkLogged = getIntent().getBooleanExtra(CHECK_LOGGED, checkLogged);
        mustLaunchDefaultFragment = getIntent().getBooleanExtra(
                FRAGMENT_DEFAULT_LAUNCH, mustLaunchDefaultFragment);

        // With nbFragment still 0 at this point, the left item becomes the menu icon, or is hidden
        // when disableLeftButtonOnHome is set, unless showBack was already set.
        navigationBar = (NavigationBarView) findViewById(R.id.navigation_bar);
        this.loadNavigationComponents();

        // Reports rotations to onOrientationChange at the normal sensor rate; enabled in onResume
        // and disabled in onPause.
        orientationManager = new OrientationManager(this, SensorManager.SENSOR_DELAY_NORMAL, this);
        // Update the device top and bottom bar color
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // From Lollipop on, the window draws its own system bar backgrounds; when the
            // configuration asks for a coloured bar, both the navigation bar and the status bar
            // take the navbar_background colour.
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            if (GalrolixApp.getInstance().getConfiguration().isNavBarColored()) {
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setNavigationBarColor(getResources().getColor(R.color.navbar_background));
                window.setStatusBarColor(getResources().getColor(R.color.navbar_background));
            }

        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Marks the app as opened; onPause sets it back to false, and onResume and onRestart set
        // it true again.
        GalrolixApp.getInstance().setApplicationOpened(true);
        // Without the notification center, the badge is reset to zero each time the activity
        // starts.
        if (!GalrolixApp.getInstance().withNotificationCenter())
            GCMIntentServiceBase.setBadge(this, 0, 0);
        if (GoogleAnalyticsModel.getInstance().isAnalyticsValidEnvironment(this)) {
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Coming to the foreground clears the icon badge and the progress notifications of the
        // album and video post services.
        GCMIntentServiceBase.setIconBadge(this, 0);
        PostAlbumService.removeNotification();
        PostVideoService.removeNotification();
        GalrolixApp.getInstance().setApplicationOpened(true);
        if (GalrolixApp.getInstance().getConfiguration()
                .getInterfaceBaseActivityStart() != null)
            GalrolixApp.getInstance().getConfiguration()
                    .getInterfaceBaseActivityStart()
                    .executeActionAtResume(this);
        LocationService.getInstance().start();

        // Registers this instance with Util; other code, such as the left-button listeners,
        // reaches the activity through Util.getCurrentBaseActivity.
        Util.setCurrentActivity(this);
        Util.setCurrentBaseActivity(this);
        // A screen that requires login but has no logged-in user empties its back stack and
        // finishes; super.finish is called directly, so this activity is not recorded through
        // Util.setLastBaseActivity.
        if (isCheckLogged() && !LoginModel.getInstance().isLogged()) {
            clearFragment();
            super.finish();
        } else {
            // Logged in without a loaded account: profile lists sync unless skipped once, and the
            // account is fetched for non-guests. The else branch is reached only when logged in
            // with an account, and checks the chat login before syncing.
            if (isCheckLogged() && LoginModel.getInstance().isLogged()
                    && LoginModel.getInstance().getMyAccount() == null) {
                // disableOnceSynchronizeProfileLists suppresses exactly one sync and is then
                // cleared.
                if (!disableOnceSynchronizeProfileLists)
                    new SynchronizeProfileListsTask(true, this)
                            .executeAsync(null);
                else
                    disableOnceSynchronizeProfileLists = false;
                if (!LoginModel.getInstance().isGuest())
                    new CheckMyAccountTask(this).executeAsync(null);
            } else if (isCheckLogged()) {
                GalrolixApp.getInstance().checkLoginXmpp();
                if (!disableOnceSynchronizeProfileLists)
                    new SynchronizeProfileListsTask(true, this)
                            .executeAsync(null);
                else
                    disableOnceSynchronizeProfileLists = false;
            }
            // Orientation tracking and the audio notification are only handled on a resume that
            // did not finish for missing login.
            orientationManager.enable();
            AudioModel.getInstance().manageNotification();
            // Refreshes the visible FeedListView page when the current fragment is a
            // SlidePagerFragment, except when the activity that last finished was a
            // PhotosViewerActivity, so returning from the photo viewer does not reload the feed.
            // The marker is cleared just after, so the exception covers a single resume.
            if(!(Util.getLastBaseActivity() instanceof PhotosViewerActivity) && currentFragment != null &&
                    currentFragment instanceof SlidePagerFragment
                    && ((SlidePagerFragment) currentFragment).getSelectedPageElement()!= null
                    && ((SlidePagerFragment) currentFragment).getSelectedPageElement().getPageView() instanceof FeedListView)
            {
                FeedListView displayedFragment = (FeedListView) ((SlidePagerFragment) currentFragment).getSelectedPageElement().getPageView();
                try {
                    // A failed update is printed and ignored so the rest of the resume still runs.
                    displayedFragment.updateData();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            Util.setLastBaseActivity(null);
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Marks the app closed, stops any inline video and closes the full-screen overlay, so the
        // overlay is gone after each pause.
        GalrolixApp.getInstance().setApplicationOpened(false);
        mVideoPlayerManager.stopAnyPlayback();
        orientationManager.disable();
        goBackFromFullScreen();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        GalrolixApp.getInstance().setApplicationOpened(true);
        // Lets fragments know, through isFragmentMustBeReloaded, that the activity came back from
        // being stopped.
        setFragmentMustBeReloaded(true);
    }

    @Override
    public void onStop() {
        super.onStop();
        if (GalrolixApp.getInstance().isBealderEnabled()) {
        }
        if (GoogleAnalyticsModel.getInstance().isAnalyticsValidEnvironment(this)) {
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Paired with addXmppListener in onCreate so a destroyed activity no longer receives chat
        // callbacks.
        GalrolixApp.getInstance().removeXmppListener(this);
    }

    public FragmentResult getFragmentResult() {
        return fragmentResult;
    }

    /**
     * Clears the stored result so a fragment consumes it only once.
     */
    public void fragmentResultUse() {
        fragmentResult = null;
    }

    public GalrolixSearchView getSearchView() {
        return navigationBar.getSearchView();
    }

    public ImageView getClearSearch() {
        return navigationBar.getClearSearch();
    }

    /**
     * Returns null when there is no navigation bar, and displayProgressBar relies on that to do
     * nothing.
     */
    public ProgressBar getProgressBar() {
        return navigationBar == null ? null : navigationBar.getPbLoading();
    }

    public TextPictoView getLeftButton() {
        return navigationBar.getLeftItem();
    }

    public TextPictoView getRightButtonOne() {
        return navigationBar.getRightItemOne();
    }

    public TextView getNavBadge() {
        return navigationBar.getBadge();
    }

    public TextPictoView getRightButtonTwo() {
        return navigationBar.getRightItemTwo();
    }

    public void setNavTitle(String title) {
        navigationBar.setMiddleText(title);
    }

    /**
     * Lays out the middle item again at wrap-content width and navbar_height height, centred in
     * the bar; -1 is the value RelativeLayout uses for a true verb rule.
     */
    public void changeMiddleButton() {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, (int) getResources()
                .getDimension(R.dimen.navbar_height));
        params.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
        navigationBar.getMiddleItem().setLayoutParams(params);
    }

    protected boolean isCustom() {
        return custom;
    }

    protected void setCustom(boolean custom) {
        this.custom = custom;
    }

    public void showTopBarShadow(boolean show) {
        if (show)
            viewShadow.setVisibility(View.VISIBLE);
        else
            viewShadow.setVisibility(View.GONE);
    }

    public boolean isCheckLogged() {
        return checkLogged;
    }

    public void setCheckLogged(boolean checkLogged) {
        this.checkLogged = checkLogged;
    }

    /**
     * Called once from onCreate; subclasses can override it to supply a different picker.
     */
    protected void initializeSelectPicture() {
        selectPicture2 = new SelectPicture2(this);
    }

    protected void setDefaultBtAction() {
    }

    public FrameLayout getMainLayout() {
        return flMain;
    }


    public void loadNavigationComponents() {
        if (navigationBar != null) {
            // Left item rules: hidden while fewer than two fragments are counted if
            // disableLeftButtonOnHome is set; otherwise a back icon once two fragments are counted
            // or showBack is set, else a menu icon. For example nbFragment 1 with showBack false
            // gives the menu icon.
            if (disableLeftButtonOnHome && nbFragment < 2) {
                navigationBar.getLeftItem().setVisibility(View.GONE);
            } else {
                navigationBar.getLeftItem().setVisibility(View.VISIBLE);
                boolean isBack = nbFragment > 1 || showBack;
                // Si c'est la 2ème page -> bouton retour.
                if (isBack) {
                    navigationBar.getLeftItem()
                            .setChar(GalrolixApp.getInstance().getDefaultTheme().getIconObjectBack().getIconKey());
                    // The listener acts on Util.getCurrentBaseActivity instead of this instance,
                    // so it targets whichever activity Util holds at click time, which onResume
                    // sets to the resumed one.
                    navigationBar.getLeftItem().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // TODO ERROR NPE
                            Util.getCurrentBaseActivity().backFinish();
                        }
                    });
                }
                // Sinon, on garde le bouton menu
                else {
                    navigationBar.getLeftItem().setChar(GalrolixApp.getInstance().getDefaultTheme().getIconObjectMenu().getIconKey());
                    // Only a MenuActivity has a menu to toggle; for any other activity the click
                    // does nothing.
                    navigationBar.getLeftItem().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            BaseActivity baseActivity = Util.getCurrentBaseActivity();
                            if (baseActivity instanceof MenuActivity) {
                                MenuActivity mainActivity = (MenuActivity) baseActivity;
                                mainActivity.toggle();
                            }
                        }
                    });
                }
            }

            // MISE EN PLACE DU SLIDE STYLE
            if (typeNavigationConfiguration != null)
                navigationBar.setNavigationConfiguration(typeNavigationConfiguration);
            else
                navigationBar.setNavigationConfiguration(NavigationConfiguration.TypeNavigationConfiguration.STANDARD.toString());
            // Refreshes the unread badge after the bar has been reconfigured; the style applied
            // just above falls back to STANDARD when typeNavigationConfiguration is null.
            updateMessage();
        }
    }

    /**
     * Runs on each onResumeFragments, so it only builds a fragment when the intent names a class
     * and either the launch is forced or no FRAGMENT_TAG fragment exists; a later resume with the
     * flag cleared and a tagged fragment present does nothing.
     */
    public void launchDefaultFragment() {
        // Si le flag d'ouverture est à true (premier lancement ou FORCE).
        // Et si aucun fragment n'a été trouvé dans l'activité lancée
        if ((mustLaunchDefaultFragment || this
                .getSupportFragmentManager().findFragmentByTag(
                        FRAGMENT_TAG) == null)
                && getIntent().getStringExtra(FRAGMENT_DEFAULT) != null) {
            @SuppressWarnings("unchecked")
            Class<? extends BaseFragment<?>> cl;
            // The class name comes from the FRAGMENT_DEFAULT extra, and the class needs a public
            // no-argument constructor for newInstance to succeed.
            try {
                cl = (Class<? extends BaseFragment<?>>) Class
                        .forName(getIntent().getStringExtra(FRAGMENT_DEFAULT));
                BaseFragment<?> fragment = cl.newInstance();
                // The parameter is tried as String, then long, then int, then Bundle, mirroring
                // the types getIntent writes; a long or int extra of exactly -1 is treated as
                // absent. An Integer extra makes getLongExtra return the default, so the int check
                // picks it up next.
                if (getIntent().getStringExtra(FRAGMENT_PARAMETER) != null) {
                    fragment.setParameterFromObject(getIntent()
                            .getStringExtra(FRAGMENT_PARAMETER));
                } else if (getIntent().getLongExtra(FRAGMENT_PARAMETER, -1) != -1) {
                    fragment.setParameterFromObject(getIntent().getLongExtra(
                            FRAGMENT_PARAMETER, -1));
                } else if (getIntent().getIntExtra(FRAGMENT_PARAMETER, -1) != -1) {
                    fragment.setParameterFromObject(getIntent().getIntExtra(
                            FRAGMENT_PARAMETER, -1));
                } else if (getIntent().getBundleExtra(FRAGMENT_PARAMETER) != null) {
                    fragment.setParameterFromObject(getIntent()
                            .getBundleExtra(FRAGMENT_PARAMETER));
                }
                // Shown without animation and as the root, which empties the back stack; the force
                // flag is cleared only after this call, and any exception is swallowed, leaving
                // the flag set for the next resume.
                showFragment(fragment, false, false);
                this.mustLaunchDefaultFragment = false;
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void setContentView(int layoutResId) {
        // Subclass layouts go into flMain in custom mode so the navigation bar, drawer and overlay
        // of the base layout stay around them; this needs flMain, which onCreate looks up after
        // installing the base layout.
        if (isCustom()) {
            getLayoutInflater().inflate(layoutResId, flMain);
        } else {
            super.setContentView(layoutResId);
        }
    }

    /**
     * Linear search of the first menu's elements by exact class identity; returns null when no
     * element maps to cl, and a subclass of a listed class does not match.
     */
    public MenuElement getMenuElement(
            Class<? extends BaseFragment<?>> cl) {
        List<MenuElement> elements = GalrolixApp.getInstance()
                .getConfiguration().getMenu1Elements();
        for (MenuElement element : elements) {
            if (element.getFragmentClass() == cl) {
                return element;
            }
        }
        return null;
    }

    /**
     * Posts to the UI thread so background tasks can call it. The spinner replaces the first right
     * button only when the configuration enables that; with the option off, a display request
     * behaves like a hide. When hiding, the badge reappears only if it holds text, so an empty
     * count stays hidden.
     */
    public void displayProgressBar(final boolean display) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (getProgressBar() != null) {
                    if (display && GalrolixApp.getInstance().getConfiguration().isShowLoadingInsteadOfRightButton()) {
                        getProgressBar().setVisibility(View.VISIBLE);
                        getRightButtonOne().setVisibility(View.INVISIBLE);
                        getNavBadge().setVisibility(View.INVISIBLE);
                    } else {
                        getProgressBar().setVisibility(View.GONE);
                        getRightButtonOne().setVisibility(View.VISIBLE);
                        if (!getNavBadge().getText().equals("")) {
                            getNavBadge().setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        });
    }

    /**
     * Plain intent without extras, so the new activity keeps checkLogged true and launches no
     * default fragment.
     */
    public static Intent getIntent(Context ctx) {
        return new Intent(ctx, BaseActivity.class);
    }

    /**
     * Carries only the fragment's class name and its parameter; a parameter of any type other than
     * String, Long, Integer or Bundle is left out, and launchDefaultFragment reverses the encoding
     * on the other side.
     */
    public static Intent getIntent(
            Context ctx,
            Class<?> out,
            BaseFragment<?> fragment,
            boolean clearTop, boolean checkLogged,
            boolean fragmentDefaultLaunch) {
        Intent intent = new Intent(ctx, out);
        if (fragment != null) {
            intent.putExtra(FRAGMENT_DEFAULT, fragment.getClass().getName());
            Object param = fragment.getParameter();
            if (param != null) {
                if (param instanceof String) {
                    intent.putExtra(FRAGMENT_PARAMETER, (String) param);
                } else if (param instanceof Long) {
                    intent.putExtra(FRAGMENT_PARAMETER, (Long) param);
                } else if (param instanceof Integer) {
                    intent.putExtra(FRAGMENT_PARAMETER, (Integer) param);
                } else if (param instanceof Bundle) {
                    intent.putExtra(FRAGMENT_PARAMETER, (Bundle) param);
                }
            }
        }
        if (clearTop)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra(CHECK_LOGGED, checkLogged);
        intent.putExtra(FRAGMENT_DEFAULT_LAUNCH, fragmentDefaultLaunch);
        return intent;
    }

    /**
     * With clearTop the caller finishes after starting the new screen, so the new one replaces it.
     * A null fragment produces the plain intent, which ignores checkLogged and
     * fragmentDefaultLaunch, though clearTop still finishes the caller.
     */
    public static void showActivity(
            Activity ctx, BaseFragment<?> fragment, boolean clearTop,
            boolean checkLogged, boolean fragmentDefaultLaunch) {
        if (ctx != null) {
            Intent intent = null;
            if (fragment != null) {
                intent = getIntent(ctx, BaseActivity.class, fragment,
                        clearTop, checkLogged, fragmentDefaultLaunch);
            } else {
                intent = getIntent(ctx);
            }
            ctx.startActivity(intent);
            if (clearTop)
                ctx.finish();
        }
    }

    public static void showActivity(
            Activity ctx, BaseFragment<?> fragment, boolean clearTop,
            boolean checkLogged) {
        showActivity(ctx, fragment, clearTop, checkLogged, false);
    }

    /**
     * Defaults: no clear-top, login checked, and no forced fragment launch.
     */
    public static void showActivity(Activity ctx,
                                    BaseFragment<?> fragment) {
        showActivity(ctx, fragment, false, true, false);
    }

    public static void showActivity(Activity ctx) {
        showActivity(ctx, null, false, true, false);
    }

    /**
     * The fragment variant turns the login check off and forces the fragment launch; the variant
     * without a fragment keeps the plain intent's defaults.
     */
    public static void showActivityForResult(Activity ctx,
                                             BaseFragment<?> fragment, int requestCode) {
        if (ctx != null) {
            if (fragment != null) {
                ctx.startActivityForResult(
                        getIntent(ctx, BaseActivity.class, fragment,
                                false, false, true), requestCode);
            } else {
                ctx.startActivityForResult(getIntent(ctx), requestCode);
            }
        }
    }

    public static void showActivityForResult(Activity ctx,
                                             int requestCode) {
        showActivityForResult(ctx, null, requestCode);
    }

    /**
     * Returns null for a missing element or one without a fragment class; otherwise delegates with
     * the element's parameter and analytics view name.
     */
    public BaseFragment<?> instanciateFragment(
            MenuElement element) {
        if (element == null || element.getFragmentClass() == null) return null;
        return instanciateFragment(element.getFragmentClass(),
                element.getParameter(), element.getAnalyticsViewName());
    }

    /**
     * Casts the parcelable stored under "data" to Bitmap; a missing key yields null.
     */
    public Bitmap getImageFromBundle(Bundle data) {
        return (Bitmap) data.getParcelable("data");
    }

    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        // Request codes 123, 124 and 125 go to the picture picker; when it yields an image, both
        // codes become IMAGE_FROM_BASEACTIVITY and the bitmap is kept for getSelectedImage, so the
        // stored result and the listeners below see the rewritten codes.
        if (requestCode == 124
                || requestCode == 123 || requestCode == 125) {
            selectPicture2.onActivityResult(requestCode, resultCode, data);
            if (selectPicture2.getSelectedImage() != null) {
                requestCode = IMAGE_FROM_BASEACTIVITY;
                resultCode = IMAGE_FROM_BASEACTIVITY;
                imageSelected = selectPicture2.getSelectedImage();
            }
        }
        else if(requestCode == 500 || requestCode == 501 || requestCode == 502){
            // Codes 500 to 502 also go to the picker, but their codes are passed on unchanged.
            selectPicture2.onActivityResult(requestCode, resultCode, data);
        }
        else if (requestCode == 91) {
            // Code 91 is forwarded only when the current fragment is a SendPostFragment; otherwise
            // it reaches just the stored result and the listeners.
            if (getCurrentFragment() instanceof SendPostFragment) {
                getCurrentFragment().onActivityResult(requestCode, resultCode,
                        data);
            }
        }
        else if(requestCode == 234) {
            // Code 234 is handed to videoSelector when selectVideo or getVideoSelector has created
            // one; without one the codes pass through unchanged.
            if(videoSelector != null){
                videoSelector.onActivityResult(requestCode,
                        resultCode, data);
                if (videoSelector.getSelectedImage() != null) {
                    // Only the codes are rewritten for video picks; SelectVideo has already put
                    // the video frame into imageSelected (setSelectImage).
                    requestCode = IMAGE_FROM_BASEACTIVITY;
                    resultCode = IMAGE_FROM_BASEACTIVITY;
                }
            }
        }
        else if (requestCode == 852) {
            // Code 852 is a place pick: on success the place is bound into InformationsContent,
            // where an IOException is printed and the name still logged; on RESULT_ERROR only the
            // status message is logged.
            if (resultCode == RESULT_OK) {
                Place place = PlaceAutocomplete.getPlace(this, data);
                try {
                    InformationsContent.bindLocation(place);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                Log.d(TAG, "Place: " + place.getName());
            } else if (resultCode == PlaceAutocomplete.RESULT_ERROR) {
                Status status = PlaceAutocomplete.getStatus(this, data);
                Log.e(TAG, status.getStatusMessage());
            }
        }

        // Each result, whichever branch ran, is stored with the possibly rewritten codes,
        // replacing any earlier result not yet consumed.
        fragmentResult = new FragmentResult();
        fragmentResult.requestCode = requestCode;
        fragmentResult.resultCode = resultCode;
        fragmentResult.data = data;
        // Listeners are taken from the front one at a time and each is removed after it runs; a
        // listener added during a call is run later in the same loop.
        while (!activityResultListeners.isEmpty()) {
            activityResultListeners.get(0).onActivityResult(this, requestCode,
                    resultCode, data);
            activityResultListeners.remove(0);
        }
    }


    /**
     * Pops one fragment and delivers the result to this activity's onActivityResult as if a child
     * activity had returned; if nothing could be popped, the result goes to the calling activity
     * and this one finishes. backFragment also reports true when it starts the menu task instead
     * of popping.
     */
    public void setFragmentResult(int requestCode, int resultCode, Intent data) {
        if (backFragment()) {
            onActivityResult(requestCode, resultCode, data);
        } else {
            setResult(resultCode, data);
            finish();
        }
    }

    /**
     * With backWithFragment false the result is set but no fragment is popped and the activity
     * stays open; a null Boolean throws a NullPointerException on unboxing.
     */
    public void setFragmentResult(int requestCode, int resultCode, Intent data, Boolean backWithFragment) {
        if (backWithFragment) {
            setFragmentResult(requestCode, resultCode, data);
        } else {
            setResult(resultCode, data);
        }
    }

    /**
     * Creates the fragment through its no-argument constructor and calls
     * setParameterFromObject(Object) by reflection; any failure, including a class without that
     * public method, is printed and yields null.
     */
    public BaseFragment<?> instanciateFragment(
            Class<? extends BaseFragment<?>> cl, Object parameter, String viewName) {
        BaseFragment<?> fragment = null;
        try {
            fragment = cl.newInstance();
            Method meth = cl.getMethod("setParameterFromObject", Object.class);
            meth.invoke(fragment, parameter);
            if (viewName != null)
                fragment.setAnalyticsViewNameOverride(viewName);
        } catch (Exception e) {
            e.printStackTrace();
            fragment = null;
        }

        return fragment;
    }

    /**
     * Runs on the UI thread: pops the whole back stack, resets nbFragment to 0, reapplies the
     * default button actions and hides the keyboard.
     */
    public void clearFragment() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                getSupportFragmentManager().popBackStack(null,
                        FragmentManager.POP_BACK_STACK_INCLUSIVE);
                nbFragment = 0;
                setBetterBtLeftAction();
                setBtRightActionDefault();
                hideSoftKeyboard();
            }
        });
    }

    /**
     * Container id that showFragment replaces into; subclasses can override it to target another
     * container.
     */
    public int getFragmentLayout() {
        return R.id.flMain;
    }

    public void showFragment(final Fragment fragment, final boolean animated,
                             final boolean addToBefore) {
        if (fragment != null) {

            // Crash reports get the outgoing and incoming fragment class names before the switch,
            // recorded only when Fabric is initialised.
            if (getCurrentFragment() != null && Fabric.isInitialized()) {
                Crashlytics.setString("CURRENT_FRAGMENT", getCurrentFragment().getClass().getName());
            }
            if (Fabric.isInitialized())
                Crashlytics.setString("NEXT_FRAGMENT", fragment.getClass().getName());

            // The transaction is posted to the UI thread, so callers on other threads can use
            // this, but the switch may happen after this method returns.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    hideSoftKeyboard();
                    if (BaseActivity.this.displayNavbarOnFragmentChange) {
                        BaseActivity.this.showNavigationBar();
                        BaseActivity.this.displayNavbarOnFragmentChange = false;
                    }

                    if (BaseActivity.this.enableSlidingOnFragmentChange) {
                        if (BaseActivity.this instanceof MenuActivity) {
                            MenuActivity activity = (MenuActivity)BaseActivity.this;
                            activity.activeSliding();
                        }
                        BaseActivity.this.enableSlidingOnFragmentChange = false;
                    }

                    // Any inline video stops before its fragment is replaced.
                    mVideoPlayerManager.stopAnyPlayback();
                    FragmentManager manager = getSupportFragmentManager();
                    FragmentTransaction transaction = manager
                            .beginTransaction();
                    if (animated)
                        transaction.setCustomAnimations(R.anim.push_right_in,
                                R.anim.push_left_in, R.anim.push_right_out,
                                R.anim.push_left_out);
                    // replace keeps a single fragment in the container, tagged FRAGMENT_TAG for
                    // launchDefaultFragment.
                    transaction.replace(getFragmentLayout(), fragment,
                            FRAGMENT_TAG);
                    // addToBefore keeps the previous fragment on the back stack; otherwise the
                    // stack is emptied and the count restarts, so nbFragment is 1 after the
                    // commit. For example a root plus two pushes counts 3, and one back press
                    // brings it to 2.
                    if (addToBefore) {
                        transaction.addToBackStack(null);
                    } else {
                        nbFragment = 0;
                        manager.popBackStack(null,
                                FragmentManager.POP_BACK_STACK_INCLUSIVE);
                    }
                    // commit can throw, for example after the activity state has been saved; the
                    // exception is only reported and nbFragment is not incremented.
                    try {
                        transaction.commit();
                        nbFragment++;
                    } catch (Exception e) {
                        if (Fabric.isInitialized())
                            Crashlytics.logException(e);
                    }
                    // After the switch the crash keys are reset: the new fragment becomes current
                    // and the profile keys are cleared to -1 and null.
                    if (Fabric.isInitialized()) {
                        Crashlytics.setString("CURRENT_FRAGMENT", fragment.getClass().getName());
                        Crashlytics.setString("NEXT_FRAGMENT", null);
                        Crashlytics.setLong("PROFILE_ID", -1);
                        Crashlytics.setString("PROFILE_DISPLAY_NAME", null);
                    }
                }
            });
            // This login check runs at once on the calling thread, ahead of the posted
            // transaction.
            if (isCheckLogged()) GalrolixApp.getInstance().checkLoginXmpp();
        }
    }

    public boolean backFragment() {
        boolean backed = true;
        // Unlike showFragment, this does not clear displayNavbarOnFragmentChange, so the bar is
        // shown on each back while that flag stays set.
        if (displayNavbarOnFragmentChange) {
            showNavigationBar();
        }
        Util.hideSoftKeyboard(this);
        // A logged-out user on a login-required screen finishes the activity, but the pop logic
        // below still runs.
        if (isCheckLogged() && !LoginModel.getInstance().isLogged()) {
            super.finish();
        }
        // A back stack entry is popped asynchronously and nbFragment decremented. With an empty
        // stack, a task-root ArticleViewerFragment or FeedFragment starts StartMenuTask with no
        // progress UI and counts as handled; anything else returns false so the caller can finish
        // the activity.
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getSupportFragmentManager().popBackStack();
            nbFragment--;
            mVideoPlayerManager.stopAnyPlayback();
        } else if (isTaskRoot()
                && ((getCurrentFragment() instanceof ArticleViewerFragment) ||
                (getCurrentFragment() instanceof FeedFragment))) {
            StartMenuTask task = new StartMenuTask(this, true);

            task.setLoadingVisible(false);
            task.setProgressCancelable(false);
            task.setProgressVisible(false);
            task.executeAsync(new Task.ITaskListener<Void>() {
                @Override
                public void onStart() {
                }

                @Override
                public void onCancel() {
                }

                @Override
                public void onSuccess(Void parameter) {
                    // The activity finishes only once the menu task succeeds; on error it stays
                    // open and the exception is printed.
                    finish();
                }

                @Override
                public void onError(Exception exception) {
                    exception.printStackTrace();
                }
            });
        } else {
            backed = false;
        }
        return backed;
    }

    public void backFinish() {
        // When no fragment could be popped the activity finishes; if it had shown any fragment,
        // the AudioModel service is stopped first.
        if (!backFragment()) {
            if (getNbFragment() > 0){
                Intent serviceIntent = new Intent(this, AudioModel.class);
                stopService(serviceIntent);
            }
            finish();

        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = true;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back leaves full screen first, before the current fragment gets the key.
            goBackFromFullScreen();
        }
        // The current fragment may consume any key by returning true; the activity then does
        // nothing and reports the key as handled.
        if (currentFragment == null || !currentFragment.onKeyDown(keyCode, event)) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                // Back order: close the right drawer; else ask before exiting when this is the
                // single fragment of the task root with exit confirmation on, no calling activity
                // and not a TalkFragment; else go home for a logged-out login-required screen;
                // else pop or finish through backFinish.
                if (rightMenuOpened) {
                    hideRightMenu();
                    // Closing the drawer reports the key as not handled.
                    handled = false;
                } else if (getNbFragment() == 1 && isTaskRoot()
                        && GalrolixApp.getInstance().getConfiguration().isAskBeforeExit()
                        && getCallingActivity() == null
                        && !(getCurrentFragment() instanceof TalkFragment)) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setIcon(R.drawable.icon).setTitle(R.string.app_name).setMessage(R.string.message_dialog_exit).setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // Yes sends the user to the home screen and finishes this activity; No
                            // just dismisses the dialog.
                            invokeHomeButton();
                        }
                    }).setNegativeButton(R.string.no, null).show();
                } else if (isCheckLogged() && !LoginModel.getInstance().isLogged()) {
                    invokeHomeButton();
                } else {
                    backFinish();
                }
            } else {
                // Keys other than back fall through to the default handling.
                handled = super.onKeyDown(keyCode, event);
            }
        }
        return handled;
    }

    @Override
    public void onBackPressed() {
        // Routes the system back callback through onKeyDown so both paths share the same order of
        // checks.
        onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    public void invokeHomeButton() {
        // Stores show_splash as true with a synchronous commit before launching the home screen
        // and finishing.
        SharedPreferences mSettings = PreferenceManager
                .getDefaultSharedPreferences(getApplicationContext());
        SharedPreferences.Editor editor = mSettings.edit();
        editor.putBoolean("show_splash", true);
        editor.commit();
        Intent home = new Intent(Intent.ACTION_MAIN);
        home.addCategory(Intent.CATEGORY_HOME);
        startActivity(home);
        finish();
    }

    public void setBtRigthAction(ButtonAction action,
                                 View.OnClickListener listener) {

    }

    public void setBtLeftAction(ButtonAction action,
                                View.OnClickListener listener) {

    }

    public void setBtRightActionDefault() {
        setBtRigthAction(GalrolixApp.getInstance().getConfiguration().getStyleConfiguration().getDefaultRightButtonAction(), null);
    }

    public void setBtLeftActionDefault() {
        setBtLeftAction(ButtonAction.BACK, btLefttListenerDefault);
    }

    public void setBetterBtLeftAction() {

    }

    public int getNbFragment() {
        return nbFragment;
    }

    public void setNavigationBarTitle(String title) {
        navigationBar.setMiddleText(title);
    }

    public void hideSoftKeyboard() {
        Util.hideSoftKeyboard(this);
    }

    @Override
    public void onReceiveMessage(TalkMessage message) {
        // Called through the listener registered in onCreate; the whole unread count is read again
        // rather than incremented.
        updateMessage();
    }

    /**
     * Turns the unread count into badge text: zero or less gives an empty string, which
     * displayProgressBar treats as no badge, while 3 unread gives "3". The text is returned so
     * callers can reuse it.
     */
    public String updateMessage() {
        TalkModel model = TalkModel.getInstance();
        String text = "";
        long messageCount = model.getUnreadMessagesCount();
        if (messageCount > 0)
            text = String.valueOf(messageCount);
        navigationBar.updateMessage(text);
        return text;
    }

    @Override
    public void onSendMessage(TalkMessage message) {
    }

    public SelectPicture2 getSelectPicture() {
        return selectPicture2;
    }

    public void showSelectPictureDialog() {
        showSelectPictureDialog(null);
    }

    public void showSelectPictureDialog(DialogInterface.OnCancelListener listener) {
        selectPicture2.showSelectPictureDialog(listener);
    }

    /**
     * Last bitmap from the picture picker, or from SelectVideo through setSelectImage; reading it
     * does not clear it.
     */
    public Bitmap getSelectedImage() {
        return imageSelected;
    }

    public void launchAlbumPhotoSelection(boolean isOnEdition, int maxSelection) {
        selectPicture2.openPickerForAlbum(isOnEdition, maxSelection);
    }

    public void launchAlbumPhotoSelection(boolean isOnEdition, ProfileSummary target) {
        selectPicture2.openPickerForAlbum(isOnEdition, target);
    }

    /**
     * Same as the two-argument form, then tags the selection with a target list key.
     */
    public void launchAlbumPhotoSelection(boolean isOnEdition, ProfileSummary target, String targetListKey) {
        selectPicture2.openPickerForAlbum(isOnEdition, target);
        selectPicture2.setTargetListKey(targetListKey);
    }

    public void setSelectImage(Bitmap bit) {
        imageSelected = bit;
    }

    public void hideNavigationBar() {
        if (navigationBar != null) {
            navigationBar.setVisibility(View.GONE);
        }
    }

    public void hideNavigationLogo() {
        navigationBar.hideLogo();
    }

    public void showNavigationBar() {
        navigationBar.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onResumeFragments() {
        super.onResumeFragments();
        // Fragment transactions are allowed at this point of the resume, so the default fragment
        // is launched here on each resume, with launchDefaultFragment deciding whether anything is
        // needed.
        launchDefaultFragment();
    }

    public boolean isDisplayNavbarOnFragmentChange() {
        return displayNavbarOnFragmentChange;
    }

    public void setDisplayNavbarOnFragmentChange(
            boolean displayNavbarOnFragmentChange) {
        this.displayNavbarOnFragmentChange = displayNavbarOnFragmentChange;
    }

    public boolean isEnableSlidingOnFragmentChange() {
        return enableSlidingOnFragmentChange;
    }

    public void setEnableSlidingOnFragmentChange(
            boolean enableSlidingOnFragmentChange) {
        this.enableSlidingOnFragmentChange = enableSlidingOnFragmentChange;
    }

    public String getTypeNavigationConfiguration() {
        return this.typeNavigationConfiguration;
    }

    public void setTypeNavigationConfiguration(NavigationConfiguration.TypeNavigationConfiguration configuration) {
        this.setTypeNavigationConfiguration(configuration.toString());
    }

    public void setTypeNavigationConfiguration(String configuration) {
        this.typeNavigationConfiguration = configuration;
        // Setting the style rebuilds the navigation components immediately, which also reapplies
        // the left-button rules.
        this.loadNavigationComponents();
    }

    public boolean isShowBack() {
        return this.showBack;
    }

    public void setShowBack(boolean showBack) {
        this.showBack = showBack;
    }

    public void disableLeftButtonOnHome(boolean disable) {
        this.disableLeftButtonOnHome = disable;
    }

    public BaseFragment<?> getCurrentFragment() {
        return currentFragment;
    }

    /**
     * Fragments register themselves through this; onKeyDown and onResume act on whatever was set
     * last.
     */
    public void setCurrentFragment(BaseFragment<?> currentFragment) {
        this.currentFragment = currentFragment;
    }

    public void addOnActivityResultListener(
            OnActivityResultListener onActivityResultListener) {
        // Appends to the static queue that onActivityResult drains.
        activityResultListeners.add(onActivityResultListener);
    }

    public void removeOnActivityResultListener(OnActivityResultListener onActivityResultListener) {
        activityResultListeners.remove(onActivityResultListener);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean b;
        // Any exception thrown while dispatching a touch is printed and the event reported as
        // unhandled, so the activity does not crash on it.
        try {
            b = super.dispatchTouchEvent(ev);
        } catch (Exception e) {
            e.printStackTrace();
            b = false;
        }
        return b;
    }

    public static void openLinkInApplication(Activity parentActivity, String url, boolean isLinkify) {
        String link = url;
        if (!url.startsWith("http://")
                && !url.startsWith("https://")) {
            link = "http://" + link;
        }
        BaseActivity.showActivity(parentActivity, WebPageFragment.createFragment(link, isLinkify));
    }

    /**
     * Launch video selection screen and listener for result
     *
     * @param fragment The current fragment
     */
    public void selectVideo(SendPostFragment fragment) {
        // Builds a new selector each time, replacing any earlier one, whereas getVideoSelector
        // reuses the existing one.
        videoSelector = new SelectVideo(this, fragment, true);
    }

    /**
     * Return the current VideoSelector
     *
     * @param fragment The current Fragment
     * @return VideoSelector class
     */
    public SelectVideo getVideoSelector(SendPostFragment fragment) {
        // Creates the selector lazily and points it at the given fragment on each call.
        if (videoSelector == null) {
            videoSelector = new SelectVideo(this, fragment, false);
        }
        videoSelector.setFragment(fragment);
        return videoSelector;
    }

    public void CleanVideoSelector() {
        // After this, code 234 results and permission code 852 are ignored until a selector is
        // created again.
        videoSelector = null;
    }

    public VideoPlayerManager<MetaData> getmVideoPlayerManager() {
        return mVideoPlayerManager;
    }

    public MediaPlayerWrapper.MainThreadMediaPlayerListener getVideoPlayerListener() {
        return videoPlayerListener;
    }

    public void goToFullScreen() {
        ((SingleVideoPlayerManager) mVideoPlayerManager)
                .changeViewToFullScreen(fullScreenView);
        fullscreen = true;
        videoPlaying = true;
        // The seek marker reset and reveal happen only when the overlay was hidden; a repeated
        // call just rebinds the listeners and labels.
        if (fullScreenLayout.getVisibility() != View.VISIBLE) {
            lastSeekProgress = -1;
            fullScreenLayout.setVisibility(View.VISIBLE);
        }
        // Returns true so touches reaching the overlay itself are not passed on to the views
        // beneath it.
        fullScreenLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        // Tapping the video toggles between play and pause and updates videoPlaying accordingly.
        fullScreenView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (fullScreenView.isPlaying()) {
                    fullScreenView.pause();
                    videoPlaying = false;
                } else {
                    fullScreenView.play();
                    lastSeekProgress = -1;
                    videoPlaying = true;
                }
            }
        });
        // Duration is in milliseconds: it is the seek bar maximum and, divided by 1000, the total
        // time label, so 95000 ms becomes 95 seconds for Util.getStringMinSec.
        currentTotalVideoDuration = fullScreenView.getDuration();
        videoSeekBar.setMax(currentTotalVideoDuration);
        tvVideoTotalTime
                .setText(Util
                        .getStringMinSec(currentTotalVideoDuration / 1000));
        // Applies the current orientation immediately so the overlay is sized before any further
        // rotation is reported.
        checkOrientation(orientation);
        bindVideoPlayButton();
    }

    private void bindVideoPlayButton() {
        // The play icon is visible exactly when videoPlaying is false.
        if (videoPlaying)
            videoPlayButton.setVisibility(View.GONE);
        else
            videoPlayButton.setVisibility(View.VISIBLE);
    }

    /**
     * Attached to fullScreenView in onCreate; stop and completion rebind the play icon, and time
     * changes update the current time label.
     */
    MediaPlayerWrapper.MainThreadMediaPlayerListener videoPlayerListener = new MediaPlayerWrapper.MainThreadMediaPlayerListener() {
        private int lastPosition = -1;

        @Override
        public void onVideoSizeChangedMainThread(int width, int height) {
            Log.d("Base.VideoPlayer", "onVideoSizeChangedMainThread - width:"
                    + width + " - height:" + height);
        }

        @Override
        public void onVideoPreparedMainThread() {
            Log.d("Base.VideoPlayer", "onVideoPreparedMainThread");
        }

        @Override
        public void onVideoCompletionMainThread() {
            Log.d("Base.VideoPlayer", "onVideoCompletionMainThread");
            lastSeekProgress = -1;
            bindVideoPlayButton();
        }

        @Override
        public void onErrorMainThread(int what, int extra) {
            Log.d("Base.VideoPlayer", "onErrorMainThread");
        }

        @Override
        public void onBufferingUpdateMainThread(int percent) {
            Log.d("Base.VideoPlayer", "onBufferingUpdateMainThread: "
                    + percent + "%");
        }

        @Override
        public void onVideoStoppedMainThread() {
            Log.d("Base.VideoPlayer", "onVideoStoppedMainThread");
            lastSeekProgress = -1;
            bindVideoPlayButton();
        }

        @Override
        public void onVideoPlayTimeChanged(int timeInMillis) {
            Log.d("Base.VideoPlayer", "onVideoPlayTimeChanged " + timeInMillis);
            // The label changes at most once per whole second: 12400 ms and 12900 ms both give 12,
            // so only the first rewrites the text.
            int currentVideoPos = timeInMillis / 1000;
            if (lastPosition != currentVideoPos) {
                lastPosition = currentVideoPos;
                try {
                    tvVideoCurrentTime.setText(Util
                            .getStringMinSec(currentVideoPos));
                } catch (Exception e) {
                    Log.e(TAG, String.valueOf(e.getMessage()));
                }
            }
        }
    };

    public boolean isFullscreenVideoPlaying() {
        // Reports the flag kept by the overlay's controls rather than querying the player.
        Log.d(TAG, "isFullscreenVideoPlaying: " + videoPlaying);
        return videoPlaying;
    }

    @Override
    public void onOrientationChange(OrientationManager.ScreenOrientation screenOrientation) {
        // Repeats of the same orientation are ignored; the value is remembered even outside full
        // screen so goToFullScreen can apply it later.
        if (screenOrientation != orientation) {
            orientation = screenOrientation;
            checkOrientation(screenOrientation);
        }
    }

    private void checkOrientation(OrientationManager.ScreenOrientation screenOrientation) {
        // Only in full screen: the activity is locked to the sensed orientation, portrait variants
        // keep the system bars and size the player by aspect ratio, and landscape variants hide
        // the bars and fill the screen.
        if (fullscreen) {
            switch (screenOrientation) {
                case PORTRAIT:
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    setPortraitParams();
                    break;

                case REVERSED_PORTRAIT:
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
                    setPortraitParams();
                    break;

                case REVERSED_LANDSCAPE:
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                    setLandscapeParams();
                    break;

                case LANDSCAPE:
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    setLandscapeParams();
                    break;
            }
        }
    }

    private void setPortraitParams() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        Display display = Util.getCurrentBaseActivity().getWindowManager().getDefaultDisplay();
        int width = display.getWidth();
        ViewGroup.LayoutParams params = fullScreenView.getLayoutParams();
        params.width = width;
        Pair<Integer, Integer> wrapper = fullScreenView.mReadyForPlaybackIndicator.getmVideoSize();
        // Height follows the video's aspect ratio from the player's reported size: a 1280 by 720
        // video on a 1080 pixel wide display gives 720 / 1280 = 0.5625 and a height of 607 after
        // truncation.
        float ratio = (float) wrapper.second / (float) wrapper.first;
        params.height = (int) (ratio * (float) width);
        fullScreenView.setLayoutParams(params);
    }

    private void setLandscapeParams() {
        // Landscape hides the status bar and lets the player fill its parent in both directions.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        ViewGroup.LayoutParams params = fullScreenView.getLayoutParams();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        fullScreenView.setLayoutParams(params);
    }

    private void goBackFromFullScreen() {
        // Outside full screen only the seek marker is reset, so onPause and each back key can call
        // it. Portrait is requested again only if a non-portrait orientation was sensed, and
        // orientation itself keeps its last value.
        lastSeekProgress = -1;
        if (fullscreen) {
            if (orientation != OrientationManager.ScreenOrientation.PORTRAIT) {
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }

            fullscreen = false;
            fullScreenLayout.setVisibility(View.GONE);
            fullScreenView.addMediaPlayerListener(null);
        }
    }

    public void setBadgeTabView(TextView aTabWidget) {
        badgeTabView = aTabWidget;
    }

    public void updateBadgeTabView(final int count) {
        // When the configuration routes notifications to the navigation bar, the nav badge
        // replaces any tab view set earlier. A zero count hides the badge; any other value,
        // negative included, is shown as text, so 4 shows "4". The change runs on the UI thread
        // and failures are logged.
        if (GalrolixApp.getInstance().getConfiguration().isNavBadgeForNotification()) {
            this.badgeTabView = getNavBadge();
        }
        if (badgeTabView != null) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (count == 0) {
                            badgeTabView.setVisibility(View.GONE);
                        } else {
                            badgeTabView.setText(Integer.toString(count));
                            badgeTabView.setVisibility(View.VISIBLE);
                        }
                    } catch (Exception e) {
                        Log.e(TAG, String.valueOf(e.getMessage()));
                    }
                }
            });

        }
    }

    @Override
    public void finish() {
        // Records this activity in Util before finishing so the next resumed activity can tell
        // which one closed, as onResume does for PhotosViewerActivity.
        Util.setLastBaseActivity(this);
        super.finish();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Each request code resumes the action that asked for the permission: 987 reopens the
        // picture picker, 127 the gallery, 859 the camera and 852 the video gallery.
        if (requestCode == 987) {
            selectPicture2.openPicker();
        } else if (requestCode == 127) {
            if (selectPicture2 != null) {
                selectPicture2.launchPickGallery();
            }
        } else if (requestCode == 859) {
            if (selectPicture2 != null) {
                selectPicture2.launchTakePicture();
            }
        }
        else if (requestCode == 852) {
            if (videoSelector != null) {
                videoSelector.launchPickGallery();
            }
        }
    }

    public void showRightMenu() {
        // The drawer stays locked closed except while shown, so it cannot be swiped open; showing
        // unlocks it, opens it on the right and hides the keyboard.
        if (drawerLayout != null) {
            rightMenuOpened = true;
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
            drawerLayout.openDrawer(Gravity.RIGHT);
            closeKeyboard();
        }
    }

    public void hideRightMenu() {
        if (drawerLayout != null) {
            // Locking closed again stops the drawer from being swiped open; clearing
            // rightMenuOpened lets the back key skip the drawer step.
            rightMenuOpened = false;
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
            drawerLayout.closeDrawer(Gravity.RIGHT);
            closeKeyboard();
        }
    }

    public void setupRightMenuContent(View contentLayout) {
        // A ScrollView holds a single direct child, so the old content is removed before the new
        // one is added.
        sv_right_menu.removeAllViews();
        sv_right_menu.addView(contentLayout);
    }

    public void launchAlbumPost(final Intent intent) {
        // Leaves the post screen first, then hands startService for the upload intent to
        // AsyncTask.execute.
        onBackPressed();
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                startService(intent);
            }
        });
    }

    public void launchVideoPost(final Intent intent) {
        // Same order as launchAlbumPost, for the video upload intent.
        onBackPressed();
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                startService(intent);
            }
        });
    }

    public void updateSeekBar(int currentPosition) {
        // Expects a position in milliseconds, matching the maximum set in goToFullScreen.
        videoSeekBar.setProgress(currentPosition);
    }

    protected int getLayoutId() {
        return R.layout.base;
    }

    public void closeKeyboard() {
        // Posts with a 100 ms delay, then hides the keyboard for whatever view has focus at that
        // moment; with no focused view nothing happens. The Handler binds to the calling thread's
        // looper, so that thread needs one.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                View view = getCurrentFocus();
                if (view != null) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
            }
        }, 100);
    }

    public void restartApp() {
        // Starts the app's launch activity in a new task with clear-top; this activity itself is
        // not finished here.
        Intent mStartActivity = getPackageManager().getLaunchIntentForPackage(
                getPackageName());
        mStartActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        mStartActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(mStartActivity);
    }
}
