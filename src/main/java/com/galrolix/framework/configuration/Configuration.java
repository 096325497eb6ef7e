/*
 * Central settings object for the app framework: it holds feature flags, screen and fragment
 * classes, fonts, nested per-area configuration objects, lookup tables for feed cells and profile
 * types, and the two side-menu section lists. The constructor fills in defaults. It registers the
 * cell class for each feed item type, the web feed entries, one navigation entry per screen type,
 * and creates the nested configurations. Callers then adjust it through setters. The menu methods
 * flatten the section lists into display elements, filtered by whether the current user is a
 * guest. setDefaultPassNavigation registers three pass types, with their click actions, into a
 * pass configuration that must have been set first.
 */
package com.galrolix.framework.configuration;

import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.galrolix.framework.ActionHeader.ProfileHeader;
import com.galrolix.framework.R;
import com.galrolix.framework.activity.BaseActivity;
import com.galrolix.framework.adapter.cell.FeedItemArticleCell;
import com.galrolix.framework.adapter.cell.FeedItemCommentCell;
import com.galrolix.framework.adapter.cell.FeedItemFooterCell;
import com.galrolix.framework.adapter.cell.FeedItemFunctionCell;
import com.galrolix.framework.adapter.cell.FeedItemPicture2Cell;
import com.galrolix.framework.adapter.cell.FeedItemPicture3Cell;
import com.galrolix.framework.adapter.cell.FeedItemPicture4Cell;
import com.galrolix.framework.adapter.cell.FeedItemPictureCell;
import com.galrolix.framework.adapter.cell.FeedItemPostCell;
import com.galrolix.framework.adapter.cell.FeedItemPostRevertCell;
import com.galrolix.framework.adapter.cell.FeedItemProfileCell;
import com.galrolix.framework.adapter.cell.FeedItemSectionCell;
import com.galrolix.framework.adapter.cell.FeedItemSeparatorCell;
import com.galrolix.framework.adapter.cell.FeedItemShareCell;
import com.galrolix.framework.adapter.cell.FeedItemTitleCell;
import com.galrolix.framework.adapter.cell.ProfileSingleCell;
import com.galrolix.framework.component.SingleViewTutorialDialog;
import com.galrolix.framework.component.WelcomeDialog;
import com.galrolix.framework.configuration.navigation.NavigationConfiguration;
import com.galrolix.framework.configuration.pass.PassConfiguration;
import com.galrolix.framework.configuration.pass.PassTypeConfiguration;
import com.galrolix.framework.configuration.pass.ProviderConfiguration;
import com.galrolix.framework.controller.AuthenticateTask;
import com.galrolix.framework.controller.GetProfileFromIdTask;
import com.galrolix.framework.controller.GetProfileFromKeyTask;
import com.galrolix.framework.controller.GetProfileListFromKeyTask;
import com.galrolix.framework.controller.Task;
import com.galrolix.framework.dao.entity.ProfileEntity;
import com.galrolix.framework.fragment.BaseFragment;
import com.galrolix.framework.fragment.FeedProfileFragment;
import com.galrolix.framework.fragment.FeedsFragment;
import com.galrolix.framework.fragment.ProfileFragment;
import com.galrolix.framework.fragment.ProfileListFragment;
import com.galrolix.framework.fragment.TalkBookFragment;
import com.galrolix.framework.fragment.sliderFragment.WebPageFragment;
import com.galrolix.framework.main.GalrolixApp;
import com.galrolix.framework.model.LoginModel;
import com.galrolix.framework.model.vo.FeedItem;
import com.galrolix.framework.model.vo.Location;
import com.galrolix.framework.model.vo.ProfileList;
import com.galrolix.framework.model.vo.ProfileListItem;
import com.galrolix.framework.service.ro.EventDataRO;
import com.galrolix.framework.utils.Resources;
import com.galrolix.framework.utils.Util;

import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Mostly plain getter and setter pairs over private fields, plus a few methods with logic: the
 * menu builders, dynamic menu loading, profile type lookup with a fallback default, and the pass
 * setup. Field initializers and the constructor decide what each getter returns before any setter
 * runs. Fields that neither touches start as null, false or 0.
 */
public class Configuration {

	/**
	 * Callback pair run against a BaseActivity; an implementation is stored through
	 * setInterfaceBaseActivityStart and read back through getInterfaceBaseActivityStart, and stays
	 * null until set.
	 */
	public interface IActionAtBaseActivityStart {
		void executeActionAtResume(BaseActivity activity);
		void executeActionAtStart(BaseActivity activity);
	}

	/**
	 * Two choices for the talk add list; the constructor selects Friends, so getTalkAddListType is
	 * non-null unless a caller sets null.
	 */
	public enum TalkAddListType {
		Members,
		Friends
	}

	/**
	 * Single listener slot: setMenuListener replaces any earlier listener, and menuChange skips
	 * notification while this is null.
	 */
	private MenuListener menuListener = null;
	private String CGUUrl = null;
	/**
	 * Created once with the object and has no setter, so getActionHeaderView always returns this
	 * same instance for the life of the Configuration.
	 */
	private ActionHeaderView actionHeaderView = new ActionHeaderView();
	private String gcmId;
	/**
	 * Defaults to FeedsFragment and the right-hand default to TalkBookFragment, so both getters
	 * return a class before any setter runs.
	 */
	private Class<? extends BaseFragment<?>> firstFragment = FeedsFragment.class;
	private Class<? extends BaseFragment<?>> defaultRightFragment = TalkBookFragment.class;
	/**
	 * The four nested objects below are built at field initialization, before the constructor
	 * body, so they exist even while the constructor is still running.
	 */
	private SubscriptionStep subscriptionStep = SubscriptionStep.createDefault();
	private ForgotPassword forgotPassword = ForgotPassword.createDefault();
	private SystemConfiguration systemConfiguration = SystemConfiguration.createDefault();
	private SettingsConfiguration settingsConfiguration = new SettingsConfiguration();
	/**
	 * Returned by getAnalyticsGalrolixTestTrackingID until replaced through its setter.
	 */
	private String AnalyticsGalrolixTestTrackingID = "UA-00000000-0";
	private boolean talkShowAddButton = false;
	/**
	 * Left unset here; the constructor assigns Friends.
	 */
	private TalkAddListType talkAddListType;
	/**
	 * Kept in step with galleryPath only through setGalleryFolderName, which rebuilds the path
	 * each time the name changes.
	 */
	private String galleryFolderName;
	private String galleryPath;
	/**
	 * Left null by the constructor and only filled by setRadioConfiguration, so
	 * getRadioConfiguration returns null until then.
	 */
	private RadioConfiguration radioConfiguration;
	private FacebookConfiguration facebookConfiguration;
	private TwitterConfiguration twitterConfiguration;
	private GooglePlusConfiguration googlePlusConfiguration;
	private LinkedinConfiguration linkedinConfiguration;
	private StyleConfiguration styleConfiguration;
	private NavigationConfiguration navigationConfiguration;
	private boolean chatEnabled;
	private boolean needZone;
	private boolean countryZoneMode;
	private FeedConfiguration feedConfiguration;
	private ArticleConfiguration articleConfiguration;
	private boolean slideMenuSearchEnabled;
	private String defaultPictoFont;
	private String sendPostType;
	private boolean canPublishImage;
	private ZoneConfiguration zoneConfiguration;
	private LoginConfiguration loginConfiguration;
	private MenuConfiguration menuConfiguration;
	/**
	 * Holds at most one fragment; the constructor clears it explicitly and setPendingFragment
	 * overwrites any previous value.
	 */
	private BaseFragment<?> pendingFragment;
	/**
	 * Not created by the constructor. It stays null until setPassConfiguration runs, which
	 * setDefaultPassNavigation relies on.
	 */
	private PassConfiguration passConfiguration;
	private String searchProfileListKeySuggestions;
	private boolean searchAllZonesEnabled;
	private String uberClientId;
	private String uberServerToken;
	private Location uberDefaultLocation;
	/**
	 * These dialog class references are null until their setters run, so readers must handle the
	 * null case.
	 */
	private Class<? extends WelcomeDialog> welcomeScreenDialog;
	private Class<? extends SingleViewTutorialDialog> tutoScreenDialog;

