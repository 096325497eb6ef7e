/*
 * Keeps the signed-in user's session and account state, mostly in the app's SharedPreferences and
 * partly in a single in-memory instance. login builds the login request and stores the password.
 * setMyAccount takes the returned account: it holds it in memory, copies its ids, status and
 * picture into preferences and marks cached profile rows in the database stale. logout removes the
 * session keys, drops the in-memory account and resets the Crashlytics user. Zone selection,
 * per-account welcome-popup flags and other one-off UI flags are stored under their own keys and
 * survive logout.
 */
package com.galrolix.framework.model;

import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.galrolix.framework.controller.GetProfileFromIdTask;
import com.galrolix.framework.dao.DatabaseHelper;
import com.galrolix.framework.dao.entity.ProfileEntity;
import com.galrolix.framework.main.GalrolixApp;
import com.galrolix.framework.model.vo.Profile;
import com.galrolix.framework.model.vo.ProfileSummary;
import com.galrolix.framework.service.ro.AccountRO;
import com.galrolix.framework.service.ro.AccountRO.AccountStatusRO;
import com.galrolix.framework.service.ro.AccountRO.AccountTypeRO;
import com.galrolix.framework.service.ro.LoginDataRO;
import com.galrolix.framework.service.ro.LoginDataRO.DeviceTypeRO;
import com.galrolix.framework.service.ro.MyProfileRO;
import com.galrolix.framework.service.ro.ServiceDataRO;
import com.galrolix.framework.service.ro.ServiceDataRO.TokenTypeRO;
import com.galrolix.framework.utils.Resources;
import com.galrolix.framework.utils.Util;
import com.crashlytics.android.Crashlytics;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.j256.ormlite.misc.TransactionManager;

import io.fabric.sdk.android.Fabric;
import io.fabric.sdk.android.services.concurrency.AsyncTask;

import java.lang.reflect.Type;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

public class LoginModel {

    /**
     * Created lazily by getInstance; it holds only the in-memory fields username and myAccount,
     * while every other value is read from preferences on each call.
     */
    private static LoginModel _instance;
    private static final String PREFERENCE_POP_UP_WELCOME_ALREADY_OPENED = "pop_up_welcome_already_opened";
    private static final String PREFERENCE_TUTORIAL_ALREADY_OPENED = "preference_tutorial_already_opened";
    private static final String PREFERENCE_NOTIFIED_EVENT_PROG = "preference_notified_event_prog";
    private static final String PREFERENCE_BADGE_ACCESS = "badge_access";
    private static final String PREFERENCE_TICKETS = "tickets";
    /**
     * Has the same value as the literal key that getAccountKeyForTicketsAccess falls back to when
     * no account id is stored.
     */
    public static final String PREFERENCE_TICKETS_KEY_GUEST = "guest";

    private LoginModel() {
    }

    /**
     * Synchronized so that concurrent first calls cannot create two instances with separate
     * in-memory account state.
     */
    public static synchronized LoginModel getInstance() {
        if (_instance == null) {
            _instance = new LoginModel();
        }

        return _instance;
    }

    /**
     * Kept in memory only, never written to preferences, so it is null again after a process
     * restart.
     */
    private String username;

    public String getUsername() {
        return username;
    }

    public void setUsername(String uname) {
        username = uname;
    }

    public String getNotificationId() {
        return GalrolixApp.getInstance().getSharedPreferences().getString("NotificationId", null);
    }

    public void setNotificationId(String notifId) {
        // Each setter commits synchronously, so the value is on disk before the call returns.
        SharedPreferences.Editor editor = GalrolixApp.getInstance().getSharedPreferences().edit();
        editor.putString("NotificationId", notifId);
        editor.commit();
    }

    public String getCurrentFramework() {
        return GalrolixApp.getInstance().getSharedPreferences().getString("CurrentFramework", null);
    }

    public void setCurrentFramework(String currentFramework) {
        SharedPreferences.Editor editor = GalrolixApp.getInstance().getSharedPreferences().edit();
        editor.putString("CurrentFramework", currentFramework);
        editor.commit();
    }

    public String getCurrentLanguage() {
        return GalrolixApp.getInstance().getSharedPreferences().getString("CurrentLanguage", null);
    }

