/*
 * Turns Google Cloud Messaging pushes into a badge update and, depending on the "type" extra, a
 * system notification whose tap intent opens a feed, talk, profile or post screen. onMessage first
 * updates the badge through setBadge, then builds a tap intent with one of the getIntent helpers.
 * It shows a notification when a message, an intent and an icon were all found and the push was
 * not filtered as a duplicate. Duplicate feed and talk pushes are filtered against collections
 * kept in FeedModel and TalkModel. The static helpers let activities mark a notification read,
 * which then resyncs the badge count with the server.
 */
package com.galrolix.framework.service;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import com.galrolix.framework.R;
import com.galrolix.framework.activity.BaseActivity;
import com.galrolix.framework.activity.SplashScreenActivity;
import com.galrolix.framework.controller.CheckMyAccountTask;
import com.galrolix.framework.controller.GetProfileFromIdTask;
import com.galrolix.framework.controller.GetProfileFromTalkId;
import com.galrolix.framework.controller.GetUnreadNotificationCount;
import com.galrolix.framework.controller.MarkNotificationReadTask;
import com.galrolix.framework.controller.RefreshSessionTask;
import com.galrolix.framework.controller.Task;
import com.galrolix.framework.dao.entity.ProfileEntity;
import com.galrolix.framework.fragment.ArticleViewerFragment;
import com.galrolix.framework.fragment.BaseFragment;
import com.galrolix.framework.fragment.FeedFragment;
import com.galrolix.framework.fragment.FeedGroupFragment;
import com.galrolix.framework.fragment.FeedsFragment;
import com.galrolix.framework.fragment.TalkFragment;
import com.galrolix.framework.main.GalrolixApp;
import com.galrolix.framework.model.FeedModel;
import com.galrolix.framework.model.LoginModel;
import com.galrolix.framework.model.TalkModel;
import com.galrolix.framework.utils.Resources;
import com.galrolix.framework.utils.Util;
import com.google.android.gcm.GCMBaseIntentService;

import java.util.List;
import java.util.Objects;

public class GCMIntentServiceBase extends GCMBaseIntentService {

	private static final String TAG = "GCMIntentServiceBase";
	private static final String TYPE = "type";
	private static final String TALK_MESSAGE = "talkMessage";
	private static final String FEED_ID = "feedId";
	private static final String PROFILEID = "profileId";
	/**
	 * The talk id arrives under the "username" extra key, not under a key named after talks.
	 */
	private static final String TALK_ID = "username";
	private static final String DATE = "date";
	private static final String SUBSCRIPTION = "subscription";
    private static final String POST_MESSAGE = "postMessage";
	private static final String ACTIVATION = "activation";
	private static final String MESSAGE = "message";
	private static final String BADGE = "badge";
	private static final String FEED_TYPE = "feedType";
	private static final String NOTIFICATION_ID = "notificationId";

    /**
     * Key under which the server notification id rides on the tap intent; notifyNotificationReaded
     * reads it back to mark that notification read.
     */
    public static final String EXTRA_NOTIFICATION_ID = "notification_id";
    public static final String EXTRA_TALK_NOTIFICATION_ID = "talk_notification_id";

    /**
     * Preference key holding the last notification count written by setBadge, without the unread
     * talk messages.
     */
    public static final String PREFERENCE_NOTIFICATION_COUNT = "notification_count";
    
    /**
     * Each notification shown by onMessage passes this same id to Util.showNotification, while the
     * random value built in onMessage goes to Util.createNotification.
     */
    private static final int DEFAULT_NOTIF_ID = 1;
    private static final int NotificationSubscription = 125;
    private static final int NotificationPost = 127;

    private static final String TAG_FEED = "NOTIF_OPEN_FEED";

    public GCMIntentServiceBase() {
        // Hands the configured GCM sender id to GCMBaseIntentService, whose constructor takes it.
        super(GalrolixApp.getInstance().getConfiguration().getGcmId());
    }

	@Override
	protected void onRegistered(Context context, String registrationId) {
		Log.d(TAG,"Device registered: regId = " + registrationId);
		// The id counts as changed when exactly one of the new and stored ids is null or the two
		// strings differ.
		boolean hasChanged = (registrationId == null && LoginModel.getInstance().getNotificationId() != null) 
		|| (registrationId != null && LoginModel.getInstance().getNotificationId() == null)
		|| !registrationId.equals(LoginModel.getInstance().getNotificationId());
		if (hasChanged) {
			// Only on a change is the id stored and RefreshSessionTask started in the background,
			// so a repeated registration with the same id causes no refresh.
			LoginModel.getInstance().setNotificationId(registrationId);
			RefreshSessionTask refreshSessionTask = new RefreshSessionTask(this);
			refreshSessionTask.executeAsync(null);
		}
	}