	private Class<? extends WelcomeDialog> interstitialScreenDialog;
	/**
	 * Typed as Object, so readers must cast it to whatever type was stored; the same applies to
	 * bannerHomeConfiguration.
	 */
	private Object bannerMenuConfiguration;
	/**
	 * Starts at 0 as an int field and is only changed by setBannerMenuTemporisation.
	 */
	private int bannerMenuTemporisation;
	private String externalShareTitle;
	private String externalShareText;
	private Object bannerHomeConfiguration;
	private AudioConfiguration audioConfiguration;
	/**
	 * Starts enabled, like postLocationEnabled below; most other boolean flags in this class start
	 * false.
	 */
	private boolean synchronizeProfilesOptimizationEnabled = true;
	private boolean waitForSync;
	private boolean keepFeedsOnResume;
	private boolean postLocationEnabled = true;
	private boolean displayCheckInInPost;

	public boolean isHideAuthorOnArticleCell() {
		return hideAuthorOnArticleCell;
	}

	public void setHideAuthorOnArticleCell(boolean hideAuthorOnArticleCell) {
		this.hideAuthorOnArticleCell = hideAuthorOnArticleCell;
	}

	private boolean navBarColored;
	/**
	 * Package-private rather than private, so classes in this package can read or write it without
	 * the accessor pair.
	 */
	boolean showArticleLikePost = false;

	/**
	 * Starts true, so the player flag is on until setYoutubePlayerEnabled(false) is called.
	 */
	private boolean youtubePlayerEnabled = true;
	private boolean pictoMenuSectionEnabled;
	private boolean isSearchInsteadOfTitle;

	private boolean showNewMessageButton;

	public void setYoutubePlayerEnabled(boolean youtubePlayerEnabled) {
		this.youtubePlayerEnabled = youtubePlayerEnabled;
	}

	public void setShowNewMessageButton(boolean showNewMessageButton) {
		this.showNewMessageButton = showNewMessageButton;
	}

	public boolean isShowNewMessageButton() {
		return showNewMessageButton;
	}

	public boolean isDisplayCheckInInPost() {
		return displayCheckInInPost;
	}

	public void setDisplayCheckInInPost(boolean displayCheckInInPost) {
		this.displayCheckInInPost = displayCheckInInPost;
	}

	public boolean isYoutubePlayerEnabled() {
		return youtubePlayerEnabled;
	}

	public boolean isPictoMenuSectionEnabled() {
		return pictoMenuSectionEnabled;
	}

	public void setPictoMenuSectionEnabled(boolean pictoMenuSectionEnabled) {
		this.pictoMenuSectionEnabled = pictoMenuSectionEnabled;
	}

	public boolean isShowArticleLikePost() {
		return showArticleLikePost;
	}

	public void setShowArticleLikePost(boolean showArticleLikePost) {
		this.showArticleLikePost = showArticleLikePost;
	}

	public boolean isSearchInsteadOfTitle() {
		return isSearchInsteadOfTitle;
	}

	public void setSearchInsteadOfTitle(boolean searchInsteadOfTitle) {
		isSearchInsteadOfTitle = searchInsteadOfTitle;
	}

	private boolean hideAuthorOnArticleCell;

	public boolean isPostLocationEnabled() {
		return postLocationEnabled;
	}

	public void setPostLocationEnabled(boolean postLocationEnabled) {
		this.postLocationEnabled = postLocationEnabled;
	}

	public boolean isKeepFeedsOnResume() {
		return keepFeedsOnResume;
	}

	public void setKeepFeedsOnResume(boolean keepFeedsOnResume) {
		this.keepFeedsOnResume = keepFeedsOnResume;
	}

	public boolean isNavBarColored()
	{
		return navBarColored;
	}

	public void setNavBarColored(boolean navBarColored)
	{
		this.navBarColored = navBarColored;
	}

	private boolean navBadgeForNotification;

	public boolean isNavBadgeForNotification() {
		return navBadgeForNotification;
	}

	public void setNavBadgeForNotification(boolean navBadgeForNotification) {
		this.navBadgeForNotification = navBadgeForNotification;
	}

	public boolean isShowLoadingInsteadOfRightButton() {
		return showLoadingInsteadOfRightButton;
	}

	public void setShowLoadingInsteadOfRightButton(boolean showLoadingInsteadOfRightButton) {
		this.showLoadingInsteadOfRightButton = showLoadingInsteadOfRightButton;
	}

	private boolean showLoadingInsteadOfRightButton;

	/**
	 * Starts true; isPublishMultiPicture reports true until the setter changes it.
	 */
	private boolean publishMultiPicture = true;

	public boolean isPublishMultiPicture() {
		return publishMultiPicture;
	}

	public void setPublishMultiPicture(boolean publishMultiPicture) {
		this.publishMultiPicture = publishMultiPicture;
	}

	/**
	 * Null until set; readers must supply their own fallback typeface.
	 */
	private Typeface sideMenuCustomFont;

	public Typeface getSideMenuCustomFont() {
		return sideMenuCustomFont;
	}

	public void setSideMenuCustomFont(Typeface sideMenuCustomFont) {
		this.sideMenuCustomFont = sideMenuCustomFont;
	}

	/**
	 * Boxed Double that is null until set, so callers must check for null before unboxing to a
	 * double.
	 */
	private Double homeHeaderBannerRatio;

	public Double getHomeHeaderBannerRatio() {
		return homeHeaderBannerRatio;
	}

	public void setHomeHeaderBannerRatio(Double homeHeaderBannerRatio) {
		this.homeHeaderBannerRatio = homeHeaderBannerRatio;
	}

	private boolean displayLogoAlpha;

	public boolean isDisplayLogoAlpha() {
		return displayLogoAlpha;
	}

	public void setDisplayLogoAlpha(boolean displayLogoAlpha) {
		this.displayLogoAlpha = displayLogoAlpha;
	}

	/**
	 * Starts true. It is read and written through the overloaded useGooglePlaceAPI pair, not
	 * through an is/set pair.
	 */
	private boolean userGooglePlaceAPI = true;

	/**
	 * No-argument overload reads the flag; the one-argument overload below writes it.
	 */
	public boolean useGooglePlaceAPI() {
		return userGooglePlaceAPI;
	}

	public void useGooglePlaceAPI(boolean use) {
		this.userGooglePlaceAPI = use;
	}

	private boolean switchMenuEnabled;

	/**
	 * Same overload pattern: without an argument it reads switchMenuEnabled, with a boolean it
	 * writes it; the flag starts false.
	 */
	public boolean switchMenuEnabled() {
		return switchMenuEnabled;
	}

	public void switchMenuEnabled(boolean enabled) {
		this.switchMenuEnabled = enabled;
	}

	private boolean getThumbnailIfNoCover;

	/**
	 * Writing overload of the getThumbnailIfNoCover pair; despite the get prefix, this one stores
	 * the value.
	 */
	public void getThumbnailIfNoCover(boolean enable) {
		this.getThumbnailIfNoCover = enable;
	}

	public boolean getThumbnailIfNoCover() {
		return getThumbnailIfNoCover;
	}

	private boolean showOnlyFriendsProfilesOnPost;
	private boolean multiColoredMenu;

	public boolean isMultiColoredMenu() {
		return multiColoredMenu;
	}

	public void setMultiColoredMenu(boolean multiColoredMenu) {
		this.multiColoredMenu = multiColoredMenu;
	}

	public void setShowOnlyFriendsProfilesOnPost(boolean showOnlyFriendsProfilesOnPost) {
		this.showOnlyFriendsProfilesOnPost = showOnlyFriendsProfilesOnPost;
	}

	public boolean isShowOnlyFriendsProfilesOnPost() {
		return showOnlyFriendsProfilesOnPost;
	}

	/**
	 * Defaults to AUTO, so getDefaultEventSectionMode is non-null unless a caller sets null.
	 */
	private EventDataRO.SectionModeRO defaultEventSectionMode = EventDataRO.SectionModeRO.AUTO;

	public EventDataRO.SectionModeRO getDefaultEventSectionMode() {
		return defaultEventSectionMode;
	}

	public void setDefaultEventSectionMode(EventDataRO.SectionModeRO defaultEventSectionMode) {
		this.defaultEventSectionMode = defaultEventSectionMode;
	}

	public void setWaitForSync(boolean waitForSync) {
		this.waitForSync = waitForSync;
	}

	public boolean isWaitForSync() {
		return waitForSync;
	}

	public IActionAtBaseActivityStart getInterfaceBaseActivityStart() {
		return interfaceBaseActivityStart;
	}

	public void setInterfaceBaseActivityStart(IActionAtBaseActivityStart interfaceBaseActivityStart) {
		this.interfaceBaseActivityStart = interfaceBaseActivityStart;
	}

	private IActionAtBaseActivityStart interfaceBaseActivityStart;

	/**
	 * Created in the constructor with no setter, so getMapwizeConfiguration never returns null;
	 * callers change the returned object directly.
	 */
	private MapwizeConfiguration mapwizeConfiguration;

