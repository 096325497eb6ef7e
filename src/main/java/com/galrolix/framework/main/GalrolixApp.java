/*
 * Serves as the process-wide application object, holding shared constants, a static singleton,
 * feature flags and lazily built services for XMPP chat, analytics and Piwik tracking. onCreate
 * must run first: it installs MultiDex, records the instance and app context, and creates the UI
 * handler, theme and configuration that later calls depend on. XMPP traffic flows from XmppService
 * into the IXmppListener callbacks here, which hop onto the main-thread handler, run a conversion
 * task and then fan the resulting TalkMessage out to the registered UI listeners. Synchronization
 * dates are cached in fields and persisted in the "Galrolix" shared preferences.
 */
package com.galrolix.framework.main;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.StrictMode;
import android.support.multidex.MultiDex;
import android.text.Html;
import android.util.Log;

import com.galrolix.framework.R;
import com.galrolix.framework.activity.BaseActivity;
import com.galrolix.framework.activity.MenuActivity;
import com.galrolix.framework.analitycs.Analytics;
import com.galrolix.framework.analitycs.AnalyticsType;
import com.galrolix.framework.configuration.Configuration;
import com.galrolix.framework.controller.GetProfileFromKeyTask;
import com.galrolix.framework.controller.ReceiveTalkMessageTask;
import com.galrolix.framework.controller.SendTalkMessageTask;
import com.galrolix.framework.controller.Task;
import com.galrolix.framework.dao.entity.ProfileEntity;
import com.galrolix.framework.environment.Environment;
import com.galrolix.framework.environment.EnvironmentType;
import com.galrolix.framework.model.LoginModel;
import com.galrolix.framework.model.listener.IUIXmppListener;
import com.galrolix.framework.model.listener.IXmppListener;
import com.galrolix.framework.model.vo.TalkMessage;
import com.galrolix.framework.model.vo.TalkProfile;
import com.galrolix.framework.service.XmppService;
import com.galrolix.framework.theme.DefaultTheme;
import com.galrolix.framework.utils.LocationService;
import com.galrolix.framework.utils.Resources;
import com.galrolix.framework.utils.Util;
import com.crashlytics.android.Crashlytics;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import io.fabric.sdk.android.Fabric;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.altbeacon.beacon.Region;
import org.altbeacon.beacon.startup.BootstrapNotifier;
import org.altbeacon.beacon.startup.RegionBootstrap;
import org.piwik.sdk.Piwik;
import org.piwik.sdk.TrackerConfig;


/**
 * Also acts as the XMPP listener for its own XmppService and as the beacon bootstrap notifier, so
 * the region and chat callbacks below arrive on this object.
 */