    public void setCurrentLanguage(String currentLanguage) {
        SharedPreferences.Editor editor = GalrolixApp.getInstance().getSharedPreferences().edit();
        editor.putString("CurrentLanguage", currentLanguage);
        editor.commit();
    }

    public void setSessionId(String sessionId) {
        // Null or empty ids are ignored, so this setter can never clear the session; only logout
        // removes the SessionId key.
        if ((sessionId != null) && !"".equals(sessionId)) {
            SharedPreferences.Editor editor = GalrolixApp.getInstance().getSharedPreferences().edit();
            editor.putString("SessionId", sessionId);
            editor.commit();
        }
    }

    public String getSessionId() {
        String result = GalrolixApp.getInstance().getSharedPreferences().getString("SessionId", null);

        return result;
    }

    public void setZoneId(Long zoneId) {
        setZoneId(zoneId, false);
    }

    /**
     * The zone id is committed at once, but ZoneName is filled in later on a background thread, so
     * getZoneName can return the previous zone's name or "" until the lookup ends. Null and 0 are
     * rejected, so 0 is never stored.
     */
    public void setZoneId(final Long zoneId, final boolean restartApp) {
        if ((zoneId != null) && (zoneId != 0l)) {
            SharedPreferences.Editor editor = GalrolixApp.getInstance().getSharedPreferences().edit();
            editor.putLong("ZoneID", zoneId);
            editor.commit();

            //recup ZoneName
            AsyncTask.execute(new Runnable() {
                @Override
                public void run() {

                    // Runs the profile lookup synchronously inside this background runnable, using
                    // the current activity as context.
                    GetProfileFromIdTask task = new GetProfileFromIdTask(zoneId, Util.getCurrentBaseActivity());
                    ProfileEntity zone = null;
                    try {
                        zone = task.execute();
                        // The name is stored and the app restarted only when the lookup returns a
                        // non-empty display name; a null zone or blank name leaves ZoneName
                        // unchanged and skips the restart even if restartApp is true.
                        if ((zone != null) && !TextUtils.isEmpty(zone.getDisplayName())) {
                            SharedPreferences.Editor editor = GalrolixApp.getInstance().getSharedPreferences().edit();
                            editor.putString("ZoneName", zone.getDisplayName());
                            editor.commit();

                            if (restartApp) {
                                Util.getCurrentBaseActivity().restartApp();
                            }
                        }
                    } catch (Exception e) {
                        // Failures are only printed, so a caller of setZoneId never learns that
                        // the name lookup failed.
                        e.printStackTrace();
                    }
                }
            });

        }
    }

    public Long getZoneId() {
        // -1 marks a missing key, so a stored -1 also reads back as null; setZoneId never writes
        // 0, null or a negative id of its own.
        Long result = GalrolixApp.getInstance().getSharedPreferences().getLong("ZoneID", -1);
        if (result == -1) {
            result = null;
        }

        return result;
    }

    public String getZoneName() {
        // Defaults to "" rather than null, so callers get a blank name until the background lookup
        // in setZoneId has stored one.
        return GalrolixApp.getInstance().getSharedPreferences().getString("ZoneName", "");
    }

    /**
     * Returns {@code true} if the user is logged, {@code false} otherwise
     */
    public boolean isLogged() {
        // Depends only on the persisted session id, not on myAccount, so this can be true after a
        // restart before setMyAccount has run again.
        String sessionId = getSessionId();
        return (sessionId != null) && !"".equals(sessionId);
    }

    private void setProfileId(String profileId) {
        SharedPreferences.Editor editor = GalrolixApp.getInstance().getSharedPreferences().edit();
        editor.putString("ProfileId", profileId);
        editor.commit();
    }

    public String getProfileId() {
        return GalrolixApp.getInstance().getSharedPreferences().getString("ProfileId", null);
    }

    private void setTalkId(String talkId) {
        SharedPreferences.Editor editor = GalrolixApp.getInstance().getSharedPreferences().edit();
        editor.putString("TalkId", talkId);
        editor.commit();
    }

    public String getTalkId() {
        return GalrolixApp.getInstance().getSharedPreferences().getString("TalkId", null);
    }