	public MapwizeConfiguration getMapwizeConfiguration() {
		return mapwizeConfiguration;
	}

	/**
	 * All field initializers, including the maps declared further down, run before this body. So
	 * the three init calls find non-null maps even though those fields appear later in the class.
	 */
	public Configuration() {
		this.initFeedItemCells();
		this.initFeedItemCommentCells();
		this.initFeedWebConfigurations();

		// Goes through setGalleryFolderName rather than the field so galleryPath is derived at the
		// same time.
		this.setTalkAddListType(TalkAddListType.Friends);
		this.setGalleryFolderName("Galrolix");
		// The social, style, article and zone configurations built here have getters, and the
		// social ones and the map configuration have no setters. Those objects are therefore fixed
		// for the object's life and are adjusted by mutating them.
		mapwizeConfiguration = new MapwizeConfiguration();
		this.facebookConfiguration = new FacebookConfiguration();
		this.twitterConfiguration = new TwitterConfiguration();
		this.googlePlusConfiguration = new GooglePlusConfiguration();
		this.linkedinConfiguration = new LinkedinConfiguration();
		this.styleConfiguration = new StyleConfiguration();
		this.chatEnabled = true;
		this.needZone = false;
		this.countryZoneMode = false;
		this.articleConfiguration = new ArticleConfiguration();
		this.slideMenuSearchEnabled = true;
		this.defaultPictoFont = "fonts/batch-icons-webfont.otf";
		this.zoneConfiguration = new ZoneConfiguration();
		this.navigationConfiguration = new NavigationConfiguration();
		// Must come after navigationConfiguration is created on the line above, since it adds
		// entries to that object.
		setDefaultNavigationConfiguration();
		this.audioConfiguration = new AudioConfiguration();

		this.feedConfiguration = new FeedConfiguration();
		this.loginConfiguration = new LoginConfiguration();
		this.menuConfiguration = new MenuConfiguration();
		this.pendingFragment = null;
		// The default post type comes from a GalrolixApp constant; image publishing starts
		// enabled.
		setSendPostType(GalrolixApp.POST_TYPE_STATUS);
		setCanPublishImage(true);
	}

	/**
	 * Registers one entry per navigation type. Each call passes the type, a second argument that
	 * is null in every entry here, an optional string resource, and a middle-text mode.
	 */
	private void setDefaultNavigationConfiguration() {

		navigationConfiguration.addNavigationConfigurationItem(NavigationConfiguration.TypeNavigationConfiguration.NONE, null, null, NavigationConfiguration.TypeNavigationMiddleText.NONE);
		navigationConfiguration.addNavigationConfigurationItem(NavigationConfiguration.TypeNavigationConfiguration.NONE_TITLE, null, null, NavigationConfiguration.TypeNavigationMiddleText.TITLE_FRAGMENT);
		navigationConfiguration.addNavigationConfigurationItem(NavigationConfiguration.TypeNavigationConfiguration.STANDARD, null, null, NavigationConfiguration.TypeNavigationMiddleText.NONE);
		navigationConfiguration.addNavigationConfigurationItem(NavigationConfiguration.TypeNavigationConfiguration.ARTICLE, null, null, NavigationConfiguration.TypeNavigationMiddleText.TITLE_FRAGMENT);
		navigationConfiguration.addNavigationConfigurationItem(NavigationConfiguration.TypeNavigationConfiguration.CHANGE_PASSWORD, null, null, NavigationConfiguration.TypeNavigationMiddleText.NONE);
		navigationConfiguration.addNavigationConfigurationItem(NavigationConfiguration.TypeNavigationConfiguration.EVENT, null, null, NavigationConfiguration.TypeNavigationMiddleText.NONE);
		// Entries using ANY_TEXT mostly carry a string resource as third argument; MESSAGE and
		// SUBSCRIPTION also use ANY_TEXT but pass null there.
		navigationConfiguration.addNavigationConfigurationItem(NavigationConfiguration.TypeNavigationConfiguration.EVENTS, null, Resources.StringResources.EVENTS, NavigationConfiguration.TypeNavigationMiddleText.ANY_TEXT);
		navigationConfiguration.addNavigationConfigurationItem(NavigationConfiguration.TypeNavigationConfiguration.TIMELINE_EVENT, null, Resources.StringResources.EVENTS, NavigationConfiguration.TypeNavigationMiddleText.ANY_TEXT);
		navigationConfiguration.addNavigationConfigurationItem(NavigationConfiguration.TypeNavigationConfiguration.FEEDS_SUBSCRIBED, null, null, NavigationConfiguration.TypeNavigationMiddleText.TITLE_FRAGMENT);
		navigationConfiguration.addNavigationConfigurationItem(NavigationConfiguration.TypeNavigationConfiguration.FUNCTION, null, null, NavigationConfiguration.TypeNavigationMiddleText.NONE);
		navigationConfiguration.addNavigationConfigurationItem(NavigationConfiguration.TypeNavigationConfiguration.FUNCTIONS, null, Resources.StringResources.MY_FUNCTIONS, NavigationConfiguration.TypeNavigationMiddleText.ANY_TEXT);
		navigationConfiguration.addNavigationConfigurationItem(NavigationConfiguration.TypeNavigationConfiguration.LAST_MEDIA, null, Resources.StringResources.LAST_MEDIA, NavigationConfiguration.TypeNavigationMiddleText.ANY_TEXT);
		navigationConfiguration.addNavigationConfigurationItem(NavigationConfiguration.TypeNavigationConfiguration.GALLERY, null, Resources.StringResources.GALERY, NavigationConfiguration.TypeNavigationMiddleText.ANY_TEXT);
		navigationConfiguration.addNavigationConfigurationItem(NavigationConfiguration.TypeNavigationConfiguration.GO_NEXT, null, null, NavigationConfiguration.TypeNavigationMiddleText.NONE);
		navigationConfiguration.addNavigationConfigurationItem(NavigationConfiguration.TypeNavigationConfiguration.GROUP, null, null, NavigationConfiguration.TypeNavigationMiddleText.TITLE_FRAGMENT);
		navigationConfiguration.addNavigationConfigurationItem(NavigationConfiguration.TypeNavigationConfiguration.GROUPS, null, null, NavigationConfiguration.TypeNavigationMiddleText.NONE);
		navigationConfiguration.addNavigationConfigurationItem(NavigationConfiguration.TypeNavigationConfiguration.INFORMATION, null, Resources.StringResources.MY_INFORMATION, NavigationConfiguration.TypeNavigationMiddleText.ANY_TEXT);
		navigationConfiguration.addNavigationConfigurationItem(NavigationConfiguration.TypeNavigationConfiguration.CREATE_APPOINTMENT, null, Resources.StringResources.NEW_APPOINTMENT, NavigationConfiguration.TypeNavigationMiddleText.ANY_TEXT);
		navigationConfiguration.addNavigationConfigurationItem(NavigationConfiguration.TypeNavigationConfiguration.LIST_CHILDREN, null, null, NavigationConfiguration.TypeNavigationMiddleText.TITLE_FRAGMENT);
		navigationConfiguration.addNavigationConfigurationItem(NavigationConfiguration.TypeNavigationConfiguration.MESSAGE, null, null, NavigationConfiguration.TypeNavigationMiddleText.ANY_TEXT);
		navigationConfiguration.addNavigationConfigurationItem(NavigationConfiguration.TypeNavigationConfiguration.MY_PROFILE, null, null, NavigationConfiguration.TypeNavigationMiddleText.TITLE_FRAGMENT);
		navigationConfiguration.addNavigationConfigurationItem(NavigationConfiguration.TypeNavigationConfiguration.PAGE_WEB, null, null, NavigationConfiguration.TypeNavigationMiddleText.TITLE_FRAGMENT);
		navigationConfiguration.addNavigationConfigurationItem(NavigationConfiguration.TypeNavigationConfiguration.PASS, null, null, NavigationConfiguration.TypeNavigationMiddleText.TITLE_FRAGMENT);
		navigationConfiguration.addNavigationConfigurationItem(NavigationConfiguration.TypeNavigationConfiguration.SEARCH_BTN, null, null, NavigationConfiguration.TypeNavigationMiddleText.TITLE_FRAGMENT);
		navigationConfiguration.addNavigationConfigurationItem(NavigationConfiguration.TypeNavigationConfiguration.SEARCH, null, null, NavigationConfiguration.TypeNavigationMiddleText.NONE);
		navigationConfiguration.addNavigationConfigurationItem(NavigationConfiguration.TypeNavigationConfiguration.SEARCH_FROM_MENU, null, null, NavigationConfiguration.TypeNavigationMiddleText.NONE);
		navigationConfiguration.addNavigationConfigurationItem(NavigationConfiguration.TypeNavigationConfiguration.SEND_POST, null, null, NavigationConfiguration.TypeNavigationMiddleText.TITLE_FRAGMENT);
		navigationConfiguration.addNavigationConfigurationItem(NavigationConfiguration.TypeNavigationConfiguration.SHARE_INTO_APP, null, Resources.StringResources.FEEDS_HEADER_STATUS, NavigationConfiguration.TypeNavigationMiddleText.ANY_TEXT);
		navigationConfiguration.addNavigationConfigurationItem(NavigationConfiguration.TypeNavigationConfiguration.SUBSCRIPTION, null, null, NavigationConfiguration.TypeNavigationMiddleText.ANY_TEXT);
		navigationConfiguration.addNavigationConfigurationItem(NavigationConfiguration.TypeNavigationConfiguration.CHECKIN_SEARCH, null, null, NavigationConfiguration.TypeNavigationMiddleText.NONE);
		navigationConfiguration.addNavigationConfigurationItem(NavigationConfiguration.TypeNavigationConfiguration.TALKBOOK, null, null, NavigationConfiguration.TypeNavigationMiddleText.TITLE_FRAGMENT);
		navigationConfiguration.addNavigationConfigurationItem(NavigationConfiguration.TypeNavigationConfiguration.TALKBOOK_SUBSCRIBERS, null, null, NavigationConfiguration.TypeNavigationMiddleText.NONE);
		navigationConfiguration.addNavigationConfigurationItem(NavigationConfiguration.TypeNavigationConfiguration.UBER, null, null, NavigationConfiguration.TypeNavigationMiddleText.TITLE_FRAGMENT);

	}