public class GalrolixApp extends Application implements IXmppListener,
        BootstrapNotifier {

    // ////////////////////////////////////////////////////////////////////////////
    // / Constants

    public static String PROFILE_TYPE_ACCOMMODATION = "ACCOMMODATION";
    public static String PROFILE_TYPE_ALBUM = "ALBUM";
    public static String PROFILE_TYPE_ARTIST = "ARTIST";
    public static String PROFILE_TYPE_AWARD = "AWARD";
    public static String PROFILE_TYPE_CATEGORY = "CATEGORY";
    public static String PROFILE_TYPE_COMPANY = "COMPANY";
    public static String PROFILE_TYPE_CONCIERGE = "CONCIERGE";
    public static String PROFILE_TYPE_CONTACT = "CONTACT";
    public static String PROFILE_TYPE_CONTENT = "CONTENT";
    public static String PROFILE_TYPE_CONTRIBUTOR = "CONTRIBUTOR";
    public static String PROFILE_TYPE_EVENT = "EVENT";
    public static String PROFILE_TYPE_EVENT_PRO = "EVENT_PRO";
    public static String PROFILE_TYPE_EVENT_OFF = "EVENT_OFF";
    public static String PROFILE_TYPE_EXHIBITOR = "EXHIBITOR";
    public static String PROFILE_TYPE_GAME = "GAME";
    public static String PROFILE_TYPE_GROUP = "GROUP";
    public static String PROFILE_TYPE_GUEST = "GUEST";
    public static String PROFILE_TYPE_LINE = "LINE";
    public static String PROFILE_TYPE_INFO = "INFO";
    public static String PROFILE_TYPE_LOCATION = "LOCATION";
    public static String PROFILE_TYPE_NEWS = "NEWS";
    public static String PROFILE_TYPE_PARTICIPANT = "PARTICIPANT";
    public static String PROFILE_TYPE_PARTNER = "PARTNER";
    public static String PROFILE_TYPE_CANDIDATE = "CANDIDATE";
    public static String PROFILE_TYPE_PLACE = "PLACE";
    public static String PROFILE_TYPE_PROGRAM = "PROGRAM";
    public static String PROFILE_TYPE_QUESTION = "QUESTION";
    public static String PROFILE_TYPE_TICKET = "TICKET";
    public static String PROFILE_TYPE_RESOURCE = "RESOURCE";
    public static String PROFILE_TYPE_SKILL = "SKILL";
    public static String PROFILE_TYPE_TRACK = "TRACK";
    public static String PROFILE_TYPE_USER = "USER";
    public static String PROFILE_TYPE_VIDEO = "VIDEO";
    public static String PROFILE_TYPE_ZONE = "ZONE";

    // ///////////////////////////

    public static String PROFILE_KEY_EMAIL = "EMAIL";

    // ///////////////////////////

    public static String PROFILE_TYPE_CATEGORY_ARTIST = "CATEGORY_ARTIST";
    public static String PROFILE_TYPE_CATEGORY_COMPANY = "CATEGORY_COMPANY";
    public static String PROFILE_TYPE_CATEGORY_EVENT = "CATEGORY_EVENT";
    public static String PROFILE_TYPE_CATEGORY_EVENT_PRO = "CATEGORY_EVENT_PRO";
    public static String PROFILE_TYPE_CATEGORY_NEWS = "CATEGORY_NEWS";
    public static String PROFILE_TYPE_CATEGORY_PLACE = "CATEGORY_PLACE";
    public static String PROFILE_TYPE_CATEGORY_VIDEO = "CATEGORY_VIDEO";
    public static String PROFILE_TYPE_RESTAURANT = "RESTAURANT";
    public static String PROFILE_TYPE_CATEGORY_AUDIO = "CATEGORY_AUDIO";
    public static String PROFILE_TYPE_AUDIO = "AUDIO";

    // ///////////////////////////

    public static String PROFILE_TYPE_APPOINTMENT = "APPOINTMENT";
    public static String PROFILE_TYPE_CASHLESS = "CASHLESS";

    // ///////////////////////////

    public static String PROFILE_LIST_APPLICATIONS = "APPLICATIONS";
    public static String PROFILE_LIST_AWARDS = "AWARDS";
    public static String PROFILE_LIST_CATEGORIES_COMPANIES = "CATEGORIES_COMPANIES";
    public static String PROFILE_LIST_CATEGORIES = "CATEGORIES";
    public static String PROFILE_LIST_COMPANIES = "COMPANIES";
    public static String PROFILE_LIST_EVENTS = "EVENTS";
    public static String PROFILE_LIST_GUESTS = "GUESTS";
    public static String PROFILE_LIST_EXHIBITORS = "EXHIBITORS";
    public static String PROFILE_LIST_GROUPS = "GROUPS";
    /**
     * Holds the same string as PROFILE_LIST_GUESTS, so any comparison by value treats the two
     * constants as one list name.
     */
    public static String PROFILE_LIST_GUEST = "GUESTS";
    public static String PROFILE_LIST_INFOS = "INFOS";
    public static String PROFILE_LIST_LINKS = "LINKS";
    public static String PROFILE_LIST_PARTICIPANTS = "PARTICIPANTS";
    public static String PROFILE_LIST_PARTNERS = "PARTNERS";
    public static String PROFILE_LIST_PROGRAMS = "PROGRAMS";
    public static String PROFILE_LIST_PUBLICATIONS = "PUBLICATIONS";
    public static String PROFILE_LIST_RECOS = "RECOS";
    public static String PROFILE_LIST_SERVICES = "SERVICES";
    public static String PROFILE_LIST_SKILLS = "SKILLS";
    public static String PROFILE_LIST_ADS = "ADS";

    public static String PROFILE_LIST_USERS = "USERS";
    public static String PROFILE_LIST_WELCOME = "WELCOME";
    public static String PROFILE_LIST_ZONES = "ZONES";

    public static String PROFILE_LIST_CATEGORIES_EVENTS = "CATEGORIES_EVENTS";
    public static String PROFILE_LIST_CATEGORIES_EVENTS_PRO = "CATEGORIES_EVENTS_PRO";
    public static String PROFILE_LIST_CATEGORIES_NEWS = "CATEGORIES_NEWS";
    public static String PROFILE_LIST_CATEGORIES_PLACES = "CATEGORIES_PLACES";
    public static String PROFILE_LIST_CATEGORIES_CONTRIBUTORS = "CATEGORIES_CONTRIBUTORS";
    public static String PROFILE_LIST_CATEGORIES_VIDEOS = "CATEGORIES_VIDEOS";
    public static String PROFILE_LIST_LOCATIONS = "LOCATIONS";
    public static String PROFILE_LIST_QCM = "QCM";

    public static String POST_TYPE_ARTICLE = "ARTICLE";
    public static String POST_TYPE_DISCUSSION = "DISCUSSION";
    public static String POST_TYPE_NEWS = "NEWS";
    public static String POST_TYPE_STATUS = "STATUS";

    public static String FEED_WEB_TYPE_UNDEFINED = "UNDEFINED";
    public static String FEED_WEB_TYPE_PROFILE_CREATED = "PROFILE_CREATED";
    public static String FEED_WEB_TYPE_PROFILE_MODIFIED = "PROFILE_MODIFIED";
    public static String FEED_WEB_TYPE_RECOMMENDATION = "RECOMMENDATION";
    public static String FEED_WEB_TYPE_SUBSCRIPTION = "SUBSCRIPTION";
    public static String FEED_WEB_TYPE_PROFILE_PICTURE_MODIFIED = "PROFILE_PICTURE_MODIFIED";
    public static String FEED_WEB_TYPE_FUNCTION_ADDED = "FUNCTION_ADDED";
    public static String FEED_WEB_TYPE_MEDIA_ADDED = "MEDIA_ADDED";
    public static String FEED_WEB_TYPE_POST_SENT_STATUS = "POST_SENT_STATUS";
    public static String FEED_WEB_TYPE_POST_SENT_DISCUSSION = "POST_SENT_DISCUSSION";
    public static String FEED_WEB_TYPE_POST_SENT_NEWS = "POST_SENT_NEWS";
    public static String FEED_WEB_TYPE_POST_SENT_ARTICLE = "POST_SENT_ARTICLE";
    public static String FEED_WEB_TYPE_PROFILE_DESCRIPTION_MODIFIED = "PROFILE_DESCRIPTION_MODIFIED";
    public static String FEED_WEB_TYPE_SUBSCRIPTION_YOU = "SUBSCRIPTION_YOU";
    public static String FEED_WEB_TYPE_POST_SENT_ALERT = "POST_SENT_ALERT";
    public static String FEED_WEB_TYPE_POST_SENT_USER_ALERT = "POST_SENT_USER_ALERT";

    public static final String PASS_TYPE_PASS = "PASS";
    public static final String PASS_TYPE_YURPLAN = "YURPLAN";
    public static final String PASS_TYPE_CASHLESS = "CASHLESS";

    public static String MY_SELF = "mySelf";

    // ////////////////////////////////////////////////////////////////////////////
    // / Singleton

    private static GalrolixApp _instance;
    /**
     * Assigned in onCreate; getDefaultTracker reads it, so that method only works after onCreate
     * has run.
     */
    private static GoogleAnalytics sAnalytics;
    private static Tracker sTracker;

    /**
     * Static accessor used by code without a Context; the value is the same object Util receives
     * as its app context in onCreate.
     */
    public static GalrolixApp getInstance() {
        return _instance;
    }

    // ////////////////////////////////////////////////////////////////////////////
    // / Attributes

    private EnvironmentType environment;

    /**
     * Resolves the chosen EnvironmentType to its Environment, so setEnvironment must have been
     * called first; initXmppService reads the XMPP URL through this.
     */
    public Environment getEnvironment() {
        return environment.getValue();
    }

    public void setEnvironment(EnvironmentType environment) {
        this.environment = environment;
    }

    public EnvironmentType getEnvironmentType() {
        return environment;
    }

    // //////////////////////////:
    private AnalyticsType analytics;

    /**
     * Unwraps the AnalyticsType into its Analytics object; onCreate sets GOOGLE when nothing was
     * chosen, so after onCreate the type is never null unless a caller later sets it to null.
     */
    public Analytics getAnalytics() {
        return analytics.getValue();
    }

    public void setAnalytics(AnalyticsType analytics) {
        this.analytics = analytics;
    }

    public AnalyticsType getAnalyticsType() {
        return analytics;
    }

    // //////////////////////////:
    private String applicationKey;

    public String getApplicationKey() {
        return applicationKey;
    }

    public void setApplicationKey(String applicationKey) {
        this.applicationKey = applicationKey;
    }

    // //////////////////////////:
    private static String YOUTUBE_KEY = "YOUR_YOUTUBE_API_KEY";
    private String youtubeKey = YOUTUBE_KEY;

    public String getYoutubeKey() {
        return youtubeKey;
    }

    public void setYoutubeKey(String youtubeKey) {
        this.youtubeKey = youtubeKey;
    }

    // /////////////////////:
    private boolean facebookAutoPostEnabled = false;

    public boolean isFacebookAutoPostEnabled() {
        return facebookAutoPostEnabled;
    }

    public void setFacebookAutoPostEnabled(boolean facebookAutoPostEnabled) {
        this.facebookAutoPostEnabled = facebookAutoPostEnabled;
    }

    // ///////////
    private boolean withNotificationCenter = false;

    public boolean withNotificationCenter() {
        return withNotificationCenter;
    }

    public void setWithNotificationCenter(boolean withNotificationCenter) {
        this.withNotificationCenter = withNotificationCenter;
    }


    // ///////////
    private boolean relatedArticlesLoaded = false;

 // ///////////
    private boolean uploadVideoEnabled = false;

    public boolean isUploadVideoEnabled() {
        return uploadVideoEnabled;
    }

    public void setUploadVideoEnabled(boolean uploadVideoEnabled) {
        this.uploadVideoEnabled = uploadVideoEnabled;
    }


    /////////////////
    private DefaultTheme defaultTheme;

    public DefaultTheme getDefaultTheme() {
        return defaultTheme;
    }


    /////////////////
    private Configuration configuration;
    public Configuration getConfiguration() {
        return configuration;
    }

    // ////////////////////////////////////////////////////////////////////////////
    // / Contact support (opens a mail chooser addressed to the support profile)

    protected Runnable contactSupportAction = new Runnable() {

        @Override
        public void run() {
            new GetProfileFromKeyTask(PROFILE_KEY_EMAIL, Util.getCurrentBaseActivity())
                    .executeAsync(new Task.ITaskListener<ProfileEntity>() {
                        @Override
                        public void onStart() {
                        }

                        @Override
                        public void onCancel() {
                        }

                        @Override
                        public void onSuccess(ProfileEntity profileEntity) {
                            // Builds a SEND intent whose recipient is the profile's email, subject
                            // its display name and body its description rendered from HTML to
                            // styled text.
                            Intent emailIntent = new Intent("android.intent.action.SEND");
                            emailIntent.setType("plain/text");
                            emailIntent.putExtra("android.intent.extra.EMAIL",
                                    new String[]{profileEntity.getEmail()});
                            emailIntent.putExtra("android.intent.extra.SUBJECT",
                                    profileEntity.getDisplayName());
                            emailIntent.putExtra("android.intent.extra.TEXT",
                                    Html.fromHtml(profileEntity.getDescription()));
                            // Wrapping in a chooser lets the user pick the mail app; it is started
                            // from the activity current when the task finishes, not the one
                            // current when the action ran.
                            Util.getCurrentBaseActivity().startActivity(
                                    Intent.createChooser(emailIntent, Resources.StringResources.MAIL_MSG));
                        }

                        @Override
                        public void onError(Exception exception) {
                        }
                    });
        }
    };

    // ////////////////////////////////////////////////////////////////////////////
    // / Talk fragment

    protected boolean openBaseActivityOnCloseTalkFragment = true;

    public boolean openBaseActivityOnCloseTalkFragment() {
        return openBaseActivityOnCloseTalkFragment;
    }

    // ////////////////////////////////////////////////////////////////////////////
    // / CrashLytics

    private void startCrashlytics() {
        // Crashlytics starts only for the AMAZON and HONEY environment types; for any other type,
        // or when no environment has been set yet, crash reporting stays off.
        if (getEnvironmentType() == EnvironmentType.AMAZON || getEnvironmentType() == EnvironmentType.HONEY) {
            Fabric.with(this, new Crashlytics());
            Log.d("CRASHLYTICS", "Crashlytics is activated");
        }
    }

    // ////////////////////////////////////////////////////////////////////////////
    // / OnCreate

    @Override
    public void onCreate() {
        // Applies a VM policy built with no detections enabled, replacing whatever VM policy was
        // in force before.
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());

        // //

        MultiDex.install(this);
        super.onCreate();
        sAnalytics = GoogleAnalytics.getInstance(this);

        // //

        if (getAnalyticsType() == null) {
            setAnalytics(AnalyticsType.GOOGLE);
        }

        // The instance and Util's app context are stored before Crashlytics, LocationService and
        // the rest start, since those and getSharedPreferences reach the context through Util.
        _instance = this;
        Util.setAppContext(_instance);

        // //

        startCrashlytics();

        LocationService.getInstance().start();

        // //

        manageShortCut();

        // The handler is created here on the thread running onCreate, the main thread, so every
        // runnable the XMPP callbacks post to it runs on the UI thread.
        uiHandler = new Handler();
        defaultTheme = new DefaultTheme();
        configuration = new Configuration();
    }

    // //////////////////////////////////////////////////////////////////////////////
    // / XMPP Service

    private XmppService xmppService;
    private List<IUIXmppListener> xmppListeners;
    private Handler uiHandler;

    /**
     * Creates both the service and the UI listener list together, so a null check on either field
     * in the getters below builds both; the port comes from the system property
     * galrolix.xmpp.port, defaulting to 5222 when it is absent or not an integer.
     */
    protected void initXmppService() {
        xmppService = new XmppService(this.getEnvironment().getXmppUrl(), Integer.getInteger("galrolix.xmpp.port", 5222));
        // Registers this application as the service's listener so that onLogin, onError,
        // onReceiveMessage and onSendMessage below receive its events.
        xmppService.addListener(this);

        xmppListeners = new ArrayList<IUIXmppListener>();
    }

    /**
     * Lazily creates the service on first use; the check is not synchronized, so two threads
     * reaching it at once could each build a service.
     */
    public XmppService getXmppService() {
        if (xmppService == null) {
            initXmppService();
        }
        return xmppService;
    }

    protected List<IUIXmppListener> getListeners() {
        if (xmppListeners == null) {
            initXmppService();
        }
        return xmppListeners;
    }

    /**
     * Ignores a listener already present and inserts new ones at index 0, so the most recently
     * added listener is notified first; for example adding A then B gives the order B, A.
     */
    public void addXmppListener(IUIXmppListener listener) {
        if (!getListeners().contains(listener)) {
            getListeners().add(0, listener);
        }
    }

    /**
     * Removing a listener that was never added leaves the list unchanged.
     */
    public void removeXmppListener(IUIXmppListener listener) {
        if (getListeners().contains(listener)) {
            getListeners().remove(listener);
        }
    }

    /**
     * Logs out of XMPP and detaches this listener before the base class runs; Android calls
     * onTerminate only in emulated processes, so this cleanup cannot be relied on for real
     * devices.
     */
    @Override
    public void onTerminate() {
        // Clear resources.
        if (xmppService != null) {
            xmppService.removeListener(this);
            xmppService.logout();
        }

        super.onTerminate();
    }

    // ////////////////////////////////////////////////////////////////////////////
    // / Synchronization

    private Date lastContactsSynchroDate;
    private Date lastFeedsSynchroDate;

    /**
     * Every call reads the "Galrolix" private preference file through Util's stored context, so it
     * only works after onCreate has set that context.
     */
    public synchronized SharedPreferences getSharedPreferences() {
        // Fails with a NullPointerException if Util has no stored context yet.
        Context context = Util.getAppContext();
        SharedPreferences prefs = context.getSharedPreferences("Galrolix",
                Context.MODE_PRIVATE);

        return prefs;
    }

    /**
     * Reads the stored value once and caches it in the field; a stored 0 means no synchronization
     * has happened, so the method returns null in that case and will read the preference again on
     * the next call.
     */
    public synchronized Date getLastContactSynchronizationDate() {
        if ((lastContactsSynchroDate == null)) {
            Long result = getSharedPreferences().getLong(
                    "LastContactSynchronizationDate", 0);
            // Unboxes the Long for the comparison; getLong never returns null here because a
            // default of 0 is supplied.
            if (result != 0) {
                lastContactsSynchroDate = new Date(result);
            }
        }
        return lastContactsSynchroDate;
    }

    /**
     * Updates the cache and the preference together; a null date is written as 0, which the getter
     * later reads back as null.
     */
    public synchronized void setLastContactSynchronizationDate(
            Date lastSynchronizationDate) {
        lastContactsSynchroDate = lastSynchronizationDate;
        SharedPreferences.Editor editor = getSharedPreferences().edit();
        long value = 0;
        if (lastSynchronizationDate != null) {
            value = lastSynchronizationDate.getTime();
        }
        editor.putLong("LastContactSynchronizationDate", value);
        // commit writes to storage synchronously, so calling this on the main thread blocks it
        // until the write finishes.
        editor.commit();
        Log.d("Galrolix", "Contacts synchronization successfully finished.");
    }

    /**
     * Same caching rule as the contact date: a stored 0 yields null, and any other value is turned
     * into a Date once and kept in the field.
     */
    public synchronized Date getLastFeedSynchronizationDate() {
        if ((lastFeedsSynchroDate == null)) {
            Long result = getSharedPreferences().getLong(
                    "LastFeedSynchronizationDate", 0);
            if (result != 0) {
                lastFeedsSynchroDate = new Date(result);
            }
        }
        return lastFeedsSynchroDate;
    }

    /**
     * Mirrors setLastContactSynchronizationDate for the feed key, writing 0 for null, but without
     * the completion log line.
     */
    public synchronized void setLastFeedSynchronizationDate(
            Date lastSynchronizationDate) {
        lastFeedsSynchroDate = lastSynchronizationDate;
        SharedPreferences.Editor editor = getSharedPreferences().edit();
        long value = 0;
        if (lastSynchronizationDate != null) {
            value = lastSynchronizationDate.getTime();
        }
        editor.putLong("LastFeedSynchronizationDate", value);
        editor.commit();
    }

    // ////////////////////////////////////////////////////////////////////////////
    // / Login Xmpp

    public synchronized void checkLoginXmpp() {
        // Does nothing unless LoginModel reports a logged-in user who has a talk ID; in that case
        // connection and authentication happen on a new background thread so the caller is not
        // held up.
        if (LoginModel.getInstance().isLogged() == true
                && LoginModel.getInstance().getTalkId() != null) {
            new Thread() {

                @Override
                public void run() {
                    // Connect is checked and done before login, since authentication needs an open
                    // connection; each step is skipped when the service already reports that
                    // state, so repeated calls only redo what is missing.
                    XmppService xmppManager = getXmppService();
                    if (xmppManager.isConnected() == false) {
                        Log.d("Galrolix", "checkLoginXmpp : not connected");
                        Log.d("Galrolix", "checkLoginXmpp : connect..");
                        xmppManager.connect();
                        Log.d("Galrolix", "checkLoginXmpp : connect end");
                    } else {
                        Log.d("Galrolix", "checkLoginXmpp : connected");
                    }
                    if (xmppManager.isAuthenticated() == false) {
                        Log.d("Galrolix", "checkLoginXmpp : not authenticated");
                        Log.d("Galrolix", "checkLoginXmpp : login..");
                        // Authenticates with the talk ID and password read from LoginModel when
                        // the thread runs, which may differ from the values seen by the check at
                        // the top if they change in between.
                        xmppManager.login(LoginModel.getInstance().getTalkId(),
                                LoginModel.getInstance().getPassword());
                        Log.d("Galrolix", "checkLoginXmpp : login end");
                    } else {
                        Log.d("Galrolix", "checkLoginXmpp : authenticated");
                    }
                }

            }.start();
        }
    }


    // ////////////////////////////////////////////////////////////////////////////
    // / IXmppListener

    @Override
    public void onLogin(final boolean connected) {
    }

    @Override
    public void onError(final Exception e) {
        // Posts to the main-thread handler because the error can arrive on a service thread, and
        // the dialog is built from the application object itself rather than an activity.
        uiHandler.post(new Runnable() {

            @Override
            public void run() {
                Util.createAlertDialog(GalrolixApp.this, e.getMessage());
            }
        });
    }

    @Override
    public void onReceiveMessage(String message, String from, Date date) {
        // Messages that are null or made only of whitespace are dropped; for example "  " trims to
        // "" and is never passed on.
        if (message != null && !message.trim().equals("")) {
            // The parameters are copied into final locals so the anonymous runnable can capture
            // them.
            final String finalMessage = message;
            final String finalFrom = from;
            final Date finalDate = date;
            uiHandler.post(new Runnable() {

                @Override
                public void run() {
                    if (getListeners() != null) {
                        // ReceiveTalkMessageTask turns the raw text, sender and date into a
                        // TalkMessage; only a non-null result is passed to the notification step
                        // and then to every registered UI listener, newest listener first.
                        new ReceiveTalkMessageTask(finalMessage, finalFrom,
                                finalDate)
                                .executeAsync(new Task.ITaskListener<TalkMessage>() {
                                    @Override
                                    public void onStart() {
                                    }

                                    @Override
                                    public void onSuccess(TalkMessage result) {
                                        if (result != null) {
                                            notifyIncomingTalkMessage(result);
                                            for (IUIXmppListener listener : getListeners()) {
                                                listener.onReceiveMessage(result);
                                            }
                                        }
                                    }

                                    @Override
                                    public void onCancel() {
                                    }

                                    @Override
                                    public void onError(Exception exception) {
                                    }
                                });
                    }
                }
            });
        }
    }

    @Override
    public void onSendMessage(final String result, final TalkProfile profile) {
        // Like incoming messages, outgoing ones are hopped onto the main thread before
        // SendTalkMessageTask builds the TalkMessage that is handed to each UI listener.
        uiHandler.post(new Runnable() {

            @Override
            public void run() {
                if (getListeners() != null) {
                    new SendTalkMessageTask(result, profile)
                            .executeAsync(new Task.ITaskListener<TalkMessage>() {
                                @Override
                                public void onStart() {
                                }

                                @Override
                                public void onSuccess(TalkMessage result) {
                                    // Iterates the live list, so a listener that adds or removes
                                    // listeners from inside onSendMessage would change the list
                                    // during the loop.
                                    for (IUIXmppListener listener : getListeners()) {
                                        listener.onSendMessage(result);
                                    }
                                }

                                @Override
                                public void onCancel() {
                                }

                                @Override
                                public void onError(Exception exception) {
                                }
                            });
                }
            }
        });
    }

    // ////////////////////////////////////////////////////////////////////////////
    // / Notifications

    private void notifyIncomingTalkMessage(TalkMessage talkMessage) {
        // Only incoming messages, those whose isSent flag is false, reach the talk ID comparison
        // against the currently opened conversation.
        if (talkMessage != null && talkMessage.isSent() == false) {
            if (talkMessage.getProfile().getTalkId()
                    .equals(this.getOpenedTalkId())) {
            }
        }
    }

    public void notifyCreateFriendship(List<ProfileEntity> profiles) {
    }

    // ////////////////////////////////////////////////////////////////////////////
    // / Opened Talk Id (to manage notification to all listeners)

    private String openedTalkId;

    public synchronized String getOpenedTalkId() {
        return openedTalkId;
    }

    /**
     * Logs every change, with a fixed message when the value is cleared to null; the method is
     * synchronized so it pairs with the synchronized getter across threads.
     */
    public synchronized void setOpenedTalkId(String openedTalkId) {
        if (openedTalkId == null) {
            Log.d("OPEN_TALK_ID", "No opened Talk ID");
        } else {
            Log.d("OPEN_TALK_ID", openedTalkId);
        }
        this.openedTalkId = openedTalkId;
    }

    // ////////////////////////////////////////////////////////////////////////////
    // / Shortcut

    private void manageShortCut() {
    }

    // ////////////////////////////////////////////////////////////////////////////
    // / Camera picker options

    private int maxImageNumberForPicker = 10;

    /**
     * Upper bound on images the picker may return, 10 unless a caller sets another value; the
     * setter accepts any int without checking it.
     */
    public int getMaxImageNumberForPicker() {
        return maxImageNumberForPicker;
    }

    public void setMaxImageNumberForPicker(int maxImageNumberForPicker) {
        this.maxImageNumberForPicker = maxImageNumberForPicker;
    }

    public String getFrameworkVersion(){
        return "2.8.3";
    }

    public String getClientFrameworkVersion(){
        return "2.5.9";
    }

    // //////////////////////////////////////////////

    public String getFacebookAppID() {
        return Resources.StringResources.FACEBOOK_APPID;
    }

    public String getTwitterConsumerKey() {
        return Resources.StringResources.TWITTER_CONSUMER_KEY;
    }

    public String getTwitterConsumerSecret() {
        return Resources.StringResources.TWITTER_CONSUMER_SECRET;
    }

    public String getLinkedinConsumerKey() {
        return Resources.StringResources.LINKEDIN_CONSUMER_KEY;
    }

    public String getLinkedinConsumerSecret() {
        return Resources.StringResources.LINKEDIN_CONSUMER_SECRET;
    }

    // //////////////////////////////////////

    private static boolean started = false;

    /**
     * Static, so the flag is shared by the whole process and is not tied to any one instance.
     */
    public static boolean isStarted() {
        return started;
    }

    public static void setStarted(boolean started) {
        GalrolixApp.started = started;
    }

    public boolean isRelatedArticlesLoaded() {
        return relatedArticlesLoaded;
    }

    public void setRelatedArticlesLoaded(boolean relatedArticleLoaded) {
        this.relatedArticlesLoaded = relatedArticleLoaded;
    }

    // ////////////////////////////////////////////////////////////////////////
    // / Locale

    protected void setAvailableLocales(Locale... params) {
        // A null or empty argument list leaves the locale untouched.
        if (params == null || params.length == 0)
            return;

        Locale userLocale = Locale.getDefault();
        Locale chosenLocale;

        boolean languageAvailable = false;
        for (Locale locale : params) {
            // Only language codes are compared, so a device set to en_GB counts as supported when
            // en_US is offered.
            if (locale.getLanguage().equals(userLocale.getLanguage()) == true) {
                languageAvailable = true;
                break;
            }
        }

        // Fall back to the first given locale when the user's language is not supported
        if (languageAvailable == false) {
            chosenLocale = params[0];

            Locale.setDefault(chosenLocale);
            android.content.res.Configuration config = new android.content.res.Configuration();
            config.locale = chosenLocale;
            // Updating the base context's resources configuration makes resource lookups through
            // that context use the chosen locale from this point on.
            this.getBaseContext()
                    .getResources()
                    .updateConfiguration(
                            config,
                            this.getBaseContext().getResources()
                                    .getDisplayMetrics());
        }
    }

    // ////////////////////////////////////////////////////////////////////////
    // / Base Activity Class for Notifications

    public static Class<? extends BaseActivity> getBaseActivityClassForNotification() {
        Class<? extends BaseActivity> defaultClass;

        // Needs the Configuration created at the end of onCreate; MenuActivity is chosen when the
        // slide menu is enabled, BaseActivity otherwise.
        if (getInstance().getConfiguration().isSlideMenuEnabled() == true) {
            defaultClass = MenuActivity.class;
        } else {
            defaultClass = BaseActivity.class;
        }

        return defaultClass;
    }

    private boolean isApplicationOpened = true;

    public boolean isApplicationOpened() {
        return isApplicationOpened;
    }

    public void setApplicationOpened(boolean isApplicationOpened) {
        this.isApplicationOpened = isApplicationOpened;
    }

    public void onMenuSwitch() {
    }

    private RegionBootstrap regionBootstrap;
    /**
     * Returns at once when the bealder flag is false; no further steps follow when it is true.
     */
    private void startBealder() {
        if(bealderEnabled ==false)
            return;
    }

    private boolean bealderEnabled = false;

    public boolean isBealderEnabled() {
        return bealderEnabled;
    }

    public void setBealderEnabled(boolean bealderEnabled) {
        this.bealderEnabled = bealderEnabled;
    }

    @Override
    public void didEnterRegion(Region region) {
    }

    @Override
    public void didExitRegion(Region region) {
    }

    @Override
    public void didDetermineStateForRegion(int i, Region region) {

    }

    // piwik

    private org.piwik.sdk.Tracker piwikTracker;

    public synchronized org.piwik.sdk.Tracker getPiwikTracker() {
        // Built on first successful call and reused afterwards; the synchronized modifier stops
        // two threads from each creating a tracker.
        if (piwikTracker != null) {
            return piwikTracker;
        } else {
            String piwik_host = getBaseContext().getResources().getString(R.string.piwik_host_url);
            // A site ID of 0 in resources leaves the tracker null, and because nothing is cached
            // in that case every later call reads the resources again and returns null again.
            Integer piwik_siteId = getBaseContext().getResources().getInteger(R.integer.piwik_site_id);
            if (piwik_host != null && piwik_siteId != 0) {
                // The host URL is passed both as the server address and as the tracker name.
                TrackerConfig config = new TrackerConfig(piwik_host, piwik_siteId, piwik_host);
                piwikTracker = Piwik.getInstance(GalrolixApp.this).newTracker(config);
            }
            return piwikTracker;
        }
    }
    // Google Analitycs
    public synchronized Tracker getDefaultTracker() {
        // created once from the global_tracker configuration
        if (sTracker == null) {
            // Created from the global_tracker XML on first call and kept in a static field;
            // sAnalytics is set in onCreate, so calling this earlier fails with a
            // NullPointerException.
            sTracker = sAnalytics.newTracker(R.xml.global_tracker);
        }
        return sTracker;
    }

}