    private void setBadgeAccess(String badgeAccess) {
        SharedPreferences.Editor editor = GalrolixApp.getInstance().getSharedPreferences().edit();
        editor.putString(PREFERENCE_BADGE_ACCESS, badgeAccess);
        editor.commit();
    }

    public String getBadgeAccess() {
        return GalrolixApp.getInstance().getSharedPreferences().getString(PREFERENCE_BADGE_ACCESS, null);
    }

    public void setTicketsAccess(String ticketsAccess) {
        SharedPreferences.Editor editor = GalrolixApp.getInstance().getSharedPreferences().edit();
        editor.putString(PREFERENCE_TICKETS, ticketsAccess);
        editor.commit();
    }

    public String getTicketsAccess() {
        return GalrolixApp.getInstance().getSharedPreferences().getString(PREFERENCE_TICKETS, null);
    }

    /**
     * Example: with AccountId "42" stored the key is "42"; after logout removes AccountId the key
     * is "guest", the same value as PREFERENCE_TICKETS_KEY_GUEST.
     */
    public String getAccountKeyForTicketsAccess() {
        String key = "guest";

        if (LoginModel.getInstance().getAccountId() != null) {
            key = LoginModel.getInstance().getAccountId();
        }

        return key;
    }

    private void setAccountId(String accountId) {
        SharedPreferences.Editor editor = GalrolixApp.getInstance().getSharedPreferences().edit();
        editor.putString("AccountId", accountId);
        editor.commit();
    }

    public String getAccountId() {
        return GalrolixApp.getInstance().getSharedPreferences().getString("AccountId", null);
    }

    private void setPictureUrl(String pictureUrl) {
        SharedPreferences.Editor editor = GalrolixApp.getInstance().getSharedPreferences().edit();
        editor.putString("PictureUrl", pictureUrl);
        editor.commit();
    }

    public String getPictureUrl() {
        return GalrolixApp.getInstance().getSharedPreferences().getString("PictureUrl", null);
    }

    private void setStatus(AccountStatusRO status) {
        SharedPreferences.Editor editor = GalrolixApp.getInstance().getSharedPreferences().edit();
        // Stores the enum constant's name so getStatus can rebuild it with valueOf; null removes
        // the stored text and reads back as null.
        editor.putString("Status", status != null ? status.toString() : null);
        editor.commit();
    }

    public AccountStatusRO getStatus() {
        String status = GalrolixApp.getInstance().getSharedPreferences().getString("Status", null);
        // valueOf throws IllegalArgumentException if the stored text matches no constant of
        // AccountStatusRO.
        return status != null ? AccountStatusRO.valueOf(status) : null;
    }

    public void setPassword(String password) {
        SharedPreferences.Editor editor = GalrolixApp.getInstance().getSharedPreferences().edit();
        editor.putString("SessionPwd", password);
        editor.commit();
    }

    public String getPassword() {
        return GalrolixApp.getInstance().getSharedPreferences().getString("SessionPwd", null);
    }

    /**
     * Sends nothing: it saves the password and returns a filled request object for the caller to
     * send. The session id is set separately once the server replies.
     */
    public LoginDataRO login(String username, String password) {
        setPassword(password);

        LoginDataRO loginDataRO = new LoginDataRO();
        loginDataRO.setApplicationKey(GalrolixApp.getInstance().getApplicationKey());
        loginDataRO.setUsername(username);
        loginDataRO.setNotificationId(getNotificationId());
        loginDataRO.setPassword(password);
        loginDataRO.setDeviceType(DeviceTypeRO.ANDROID);
        loginDataRO.setDeviceVersion(GalrolixApp.getInstance().getFrameworkVersion());
        loginDataRO.setCountryCode(Util.getSimCountryIso());
        loginDataRO.setLocale(Resources.StringResources.LOCALE());

        return loginDataRO;
    }