	/**
	 * Registers three pass types under the keys "PASS", "CASHLESS" and the third key below, then
	 * three provider entries pointing at those keys. passConfiguration is never created here or in
	 * the constructor, so setPassConfiguration must be called before this method.
	 */
	public void setDefaultPassNavigation() {
		// The first type is registered with a freshly built PassTypeConfiguration and no changes,
		// so it keeps that class's own defaults.
		PassTypeConfiguration passTypeConfiguration = new PassTypeConfiguration();
		passConfiguration.addPassTypeConfiguration("PASS", passTypeConfiguration);

		// The variable is reassigned to a new object for each type, so each registered key keeps
		// its own independent configuration.
		passTypeConfiguration = new PassTypeConfiguration();
		passTypeConfiguration.setAnalyticsKeyScreen("My cashless pass");
		// The same drawable is used as the empty-state image for the second and third types.
		passTypeConfiguration.setImageNoContent(Util.getAppContext().getResources().getDrawable(R.drawable.qrcode_with_euro_and_magnifying_glass));
		passTypeConfiguration.setCheckValidity(true);
		passTypeConfiguration.setTitleNoContent(Resources.StringResources.YOU_NEED_A_CASHLESS_PASS_TO_BUY_ON_SITE);
		passTypeConfiguration.setTitleBtNoContent(Resources.StringResources.BUY_A_CASHLESS_PASS);
		passTypeConfiguration.setSubtitleNoContent(Resources.StringResources.YOU_CAN_ADD_YOUR_CASHLESS_PASS_IN_THE_APP_FROM_YOUR_CONFIRMATION_EMAIL);

		// The second type turns validity checking on and uses ONLY_ONE mode, unlike the third
		// type, which uses MULTIPLE with validity checking off.
		passTypeConfiguration.setPassMode(PassTypeConfiguration.PassMode.ONLY_ONE);

		passTypeConfiguration.setSubTitleNoContentAction(Resources.StringResources.SCAN_MY_CASHLESS_PASS);

		// Click action for the second type. It resolves a fixed profile-list key and then branches
		// on how many profiles come back.
		passTypeConfiguration.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// The current activity is looked up again inside each callback rather than
				// captured here, so results are shown in whichever BaseActivity is current when
				// the task completes.
				GetProfileListFromKeyTask task = new GetProfileListFromKeyTask("YUFLOWS", Util.getCurrentBaseActivity());
				task.executeAsync(new Task.ITaskListener<ProfileList>() {
					@Override
					public void onStart() {

					}

					@Override
					public void onCancel() {

					}

					@Override
					public void onSuccess(ProfileList profileListWrapper) {
						// Branches on list size: 0 shows a toast, 1 opens that profile's website,
						// and 2 or more open the full list. For example, a list of 3 items goes to
						// the last branch.
						List<ProfileListItem> profileItemList = profileListWrapper.getItems();
						int size = profileItemList.size();
						if (size == 0) {
							// Empty list: shows the FEED_EMPTY text as a long toast and does
							// nothing else.
							Toast.makeText(Util.getCurrentBaseActivity(), Resources.StringResources.FEED_EMPTY, Toast.LENGTH_LONG).show();
						} else if (size == 1) {
							ProfileListItem profile = profileItemList.get(0);

							// Single item: a second async task loads the full profile by id,
							// because the list item itself is not used for the website.
							new GetProfileFromIdTask(profile.getProfileId(), Util.getCurrentBaseActivity()).executeAsync(new Task.ITaskListener<ProfileEntity>() {
								@Override
								public void onStart() {

								}

								@Override
								public void onCancel() {

								}

								@Override
								public void onSuccess(ProfileEntity profile) {
									// Nothing opens when the profile is null or its website is
									// null or empty; in that case the click has no visible result.
									if ((profile != null) && !TextUtils.isEmpty(profile.getWebsite())) {
										WebPageFragment fragment = WebPageFragment.createFragment(profile.getWebsite(), true);
										// Shown through BaseActivity.showActivity, in contrast to
										// the multi-item branch, which pushes a fragment into the
										// current activity.
										BaseActivity.showActivity(Util.getCurrentBaseActivity(), fragment);
									}
								}

								@Override
								public void onError(Exception e) {

								}
							});
						} else {
							// Two or more items: opens a ProfileListFragment on the same key, so
							// the list screen repeats the lookup itself.
							ProfileListFragment fragment = ProfileListFragment.createFragment("YUFLOWS", true);
							Util.getCurrentBaseActivity().showFragment(fragment, true, true);
						}
					}

					// Error and cancel callbacks are empty, so a failed or cancelled lookup leaves
					// the screen unchanged and shows no message.
					@Override
					public void onError(Exception ex) {

					}
				});
			}
		});
		passConfiguration.addPassTypeConfiguration("CASHLESS", passTypeConfiguration);

		// Third type: supports multiple tickets, fetched with GET_TICKET_LIST. It adds loading,
		// guest and connect texts, which the other two types do not set.
		passTypeConfiguration = new PassTypeConfiguration();
		passTypeConfiguration.setAnalyticsKeyScreen("My pass");
		passTypeConfiguration.setImageNoContent(Util.getAppContext().getResources().getDrawable(R.drawable.qrcode_with_euro_and_magnifying_glass));
		passTypeConfiguration.setCheckValidity(false);
		passTypeConfiguration.setTitleNoContent(Resources.StringResources.NO_TICKET_HAS_BEEN_ADDED_IN_THE_APP_YET);
		passTypeConfiguration.setTitleBtNoContent(Resources.StringResources.BOOK_YOUR_PASS);
		passTypeConfiguration.setSubtitleNoContent(Resources.StringResources.NO_TICKET_FOUND);
		passTypeConfiguration.setSubTitleNoContentAction(Resources.StringResources.ADD_TICKET);
		passTypeConfiguration.setPassMode(PassTypeConfiguration.PassMode.MULTIPLE);
		passTypeConfiguration.setGetTicketTaskMode(PassTypeConfiguration.GetTicketTaskMode.GET_TICKET_LIST);
		passTypeConfiguration.setTextLoading(Resources.StringResources.GETTING_YOUR_TICKET);
		passTypeConfiguration.setTextGuest(Resources.StringResources.NEED_TO_BE_CONNECTED_TO_GET_YOUR_TICKET);
		passTypeConfiguration.setTextConnect(Resources.StringResources.GUEST_CONNECT);

		// Guest action starts an AuthenticateTask from the current activity. All of its listener
		// callbacks are empty, so nothing here reacts to the result.
		passTypeConfiguration.setGuestAction(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AuthenticateTask task = new AuthenticateTask(true, false, true, Util.getCurrentBaseActivity());
				task.execute(new AuthenticateTask.AuthenticateTaskListener() {

					@Override
					public void onStart() {

					}

					@Override
					public void onSuccess() {
					}

					@Override
					public void onProgress(String status) {

					}

					@Override
					public void onError(Exception result) {
					}
				});
			}
		});
		// Click action for the third type. It skips the list step and fetches one profile directly
		// by a fixed key.
		passTypeConfiguration.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Unlike the second type's click, there is no size branching; the key resolves to
				// a single ProfileEntity or nothing.
				GetProfileFromKeyTask task = new GetProfileFromKeyTask("YURPLAN", Util.getCurrentBaseActivity());
				task.executeAsync(new Task.ITaskListener<ProfileEntity>() {
					@Override
					public void onStart() {

					}

					@Override
					public void onCancel() {

					}

					@Override
					public void onSuccess(ProfileEntity profile) {
						// Same website guard as the single-item branch above: a null profile or
						// empty website means no screen opens.
						if ((profile != null) && !TextUtils.isEmpty(profile.getWebsite())) {
							WebPageFragment fragment = WebPageFragment.createFragment(profile.getWebsite(), true);
							BaseActivity.showActivity(Util.getCurrentBaseActivity(), fragment);
						}
					}

					@Override
					public void onError(Exception ex) {

					}
				});
			}
		});
		// Registered after both listeners are attached, so the stored object already carries its
		// guest and click actions.
		passConfiguration.addPassTypeConfiguration("YURPLAN", passTypeConfiguration);

		// Each provider entry is built from a provider name, the pass type key it maps to, and a
		// third argument that is null in all three entries here.
		ProviderConfiguration providerConfiguration;
		providerConfiguration = new ProviderConfiguration("WEEZEVENT", "PASS", null);
		passConfiguration.addProviderConfiguration(providerConfiguration);

		providerConfiguration = new ProviderConfiguration("YUFLOW", "CASHLESS", null);
		passConfiguration.addProviderConfiguration(providerConfiguration);

		// Provider name and pass type key are the same string here, while the first two providers
		// map to differently named keys.
		providerConfiguration = new ProviderConfiguration("YURPLAN", "YURPLAN", null);
		passConfiguration.addProviderConfiguration(providerConfiguration);
	}

	public String getBeaconInsideApiKey() {
		return beaconInsideApiKey;
	}

	public void setBeaconInsideApiKey(String beaconInsideApiKey) {
		this.beaconInsideApiKey = beaconInsideApiKey;
	}

	/**
	 * Null until setBeaconInsideApiKey runs.
	 */
	private String beaconInsideApiKey;

	/**
	 * Starts true; askBeforeExit and hideSplashscreenAfterFirstLaunch below start false.
	 */
	private boolean slideMenuEnabled = true;

	public boolean isSlideMenuEnabled() {
		return slideMenuEnabled;
	}
	public void setSlideMenuEnabled(boolean slideMenuEnabled) {
		this.slideMenuEnabled = slideMenuEnabled;
	}

	private boolean askBeforeExit = false;

	public boolean isAskBeforeExit() {
		return askBeforeExit;
	}

	public void setAskBeforeExit(boolean askBeforeExit) {
		this.askBeforeExit = askBeforeExit;
	}

	private boolean hideSplashscreenAfterFirstLaunch = false;

	public boolean isHideSplashscreenAfterFirstLaunch() {
		return hideSplashscreenAfterFirstLaunch;
	}

	public void setHideSplashscreenAfterFirstLaunch(boolean hideSplashscreenAfterFirstLaunch ) {
		this.hideSplashscreenAfterFirstLaunch = hideSplashscreenAfterFirstLaunch;
	}

	//region MENU
	public void setMenuListener(MenuListener menuListener) {
		// Replaces any earlier listener; passing null turns notifications off, because menuChange
		// checks for null.
		this.menuListener = menuListener;
	}

	/**
	 * Forwards the element to the one registered listener, or does nothing when none is set.
	 */
	public void menuChange(MenuElement menuElement) {
		if (menuListener != null) {
			menuListener.menuElementChange(menuElement);
		}
	}

	public interface MenuListener {
		void menuElementChange(MenuElement menuElement);
	}

	/**
	 * Shorthand that always targets menu 1; use addMenuSectionToMenu2 for the second list.
	 */
	public void addMenuSection(MenuSection menuSection) {
		addMenuSectionToMenu1(menuSection);
	}

	public void addMenuSectionToMenu1(MenuSection menuSection){
		// Appends to the live list that getMenuSections1 returns, so order of calls is the display
		// order.
		this.getMenuSections1().add(menuSection);
	}

	public void addMenuSectionToMenu2(MenuSection menuSection){
		this.getMenuSections2().add(menuSection);
	}

	//endregion

	//region PROFILE TYPE CONFIGURATION

	public void addProfileTypeConfiguration(String key, ProfileTypeConfiguration profileTypeConfiguration) {
		// Stores the key exactly as given, replacing any entry with the same key.
		// getProfileTypeConfiguration upper-cases keys before lookup.
		this.profileTypeConfigurations.put(key, profileTypeConfiguration);
	}

	public void addInformationsContentConfiguration(String key, InformationsContentConfiguration informationsContentConfiguration) {
		// Keys are stored and later read without case changes; a repeated key replaces the earlier
		// entry.
		this.informationsContentConfiguration.put(key, informationsContentConfiguration);
	}

	/**
	 * Both getters return the live lists, not copies, so changes through them affect what the menu
	 * builders see.
	 */
	public List<MenuSection> getMenuSections1() {
		return menuSections1;
	}

	public List<MenuSection> getMenuSections2() {
		return menuSections2;
	}

	/**
	 * Builds a fresh flat list each call, with sections followed by their visible items. It is
	 * synchronized on this instance, so it never runs at the same time as getMenu2Elements.
	 */
	public synchronized List<MenuElement> getMenu1Elements(){
		List<MenuElement> menu1Elements = new ArrayList<>();

		// Login state is read from LoginModel on every check. A connected user sees an element
		// unless it is hidden when connected, and a guest sees it only if it is marked for guests.
		// For example, a guest with displayOnGuest false sees nothing from it.
		for (MenuSection section : this.getMenuSections1()) {

			// add section if no title it is a separator
			if ((section.getTitle() != null) && ((!LoginModel.getInstance().isGuest() && !section.isHideIfConnected()) || (LoginModel.getInstance().isGuest() && section.isDisplayOnGuest())))
			{
				menu1Elements.add(section);
			}

			// add section items
			try {
				// Items are filtered with the same rule as sections. Because && binds tighter than
				// ||, the condition groups the same way as the section test. Items are added even
				// when their section has no title.
				for (MenuItem item : section.getItems()) {
					if (!LoginModel.getInstance().isGuest() && !item.isHideIfConnected() || (LoginModel.getInstance().isGuest() && item.isDisplayOnGuest()))
						menu1Elements.add(item);
				}
			} catch (ConcurrentModificationException exception) {
				// If the item list changes during iteration, the stack trace is printed, the rest
				// of that section's items are skipped, and the loop moves on to the next section.
				exception.printStackTrace();
			}
		}

		// May be empty when no sections exist or nothing passes the visibility rules; it is never
		// null.
		return menu1Elements;
	}

	/**
	 * Mirror of getMenu1Elements over menuSections2, with the same visibility rules and the same
	 * exception handling.
	 */
	public synchronized List<MenuElement> getMenu2Elements() {
		List<MenuElement> menu2Elements = new ArrayList<>();

		for (MenuSection section : this.getMenuSections2()) {

			// add section if no title it is a separator
			if ((section.getTitle() != null) && ((!LoginModel.getInstance().isGuest() && !section.isHideIfConnected()) || (LoginModel.getInstance().isGuest() && section.isDisplayOnGuest())))
			{
				menu2Elements.add(section);
			}

			// add section items
			try {
				for (MenuItem item : section.getItems()) {
					if (!LoginModel.getInstance().isGuest() && !item.isHideIfConnected() || (LoginModel.getInstance().isGuest() && item.isDisplayOnGuest()))
						menu2Elements.add(item);
				}
			} catch (ConcurrentModificationException exception) {
				exception.printStackTrace();
			}
		}

		return menu2Elements;
	}

	/**
	 * Asks every DYNAMIC section in menu 1 to load its items; menu 2 is not visited. Start and end
	 * are logged with a debug tag.
	 */
	public void loadMenuDynamic() {
		Log.d("TEST","Configuration.loadMenuDynamic");
		// Order follows the section list; each loadItems call is made in turn on this thread.
		for (MenuSection section : this.getMenuSections1()) {
			if (section.getType() == MenuSection.MenuSectionType.DYNAMIC) {
				section.loadItems();
			}
		}
		Log.d("TEST","Configuration.loadMenuDynamic End");
	}

	/**
	 * Reloads only the DYNAMIC sections of menu 1 whose key matches. A null key matches only
	 * sections with a null key; a non-null key matches sections with an equal key.
	 */
	public void loadMenuDynamic(String key) {
		Log.d("TEST","Configuration.loadMenuDynamicKey : " + key);
		for (MenuSection section : this.getMenuSections1()) {
			if (section.getType() == MenuSection.MenuSectionType.DYNAMIC) {
				// Every section typed DYNAMIC is cast to MenuSectionDynamicProfileList, so any
				// other class reporting DYNAMIC would throw ClassCastException here. For example,
				// with key "A", a section keyed "A" reloads while one keyed null does not.
				if(((MenuSectionDynamicProfileList)section).getKey() == null && key == null){
					section.loadItems();
				} else if(((MenuSectionDynamicProfileList)section).getKey() != null && ((MenuSectionDynamicProfileList)section).getKey().equals(key)) {
					section.loadItems();
				}

			}
		}
		Log.d("TEST","Configuration.loadMenuDynamicKey : " + key +" End");
	}

	/**
	 * Returns null only for a null key. For a non-null key with no registered entry, it returns a
	 * freshly built default that is not stored, so each such call creates a new object.
	 */
	public ProfileTypeConfiguration getProfileTypeConfiguration(String keyProfileType) {
		ProfileTypeConfiguration profileTypeConfiguration = null;
		if (keyProfileType != null) {
			// The key is upper-cased with the root locale before lookup.
			// addProfileTypeConfiguration stores keys as given, so keys must be registered in
			// upper case to be found.
			profileTypeConfiguration = this.profileTypeConfigurations.get(keyProfileType.toUpperCase(Locale.ROOT));
			if (profileTypeConfiguration == null) {
				// The fallback uses the single profile cell, profile fragment, feed profile
				// fragment and profile header, and the default status post type. It is built on
				// each miss rather than cached.
				profileTypeConfiguration = new ProfileTypeConfiguration(ProfileSingleCell.class, ProfileFragment.class, FeedProfileFragment.class, ProfileHeader.class, null, false, false, false, false, false, false, true, false, true, true, false, null, false, GalrolixApp.POST_TYPE_STATUS);
			}
		}

		return profileTypeConfiguration;
	}

	/**
	 * How many profile types are configured; with the default for unknown types, a list can show
	 * at most one more cell class than this.
	 */
	public int getProfileTypeConfigurationCount() {
		return this.profileTypeConfigurations.size();
	}

	/**
	 * Unlike profile types, the key is used as given with no upper-casing and no default, so an
	 * unregistered key returns null.
	 */
	public InformationsContentConfiguration getInformationsContentConfiguration(String keyProfileType) {
		return informationsContentConfiguration.get(keyProfileType);
	}

	//endregion

	//region FEED ITEM CONFIGURATIONS
	private void initFeedItemCells(){
		// One entry per feed item type, 14 in all. A type with no entry here gets null from this
		// map.
		feedItemConfiguration.put(FeedItem.FeedItemType.TITLE, new FeedItemConfiguration(FeedItemTitleCell.class));
		feedItemConfiguration.put(FeedItem.FeedItemType.FOOTER, new FeedItemConfiguration(FeedItemFooterCell.class));
		feedItemConfiguration.put(FeedItem.FeedItemType.POST, new FeedItemConfiguration(FeedItemPostCell.class));
		feedItemConfiguration.put(FeedItem.FeedItemType.COMMENT, new FeedItemConfiguration(FeedItemCommentCell.class));
		feedItemConfiguration.put(FeedItem.FeedItemType.PICTURE, new FeedItemConfiguration(FeedItemPictureCell.class));
		feedItemConfiguration.put(FeedItem.FeedItemType.PICTURE2, new FeedItemConfiguration(FeedItemPicture2Cell.class));
		feedItemConfiguration.put(FeedItem.FeedItemType.PICTURE3, new FeedItemConfiguration(FeedItemPicture3Cell.class));
		feedItemConfiguration.put(FeedItem.FeedItemType.PICTURE4, new FeedItemConfiguration(FeedItemPicture4Cell.class));
		feedItemConfiguration.put(FeedItem.FeedItemType.PROFILE, new FeedItemConfiguration(FeedItemProfileCell.class));
		feedItemConfiguration.put(FeedItem.FeedItemType.ARTICLE, new FeedItemConfiguration(FeedItemArticleCell.class));
		feedItemConfiguration.put(FeedItem.FeedItemType.SECTION, new FeedItemConfiguration(FeedItemSectionCell.class));
		feedItemConfiguration.put(FeedItem.FeedItemType.SEPARATOR, new FeedItemConfiguration(FeedItemSeparatorCell.class));
		feedItemConfiguration.put(FeedItem.FeedItemType.FUNCTION, new FeedItemConfiguration(FeedItemFunctionCell.class));
		feedItemConfiguration.put(FeedItem.FeedItemType.SHARE, new FeedItemConfiguration(FeedItemShareCell.class));
	}

	/**
	 * Same 14 types and cells as initFeedItemCells except POST, which uses FeedItemPostRevertCell
	 * in the comments map.
	 */
	private void initFeedItemCommentCells(){
		feedItemCommentsConfiguration.put(FeedItem.FeedItemType.TITLE, new FeedItemConfiguration(FeedItemTitleCell.class));
		feedItemCommentsConfiguration.put(FeedItem.FeedItemType.FOOTER, new FeedItemConfiguration(FeedItemFooterCell.class));
		feedItemCommentsConfiguration.put(FeedItem.FeedItemType.POST, new FeedItemConfiguration(FeedItemPostRevertCell.class));
		feedItemCommentsConfiguration.put(FeedItem.FeedItemType.COMMENT, new FeedItemConfiguration(FeedItemCommentCell.class));
		feedItemCommentsConfiguration.put(FeedItem.FeedItemType.PICTURE, new FeedItemConfiguration(FeedItemPictureCell.class));
		feedItemCommentsConfiguration.put(FeedItem.FeedItemType.PICTURE2, new FeedItemConfiguration(FeedItemPicture2Cell.class));
		feedItemCommentsConfiguration.put(FeedItem.FeedItemType.PICTURE3, new FeedItemConfiguration(FeedItemPicture3Cell.class));
		feedItemCommentsConfiguration.put(FeedItem.FeedItemType.PICTURE4, new FeedItemConfiguration(FeedItemPicture4Cell.class));
		feedItemCommentsConfiguration.put(FeedItem.FeedItemType.PROFILE, new FeedItemConfiguration(FeedItemProfileCell.class));
		feedItemCommentsConfiguration.put(FeedItem.FeedItemType.ARTICLE, new FeedItemConfiguration(FeedItemArticleCell.class));
		feedItemCommentsConfiguration.put(FeedItem.FeedItemType.SECTION, new FeedItemConfiguration(FeedItemSectionCell.class));
		feedItemCommentsConfiguration.put(FeedItem.FeedItemType.SEPARATOR, new FeedItemConfiguration(FeedItemSeparatorCell.class));
		feedItemCommentsConfiguration.put(FeedItem.FeedItemType.FUNCTION, new FeedItemConfiguration(FeedItemFunctionCell.class));
		feedItemCommentsConfiguration.put(FeedItem.FeedItemType.SHARE, new FeedItemConfiguration(FeedItemShareCell.class));
	}

	/**
	 * Sixteen web feed types, keyed by GalrolixApp constants. Most use the no-argument
	 * FeedWebConfiguration; article, alert and user-alert pass explicit flags, and user-alert is
	 * the only one with a true first flag.
	 */
	private void initFeedWebConfigurations(){
		feedWebConfigurations.put(GalrolixApp.FEED_WEB_TYPE_FUNCTION_ADDED, new FeedWebConfiguration());
		feedWebConfigurations.put(GalrolixApp.FEED_WEB_TYPE_MEDIA_ADDED, new FeedWebConfiguration());
		feedWebConfigurations.put(GalrolixApp.FEED_WEB_TYPE_POST_SENT_ARTICLE, new FeedWebConfiguration(false, false, false));
		feedWebConfigurations.put(GalrolixApp.FEED_WEB_TYPE_POST_SENT_DISCUSSION, new FeedWebConfiguration());
		feedWebConfigurations.put(GalrolixApp.FEED_WEB_TYPE_POST_SENT_NEWS, new FeedWebConfiguration());
		feedWebConfigurations.put(GalrolixApp.FEED_WEB_TYPE_POST_SENT_STATUS, new FeedWebConfiguration());
		feedWebConfigurations.put(GalrolixApp.FEED_WEB_TYPE_POST_SENT_ALERT, new FeedWebConfiguration(false, false, false));
		feedWebConfigurations.put(GalrolixApp.FEED_WEB_TYPE_POST_SENT_USER_ALERT, new FeedWebConfiguration(true, false, false));
		feedWebConfigurations.put(GalrolixApp.FEED_WEB_TYPE_PROFILE_CREATED, new FeedWebConfiguration());
		feedWebConfigurations.put(GalrolixApp.FEED_WEB_TYPE_PROFILE_DESCRIPTION_MODIFIED, new FeedWebConfiguration());
		feedWebConfigurations.put(GalrolixApp.FEED_WEB_TYPE_PROFILE_MODIFIED, new FeedWebConfiguration());
		feedWebConfigurations.put(GalrolixApp.FEED_WEB_TYPE_PROFILE_PICTURE_MODIFIED, new FeedWebConfiguration());
		feedWebConfigurations.put(GalrolixApp.FEED_WEB_TYPE_RECOMMENDATION, new FeedWebConfiguration());
		feedWebConfigurations.put(GalrolixApp.FEED_WEB_TYPE_SUBSCRIPTION, new FeedWebConfiguration());
		feedWebConfigurations.put(GalrolixApp.FEED_WEB_TYPE_SUBSCRIPTION_YOU, new FeedWebConfiguration());
		feedWebConfigurations.put(GalrolixApp.FEED_WEB_TYPE_UNDEFINED, new FeedWebConfiguration());
	}

	/**
	 * Returns the live map, so callers can change cell classes per type in place; the setter
	 * replaces the whole map, dropping the defaults.
	 */
	public Map<FeedItem.FeedItemType, FeedItemConfiguration> getFeedItemConfiguration() {
		return feedItemConfiguration;
	}

	public void setFeedItemConfiguration(Map<FeedItem.FeedItemType, FeedItemConfiguration> feedItemConfiguration) {
		this.feedItemConfiguration = feedItemConfiguration;
	}

	/**
	 * Initialized at declaration, which runs before the constructor body, so initFeedItemCells can
	 * fill it.
	 */
	private Map<FeedItem.FeedItemType, FeedItemConfiguration> feedItemConfiguration = new HashMap<>();

	public Map<FeedItem.FeedItemType, FeedItemConfiguration> getFeedItemCommentsConfiguration() {
		return feedItemCommentsConfiguration;
	}

	public void setFeedItemCommentsConfiguration(Map<FeedItem.FeedItemType, FeedItemConfiguration> feedItemCommentsConfiguration) {
		this.feedItemCommentsConfiguration = feedItemCommentsConfiguration;
	}

	private Map<FeedItem.FeedItemType, FeedItemConfiguration> feedItemCommentsConfiguration = new HashMap<>();

	//endregion

	public String getCGUUrl() {
		return CGUUrl;
	}

	public void setCGUUrl(String CGUUrl) {
		this.CGUUrl = CGUUrl;
	}

	/**
	 * No setter exists; callers configure the header by mutating the returned object.
	 */
	public ActionHeaderView getActionHeaderView() {
		return actionHeaderView;
	}

	public String getGcmId() {
		return gcmId;
	}

	public void setGcmId(String gcmId) {
		this.gcmId = gcmId;
	}

	/**
	 * Defaults to FeedsFragment and the right-hand fragment to TalkBookFragment until replaced.
	 */
	public Class<? extends BaseFragment<?>> getFirstFragment() {
		return firstFragment;
	}

	public void setFirstFragment(Class<? extends BaseFragment<?>> firstFragment) {
		this.firstFragment = firstFragment;
	}

	public Class<? extends BaseFragment<?>> getDefaultRightFragment() {
		return defaultRightFragment;
	}

	public void setDefaultRightFragment(Class<? extends BaseFragment<?>> defaultRightFragment) {
		this.defaultRightFragment = defaultRightFragment;
	}

	public SubscriptionStep getSubscriptionStep() {
		return subscriptionStep;
	}

	public void setSubscriptionStep(SubscriptionStep subscriptionStep) {
		this.subscriptionStep = subscriptionStep;
	}

	public ForgotPassword getForgotPassword() {
		return forgotPassword;
	}

	public void setForgotPassword(ForgotPassword forgotPassword) {
		this.forgotPassword = forgotPassword;
	}

	public SystemConfiguration getSystemConfiguration() {
		return systemConfiguration;
	}

	public void setSystemConfiguration(SystemConfiguration systemConfiguration) {
		this.systemConfiguration = systemConfiguration;
	}

	public SettingsConfiguration getSettingsConfiguration() {
		return settingsConfiguration;
	}

	public void setSettingsConfiguration(SettingsConfiguration settingsConfiguration) {
		this.settingsConfiguration = settingsConfiguration;
	}


	public String getAnalyticsGalrolixTestTrackingID() {
		return AnalyticsGalrolixTestTrackingID;
	}

	public void setAnalyticsGalrolixTestTrackingID(String analyticsGalrolixTestTrackingID) {
		AnalyticsGalrolixTestTrackingID = analyticsGalrolixTestTrackingID;
	}

	/**
	 * The four font path fields are null until their setters run; only the picto font gets a
	 * constructor default.
	 */
	public String getFontRegular() {
		return fontRegular;
	}

	private String fontBoldIt;

	public String getFontBoldIt() {
		return fontBoldIt;
	}

	public void setFontBoldIt(String fontBoldIt) {
		this.fontBoldIt = fontBoldIt;
	}

	public void setFontRegular(String fontRegular) {
		this.fontRegular = fontRegular;
	}

	private String fontRegular;

	public String getFontSemibold() {
		return fontSemibold;
	}

	public void setFontSemibold(String fontSemibold) {
		this.fontSemibold = fontSemibold;
	}

	private String fontSemibold;

	public String getFontRegularIt() {
		return fontRegularIt;
	}

	public void setFontRegularIt(String fontRegularIt) {
		this.fontRegularIt = fontRegularIt;
	}

	private String fontRegularIt;

	public boolean getTalkShowAddButton() {
		return talkShowAddButton;
	}

	public void setTalkShowAddButton(boolean talkShowAddButton)
	{
		this.talkShowAddButton = talkShowAddButton;
	}


	public TalkAddListType getTalkAddListType() {
		return talkAddListType;
	}

	public void setTalkAddListType(TalkAddListType talkAddListType) {
		this.talkAddListType = talkAddListType;
	}

	public String getGalleryFolderName() {
		return galleryFolderName;
	}

	/**
	 * Also rebuilds galleryPath from the name, e.g. "Galrolix" gives "/Galrolix/". A null name
	 * gives "/null/".
	 */
	public void setGalleryFolderName(String galleryFolderName) {
		this.galleryFolderName = galleryFolderName;
		this.galleryPath = "/" + this.galleryFolderName + "/";
	}

	public String getGalleryPath() {
		return galleryPath;
	}

	public RadioConfiguration getRadioConfiguration() {
		return radioConfiguration;
	}

	public void setRadioConfiguration(RadioConfiguration radioConfiguration) {
		this.radioConfiguration = radioConfiguration;
	}

	/**
	 * The four social configuration getters return objects created in the constructor; none has a
	 * setter, so none returns null.
	 */
	public FacebookConfiguration getFacebookConfiguration() {
		return facebookConfiguration;
	}

	public TwitterConfiguration getTwitterConfiguration() {
		return twitterConfiguration;
	}

	public GooglePlusConfiguration getGooglePlusConfiguration() {
		return googlePlusConfiguration;
	}

	public LinkedinConfiguration getLinkedinConfiguration() {
		return linkedinConfiguration;
	}

	public StyleConfiguration getStyleConfiguration() {
		return styleConfiguration;
	}

	public void setStyleConfiguration(StyleConfiguration styleConfiguration) {
		this.styleConfiguration = styleConfiguration;
	}

	public boolean isChatEnabled() {
		return chatEnabled;
	}

	public void setChatEnabled(boolean chatEnabled) {
		this.chatEnabled = chatEnabled;
	}

	public boolean isNeedZone() {
		return needZone;
	}

	public void setNeedZone(boolean needZone) {
		this.needZone = needZone;
	}

	public boolean isCountryZoneMode() {
		return countryZoneMode;
	}

	public void setCountryZoneMode(boolean countryZoneMode) {
		this.countryZoneMode = countryZoneMode;
	}

	/**
	 * The getter returns the object that already holds the default entries. Replacing it through
	 * setNavigationConfiguration drops those entries unless the new object holds its own.
	 */
	public NavigationConfiguration getNavigationConfiguration() {
		return navigationConfiguration;
	}

	public void setNavigationConfiguration(NavigationConfiguration navigationConfiguration) {
		this.navigationConfiguration = navigationConfiguration;
	}

	public FeedConfiguration getFeedConfiguration() {
		return feedConfiguration;
	}

	/**
	 * Returns the live map filled by initFeedWebConfigurations; there is no setter, so changes go
	 * through this map.
	 */
	public Map<String, FeedWebConfiguration> getFeedWebConfigurations() {
		return feedWebConfigurations;
	}

	/**
	 * These five collections are created at declaration, so the constructor and the add methods
	 * can use them without null checks.
	 */
	private Map<String, FeedWebConfiguration> feedWebConfigurations = new HashMap<>();
	private Map<String, ProfileTypeConfiguration> profileTypeConfigurations = new HashMap<>();
	private Map<String, InformationsContentConfiguration> informationsContentConfiguration = new HashMap<>();
	private List<MenuSection> menuSections1 = new ArrayList<>();
	private List<MenuSection> menuSections2 = new ArrayList<>();

	public ArticleConfiguration getArticleConfiguration() {
		return articleConfiguration;
	}

	public void setArticleConfiguration(ArticleConfiguration articleConfiguration) {
		this.articleConfiguration = articleConfiguration;
	}

	public boolean isSlideMenuSearchEnabled() {
		return slideMenuSearchEnabled;
	}

	public void setSlideMenuSearchEnabled(boolean slideMenuSearchEnabled) {
		this.slideMenuSearchEnabled = slideMenuSearchEnabled;
	}

	public String getDefaultPictoFont() {
		return defaultPictoFont;
	}

	public void setDefaultPictoFont(String defaultPictoFont) {
		this.defaultPictoFont = defaultPictoFont;
	}

	public String getSendPostType() {
		return sendPostType;
	}

	public void setSendPostType(String sendPostType) {
		this.sendPostType = sendPostType;
	}

	public boolean isCanPublishImage() {
		return canPublishImage;
	}

	public void setCanPublishImage(boolean canPublishImage) {
		this.canPublishImage = canPublishImage;
	}

	public ZoneConfiguration getZoneConfiguration() {
		return zoneConfiguration;
	}

	public void setZoneConfiguration(ZoneConfiguration zoneConfiguration) {
		this.zoneConfiguration = zoneConfiguration;
	}

	public void setFeedConfiguration(FeedConfiguration feedConfiguration) {
		this.feedConfiguration = feedConfiguration;
	}

	public LoginConfiguration getLoginConfiguration() {
		return loginConfiguration;
	}

	public void setLoginConfiguration(LoginConfiguration loginConfiguration) {
		this.loginConfiguration = loginConfiguration;
	}

	public MenuConfiguration getMenuConfiguration() {
		return menuConfiguration;
	}

	public void setMenuConfiguration(MenuConfiguration menuConfiguration) {
		this.menuConfiguration = menuConfiguration;
	}

	/**
	 * Null until setPassConfiguration runs, because nothing in this class creates a
	 * PassConfiguration.
	 */
	public PassConfiguration getPassConfiguration() {
		return passConfiguration;
	}

	public void setPassConfiguration(PassConfiguration passConfiguration) {
		this.passConfiguration = passConfiguration;
	}

	/**
	 * Holds a fragment instance, not a class, unlike firstFragment and defaultRightFragment.
	 */
	public BaseFragment<?> getPendingFragment() {
		return pendingFragment;
	}

	public void setPendingFragment(BaseFragment<?> pendingFragment) {
		this.pendingFragment = pendingFragment;
	}

	//analytics
	private boolean noAnalitycs;

	/**
	 * Starts false, so analytics stay on until setNoAnalitycs(true) is called.
	 */
	public boolean isNoAnalitycs() {
		return noAnalitycs;
	}

	public void setNoAnalitycs(boolean noAnalitycs) {
		this.noAnalitycs = noAnalitycs;
	}

	private boolean paginateSearch;

	public boolean isPaginateSearch() {
		return paginateSearch;
	}

	public void setPaginateSearch(boolean paginateSearch) {
		this.paginateSearch = paginateSearch;
	}
	/**
	 * Null until setDefaultFeedPicto runs.
	 */
	private PictoConfiguration defaultFeedPicto;

	public PictoConfiguration getDefaultFeedPicto() {
		return defaultFeedPicto;
	}

	public void setDefaultFeedPicto(PictoConfiguration FeedPicto) {
		this.defaultFeedPicto = FeedPicto;
	}

	public String getSearchProfileListKeySuggestions() {
		return searchProfileListKeySuggestions;
	}

	public void setSearchProfileListKeySuggestions(String searchProfileListKeySuggestions) {
		this.searchProfileListKeySuggestions = searchProfileListKeySuggestions;
	}

	public boolean isSearchAllZonesEnabled() {
		return searchAllZonesEnabled;
	}

	public void setSearchAllZonesEnabled(boolean searchAllZonesEnabled) {
		this.searchAllZonesEnabled = searchAllZonesEnabled;
	}

	public String getUberClientId() {
		return uberClientId;
	}

	public void setUberClientId(String uberClientId) {
		this.uberClientId = uberClientId;
	}

	public String getUberServerToken() {
		return uberServerToken;
	}

	public void setUberServerToken(String uberServerToken) {
		this.uberServerToken = uberServerToken;
	}

	public Location getUberDefaultLocation() {
		return uberDefaultLocation;
	}

	public void setUberDefaultLocation(Location uberDefaultLocation) {
		this.uberDefaultLocation = uberDefaultLocation;
	}

	public Class<? extends WelcomeDialog> getWelcomeScreenDialog() {
		return welcomeScreenDialog;
	}

	public void setWelcomeScreenDialog(Class<? extends WelcomeDialog> welcomeScreenDialog) {
		this.welcomeScreenDialog = welcomeScreenDialog;
	}

	public Class<? extends SingleViewTutorialDialog> getTutoScreenDialog() {
		return tutoScreenDialog;
	}

	public void setTutoScreenDialog(Class<? extends SingleViewTutorialDialog> tutoScreenDialog) {
		this.tutoScreenDialog = tutoScreenDialog;
	}

	/**
	 * Returned as a plain Object exactly as stored, so the caller must know and cast to the stored
	 * type.
	 */
	public Object getBannerMenuConfiguration() {
		return bannerMenuConfiguration;
	}

	public void setBannerMenuConfiguration(Object bannerMenuConfiguration) {
		this.bannerMenuConfiguration = bannerMenuConfiguration;
	}

	/**
	 * Returns 0 until set; the class applies no range check to the value.
	 */
	public int getBannerMenuTemporisation() {
		return bannerMenuTemporisation;
	}

	public void setBannerMenuTemporisation(int bannerMenuTemporisation) {
		this.bannerMenuTemporisation = bannerMenuTemporisation;
	}

	public String getExternalShareTitle() {
		return externalShareTitle;
	}

	public void setExternalShareTitle(String externalShareTitle) {
		this.externalShareTitle = externalShareTitle;
	}

	public String getExternalShareText() {
		return externalShareText;
	}

	public void setExternalShareText(String externalShareText) {
		this.externalShareText = externalShareText;
	}

	public Object getBannerHomeConfiguration() {
		return bannerHomeConfiguration;
	}

	public void setBannerHomeConfiguration(Object bannerHomeConfiguration) {
		this.bannerHomeConfiguration = bannerHomeConfiguration;
	}

	public AudioConfiguration getAudioConfiguration() {
		return audioConfiguration;
	}

	public void setAudioConfiguration(AudioConfiguration audioConfiguration) {
		this.audioConfiguration = audioConfiguration;
	}

	public Class<? extends WelcomeDialog> getInterstitialScreenDialog() {
		return interstitialScreenDialog;
	}

	public void setInterstitialScreenDialog(Class<? extends WelcomeDialog> interstitialScreenDialog) {
		this.interstitialScreenDialog = interstitialScreenDialog;
	}

	/**
	 * Starts true from its field initializer, so the optimization is on unless turned off.
	 */
	public boolean isSynchronizeProfilesOptimizationEnabled() {
		return synchronizeProfilesOptimizationEnabled;
	}

	public void setSynchronizeProfilesOptimizationEnabled(boolean synchronizeProfilesOptimizationEnabled) {
		this.synchronizeProfilesOptimizationEnabled = synchronizeProfilesOptimizationEnabled;
	}

}