	@Override
	protected void onUnregistered(Context context, String registrationId) {	}
	
	@Override
	protected void onMessage(Context context, Intent intent) {

		// Random value from 0 to 9999 given to Util.createNotification, so it differs from one
		// message to the next, unlike DEFAULT_NOTIF_ID.
		int NotificationId = (int)(Math.random() * 10000);

		String message = null;
		// Stays 0 when the push has no notificationId; 0 still passes the later "!= -1" and "> -1"
		// checks, but notifyNotificationReaded ignores ids below 1, so such notifications are not
		// reported as read.
		long notificationId = 0;

        Intent i = null;
        int icon = 0;

		if(intent.getStringExtra(MESSAGE) != null) {
			message = intent.getStringExtra(MESSAGE);
		}

		String notId = intent.getStringExtra(NOTIFICATION_ID);
		if(!TextUtils.isEmpty(notId)) {
			notificationId = Long.parseLong(notId);
		}
		
		int badge = 1;
		// With a badge extra, that value is the notification count and TalkModel's unread messages
		// are added for the launcher: badge 3 with 2 unread gives 5. Without the extra the call
		// passes 0 notifications and 1 as the unread count, so the launcher shows 1.
		String badgeNum = intent.getStringExtra(BADGE);
		if(!TextUtils.isEmpty(badgeNum))
		{
			badge = Integer.parseInt(badgeNum);
            Log.d(TAG, "badge = " + badge);
            int unreadMessageCount = (int) TalkModel.getInstance().getUnreadMessagesCount();
			Log.d(TAG, "unreadMessageCount = " + unreadMessageCount );
			GCMIntentServiceBase.setBadge(context, badge, unreadMessageCount);
		}
		else
		{
			GCMIntentServiceBase.setBadge(context, 0, badge);
		}



        String type = intent.getStringExtra(TYPE);
		// Cleared only by the talk and post branches to drop duplicates or the talk already on
		// screen; the other types leave it true.
		boolean showNotification = true;
        if(type != null)
        {
            if(type.equals(ACTIVATION))
            {
				Log.d(TAG,"Received Notification ACTIVATION");
                // With the app open, the account check runs against the current activity and i
                // stays null, so no notification follows. Otherwise the splash screen intent
                // carries the activation flag and is shown directly, with the message used as both
                // title and text.
                if (GalrolixApp.getInstance().isApplicationOpened()) {

                    try {
                        CheckMyAccountTask checkMyAccountTask = new CheckMyAccountTask(Util.getCurrentBaseActivity());
                        checkMyAccountTask.execute();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                else
                {
                    i = new Intent(context, SplashScreenActivity.class);
                    i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    i.putExtra("notification_activation", true);
                    if (notificationId != 0)
                        i.putExtra(EXTRA_NOTIFICATION_ID, notificationId);
                    // From Lollipop on, the alpha logo is used when the configuration asks for it;
                    // older versions always get the plain small logo.
                    if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP && GalrolixApp.getInstance().getConfiguration().isDisplayLogoAlpha()) {
                        icon = R.drawable.logo_notification_small_alpha;
                    } else {
                        icon = R.drawable.logo_notification_small;
                    }
                    Util.showNotification(Util.createNotification(i, NotificationId, icon, message, message), DEFAULT_NOTIF_ID);
                }
            }
            else if(type.equals(TALK_MESSAGE))
            {
				Log.d(TAG,"talkMessage");
                if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP && GalrolixApp.getInstance().getConfiguration().isDisplayLogoAlpha()) {
                    icon = R.drawable.logo_notification_small_alpha;
                } else {
                    icon = R.drawable.logo_notification_small;
                }

                String talkId = intent.getStringExtra(TALK_ID);
                String date = intent.getStringExtra(DATE);

                // Without a talk id the tap opens the default feed, through getIntentFeed.
                if (TextUtils.isEmpty(talkId)) {
                    i = this.getIntentFeed();
                }
                else {
                    try {
						// A talk notification is keyed by talk id and date; a pair TalkModel
						// already holds counts as a duplicate and is not shown again.
						TalkModel.TalkNotification talkNotification = Objects.requireNonNull(TalkModel.getInstance()).new TalkNotification(talkId, date);
						showNotification = !TalkModel.getInstance().hasTalkNotification(talkNotification);

						if (showNotification)
                        {
							// Synchronous profile lookup; with no profile found, i stays null, the
							// final check drops the notification and the pair is not recorded.
							ProfileEntity profile = new GetProfileFromTalkId(context, talkId).execute();
							if (profile != null) {
								i = this.getIntentTalkMessage(profile.getId());
								TalkModel.getTalkNotifications().add(talkNotification);
							}
                        }
                        // A message for the talk currently open is still recorded above but is not
                        // shown.
                        showNotification = showNotification && !talkId.equals(GalrolixApp.getInstance().getOpenedTalkId());
                    } catch (Exception e) {
						e.printStackTrace();
                    }
                }

            }
            else if(type.equals(POST_MESSAGE))
            {
                String title = Resources.StringResources.NOTIFICATION_NEW_NEWS;
                // Neither this title nor this icon reaches the screen: the final block replaces
                // both, and the icon only needs to be non-zero to pass that check.
                icon = R.drawable.slide_menu_news;
                Long profileId = null;
                if(intent.hasExtra(FEED_ID)) {

                    Log.i(TAG_FEED, "Notification push de feed reçu");
                    Long feedId = Long.valueOf(intent.getStringExtra(FEED_ID));
                    Log.i(TAG_FEED, "feedId --> " + feedId);

                    // A feed id FeedModel already knows is not notified again;
                    // getIntentPostMessage adds the id to FeedModel's notification feed ids when
                    // it builds the intent.
                    showNotification = !FeedModel.getInstance().hasNotificationFeedId(feedId);
                    Log.i(TAG_FEED, "showNotification --> " + showNotification);
                    if(showNotification) {

                        String feedType = intent.getStringExtra(FEED_TYPE);
                        Log.i(TAG_FEED, "feedType --> " + feedType);
                        i = this.getIntentPostMessage(feedId, feedType);

                        if (notificationId != -1 && i != null) {
                            i.putExtra(EXTRA_NOTIFICATION_ID, notificationId);
                        }
                    }
                }
                else {
                    // Without a feed id, the push opens the given profile, or the default feed
                    // when no profileId is sent.
                    if (intent.hasExtra(PROFILEID)) {
                        profileId = Long.valueOf(intent.getStringExtra(PROFILEID));
                    }

                    if (profileId == null) {
                        i = this.getIntentFeed();
                        if (notificationId != -1 && i != null) {
                            i.putExtra(EXTRA_NOTIFICATION_ID, notificationId);
                        }
                    } else {
                        i = this.getIntentProfile(profileId);
                        if (notificationId != -1 && i != null) {
                            i.putExtra(EXTRA_NOTIFICATION_ID, notificationId);
                        }
                    }
                }
            }
            else if(type.equals(SUBSCRIPTION))
			{
				String title = Resources.StringResources.NOTIFICATION_NEW_FOLLOWER;
                if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP && GalrolixApp.getInstance().getConfiguration().isDisplayLogoAlpha()) {
                    icon = R.drawable.logo_notification_small_alpha;
                } else {
                    icon = R.drawable.logo_notification_small;
                }
                Long profileId = null;
                if(intent.hasExtra(PROFILEID)) {
                    profileId = Long.valueOf(intent.getStringExtra(PROFILEID));
                }

                // A subscription push without profileId leaves i null, so nothing is shown for it.
                if(profileId != null) {
                    i = this.getIntentProfile(profileId);
                    if (notificationId != -1 && i != null) {
                        i.putExtra(EXTRA_NOTIFICATION_ID, notificationId);
                    }
                }

			}

			// All five conditions must hold. Whatever icon and title a branch picked are replaced
			// here by the logo and the application name, and FLAG_ACTIVITY_CLEAR_TOP is set on the
			// tap intent.
			if (showNotification && message != null && i != null && icon != 0 && notificationId > -1) {
                if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP && GalrolixApp.getInstance().getConfiguration().isDisplayLogoAlpha()) {
                    icon = R.drawable.logo_notification_small_alpha;
                } else {
                    icon = R.drawable.logo_notification_small;
                }
                String title = Resources.StringResources.APPLICATION_NAME;
                Log.i(TAG_FEED, "Show Notification");
				i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                Util.showNotification(Util.createNotification(i, NotificationId, icon, title, message), DEFAULT_NOTIF_ID);
			}
        }
	}



	/**
	 * Guests get no badge at all. The count is stored and, for a logged-in user with a
	 * BaseActivity on screen, shown on its tab view; the launcher broadcast is sent only when no
	 * BaseActivity is current, and only there are unread talk messages added.
	 */
	public static void setBadge(Context context, int badge, int unreadMessageCount) {
        if(LoginModel.getInstance().isGuest()) {
            return;
        }

		int notificationCount = badge;
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor edit = prefs.edit();
		edit.putInt(GCMIntentServiceBase.PREFERENCE_NOTIFICATION_COUNT, notificationCount);
		// commit writes synchronously, so the stored count is in place before the tab view and
		// launcher are updated.
		edit.commit();

        BaseActivity currentActivity = Util.getCurrentBaseActivity();
		if(currentActivity != null) {
            if (LoginModel.getInstance().isLogged())
                currentActivity.updateBadgeTabView(notificationCount);
        }

		String launcherClassName = getLauncherClassName(context);
		if (launcherClassName != null && Util.getCurrentBaseActivity() == null) {
			// Example: badge 4 and 1 unread message broadcast 5; the stored preference and tab
			// view keep 4.
			int count = notificationCount + unreadMessageCount;

			// Launcher badge broadcast; launchers that do not listen for this action ignore it.
			Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
			intent.putExtra("badge_count", count);
			intent.putExtra("badge_count_package_name", context.getPackageName());
			intent.putExtra("badge_count_class_name", launcherClassName);
			context.sendBroadcast(intent);
		}
    }

	/**
	 * Sends the value straight to the launcher, skipping the guest check, the preference write and
	 * the open-activity check that setBadge applies.
	 */
	public static void setIconBadge(Context context, int badge) {
		String launcherClassName = getLauncherClassName(context);
		if (launcherClassName != null) {
			Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
			intent.putExtra("badge_count", badge);
			intent.putExtra("badge_count_package_name", context.getPackageName());
			intent.putExtra("badge_count_class_name", launcherClassName);
			context.sendBroadcast(intent);
		}
	}


    /**
     * Instantiates the configured first fragment by reflection through its no-argument
     * constructor; on InstantiationException or IllegalAccessException FeedsFragment is used
     * instead.
     */
    protected Intent getIntentFeed(){

        BaseFragment<?> fragment = null;
        try {
            Class<? extends BaseFragment<?>> fragmentClass = GalrolixApp.getInstance().getConfiguration().getFirstFragment();
			Log.d(TAG, String.format("Instanciate fragment class %s",fragmentClass.toString()));
            fragment = fragmentClass.newInstance();
        } catch (InstantiationException e) {
            fragment = new FeedsFragment();
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            fragment = new FeedsFragment();
            e.printStackTrace();
        }
        Class<? extends BaseActivity> baseActivity = GalrolixApp.getBaseActivityClassForNotification();
		return BaseActivity.getIntent(Util.getAppContext(), baseActivity, fragment, true, true, true);
    }

    protected Intent getIntentTalkMessage(Long profileId){
        // Opens TalkFragment for the profile on the plain BaseActivity class rather than the
        // notification activity class used by the other helpers.
        return BaseActivity.getIntent(Util.getAppContext(), BaseActivity.class, TalkFragment.createFragment(profileId, null), true, true, true);
    }

    protected Intent getIntentProfileFeed(Long profileId){
        // Opens FeedGroupFragment for the profile on the notification activity class.
        return BaseActivity.getIntent(Util.getAppContext(), GalrolixApp.getBaseActivityClassForNotification(), FeedGroupFragment.createFragment(profileId), true, true, true);
    }

    /**
     * Fetches the profile synchronously to learn its type, which selects the fragment class from
     * the configuration. Any exception, including a null profile at getType, returns null, and
     * onMessage then shows nothing.
     */
    protected Intent getIntentProfile(Long profileId){
        BaseFragment<Object> profileFragment = null;

        try {
            ProfileEntity profileEntity = new GetProfileFromIdTask(profileId, null).execute();

            Class<? extends BaseFragment<Object>> fragmentClass = GalrolixApp.getInstance().getConfiguration().getProfileTypeConfiguration(profileEntity.getType()).getProfileFragment();
			Log.d(TAG, String.format("Instanciate fragment class %s",fragmentClass.toString()));
            profileFragment = fragmentClass.newInstance();
        }catch (Exception e) {
			e.printStackTrace();
            return null;
        }

        // The fragment gets the profile id as its parameter; whether the slide menu is enabled
        // follows the configuration.
        profileFragment.setParameter(profileId);
        return BaseActivity.getIntent(Util.getAppContext(), GalrolixApp.getBaseActivityClassForNotification(), profileFragment, GalrolixApp.getInstance().getConfiguration().isSlideMenuEnabled(), true, true);
    }

    /**
     * A feed id of -1 yields null. Feed types listed among the article types open in
     * ArticleViewerFragment, all others in FeedFragment.
     */
    protected Intent getIntentPostMessage(Long feedId, String feedType){

        Intent i = null;
        if(!feedId.equals(-1l)) {
            BaseFragment<?> fragment;
            if(GalrolixApp.getInstance().getConfiguration().getFeedConfiguration().getArticleFeedTypes().contains(feedType)) {
                fragment = ArticleViewerFragment.createFragment(feedId);
            }
            else
                fragment = FeedFragment.createFragment(feedId, false);

            // The id is recorded in FeedModel's notification feed ids before the intent is built;
            // onMessage calls FeedModel.hasNotificationFeedId before calling here.
            FeedModel.getNotificationsFeedId().add(feedId);

            i = BaseActivity.getIntent(Util.getAppContext(), BaseActivity.class, fragment, false, false, false);
        }
        return i;
    }

	@Override
	protected void onError(Context arg0, String errorId) {
		// Registration errors are only logged; nothing is retried here.
		Log.e(TAG, String.format("Error with id=%s",errorId));
	}

    public static void notifyNotificationReaded(final BaseActivity baseActivity, Intent intent) {
        // Intents without the extra yield -1, which the overload below ignores.
        long notificationId = intent.getLongExtra(EXTRA_NOTIFICATION_ID, -1);
        notifyNotificationReaded(baseActivity, notificationId);
    }

    public static void notifyNotificationReaded(final BaseActivity baseActivity, Long notificationId) {

        // Ids below 1, including the 0 onMessage attaches when the push had none, and guest
        // sessions send nothing to the server.
        if(notificationId < 1 || LoginModel.getInstance().isGuest()) {
            return;
        }

        MarkNotificationReadTask markNotificationReadTask = new MarkNotificationReadTask(baseActivity, notificationId);
        try {
            // Only success has an effect: the badge is then re-read from the server; errors and
            // cancellation are ignored.
            markNotificationReadTask.executeAsync(new Task.ITaskListener() {
                @Override
                public void onStart() {
                }

                @Override
                public void onSuccess(Object result) {
                    updateNotificationCount(baseActivity, false);
                }

                @Override
                public void onError(Exception e) {
                }

                @Override
                public void onCancel() {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

	/**
	 * With setOnlyUnreadMessages true, the badge is rebuilt from unread talk messages alone with 0
	 * notifications and no network call; otherwise the server's unread notification count is
	 * fetched and combined with them.
	 */
	public static void updateNotificationCount(BaseActivity baseActivity, boolean setOnlyUnreadMessages) {

        if(LoginModel.getInstance().isGuest()) {
            return;
        }

        // Read before the asynchronous call, so the server result is combined with the message
        // count as it stood when the update started.
        final int unreadMessageCount =  (int) TalkModel.getInstance().getUnreadMessagesCount();

        if(setOnlyUnreadMessages) {
            GCMIntentServiceBase.setBadge(GalrolixApp.getInstance().getApplicationContext(), 0, unreadMessageCount);
        }
        else {
            GetUnreadNotificationCount getUnreadNotificationCount = new GetUnreadNotificationCount(baseActivity);
            getUnreadNotificationCount.executeAsync(new Task.ITaskListener<Integer>() {
                @Override
                public void onStart() {
                }

                @Override
                public void onSuccess(Integer badge) {
                    GCMIntentServiceBase.setBadge(GalrolixApp.getInstance().getApplicationContext(), badge, unreadMessageCount);
                    Log.d(TAG, "badge updated new value : " + badge);
                }

                @Override
                public void onError(Exception e) {
                }

                @Override
                public void onCancel() {
                }
            });
        }
    }

    /**
     * Returns the first launcher activity whose package matches this app's, compared ignoring
     * case, or null when none matches; null makes setBadge and setIconBadge skip the launcher
     * broadcast.
     */
    public static String getLauncherClassName(Context context) {

        PackageManager pm = context.getPackageManager();

        //create the intent with default start activity for your application
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);

        List<ResolveInfo> resolveInfos = pm.queryIntentActivities(intent, 0);
        for (ResolveInfo resolveInfo : resolveInfos) {
            String pkgName = resolveInfo.activityInfo.applicationInfo.packageName;
            if (pkgName.equalsIgnoreCase(context.getPackageName())) {
                String className = resolveInfo.activityInfo.name;
                return className;
            }
        }
        return null;
    }

}