    public void logout() {
        // Removes only session- and account-bound keys. ZoneID, ZoneName, NotificationId,
        // framework, language, tickets and the popup flags are kept across logout.
        Log.d("TEST", "LoginModel.logout");
        SharedPreferences.Editor editor = GalrolixApp.getInstance().getSharedPreferences().edit();
        editor.remove("SessionId");
        editor.remove("SessionPwd");


        editor.remove(PREFERENCE_BADGE_ACCESS);

        editor.remove("TalkId");
        editor.remove("Status");
        editor.remove("AccountId");
        editor.remove("PictureUrl");
        editor.remove("IsGuest");
        editor.remove("ProfileId");
        editor.commit();

        // The in-memory account must be cleared before setCrashAnalyticsDetails, which then sees
        // isLogged false and reports the user as Guest.
        myAccount = null;

        setCrashAnalyticsDetails();
    }

    public void removeZoneId() {
        SharedPreferences.Editor editor = GalrolixApp.getInstance().getSharedPreferences().edit();
        editor.remove("ZoneID");
        editor.commit();

    }

    // ----------------------------------
    // Connected account details
    // ----------------------------------
    private AccountRO myAccount;

    public AccountRO getMyAccount() {
        return myAccount;
    }

    /**
     * myAccount is assigned first because getMyProfile, used for the picture URL below, reads the
     * in-memory account. A null account only clears the in-memory copy and leaves the stored ids
     * as they were.
     */
    public void setMyAccount(final AccountRO account) {
        myAccount = account;

        if (account != null) {
            setTalkId(account.getTalkId());
            // For accounts whose type is not GALROLIX the stored password is replaced by the
            // account's talk password.
            if (!account.getType().equals(AccountTypeRO.GALROLIX)) {
                setPassword(account.getTalkPassword());
            }

            if (account.getAccountId() != null) {
                setAccountId(account.getAccountId().toString());
            } else {
                setAccountId(null);
            }

            setPictureUrl(getMyProfile() != null ? getMyProfile().getPictureUrl() : null);
            setStatus(account.getStatus());

            final DatabaseHelper helper = DatabaseHelper.getInstance();
            try {
                // Runs inside one database transaction, so the lastUpdated resets on all profile
                // rows are applied together.
                TransactionManager.callInTransaction(helper.getConnectionSource(), new Callable<Void>() {
                    @Override
                    public Void call() throws Exception {
                        if (account.getProfiles() != null && !account.getProfiles().isEmpty()) {
                            // Badge access is taken from the first profile only, which is the same
                            // profile getMyProfile returns.
                            setBadgeAccess(account.getProfiles().get(0).getBadgeAccess());
                            for (MyProfileRO profile : account.getProfiles()) {
                                // Runs once per profile, so after the loop ProfileId holds the
                                // last profile's id. With profiles 7 then 9, ProfileId ends as "9"
                                // while getMyProfile still returns profile 7.
                                setProfileId(profile.getProfileId().toString());

                                ProfileEntity pEnt = helper.getProfileDao().selectById(profile.getProfileId());
                                if (pEnt != null) {
                                    // Clearing lastUpdated on the cached row marks it stale so it
                                    // will be loaded again; profiles not yet in the database are
                                    // skipped.
                                    pEnt.setLastUpdated(null);
                                    helper.getProfileDao().update(pEnt);
                                }
                            }
                        }

                        return null;
                    }
                });
            } catch (SQLException e) {
                // The checked SQLException is rethrown unchecked, so a failed transaction reaches
                // the caller after the preference writes above are already committed.
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * Returns the first profile of the in-memory account, or null when there is no account or it
     * has no profiles.
     */
    public MyProfileRO getMyProfile() {
        if ((getMyAccount() != null) && (getMyAccount().getProfiles() != null) && !getMyAccount().getProfiles().isEmpty()) {
            return getMyAccount().getProfiles().get(0);
        }

        return null;
    }

    public Profile getMyProfileVo() {
        // Reads the persisted profile id, so it works without myAccount, but Long.parseLong throws
        // NumberFormatException when no ProfileId is stored.
        return ProfileModel.getInstance().getProfile(Long.parseLong(getProfileId()));
    }

    public List<ServiceDataRO> getMyServices() {
        // An empty service list is turned into null, so callers need only one null check.
        if ((getMyAccount() != null) && (getMyAccount().getServices() != null) && !getMyAccount().getServices().isEmpty()) {
            return getMyAccount().getServices();
        }

        return null;
    }

    /**
     * Linear search that returns the first service of the given type, or null if none matches or
     * no services are held.
     */
    public ServiceDataRO getMyService(TokenTypeRO type) {
        if (getMyServices() != null) {
            for (ServiceDataRO service : getMyServices()) {
                if (service.getType().equals(type)) {
                    return service;
                }
            }
        }

        return null;
    }

    /**
     * Guest session.
     */
    public boolean isGuest() {
        // True when the stored IsGuest flag is set or the in-memory account is pending admin
        // approval; after a restart only the flag counts until setMyAccount runs.
        boolean isGuest = GalrolixApp.getInstance().getSharedPreferences().getBoolean("IsGuest", false) || isLoggedWithPendingAdminAccount();
        return isGuest;
    }

    public void setGuest(boolean isGuest) {
        SharedPreferences.Editor editor = GalrolixApp.getInstance().getSharedPreferences().edit();
        editor.putBoolean("IsGuest", isGuest);
        editor.commit();
    }

    public boolean checkFacebookStatus() {
        // Each check*Status method only tells whether the in-memory account lists a service of
        // that token type, not whether its token is still valid.
        ServiceDataRO serviceData = getMyService(TokenTypeRO.FACEBOOK);
        return serviceData != null;
    }

    public boolean checkTwitterStatus() {
        ServiceDataRO serviceData = getMyService(TokenTypeRO.TWITTER);
        return serviceData != null;
    }

    public boolean checkGooglePlusStatus() {
        ServiceDataRO serviceData = getMyService(TokenTypeRO.GOOGLEPLUS);
        return serviceData != null;
    }

    public boolean checkLinkedinStatus() {
        ServiceDataRO serviceData = getMyService(TokenTypeRO.LINKEDIN);
        return serviceData != null;
    }

    public boolean isTalkEnabled() {
        MyProfileRO profile = getMyProfile();

        // With no in-memory profile, talk is treated as enabled.
        return (profile == null) ? true : profile.isTalkPublic();
    }


    public boolean isSubscriptionStepOneAvailableForSocialNetworks() {
        // Also needs an in-memory account, while the plain variant depends only on a CGU URL being
        // configured.
        return (myAccount != null) && isSubscriptionStepOneAvailable();
    }

    public boolean isSubscriptionStepOneAvailable() {
        return !TextUtils.isEmpty(GalrolixApp.getInstance().getConfiguration().getCGUUrl());
    }

    /**
     * Set crashlytic user details
     */
    public void setCrashAnalyticsDetails() {
        // Skipped when Fabric is not initialized, so calling it early is a no-op.
        if (Fabric.isInitialized()) {
            // Not logged in and guest both map to the same anonymous Guest user with no identifier
            // or email.
            if (!isLogged() || isGuest()) {
                Crashlytics.setUserIdentifier(null);
                Crashlytics.setUserName("Guest");
                Crashlytics.setUserEmail(null);
            } else {
                // The identifier comes from preferences, but name and email need the in-memory
                // account, so right after a restart they are reported as null.
                Crashlytics.setUserIdentifier(getProfileId());
                if (myAccount != null) {
                    Crashlytics.setUserName(getMyProfile() != null ? getMyProfile().getDisplayName() : null);
                    Crashlytics.setUserEmail(myAccount.getEmail());
                } else {
                    Crashlytics.setUserName(null);
                    Crashlytics.setUserEmail(null);
                }
            }
        }
    }


    public boolean isLoggedWithPendingAdminAccount() {
        // Reads the in-memory account's status, not the persisted Status key, so it is false until
        // setMyAccount has run.
        return myAccount != null && myAccount.getStatus() != null && myAccount.getStatus() == AccountStatusRO.PENDING_ADMIN;
    }

    /**
     * Flags are kept per account in one JSON map keyed by account id; with no stored AccountId the
     * value is silently not saved.
     */
    public void setPopUpWelcomeAlreadyOpened(Boolean popUpWelcomeAlreadyOpened) {
        if (popUpWelcomeAlreadyOpened != null) {
            Map<String, Boolean> popUpWelcomes = getMapForPopUpWelcome();
            if (popUpWelcomes != null && getAccountId() != null) {
                // Adds or overwrites this account's entry; entries for other accounts on the same
                // device stay in the map.
                popUpWelcomes.put(getAccountId(), popUpWelcomeAlreadyOpened);
                String finalString = new Gson().toJson(popUpWelcomes);

                SharedPreferences.Editor editor = GalrolixApp.getInstance().getSharedPreferences().edit();
                editor.putString(PREFERENCE_POP_UP_WELCOME_ALREADY_OPENED, finalString);
                editor.commit();
            }

        }
    }

    public Boolean isPopUpWelcomeAlreadyOpened() {
        Map<String, Boolean> popUpWelcomes = getMapForPopUpWelcome();
        String accountId = getAccountId();

        // Returns false when the map has no entry for the current account id. If an entry exists
        // its stored value is returned as is.
        if (popUpWelcomes != null && !popUpWelcomes.isEmpty() && popUpWelcomes.containsKey(accountId)) {

            return popUpWelcomes.get(accountId);
        }

        return false;
    }

    private Map<String, Boolean> getMapForPopUpWelcome() {
        Map<String, Boolean> popUpWelcomes;

        // A missing or empty JSON string yields a new empty map, and so does JSON that Gson parses
        // to null, so callers always receive a non-null map.
        String mapJson = GalrolixApp.getInstance().getSharedPreferences().getString(PREFERENCE_POP_UP_WELCOME_ALREADY_OPENED, null);

        if (TextUtils.isEmpty(mapJson)) {
            popUpWelcomes = new HashMap<>();
        } else {
            // The TypeToken carries the generic Map<String, Boolean> type to Gson, which a plain
            // Map.class cannot.
            Type type = new TypeToken<Map<String, Boolean>>() {
            }.getType();
            Gson gson = new Gson();
            popUpWelcomes = gson.fromJson(mapJson, type);

            if (popUpWelcomes == null) {
                popUpWelcomes = new HashMap<>();
            }
        }

        return popUpWelcomes;
    }


    public void setPopUpTutorialAlreadyOpened(Boolean popUpTutorialAlreadyOpened) {
        // A null argument is ignored, so the stored flag cannot be cleared through this setter.
        if (popUpTutorialAlreadyOpened != null) {
            SharedPreferences.Editor editor = GalrolixApp.getInstance().getSharedPreferences().edit();
            editor.putBoolean(PREFERENCE_TUTORIAL_ALREADY_OPENED, popUpTutorialAlreadyOpened);
            editor.commit();
        }
    }

    public Boolean isPopUpTutorialAlreadyOpened() {
        // A single device-wide flag, not per account, that defaults to false and is not removed by
        // logout.
        Boolean isPopupTutorialAlreadyOpened = GalrolixApp.getInstance().getSharedPreferences().getBoolean(PREFERENCE_TUTORIAL_ALREADY_OPENED, false);

        return isPopupTutorialAlreadyOpened;
    }

    /**
     * A null argument is ignored, so the stored value is left unchanged.
     */
    public void setNotificationProgrammation(Boolean notifiedProgrammation) {
        if (notifiedProgrammation != null) {
            SharedPreferences.Editor editor = GalrolixApp.getInstance().getSharedPreferences().edit();
            editor.putBoolean(PREFERENCE_NOTIFIED_EVENT_PROG, notifiedProgrammation);
            editor.commit();
        }
    }

    /**
     * Reads the same kind of device-wide flag as the tutorial popup, under its own key, defaulting
     * to false.
     */
    public Boolean isNotifiedProgrammation() {
        Boolean isPopupTutorialAlreadyOpened = GalrolixApp.getInstance().getSharedPreferences().getBoolean(PREFERENCE_NOTIFIED_EVENT_PROG, false);

        return isPopupTutorialAlreadyOpened;
    }

    /**
     * True only when the stored profile id equals the summary's owner id. Example: ProfileId "12"
     * and owner id 12 give true; with no stored profile id or a null summary the result is false.
     */
    public static boolean isOwner(ProfileSummary profile) {

        boolean isOwner = false;
        if ((LoginModel.getInstance().getProfileId() != null) && (profile != null)) {
            // Long.equals compares values and is false for a null owner id, so no extra null check
            // is needed.
            Long profileId = Long.parseLong(LoginModel.getInstance().getProfileId());
            isOwner = profileId.equals(profile.getOwnerId());
        }
        return isOwner;
    }
}
