/*
 * Maps app actions onto single requests against the Galrolix REST API and returns the deserialized
 * answer. The actions cover login, profiles, feeds, posts, likes, shares, lists, passes, messages
 * and notifications. Request methods create a new typed client per call, so no client object is
 * reused and the methods can be called in any order. The only class-level state is the log tag.
 * Most calls take a session string and set it as authorization, while login, subscription, server
 * date and some application-level lookups run without one. Generic results are described with a
 * Gson TypeToken and plain ones with a class literal. Image and video uploads, status checks and
 * commits instead go through GalrolixAsyncService with an access token, and their results arrive
 * through an AsyncHttpResponseHandler callback.
 */
package com.galrolix.framework.service;

import android.text.TextUtils;
import android.util.Log;

import com.galrolix.framework.dao.entity.ProfileEntity;
import com.galrolix.framework.main.GalrolixApp;
import com.galrolix.framework.model.SubscriptionModel;
import com.galrolix.framework.service.galrolix.GalrolixClientAuthException;
import com.galrolix.framework.service.galrolix.GalrolixClientDefaultException;
import com.galrolix.framework.service.galrolix.GalrolixClientException;
import com.galrolix.framework.service.galrolix.GalrolixDeleteClient;
import com.galrolix.framework.service.galrolix.GalrolixGetClient;
import com.galrolix.framework.service.galrolix.GalrolixPostClient;
import com.galrolix.framework.service.galrolix.GalrolixPutClient;
import com.galrolix.framework.service.ro.AccountRO;
import com.galrolix.framework.service.ro.ActionRO;
import com.galrolix.framework.service.ro.CategoryRO;
import com.galrolix.framework.service.ro.ChangePasswordRO;
import com.galrolix.framework.service.ro.ContactRO;
import com.galrolix.framework.service.ro.ContextRO;
import com.galrolix.framework.service.ro.DateRO;
import com.galrolix.framework.service.ro.EventDataRO;
import com.galrolix.framework.service.ro.FeedDataRO;
import com.galrolix.framework.service.ro.FeedWebRO;
import com.galrolix.framework.service.ro.FileDataRO;
import com.galrolix.framework.service.ro.ForgotPasswordRO;
import com.galrolix.framework.service.ro.FriendshipRO;
import com.galrolix.framework.service.ro.LocationRO;
import com.galrolix.framework.service.ro.LoginDataRO;
import com.galrolix.framework.service.ro.Media2DataRO;
import com.galrolix.framework.service.ro.MediaGroupRO;
import com.galrolix.framework.service.ro.MediaRO;
import com.galrolix.framework.service.ro.MessageProfileRO;
import com.galrolix.framework.service.ro.MessageRO;
import com.galrolix.framework.service.ro.MyFunctionRO;
import com.galrolix.framework.service.ro.MyProfileDataRO;
import com.galrolix.framework.service.ro.NotificationRO;
import com.galrolix.framework.service.ro.PassRO;
import com.galrolix.framework.service.ro.PostRO;
import com.galrolix.framework.service.ro.PostTypeRO;
import com.galrolix.framework.service.ro.ProfileFullListRO;
import com.galrolix.framework.service.ro.ProfileInfoRO;
import com.galrolix.framework.service.ro.ProfileListRO;
import com.galrolix.framework.service.ro.ProfileRO;
import com.galrolix.framework.service.ro.ProfileSearchResultRO;
import com.galrolix.framework.service.ro.QCMDataRO;
import com.galrolix.framework.service.ro.QCMResultRO;
import com.galrolix.framework.service.ro.RecommendationRO;
import com.galrolix.framework.service.ro.RequestOwnerCreationDataRO;
import com.galrolix.framework.service.ro.RequestOwnerDataRO;
import com.galrolix.framework.service.ro.SearchResultRO;
import com.galrolix.framework.service.ro.ServiceDataRO;
import com.galrolix.framework.service.ro.ShareContentRO;
import com.galrolix.framework.service.ro.SubscriptionDataRO;
import com.galrolix.framework.service.ro.SubscriptionFirstStepRO;
import com.galrolix.framework.service.ro.SyncRequestRO;
import com.galrolix.framework.utils.Resources;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Static wrappers over the Galrolix REST endpoints, one blocking request per method. Each method
 * builds a Get, Post, Put or Delete client, sets the relative URL, adds the session as
 * authorization when one is given, and sets the body. Errors follow one rule: status codes the
 * caller is expected to handle are rethrown as they are. For most calls that is 400, and for the
 * login calls 403 as well. Every other GalrolixClientException is replaced by a
 * GalrolixClientDefaultException, which drops its status code and cause.
 */
public class GalrolixService {
    /**
     * Log tag for the debug lines written by the notification list, mark-read and QCM calls; the
     * class keeps no other field.
     */
    private static final String TAG = "GalrolixService";

    /**
     * Posts the LoginDataRO to the v1 login path without authorization, since no session is
     * available yet, and returns the response body as a String. A 403 passes through unchanged
     * along with 400, so callers can handle those two codes separately from any other failure,
     * which reaches them as GalrolixClientDefaultException.
     */
    public static String login(LoginDataRO loginData) throws Exception {
        GalrolixPostClient<String> client = new GalrolixPostClient<>(String.class);
        client.setUrl("v1/login");
        client.setEntity(loginData);

        try {
            return client.execute();
        } catch (GalrolixClientException exc) {
            if (exc.getStatusCode() == 400 || exc.getStatusCode() == 403) {
                throw exc;
            } else {
                throw new GalrolixClientDefaultException();
            }
        }
    }

    /**
     * Guest variant of login on the v2 path. It sends the same LoginDataRO body, returns a String
     * and applies the same 400/403 pass-through.
     */
    public static String loginGuest(LoginDataRO loginData) throws Exception {
        GalrolixPostClient<String> client = new GalrolixPostClient<>(String.class);
        client.setUrl("v2/login/guest");
        client.setEntity(loginData);
        try {
            return client.execute();
        } catch (GalrolixClientException exc) {
            if (exc.getStatusCode() == 400 || exc.getStatusCode() == 403) {
                throw exc;
            } else {
                throw new GalrolixClientDefaultException();
            }
        }
    }

    /**
     * Facebook variant of the v2 social login. Provider-specific data travels only inside
     * loginData, which this method posts without adding anything to it.
     */
    public static String loginFacebook(LoginDataRO loginData) throws Exception {
        GalrolixPostClient<String> client = new GalrolixPostClient<>(String.class);
        client.setUrl("v2/login/facebook");
        client.setEntity(loginData);
        try {
            return client.execute();
        } catch (GalrolixClientException exc) {
            if (exc.getStatusCode() == 400 || exc.getStatusCode() == 403) {
                throw exc;
            } else {
                throw new GalrolixClientDefaultException();
            }
        }
    }

    /**
     * Twitter variant of the v2 social login; it differs from loginFacebook only in the last path
     * segment.
     */
    public static String loginTwitter(LoginDataRO loginData) throws Exception {
        GalrolixPostClient<String> client = new GalrolixPostClient<>(String.class);
        client.setUrl("v2/login/twitter");
        client.setEntity(loginData);
        try {
            return client.execute();
        } catch (GalrolixClientException exc) {
            if (exc.getStatusCode() == 400 || exc.getStatusCode() == 403) {
                throw exc;
            } else {
                throw new GalrolixClientDefaultException();
            }
        }
    }

    /**
     * Google+ variant of the v2 social login. It has the same body, return type and error rule as
     * the other provider logins.
     */
    public static String loginGoogleplus(LoginDataRO loginData) throws Exception {
        GalrolixPostClient<String> client = new GalrolixPostClient<>(String.class);
        client.setUrl("v2/login/googleplus");
        client.setEntity(loginData);
        try {
            return client.execute();
        } catch (GalrolixClientException exc) {
            if (exc.getStatusCode() == 400 || exc.getStatusCode() == 403) {
                throw exc;
            } else {
                throw new GalrolixClientDefaultException();
            }
        }
    }

    /**
     * LinkedIn variant of the v2 social login; only the path segment changes.
     */
    public static String loginLinkedin(LoginDataRO loginData) throws Exception {
        GalrolixPostClient<String> client = new GalrolixPostClient<>(String.class);
        client.setUrl("v2/login/linkedin");
        client.setEntity(loginData);
        try {
            return client.execute();
        } catch (GalrolixClientException exc) {
            if (exc.getStatusCode() == 400 || exc.getStatusCode() == 403) {
                throw exc;
            } else {
                throw new GalrolixClientDefaultException();
            }
        }
    }

    /**
     * Yuflow variant of the v2 social login. The explicit type argument on the client constructor
     * behaves the same as the diamond form used elsewhere.
     */
    public static String loginYuflow(LoginDataRO loginData) throws Exception {
        GalrolixPostClient<String> client = new GalrolixPostClient<String>(String.class);
        client.setUrl("v2/login/yuflow");
        client.setEntity(loginData);
        try {
            return client.execute();
        } catch (GalrolixClientException exc) {
            if (exc.getStatusCode() == 400 || exc.getStatusCode() == 403) {
                throw exc;
            } else {
                throw new GalrolixClientDefaultException();
            }
        }
    }

    /**
     * Weezevent variant of the v2 social login, with the same 400/403 pass-through as the other
     * login calls.
     */
    public static String loginWeezevent(LoginDataRO loginData) throws Exception {
        GalrolixPostClient<String> client = new GalrolixPostClient<>(String.class);
        client.setUrl("v2/login/weezevent");
        client.setEntity(loginData);
        try {
            return client.execute();
        } catch (GalrolixClientException exc) {
            if (exc.getStatusCode() == 400 || exc.getStatusCode() == 403) {
                throw exc;
            } else {
                throw new GalrolixClientDefaultException();
            }
        }
    }

    /**
     * Unlike the login calls, refresh sends the current session as the authorization header and
     * posts the LoginDataRO as the body. The String answer is returned as is; replacing the stored
     * session with it is left to the caller.
     */
    public static String refreshSession(String session, LoginDataRO loginData) throws Exception {
        GalrolixPostClient<String> client = new GalrolixPostClient<>(String.class);
        client.setUrl("v1/login/refresh");
        client.setEntity(loginData);
        client.setAuthorization(session);
        try {
            return client.execute();
        } catch (GalrolixClientException exc) {
            if (exc.getStatusCode() == 400 || exc.getStatusCode() == 403) {
                throw exc;
            } else {
                throw new GalrolixClientDefaultException();
            }
        }
    }

    /**
     * GET with the session as authorization; the Void result is discarded. Every client failure,
     * 400 included, becomes GalrolixClientDefaultException, so the caller cannot tell from the
     * exception why logout failed.
     */
    public static void logout(String session) throws Exception {
        GalrolixGetClient<Void> client = new GalrolixGetClient<>(Void.class);
        client.setUrl("v1/logout");
        client.setAuthorization(session);
        try {
            client.execute();
        } catch (GalrolixClientException e) {
            throw new GalrolixClientDefaultException();
        }
    }

    /**
     * Returns the account bound to the session. No status code is passed through, so even a 400
     * arrives as the default exception.
     */
    public static AccountRO getMyAccount(String session) throws Exception {
        GalrolixGetClient<AccountRO> client = new GalrolixGetClient<>(AccountRO.class);
        client.setUrl("v1/account/me");
        client.setAuthorization(session);
        try {
            return client.execute();
        } catch (GalrolixClientException e) {
            throw new GalrolixClientDefaultException();
        }
    }

    /**
     * Sends the phone number and last-update date of each local ProfileEntity, together with one
     * country code, and returns the profiles the server matched. An empty list skips the request
     * and returns null rather than an empty list, so callers must check for null. A null list
     * throws from size(). For example, three entities become one SyncRequestRO holding three
     * ContactRO items in iteration order.
     */
    public static List<ProfileRO> synchronizeProfiles(List<ProfileEntity> contactsData, String countryCode, String session) throws Exception {
        List<ProfileRO> retour = null;
        if(contactsData.size() != 0) {
            SyncRequestRO syncElement = new SyncRequestRO();
            syncElement.setCountryCode(countryCode);
            List<ContactRO> contacts = new ArrayList<>();
            for (ProfileEntity contact : contactsData) {
                ContactRO contactRO = new ContactRO();
                contactRO.setPhone(contact.getPhone());
                contactRO.setModified(contact.getLastUpdated());

                contacts.add(contactRO);
            }
            syncElement.setContactData(contacts);
            // The anonymous TypeToken subclass keeps the List<ProfileRO> argument at runtime,
            // which a class literal cannot express; this is why list-returning calls hand the
            // client a Type.
            Type listType = new TypeToken<List<ProfileRO>>() {
            }.getType();
            GalrolixPostClient<List<ProfileRO>> client = new GalrolixPostClient<List<ProfileRO>>(listType);
            client.setUrl("v1/profile/sync");
            client.setAuthorization(session);
            client.setEntity(syncElement);
            try {
                retour = client.execute();
            } catch (GalrolixClientException e) {
                throw new GalrolixClientDefaultException();
            }
        }
        return retour;
    }

    /**
     * %d prints the Long in decimal, so id 42 gives v1/profile/42. A null id is formatted as the
     * text null rather than failing here.
     */
    public static ProfileRO getProfileFromIdServer(Long idServer, String session) throws Exception {
        GalrolixGetClient<ProfileRO> client = new GalrolixGetClient<>(ProfileRO.class);
        client.setUrl(String.format("v1/profile/%d", idServer));
        client.setAuthorization(session);
        try {
            return client.execute();
        } catch (GalrolixClientException e) {
            throw new GalrolixClientDefaultException();
        }
    }

    /**
     * A null, empty or whitespace-only talkId returns null without any request. Otherwise the id
     * is placed in the talkid query parameter and the profile is fetched.
     */
    public static ProfileRO getProfileFromTalkId(String talkId, String session) throws Exception {
        ProfileRO profileRO = null;
        if (talkId != null && !talkId.trim().equals("")) {
            GalrolixGetClient<ProfileRO> client = new GalrolixGetClient<>(ProfileRO.class);
            client.setUrl(String.format("v1/profile?talkid=%s", talkId));
            client.setAuthorization(session);
            try {
                profileRO = client.execute();
            } catch (GalrolixClientException e) {
                throw new GalrolixClientDefaultException();
            }
        }
        return profileRO;
    }

    /**
     * Looks a profile up by phone number and country code. Null or blank input returns null with
     * no request. Spaces are stripped and each '+' becomes %2b, because a raw '+' in a query
     * string is decoded as a space; for example, "+12 345 678" is sent as %2b12345678. The country
     * code is inserted as given.
     */
    public static ProfileRO getProfileFromPhoneNumber(String phoneValue, String countryCode, String session) throws Exception {
        ProfileRO profileRO = null;
        if (phoneValue != null && !phoneValue.trim().equals("")) {
            GalrolixGetClient<ProfileRO> client = new GalrolixGetClient<>(ProfileRO.class);
            String address = phoneValue.replace(" ", "");
            address = address.replace("+", "%2b");

            client.setUrl(String.format("v1/profile?phone=%s&countryCode=%s", address, countryCode));
            client.setAuthorization(session);
            try {
                profileRO = client.execute();
                // The returned profile gets the caller's phoneValue with its original spaces and
                // plus sign, not the normalized form that was sent.
                if (profileRO != null) {
                    profileRO.setPhone(phoneValue);
                }
            } catch (GalrolixClientException exc) {
                // A 400 is swallowed and yields a null result, so this method never rethrows a
                // client exception as it is. Every other status code becomes
                // GalrolixClientDefaultException.
                if(exc.getStatusCode() != 400) {
                    throw new GalrolixClientDefaultException();
                } else {
                    profileRO = null;
                }
            }
        }
        return profileRO;
    }

    /**
     * PUT creates the profile, and the server answers with its numeric id, deserialized as a Long.
     * Only a 400 passes through unchanged.
     */
    public static Long createProfile(MyProfileDataRO profile, String session) throws Exception {
        GalrolixPutClient<Long> client = new GalrolixPutClient<>(Long.class);
        client.setUrl("v2/profile");
        client.setAuthorization(session);
        client.setEntity(profile);
        try {
            return client.execute();
        } catch (GalrolixClientException exc) {
            if (exc.getStatusCode() == 400) {
                throw exc;
            } else {
                throw new GalrolixClientDefaultException();
            }
        }
    }

    /**
     * PUT with no body. The profile type key is appended to the query as given. The return value
     * is whatever execute yields for the Void result, so callers learn only success or failure.
     */
    public static Void exportContact(String session, String profileTypeKey) throws Exception {
        GalrolixPutClient<Void> client = new GalrolixPutClient<>(Long.class);
        client.setUrl("v2/profile/me/friendship/subscribed/export?profileTypeKey=" + profileTypeKey);
        client.setAuthorization(session);
        try {
            return client.execute();
        } catch (GalrolixClientException exc) {
            if (exc.getStatusCode() == 400) {
                throw exc;
            } else {
                throw new GalrolixClientDefaultException();
            }
        }
    }

    /**
     * DELETE on the profile path. The Object array form of String.format passes its single element
     * as the argument, so the path comes out like the varargs form used elsewhere.
     */
    public static void deleteProfile(Long myProfileId, String session) throws Exception {
        GalrolixDeleteClient<Void> client = new GalrolixDeleteClient<>(Void.class);
        client.setUrl(String.format("v2/profile/%d", new Object[]{myProfileId}));
        client.setAuthorization(session);
        try {
            client.execute();
        } catch (GalrolixClientException exc) {
            if (exc.getStatusCode() == 400) {
                throw exc;
            } else {
                throw new GalrolixClientDefaultException();
            }
        }
    }

    /**
     * Posts the full MyProfileDataRO to the same path that deleteProfile targets with DELETE; only
     * the HTTP method distinguishes the two. updateMyProfile sends an identical request but takes
     * a primitive id.
     */
    public static void modifyProfile(Long myProfileLongId, MyProfileDataRO selectedProfile, String session) throws Exception {
        GalrolixPostClient<Void> client = new GalrolixPostClient<>(Void.class);
        client.setUrl(String.format("v2/profile/%d", new Object[]{myProfileLongId}));
        client.setAuthorization(session);
        client.setEntity(selectedProfile);
        try {
            client.execute();
        } catch (GalrolixClientException exc) {
            if (exc.getStatusCode() == 400) {
                throw exc;
            } else {
                throw new GalrolixClientDefaultException();
            }
        }
    }

    /**
     * The path carries myProfileId, and the list of profile ids is serialized as the PUT body;
     * nothing is returned.
     */
    public static void inviteEvent(Long myProfileId, List<Long> profilesId, String session) throws Exception {
        GalrolixPutClient<Void> client = new GalrolixPutClient<>(Void.class);
        client.setUrl(String.format("v2/profile/%d/friendship", new Object[]{myProfileId}));
        client.setAuthorization(session);
        client.setEntity(profilesId);
        try {
            client.execute();
        } catch (GalrolixClientException exc) {
            if (exc.getStatusCode() == 400) {
                throw exc;
            } else {
                throw new GalrolixClientDefaultException();
            }
        }
    }

    /**
     * PUT of the RecommendationRO to the v1 recommendation path, with a 400 passed through and no
     * result.
     */
    public static void sendRecommendation(RecommendationRO recommendationRO, String session) throws Exception {
        GalrolixPutClient<Void> client = new GalrolixPutClient<>(Void.class);
        client.setUrl("v1/recommendation");
        client.setAuthorization(session);
        client.setEntity(recommendationRO);
        try {
            client.execute();
        } catch (GalrolixClientException exc) {
            if (exc.getStatusCode() == 400) {
                throw exc;
            } else {
                throw new GalrolixClientDefaultException();
            }
        }
    }

    /**
     * Packs every feed filter into one FeedDataRO and posts it, so the filters travel in the body
     * and the query stays empty. HTML output is switched off on each call. The Boolean and array
     * arguments are stored even when null. nbResult is only set when non-null, so a null leaves
     * the FeedDataRO default in place instead of writing null. Any client failure becomes the
     * default exception.
     */
    public static List<FeedWebRO> getFeeds(Date date, String session, Boolean isComment, Boolean isGroup, Boolean isPost, Boolean isMedia, Boolean allZones, Boolean isSubscribers, String[] postKeys, String[] excludedPostKeys, Boolean excludedPublic, ActionRO.ActionTypeRO scoringType, FeedDataRO.PostDisplayModeRO postDisplayModeRO, Long nbResult, Boolean isExternal, boolean isVideo, String groupKey) throws Exception {
        Type listType = new TypeToken<List<FeedWebRO>>() {
        }.getType();
        GalrolixPostClient<List<FeedWebRO>> client = new GalrolixPostClient<>(listType);
        client.setUrl("v2/feed/");
        client.setAuthorization(session);
        FeedDataRO feedData = new FeedDataRO();
        feedData.setDate(date);
        feedData.setGroup(isGroup);
        feedData.setPost(isPost);
        feedData.setMedia(isMedia);
        feedData.setAllZones(allZones);
        feedData.setSubscribers(isSubscribers);
        feedData.setHtml(false);
        feedData.setComment(isComment);
        feedData.setPostKeys(postKeys);
        feedData.setExcludedPostKeys(excludedPostKeys);
        feedData.setExcludedPublic(excludedPublic);
        feedData.setScoringType(scoringType);
        feedData.setPostDisplayMode(postDisplayModeRO);
        feedData.setExternal(isExternal);
        feedData.setVideo(isVideo);
        feedData.setGroupKey(groupKey);
        if (nbResult != null) {
            feedData.setNbResult(nbResult);
        }
        client.setEntity(feedData);
        try {
            return client.execute();
        } catch (GalrolixClientException e) {
            throw new GalrolixClientDefaultException();
        }
    }

    /**
     * Profile-scoped variant of getFeeds. The profile id goes into the path, and the body leaves
     * out allZones, excludedPublic, scoringType and nbResult, which getFeeds sets.
     */
    public static List<FeedWebRO> getFeedsProfile(Long profileId, Date dateUpdated, String session, Boolean isComment, Boolean isGroup, Boolean isPost, Boolean isMedia, Boolean isSubscribers, String[] postKeys, String[] excludedPostKeys, FeedDataRO.PostDisplayModeRO postDisplayModeRO, Boolean isExternal, boolean isVideo, String groupKey) throws Exception {
        Type listType = new TypeToken<List<FeedWebRO>>() {
        }.getType();
        GalrolixPostClient<List<FeedWebRO>> client = new GalrolixPostClient<>(listType);
        client.setUrl(String.format("v2/feed/profile/%d", new Object[]{profileId}));
        client.setAuthorization(session);
        FeedDataRO feedData = new FeedDataRO();
        feedData.setDate(dateUpdated);
        feedData.setGroup(isGroup);
        feedData.setPost(isPost);
        feedData.setMedia(isMedia);
        feedData.setSubscribers(isSubscribers);
        feedData.setHtml(false);
        feedData.setComment(isComment);
        feedData.setPostKeys(postKeys);
        feedData.setExcludedPostKeys(excludedPostKeys);
        feedData.setPostDisplayMode(postDisplayModeRO);
        feedData.setExternal(isExternal);
        feedData.setVideo(isVideo);
        feedData.setGroupKey(groupKey);
        client.setEntity(feedData);
        try {
            return client.execute();
        } catch (GalrolixClientAuthException exc) {
            throw exc;
        } catch (GalrolixClientException e) {
            throw new GalrolixClientDefaultException();
        }
    }

    /**
     * Fetches a single feed item by id. The Type named listType describes one FeedWebRO, not a
     * list. The body carries only the group, comment and display-mode settings, with HTML off.
     */
    public static FeedWebRO getFeed(Long feedId, String session, Boolean isComment, Boolean isGroup, FeedDataRO.PostDisplayModeRO postDisplayModeRO) throws Exception {
        Type listType = new TypeToken<FeedWebRO>() {
        }.getType();
        GalrolixPostClient<FeedWebRO> client = new GalrolixPostClient<>(listType);
        client.setUrl(String.format("v2/feed/%d", new Object[]{feedId}));
        client.setAuthorization(session);
        FeedDataRO feedData = new FeedDataRO();
        feedData.setGroup(isGroup);
        feedData.setHtml(false);
        feedData.setComment(isComment);
        feedData.setPostDisplayMode(postDisplayModeRO);
        client.setEntity(feedData);
        try {
            return client.execute();
        } catch (GalrolixClientException e) {
            throw new GalrolixClientDefaultException();
        }
    }

    /**
     * The caller fills the FeedDataRO; this method only posts it to the articles path and returns
     * the list.
     */
    public static List<FeedWebRO> getArticles(FeedDataRO feedDataRO, String session) throws Exception {
        Type listType = new TypeToken<List<FeedWebRO>>() {
        }.getType();
        GalrolixPostClient<List<FeedWebRO>> client = new GalrolixPostClient<>(listType);
        client.setUrl("v2/feed/articles");
        client.setAuthorization(session);
        client.setEntity(feedDataRO);
        try {
            return client.execute();
        } catch (GalrolixClientException e) {
            throw new GalrolixClientDefaultException();
        }
    }

    /**
     * Same as getArticles, with the profile type key added as a path segment through %s.
     */
    public static List<FeedWebRO> getArticlesForProfileTypeKey(FeedDataRO feedDataRO, String profileTypeKey, String session) throws Exception {
        Type listType = new TypeToken<List<FeedWebRO>>() {
        }.getType();
        GalrolixPostClient<List<FeedWebRO>> client = new GalrolixPostClient<>(listType);
        client.setUrl(String.format("v2/feed/articles/%s", profileTypeKey));
        client.setAuthorization(session);
        client.setEntity(feedDataRO);
        try {
            return client.execute();
        } catch (GalrolixClientException e) {
            throw new GalrolixClientDefaultException();
        }
    }

    /**
     * GET without authorization, so it can be called with no session; the body is deserialized
     * straight into a Date. Every failure becomes the default exception.
     */
    public static Date getServerDate() throws Exception {
        GalrolixGetClient<Date> client = new GalrolixGetClient<>(Date.class);
        client.setUrl("v1/date");
        try {
            return client.execute();
        } catch (GalrolixClientException e) {
            throw new GalrolixClientDefaultException();
        }
    }

    /**
     * Returns the catalog as a list of CategoryRO for the session's user; any failure becomes the
     * default exception.
     */
    public static List<CategoryRO> getMyFunctionsCatalog(String session) throws Exception {
        Type listType = new TypeToken<List<CategoryRO>>() {
        }.getType();
        GalrolixGetClient<List<CategoryRO>> client = new GalrolixGetClient<>(listType);
        client.setUrl("v1/myfunction/category");
        client.setAuthorization(session);
        try {
            return client.execute();
        } catch (GalrolixClientException e) {
            throw new GalrolixClientDefaultException();
        }
    }

    /**
     * Adds a function to a profile with PUT. updateMyFunction sends the same body to the same path
     * with POST. Long.valueOf boxes the primitive id so it can sit in the Object array.
     */
    public static void addMyFunction(MyFunctionRO newFunction, long profileId, String session) throws Exception {
        GalrolixPutClient<Void> client = new GalrolixPutClient<>(Void.class);
        client.setUrl(String.format("v1/profile/%d/myfunction", new Object[]{Long.valueOf(profileId)}));
        client.setAuthorization(session);
        client.setEntity(newFunction);
        try {
            client.execute();
        } catch (GalrolixClientException exc) {
            if (exc.getStatusCode() == 400) {
                throw exc;
            } else {
                throw new GalrolixClientDefaultException();
            }
        }
    }

    /**
     * Update counterpart of addMyFunction: same path and body, POST instead of PUT, with 400
     * passed through.
     */
    public static void updateMyFunction(MyFunctionRO newFunction, long profileId, String session) throws Exception {
        GalrolixPostClient<Void> client = new GalrolixPostClient<>(Void.class);
        client.setUrl(String.format("v1/profile/%d/myfunction", new Object[]{Long.valueOf(profileId)}));
        client.setAuthorization(session);
        client.setEntity(newFunction);
        try {
            client.execute();
        } catch (GalrolixClientException exc) {
            if (exc.getStatusCode() == 400) {
                throw exc;
            } else {
                throw new GalrolixClientDefaultException();
            }
        }
    }

    /**
     * The path takes the profile id first and the function id second, matching the array order.
     * The boxed id and the boxed primitive are formatted alike by %d.
     */
    public static void deleteMyFunction(Long idServer, long profileId, String session) throws Exception {
        GalrolixDeleteClient<Void> client = new GalrolixDeleteClient<>(Void.class);
        client.setUrl(String.format("v1/profile/%d/myfunction/%d", new Object[]{Long.valueOf(profileId), idServer}));
        client.setAuthorization(session);
        try {
            client.execute();
        } catch (GalrolixClientException e) {
            throw new GalrolixClientDefaultException();
        }
    }

    /**
     * Posts the list of server ids in the order given to the sort path of the profile; nothing
     * comes back, and any failure becomes the default exception.
     */
    public static void sortMyFunctions(List<Long> idsServer, long profileId, String session) throws Exception {
        GalrolixPostClient<Void> client = new GalrolixPostClient<>(Void.class);
        client.setUrl(String.format("v1/profile/%d/myfunctions/sort", new Object[]{Long.valueOf(profileId)}));
        client.setAuthorization(session);
        client.setEntity(idsServer);
        try {
            client.execute();
        } catch (GalrolixClientException e) {
            throw new GalrolixClientDefaultException();
        }
    }

    /**
     * PUT of the ServiceDataRO to the session's account. No profile id is involved, and every
     * failure becomes the default exception.
     */
    public static void addServiceData(ServiceDataRO serviceDataRO, String session) throws Exception {
        GalrolixPutClient<Void> client = new GalrolixPutClient<>(Void.class);
        client.setUrl("v1/account/service");
        client.setAuthorization(session);
        client.setEntity(serviceDataRO);
        try {
            client.execute();
        } catch (GalrolixClientException e) {
            throw new GalrolixClientDefaultException();
        }
    }

    /**
     * GET on the execute path of the function instance, returning the server's textual answer
     * unchanged.
     */
    public static String executeFunctionInstance(Long functionInstanceId, String session) throws Exception {
        GalrolixGetClient<String> client = new GalrolixGetClient<>(String.class);
        client.setUrl(String.format("v1/functioninstance/execute/%d", new Object[]{functionInstanceId}));
        client.setAuthorization(session);
        try {
            return client.execute();
        } catch (GalrolixClientException e) {
            throw new GalrolixClientDefaultException();
        }
    }

    /**
     * Query and location are URL encoded, so spaces become '+' and '&' becomes %26; for example,
     * "a b&c" is sent as a+b%26c. Both must be non-null, because URLEncoder.encode throws on null.
     * indexEnd is sent as nbResult, so the server reads it as a count.
     */
    public static SearchResultRO searchCompanies(String query, String location, Integer indexStart, Integer indexEnd, Integer categoryId, Integer subCategoryId, String session) throws Exception {
        GalrolixGetClient<SearchResultRO> client = new GalrolixGetClient<>(SearchResultRO.class);
        client.setUrl(String.format("v1/company/search?query=%s&location=%s&startIndex=%d&nbResult=%d", new Object[]{URLEncoder.encode(query, "UTF-8"), URLEncoder.encode(location, "UTF-8"), indexStart, indexEnd}));
        client.setAuthorization(session);
        try {
            return client.execute();
        } catch (GalrolixClientException e) {
            throw new GalrolixClientDefaultException();
        }
    }

    /**
     * Posts the list of key strings to the contact search path and returns the result as a
     * List<Long>.
     */
    public static List<Long> searchContacts(List<String> keys, String session) throws Exception {
        GalrolixPostClient<List<Long>> client = new GalrolixPostClient<>(List.class);
        client.setUrl("v2/contact/search");
        client.setAuthorization(session);
        client.setEntity(keys);
        try {
            return client.execute();
        } catch (GalrolixClientException e) {
            throw new GalrolixClientDefaultException();
        }
    }

    /**
     * Identical request to modifyProfile: POST of the MyProfileDataRO to v2/profile/{id}, with 400
     * passed through.
     */
    public static void updateMyProfile(MyProfileDataRO myProfile, long profileId, String session) throws Exception {
        GalrolixPostClient<Void> client = new GalrolixPostClient<>(Void.class);
        client.setUrl(String.format("v2/profile/%d", new Object[]{Long.valueOf(profileId)}));
        client.setAuthorization(session);
        client.setEntity(myProfile);
        try {
            client.execute();
        } catch (GalrolixClientException exc) {
            if (exc.getStatusCode() == 400) {
                throw exc;
            } else {
                throw new GalrolixClientDefaultException();
            }
        }
    }

    /**
     * Posts the FileDataRO and returns the String the server answers with. A 400 passes through so
     * the caller can read its status code.
     */
    public static String uploadFile(FileDataRO fileDataRO, String session) throws Exception {
        GalrolixPostClient<String> client = new GalrolixPostClient<>(String.class);
        client.setUrl("v1/file");
        client.setAuthorization(session);
        client.setEntity(fileDataRO);
        try {
            return client.execute();
        } catch (GalrolixClientException exc) {
            if (exc.getStatusCode() == 400) {
                throw exc;
            } else {
                throw new GalrolixClientDefaultException();
            }
        }
    }

    /**
     * The raw phone string itself is the PUT body, whereas the lookup methods put the phone into
     * the query.
     */
    public static void invit(String phone, String session) throws Exception {
        GalrolixPutClient<Void> client = new GalrolixPutClient<>(Void.class);
        client.setUrl("v1/profile/invite");
        client.setAuthorization(session);
        client.setEntity(phone);
        try {
            client.execute();
        } catch (GalrolixClientException exc) {
            if (exc.getStatusCode() == 400) {
                throw exc;
            } else {
                throw new GalrolixClientDefaultException();
            }
        }
    }

    /**
     * Normalizes the number the same way as getProfileFromPhoneNumber, stripping spaces and
     * sending '+' as %2b. The telephone argument must be non-null, since replace is called on it
     * first.
     */
    public static String formatPhone(String telephone, String session) throws Exception {
        GalrolixGetClient<String> client = new GalrolixGetClient<>(String.class);
        String phoneValue = telephone.replace(" ", "");
        client.setUrl(String.format("v1/profile/format?phone=%s", new Object[]{phoneValue.replace("+", "%2b")}));
        client.setAuthorization(session);
        try {
            String retour = client.execute();
            // A null or blank answer counts as a failure and is turned into
            // GalrolixClientDefaultException instead of being returned.
            if (retour != null && !retour.trim().equals("")) {
                return retour;
            }
            throw new GalrolixClientDefaultException();
        } catch (GalrolixClientException exc) {
            if (exc.getStatusCode() == 400) {
                throw exc;
            } else {
                throw new GalrolixClientDefaultException();
            }
        }
    }

    /**
     * The account id is a path segment. Both the SubscriptionDataRO body and the session header
     * are sent.
     */
    public static void subscriptionActivate(SubscriptionDataRO subscription, String accountId, String session) throws Exception {
        GalrolixPostClient<Void> client = new GalrolixPostClient<>(Void.class);
        client.setUrl(String.format("v2/account/%s/activate", new Object[]{accountId}));
        client.setEntity(subscription);
        client.setAuthorization(session);
        try {
            client.execute();
        } catch (GalrolixClientException exc) {
            if (exc.getStatusCode() == 400) {
                throw exc;
            } else {
                throw new GalrolixClientDefaultException();
            }
        }
    }

    /**
     * No authorization header is set, so this can be called without a session. Only the
     * SubscriptionDataRO body goes to the v1 subscription path.
     */
    public static void subscription(SubscriptionDataRO subscription) throws Exception {
        GalrolixPostClient<Void> client = new GalrolixPostClient<>(Void.class);
        client.setUrl("v1/subscription");
        client.setEntity(subscription);
        try {
            client.execute();
        } catch (GalrolixClientException exc) {
            if (exc.getStatusCode() == 400) {
                throw exc;
            } else {
                throw new GalrolixClientDefaultException();
            }
        }
    }

    /**
     * Step-one request of the v1 subscription path, also sent without authorization and with a 400
     * passed through.
     */
    public static void subscriptionStepOne(SubscriptionFirstStepRO subscription) throws Exception {
        GalrolixPostClient<Void> client = new GalrolixPostClient<>(Void.class);
        client.setUrl("v1/subscription/step1");
        client.setEntity(subscription);
        try {
            client.execute();
        } catch (GalrolixClientException exc) {
            if (exc.getStatusCode() == 400) {
                throw exc;
            } else {
                throw new GalrolixClientDefaultException();
            }
        }
    }

    /**
     * Sends no authorization header. The email is URL encoded in the query, so characters such as
     * '+' or '&' in the address reach the server intact. The locale is placed as given.
     */
    public static void subscriptionCheckMail(String accountId, String mail, String locale) throws Exception {
        GalrolixGetClient<Void> client = new GalrolixGetClient<>(Void.class);
        client.setUrl(String.format("v2/account/%s/checkEmail?email=%s&locale=%s", new Object[]{accountId, URLEncoder.encode(mail, "UTF-8"), locale}));
        try {
            client.execute();
        } catch (GalrolixClientException exc) {
            if (exc.getStatusCode() == 400) {
                throw exc;
            } else {
                throw new GalrolixClientDefaultException();
            }
        }
    }

    /**
     * PUT with neither body nor result, authorized by the session; any failure becomes the default
     * exception.
     */
    public static void sendActivationEmail(String session) throws Exception {
        GalrolixPutClient<Void> client = new GalrolixPutClient<>(Void.class);
        client.setUrl("v1/profile/activation");
        client.setAuthorization(session);
        try {
            client.execute();
        } catch (GalrolixClientException e) {
            throw new GalrolixClientDefaultException();
        }
    }

    /**
     * Sent without a session; only the ForgotPasswordRO body goes out, and a 400 passes through
     * unchanged.
     */
    public static void forgotPassword(ForgotPasswordRO forgotPasswordRO) throws Exception {
        GalrolixPostClient<Void> client = new GalrolixPostClient<>(Void.class);
        client.setUrl("v1/account/forget");
        client.setEntity(forgotPasswordRO);

        try {
            client.execute();
        } catch (GalrolixClientException exc) {
            if (exc.getStatusCode() == 400) {
                throw exc;
            } else {
                throw new GalrolixClientDefaultException();
            }
        }
    }

    /**
     * Needs the session and posts the ChangePasswordRO. A 400 passes through, so the caller can
     * react to the server's refusal separately from other failures.
     */
    public static void changePassword(ChangePasswordRO changePasswordRO, String session) throws Exception {
        GalrolixPostClient<Void> client = new GalrolixPostClient<>(Void.class);
        client.setUrl("v1/account/password");
        client.setAuthorization(session);
        client.setEntity(changePasswordRO);

        try {
            client.execute();
        } catch (GalrolixClientException exc) {
            if (exc.getStatusCode() == 400) {
                throw exc;
            } else {
                throw new GalrolixClientDefaultException();
            }
        }
    }

    /**
     * Creates a post on the given profile with PUT and returns the server's answer as a FeedWebRO,
     * not as a PostRO.
     */
    public static FeedWebRO sendPost(PostRO post, long profileLong, String session) throws Exception {
        GalrolixPutClient<FeedWebRO> client = new GalrolixPutClient<>(FeedWebRO.class);
        client.setUrl(String.format("v2/profile/%d/post", new Object[]{Long.valueOf(profileLong)}));
        client.setAuthorization(session);
        client.setEntity(post);
        try {
            return client.execute();
        } catch (GalrolixClientException exc) {
            if (exc.getStatusCode() == 400) {
                throw exc;
            } else {
                throw new GalrolixClientDefaultException();
            }
        }
    }

    /**
     * The comment text itself is the PUT body. The post, media and album variants below differ
     * only in the path segment.
     */
    public static void sendCommentFeed(long feedId, String content, String session) throws Exception {
        GalrolixPutClient<Void> client = new GalrolixPutClient<>(Void.class);
        client.setUrl(String.format("v2/comment/feed/%d", new Object[]{Long.valueOf(feedId)}));
        client.setAuthorization(session);
        client.setEntity(content);

        try {
            client.execute();
        } catch (GalrolixClientException exc) {
            if (exc.getStatusCode() == 400) {
                throw exc;
            } else {
                throw new GalrolixClientDefaultException();
            }
        }
    }

    /**
     * Comment on a post: same body and error rule as sendCommentFeed, under the post path.
     */
    public static void sendCommentPost(long postId, String content, String session) throws Exception {
        GalrolixPutClient<Void> client = new GalrolixPutClient<>(Void.class);
        client.setUrl(String.format("v2/comment/post/%d", new Object[]{Long.valueOf(postId)}));
        client.setAuthorization(session);
        client.setEntity(content);

        try {
            client.execute();
        } catch (GalrolixClientException exc) {
            if (exc.getStatusCode() == 400) {
                throw exc;
            } else {
                throw new GalrolixClientDefaultException();
            }
        }
    }


    /**
     * Comment on a media item; only the path segment differs from sendCommentFeed.
     */
    public static void sendCommentMedia(long mediaId, String content, String session) throws Exception {
        GalrolixPutClient<Void> client = new GalrolixPutClient<>(Void.class);
        client.setUrl(String.format("v2/comment/media/%d", new Object[]{Long.valueOf(mediaId)}));
        client.setAuthorization(session);
        client.setEntity(content);

        try {
            client.execute();
        } catch (GalrolixClientException exc) {
            if (exc.getStatusCode() == 400) {
                throw exc;
            } else {
                throw new GalrolixClientDefaultException();
            }
        }
    }

    /**
     * Comment on an album, again with the text as the body and 400 passed through.
     */
    public static void sendCommentAlbum(long albumId, String content, String session) throws Exception {
        GalrolixPutClient<Void> client = new GalrolixPutClient<>(Void.class);
        client.setUrl(String.format("v2/comment/album/%d", new Object[]{Long.valueOf(albumId)}));
        client.setAuthorization(session);
        client.setEntity(content);

        try {
            client.execute();
        } catch (GalrolixClientException exc) {
            if (exc.getStatusCode() == 400) {
                throw exc;
            } else {
                throw new GalrolixClientDefaultException();
            }
        }
    }

    /**
     * Media share calls send only the id in the path and no body; the four variants differ only in
     * the network segment.
     */
    public static void shareMediaFacebook(long shareId, String session) throws Exception {
        GalrolixPutClient<Void> client = new GalrolixPutClient<>(Void.class);
        client.setUrl(String.format("v2/media/%d/share/facebook", new Object[]{Long.valueOf(shareId)}));
        client.setAuthorization(session);

        try {
            client.execute();
        } catch (GalrolixClientException exc) {
            if (exc.getStatusCode() == 400) {
                throw exc;
            } else {
                throw new GalrolixClientDefaultException();
            }
        }
    }

    /**
     * Twitter share of a media item; otherwise identical to shareMediaFacebook.
     */
    public static void shareMediaTwitter(long shareId, String session) throws Exception {
        GalrolixPutClient<Void> client = new GalrolixPutClient<>(Void.class);
        client.setUrl(String.format("v2/media/%d/share/twitter", new Object[]{Long.valueOf(shareId)}));
        client.setAuthorization(session);

        try {
            client.execute();
        } catch (GalrolixClientException exc) {
            if (exc.getStatusCode() == 400) {
                throw exc;
            } else {
                throw new GalrolixClientDefaultException();
            }
        }
    }

    /**
     * Google+ share of a media item, same request shape.
     */
    public static void shareMediaGoogleplus(long shareId, String session) throws Exception {
        GalrolixPutClient<Void> client = new GalrolixPutClient<>(Void.class);
        client.setUrl(String.format("v2/media/%d/share/googleplus", new Object[]{Long.valueOf(shareId)}));
        client.setAuthorization(session);

        try {
            client.execute();
        } catch (GalrolixClientException exc) {
            if (exc.getStatusCode() == 400) {
                throw exc;
            } else {
                throw new GalrolixClientDefaultException();
            }
        }
    }

    /**
     * LinkedIn share of a media item, same request shape.
     */
    public static void shareMediaLinkedin(long shareId, String session) throws Exception {
        GalrolixPutClient<Void> client = new GalrolixPutClient<>(Void.class);
        client.setUrl(String.format("v2/media/%d/share/linkedin", new Object[]{Long.valueOf(shareId)}));
        client.setAuthorization(session);

        try {
            client.execute();
        } catch (GalrolixClientException exc) {
            if (exc.getStatusCode() == 400) {
                throw exc;
            } else {
                throw new GalrolixClientDefaultException();
            }
        }
    }

    /**
     * On 400 a new GalrolixClientException wraps the original and carries the same status code.
     * Callers see a 400 either way, but with a different exception instance.
     */
    public static void sharePostFacebook(long shareId, String session) throws Exception {
        GalrolixPutClient<Void> client = new GalrolixPutClient<>(Void.class);
        client.setUrl(String.format("v2/post/%d/share/facebook", new Object[]{Long.valueOf(shareId)}));
        client.setAuthorization(session);
        try {
            client.execute();
        } catch (GalrolixClientException exc) {
            if (exc.getStatusCode() == 400) {
                throw new GalrolixClientException(exc, exc.getStatusCode());
            } else {
                throw new GalrolixClientDefaultException();
            }
        }
    }

    /**
     * Same wrapping on 400 as sharePostFacebook: the rethrown exception is a new instance holding
     * the original and its status code.
     */
    public static void sharePostTwitter(long shareId, String session) throws Exception {
        GalrolixPutClient<Void> client = new GalrolixPutClient<>(Void.class);
        client.setUrl(String.format("v2/post/%d/share/twitter", new Object[]{Long.valueOf(shareId)}));
        client.setAuthorization(session);
        try {
            client.execute();
        } catch (GalrolixClientException exc) {
            if (exc.getStatusCode() == 400) {
                throw new GalrolixClientException(exc, exc.getStatusCode());
            } else {
                throw new GalrolixClientDefaultException();
            }
        }
    }

    /**
     * Google+ share of a post, with the same 400 wrapping.
     */
    public static void sharePostGoogleplus(long shareId, String session) throws Exception {
        GalrolixPutClient<Void> client = new GalrolixPutClient<>(Void.class);
        client.setUrl(String.format("v2/post/%d/share/googleplus", new Object[]{Long.valueOf(shareId)}));
        client.setAuthorization(session);
        try {
            client.execute();
        } catch (GalrolixClientException exc) {
            if (exc.getStatusCode() == 400) {
                throw new GalrolixClientException(exc, exc.getStatusCode());
            } else {
                throw new GalrolixClientDefaultException();
            }
        }
    }

    /**
     * LinkedIn share of a post, with the same 400 wrapping.
     */
    public static void sharePostLinkedin(long shareId, String session) throws Exception {
        GalrolixPutClient<Void> client = new GalrolixPutClient<>(Void.class);
        client.setUrl(String.format("v2/post/%d/share/linkedin", new Object[]{Long.valueOf(shareId)}));
        client.setAuthorization(session);
        try {
            client.execute();
        } catch (GalrolixClientException exc) {
            if (exc.getStatusCode() == 400) {
                throw new GalrolixClientException(exc, exc.getStatusCode());
            } else {
                throw new GalrolixClientDefaultException();
            }
        }
    }

    /**
     * GET on the email share path of a post, returning the String the server builds. The PUT calls
     * on sibling paths return nothing.
     */
    public static String getSharePostEmail(long shareId, String session) throws Exception {
        GalrolixGetClient<String> client = new GalrolixGetClient<>(String.class);
        client.setUrl(String.format("v2/post/%d/share/email", new Object[]{Long.valueOf(shareId)}));
        client.setAuthorization(session);
        try {
            return client.execute();
        } catch (GalrolixClientException exc) {
            if (exc.getStatusCode() == 400) {
                throw exc;
            } else {
                throw new GalrolixClientDefaultException();
            }
        }
    }

    /**
     * SMS counterpart of getSharePostEmail, also returning a plain String.
     */
    public static String getSharePostSMS(long shareId, String session) throws Exception {
        GalrolixGetClient<String> client = new GalrolixGetClient<>(String.class);
        client.setUrl(String.format("v2/post/%d/share/sms", new Object[]{Long.valueOf(shareId)}));
        client.setAuthorization(session);
        try {
            return client.execute();
        } catch (GalrolixClientException exc) {
            if (exc.getStatusCode() == 400) {
                throw exc;
            } else {
                throw new GalrolixClientDefaultException();
            }
        }
    }

    /**
     * GET on the same path that sharePostFacebook hits with PUT. This one returns a ShareContentRO
     * instead of nothing, and a 400 is rethrown as the original instance.
     */
    public static ShareContentRO getSharePostFacebook(long shareId, String session) throws Exception {
        GalrolixGetClient<ShareContentRO> client = new GalrolixGetClient<>(ShareContentRO.class);
        client.setUrl(String.format("v2/post/%d/share/facebook", new Object[]{Long.valueOf(shareId)}));
        client.setAuthorization(session);
        try {
            return client.execute();
        } catch (GalrolixClientException exc) {
            if (exc.getStatusCode() == 400) {
                throw exc;
            } else {
                throw new GalrolixClientDefaultException();
            }
        }
    }

    /**
     * Profile version of the email share text; the id is the profile's.
     */
    public static String getShareProfileEmail(long shareId, String session) throws Exception {
        GalrolixGetClient<String> client = new GalrolixGetClient<>(String.class);
        client.setUrl(String.format("v2/profile/%d/share/email", new Object[]{Long.valueOf(shareId)}));
        client.setAuthorization(session);
        try {
            return client.execute();
        } catch (GalrolixClientException exc) {
            if (exc.getStatusCode() == 400) {
                throw exc;
            } else {
                throw new GalrolixClientDefaultException();
            }
        }
    }

    /**
     * GET on the profile Facebook share path; shareProfileFacebook uses PUT on the same path.
     */
    public static ShareContentRO getShareProfileFacebook(long shareId, String session) throws Exception {
        GalrolixGetClient<ShareContentRO> client = new GalrolixGetClient<>(ShareContentRO.class);
        client.setUrl(String.format("v2/profile/%d/share/facebook", new Object[]{Long.valueOf(shareId)}));
        client.setAuthorization(session);
        try {
            return client.execute();
        } catch (GalrolixClientException exc) {
            if (exc.getStatusCode() == 400) {
                throw exc;
            } else {
                throw new GalrolixClientDefaultException();
            }
        }
    }

    /**
     * Profile version of the SMS share text.
     */
    public static String getShareProfileSMS(long shareId, String session) throws Exception {
        GalrolixGetClient<String> client = new GalrolixGetClient<>(String.class);
        client.setUrl(String.format("v2/profile/%d/share/sms", new Object[]{Long.valueOf(shareId)}));
        client.setAuthorization(session);
        try {
            return client.execute();
        } catch (GalrolixClientException exc) {
            if (exc.getStatusCode() == 400) {
                throw exc;
            } else {
                throw new GalrolixClientDefaultException();
            }
        }
    }

    /**
     * PUT share of a profile to Facebook; on 400 it wraps the exception in a new
     * GalrolixClientException like the post shares.
     */
    public static void shareProfileFacebook(long shareId, String session) throws Exception {
        GalrolixPutClient<Void> client = new GalrolixPutClient<>(Void.class);
        client.setUrl(String.format("v2/profile/%d/share/facebook", new Object[]{Long.valueOf(shareId)}));
        client.setAuthorization(session);
        try {
            client.execute();
        } catch (GalrolixClientException exc) {
            if (exc.getStatusCode() == 400) {
                throw new GalrolixClientException(exc, exc.getStatusCode());
            } else {
                throw new GalrolixClientDefaultException();
            }
        }
    }

    /**
     * Twitter share of a profile, with the same wrapping.
     */
    public static void shareProfileTwitter(long shareId, String session) throws Exception {
        GalrolixPutClient<Void> client = new GalrolixPutClient<>(Void.class);
        client.setUrl(String.format("v2/profile/%d/share/twitter", new Object[]{Long.valueOf(shareId)}));
        client.setAuthorization(session);
        try {
            client.execute();
        } catch (GalrolixClientException exc) {
            if (exc.getStatusCode() == 400) {
                throw new GalrolixClientException(exc, exc.getStatusCode());
            } else {
                throw new GalrolixClientDefaultException();
            }
        }
    }

    /**
     * Google+ share of a profile, with the same wrapping.
     */
    public static void shareProfileGoogleplus(long shareId, String session) throws Exception {
        GalrolixPutClient<Void> client = new GalrolixPutClient<>(Void.class);
        client.setUrl(String.format("v2/profile/%d/share/googleplus", new Object[]{Long.valueOf(shareId)}));
        client.setAuthorization(session);
        try {
            client.execute();
        } catch (GalrolixClientException exc) {
            if (exc.getStatusCode() == 400) {
                throw new GalrolixClientException(exc, exc.getStatusCode());
            } else {
                throw new GalrolixClientDefaultException();
            }
        }
    }

    /**
     * LinkedIn share of a profile, with the same wrapping.
     */
    public static void shareProfileLinkedin(long shareId, String session) throws Exception {
        GalrolixPutClient<Void> client = new GalrolixPutClient<>(Void.class);
        client.setUrl(String.format("v2/profile/%d/share/linkedin", new Object[]{Long.valueOf(shareId)}));
        client.setAuthorization(session);
        try {
            client.execute();
        } catch (GalrolixClientException exc) {
            if (exc.getStatusCode() == 400) {
                throw new GalrolixClientException(exc, exc.getStatusCode());
            } else {
                throw new GalrolixClientDefaultException();
            }
        }
    }

    /**
     * Application-level share calls carry no id, only the session; this one returns the email
     * text.
     */
    public static String getShareApplicationEmail(String session) throws Exception {
        GalrolixGetClient<String> client = new GalrolixGetClient<>(String.class);
        client.setUrl("v2/application/share/email");
        client.setAuthorization(session);
        try {
            return client.execute();
        } catch (GalrolixClientException exc) {
            if (exc.getStatusCode() == 400) {
                throw exc;
            } else {
                throw new GalrolixClientDefaultException();
            }
        }
    }

    /**
     * Returns the ShareContentRO from the external share path of the application.
     */
    public static ShareContentRO getShareApplicationExternal(String session) throws Exception {
        GalrolixGetClient<ShareContentRO> client = new GalrolixGetClient<>(ShareContentRO.class);
        client.setUrl("v2/application/share/external");
        client.setAuthorization(session);
        try {
            return client.execute();
        } catch (GalrolixClientException exc) {
            if (exc.getStatusCode() == 400) {
                throw exc;
            } else {
                throw new GalrolixClientDefaultException();
            }
        }
    }

    /**
     * Returns the application's SMS share text as a String.
     */
    public static String getShareApplicationSMS(String session) throws Exception {
        GalrolixGetClient<String> client = new GalrolixGetClient<>(String.class);
        client.setUrl("v2/application/share/sms");
        client.setAuthorization(session);
        try {
            return client.execute();
        } catch (GalrolixClientException exc) {
            if (exc.getStatusCode() == 400) {
                throw exc;
            } else {
                throw new GalrolixClientDefaultException();
            }
        }
    }

    /**
     * GET on the application Facebook share path, returning a ShareContentRO.
     */
    public static ShareContentRO getShareApplicationFacebook(String session) throws Exception {
        GalrolixGetClient<ShareContentRO> client = new GalrolixGetClient<>(ShareContentRO.class);
        client.setUrl("v2/application/share/facebook");
        client.setAuthorization(session);
        try {
            return client.execute();
        } catch (GalrolixClientException exc) {
            if (exc.getStatusCode() == 400) {
                throw exc;
            } else {
                throw new GalrolixClientDefaultException();
            }
        }
    }

    @Deprecated
    public static void shareApplicationFacebook(String session) throws Exception {
        GalrolixPutClient<Void> client = new GalrolixPutClient<>(Void.class);
        client.setUrl("v2/application/share/facebook");
        client.setAuthorization(session);
        try {
            client.execute();
        } catch (GalrolixClientException exc) {
            if (exc.getStatusCode() == 400) {
                throw new GalrolixClientException(exc, exc.getStatusCode());
            } else {
                throw new GalrolixClientDefaultException();
            }
        }
    }

    /**
     * PUT share of the application to Twitter, wrapping a 400 in a new exception.
     */
    public static void shareApplicationTwitter(String session) throws Exception {
        GalrolixPutClient<Void> client = new GalrolixPutClient<>(Void.class);
        client.setUrl("v2/application/share/twitter");
        client.setAuthorization(session);
        try {
            client.execute();
        } catch (GalrolixClientException exc) {
            if (exc.getStatusCode() == 400) {
                throw new GalrolixClientException(exc, exc.getStatusCode());
            } else {
                throw new GalrolixClientDefaultException();
            }
        }
    }

    /**
     * Google+ share of the application, with the same wrapping.
     */
    public static void shareApplicationGoogleplus(String session) throws Exception {
        GalrolixPutClient<Void> client = new GalrolixPutClient<>(Void.class);
        client.setUrl("v2/application/share/googleplus");
        client.setAuthorization(session);
        try {
            client.execute();
        } catch (GalrolixClientException exc) {
            if (exc.getStatusCode() == 400) {
                throw new GalrolixClientException(exc, exc.getStatusCode());
            } else {
                throw new GalrolixClientDefaultException();
            }
        }
    }

    /**
     * LinkedIn share of the application, with the same wrapping.
     */
    public static void shareApplicationLinkedin(String session) throws Exception {
        GalrolixPutClient<Void> client = new GalrolixPutClient<>(Void.class);
        client.setUrl("v2/application/share/linkedin");
        client.setAuthorization(session);
        try {
            client.execute();
        } catch (GalrolixClientException exc) {
            if (exc.getStatusCode() == 400) {
                throw new GalrolixClientException(exc, exc.getStatusCode());
            } else {
                throw new GalrolixClientDefaultException();
            }
        }
    }

    /**
     * Like and dislike are PUTs on .../like and .../dislike, and the cancel methods below send
     * DELETE to the same paths. A repeated like or cancel has whatever effect the server gives it,
     * since this code keeps no local state.
     */
    public static void likeFeedPost(long shareId, String session) throws Exception {
        GalrolixPutClient<Void> client = new GalrolixPutClient<>(Void.class);
        client.setUrl(String.format("v2/post/%d/like", new Object[]{Long.valueOf(shareId)}));
        client.setAuthorization(session);
        try {
            client.execute();
        } catch (GalrolixClientException exc) {
            if (exc.getStatusCode() == 400) {
                throw exc;
            } else {
                throw new GalrolixClientDefaultException();
            }
        }
    }

    /**
     * Like on a media item, with the same PUT shape as likeFeedPost.
     */
    public static void likeMedia(long shareId, String session) throws Exception {
        GalrolixPutClient<Void> client = new GalrolixPutClient<>(Void.class);
        client.setUrl(String.format("v2/media/%d/like", new Object[]{Long.valueOf(shareId)}));
        client.setAuthorization(session);
        try {
            client.execute();
        } catch (GalrolixClientException exc) {
            if (exc.getStatusCode() == 400) {
                throw exc;
            } else {
                throw new GalrolixClientDefaultException();
            }
        }
    }

    /**
     * Like on an album, with the same PUT shape.
     */
    public static void likeAlbum(long shareId, String session) throws Exception {
        GalrolixPutClient<Void> client = new GalrolixPutClient<>(Void.class);
        client.setUrl(String.format("v2/album/%d/like", new Object[]{Long.valueOf(shareId)}));
        client.setAuthorization(session);
        try {
            client.execute();
        } catch (GalrolixClientException exc) {
            if (exc.getStatusCode() == 400) {
                throw exc;
            } else {
                throw new GalrolixClientDefaultException();
            }
        }
    }

    /**
     * Dislike on a post, the PUT counterpart to cancelDislikeFeedPost.
     */
    public static void dislikeFeedPost(long shareId, String session) throws Exception {
        GalrolixPutClient<Void> client = new GalrolixPutClient<>(Void.class);
        client.setUrl(String.format("v2/post/%d/dislike", new Object[]{Long.valueOf(shareId)}));
        client.setAuthorization(session);
        try {
            client.execute();
        } catch (GalrolixClientException exc) {
            if (exc.getStatusCode() == 400) {
                throw exc;
            } else {
                throw new GalrolixClientDefaultException();
            }
        }
    }

    /**
     * Fetches one post by id as a PostRO; a 400 passes through.
     */
    public static PostRO getPost(long postId, String session) throws Exception {
        GalrolixGetClient<PostRO> client = new GalrolixGetClient<>(PostRO.class);
        client.setUrl(String.format("v2/post/%d", new Object[]{Long.valueOf(postId)}));
        client.setAuthorization(session);
        try {
            return client.execute();
        } catch (GalrolixClientException exc) {
            if (exc.getStatusCode() == 400) {
                throw exc;
            } else {
                throw new GalrolixClientDefaultException();
            }
        }
    }

    /**
     * Fetches a media group by id; a 400 passes through.
     */
    public static MediaGroupRO getMediaGroup(long groupId, String session) throws Exception {
        GalrolixGetClient<MediaGroupRO> client = new GalrolixGetClient<>(MediaGroupRO.class);
        client.setUrl(String.format("v2/mediagroup/%d", new Object[]{Long.valueOf(groupId)}));
        client.setAuthorization(session);
        try {
            return client.execute();
        } catch (GalrolixClientException exc) {
            if (exc.getStatusCode() == 400) {
                throw exc;
            } else {
                throw new GalrolixClientDefaultException();
            }
        }
    }

    /**
     * POST of the edited PostRO to the same path getPost reads with GET.
     */
    public static void updatePost(PostRO post, long postLong, String session) throws Exception {
        GalrolixPostClient<Void> client = new GalrolixPostClient<>(Void.class);
        client.setUrl(String.format("v2/post/%d", new Object[]{Long.valueOf(postLong)}));
        client.setAuthorization(session);
        client.setEntity(post);
        try {
            client.execute();
        } catch (GalrolixClientException exc) {
            if (exc.getStatusCode() == 400) {
                throw exc;
            } else {
                throw new GalrolixClientDefaultException();
            }
        }
    }

    /**
     * POST of the edited MediaGroupRO to the same path getMediaGroup reads with GET.
     */
    public static void updateMediaGroup(MediaGroupRO mediaGroupRO, long groupLong, String session) throws Exception {
        GalrolixPostClient<Void> client = new GalrolixPostClient<>(Void.class);
        client.setUrl(String.format("v2/mediagroup/%d", new Object[]{Long.valueOf(groupLong)}));
        client.setAuthorization(session);
        client.setEntity(mediaGroupRO);
        try {
            client.execute();
        } catch (GalrolixClientException exc) {
            if (exc.getStatusCode() == 400) {
                throw exc;
            } else {
                throw new GalrolixClientDefaultException();
            }
        }
    }

    /**
     * Report calls are bodiless PUTs on .../report; the media and comment variants follow.
     */
    public static void reportPost(long postId, String session) throws Exception {
        GalrolixPutClient<Void> client = new GalrolixPutClient<>(Void.class);
        client.setUrl(String.format("v2/post/%d/report", new Object[]{Long.valueOf(postId)}));
        client.setAuthorization(session);
        try {
            client.execute();
        } catch (GalrolixClientException exc) {
            if (exc.getStatusCode() == 400) {
                throw exc;
            } else {
                throw new GalrolixClientDefaultException();
            }
        }
    }

    /**
     * Report on a media item, same shape as reportPost.
     */
    public static void reportMedia(long mediaId, String session) throws Exception {
        GalrolixPutClient<Void> client = new GalrolixPutClient<>(Void.class);
        client.setUrl(String.format("v2/media/%d/report", new Object[]{Long.valueOf(mediaId)}));
        client.setAuthorization(session);
        try {
            client.execute();
        } catch (GalrolixClientException exc) {
            if (exc.getStatusCode() == 400) {
                throw exc;
            } else {
                throw new GalrolixClientDefaultException();
            }
        }
    }

    /**
     * Report on a comment, same shape as reportPost.
     */
    public static void reportComment(long commentId, String session) throws Exception {
        GalrolixPutClient<Void> client = new GalrolixPutClient<>(Void.class);
        client.setUrl(String.format("v2/comment/%d/report", new Object[]{Long.valueOf(commentId)}));
        client.setAuthorization(session);
        try {
            client.execute();
        } catch (GalrolixClientException exc) {
            if (exc.getStatusCode() == 400) {
                throw exc;
            } else {
                throw new GalrolixClientDefaultException();
            }
        }
    }

    /**
     * Like on a feed item; the feed path parallels the post path used by likeFeedPost.
     */
    public static void likeFeed(long feedLong, String session) throws Exception {
        GalrolixPutClient<Void> client = new GalrolixPutClient<>(Void.class);
        client.setUrl(String.format("v2/feed/%d/like", new Object[]{Long.valueOf(feedLong)}));
        client.setAuthorization(session);
        try {
            client.execute();
        } catch (GalrolixClientException exc) {
            if (exc.getStatusCode() == 400) {
                throw exc;
            } else {
                throw new GalrolixClientDefaultException();
            }
        }
    }

    /**
     * Dislike on a feed item.
     */
    public static void dislikeFeed(long feedLong, String session) throws Exception {
        GalrolixPutClient<Void> client = new GalrolixPutClient<>(Void.class);
        client.setUrl(String.format("v2/feed/%d/dislike", new Object[]{Long.valueOf(feedLong)}));
        client.setAuthorization(session);
        try {
            client.execute();
        } catch (GalrolixClientException exc) {
            if (exc.getStatusCode() == 400) {
                throw exc;
            } else {
                throw new GalrolixClientDefaultException();
            }
        }
    }

    /**
     * DELETE on the like path of a post, undoing likeFeedPost.
     */
    public static void cancelLikeFeedPost(long shareId, String session) throws Exception {
        GalrolixDeleteClient<Void> client = new GalrolixDeleteClient<>(Void.class);
        client.setUrl(String.format("v2/post/%d/like", new Object[]{Long.valueOf(shareId)}));
        client.setAuthorization(session);
        try {
            client.execute();
        } catch (GalrolixClientException exc) {
            if (exc.getStatusCode() == 400) {
                throw exc;
            } else {
                throw new GalrolixClientDefaultException();
            }
        }
    }

    /**
     * DELETE on the dislike path of a post.
     */
    public static void cancelDislikeFeedPost(long shareId, String session) throws Exception {
        GalrolixDeleteClient<Void> client = new GalrolixDeleteClient<>(Void.class);
        client.setUrl(String.format("v2/post/%d/dislike", new Object[]{Long.valueOf(shareId)}));
        client.setAuthorization(session);
        try {
            client.execute();
        } catch (GalrolixClientException exc) {
            if (exc.getStatusCode() == 400) {
                throw exc;
            } else {
                throw new GalrolixClientDefaultException();
            }
        }
    }

    /**
     * DELETE on the like path of a feed item.
     */
    public static void cancelLikeFeed(long shareId, String session) throws Exception {
        GalrolixDeleteClient<Void> client = new GalrolixDeleteClient<>(Void.class);
        client.setUrl(String.format("v2/feed/%d/like", new Object[]{Long.valueOf(shareId)}));
        client.setAuthorization(session);
        try {
            client.execute();
        } catch (GalrolixClientException exc) {
            if (exc.getStatusCode() == 400) {
                throw exc;
            } else {
                throw new GalrolixClientDefaultException();
            }
        }
    }

    /**
     * DELETE on the like path of a media item.
     */
    public static void cancelLikeMedia(long shareId, String session) throws Exception {
        GalrolixDeleteClient<Void> client = new GalrolixDeleteClient<>(Void.class);
        client.setUrl(String.format("v2/media/%d/like", new Object[]{Long.valueOf(shareId)}));
        client.setAuthorization(session);
        try {
            client.execute();
        } catch (GalrolixClientException exc) {
            if (exc.getStatusCode() == 400) {
                throw exc;
            } else {
                throw new GalrolixClientDefaultException();
            }
        }
    }

    /**
     * DELETE on the like path of an album.
     */
    public static void cancelLikeAlbum(long shareId, String session) throws Exception {
        GalrolixDeleteClient<Void> client = new GalrolixDeleteClient<>(Void.class);
        client.setUrl(String.format("v2/album/%d/like", new Object[]{Long.valueOf(shareId)}));
        client.setAuthorization(session);
        try {
            client.execute();
        } catch (GalrolixClientException exc) {
            if (exc.getStatusCode() == 400) {
                throw exc;
            } else {
                throw new GalrolixClientDefaultException();
            }
        }
    }

    /**
     * DELETE on the dislike path of a feed item.
     */
    public static void cancelDislikeFeed(long shareId, String session) throws Exception {
        GalrolixDeleteClient<Void> client = new GalrolixDeleteClient<>(Void.class);
        client.setUrl(String.format("v2/feed/%d/dislike", new Object[]{Long.valueOf(shareId)}));
        client.setAuthorization(session);
        try {
            client.execute();
        } catch (GalrolixClientException exc) {
            if (exc.getStatusCode() == 400) {
                throw exc;
            } else {
                throw new GalrolixClientDefaultException();
            }
        }
    }

    /**
     * Posts one FriendshipRO to the v1 friendship path of the given profile.
     */
    public static void setFriendship(FriendshipRO friendshipRO, long profileId, String session) throws Exception {
        GalrolixPostClient<Void> client = new GalrolixPostClient<>(Void.class);
        client.setUrl(String.format("v1/profile/%d/friendship", new Object[]{Long.valueOf(profileId)}));
        client.setAuthorization(session);
        client.setEntity(friendshipRO);

        try {
            client.execute();
        } catch (GalrolixClientException exc) {
            if (exc.getStatusCode() == 400) {
                throw exc;
            } else {
                throw new GalrolixClientDefaultException();
            }
        }
    }

    /**
     * Batch variant on v2: the whole list is the body, and no profile id appears in the path.
     */
    public static void setFriendships(List<FriendshipRO> friendshipROs, String session) throws Exception {
        GalrolixPostClient<Void> client = new GalrolixPostClient<>(Void.class);
        client.setUrl("v2/friendship");
        client.setAuthorization(session);
        client.setEntity(friendshipROs);

        try {
            client.execute();
        } catch (GalrolixClientException exc) {
            if (exc.getStatusCode() == 400) {
                throw exc;
            } else {
                throw new GalrolixClientDefaultException();
            }
        }
    }

    /**
     * Builds the search query piece by piece, adding each optional filter only when its argument
     * is set, and returns the matching profiles. Unlike most listing calls, this one passes a 400
     * through.
     */
    public static List<ProfileSearchResultRO> searchProfiles(String query, String profileTypeKey, Date date, String session, Long parentId, String parentKey, String parentProfileListKey, Long subscriberId, Long subscribedId, Long parentSubscriberId, Long parentSubscribedId, Double latitude, Double longitude, Double myLatitude, Double myLongitude, Long distanceMax, Integer startIndex, Integer nbResults, Boolean allZones, Long topParentId, Long parent2Id, String parent2Key, ProfileSearchResultRO.SortFieldRO sortField, ProfileSearchResultRO.SortOrderRO sortOrder, String subscribedIds) throws Exception {

        Type listType = new TypeToken<List<ProfileSearchResultRO>>() {
        }.getType();
        GalrolixGetClient<List<ProfileSearchResultRO>> client = new GalrolixGetClient<>(listType);

        String url;
        // query must be non-null, since URLEncoder.encode throws on null. Encoding happens before
        // the emptiness test, and an empty query stays empty after encoding.
        String encodedQuery = URLEncoder.encode(query, "UTF-8");
        // The first parameter must follow '?', so an empty query is replaced by the placeholder
        // firstparam=first and every later parameter can start with '&'. For example, an empty
        // query with parentId 5 gives v2/profile/search?firstparam=first&parentId=5.
        if (!TextUtils.isEmpty(encodedQuery))
            url = String.format("v2/profile/search?query=%s", encodedQuery);
        else
            url = String.format("v2/profile/search?firstparam=first");
        if (date != null) {
            // Z writes the zone offset, such as +0100, and the formatted text is URL encoded so
            // that '+' and ':' arrive as %2B and %3A. A new SimpleDateFormat per call means no
            // formatter instance is shared between threads, which SimpleDateFormat does not
            // support.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.ENGLISH);
            url += String.format("&date=%s", URLEncoder.encode(sdf.format(date), "UTF8"));
        }
        // Only profileTypeKey and parentProfileListKey are skipped when empty. parentKey and
        // parent2Key need only be non-null, so an empty parentKey still adds &parentKey= with no
        // value.
        if (profileTypeKey != null && profileTypeKey.length() > 0)
            url += String.format("&profileTypeKeys=%s", profileTypeKey);
        if (parentId != null)
            url += String.format("&parentId=%s", parentId);
        if (parentKey != null)
            url += String.format("&parentKey=%s", parentKey);
        if (parentProfileListKey != null && parentProfileListKey.length() > 0)
            url += String.format("&parentProfileListKey=%s", parentProfileListKey);
        if (subscriberId != null)
            url += String.format("&subscriberId=%s", subscriberId);
        if (subscribedId != null)
            url += String.format("&subscribedId=%s", subscribedId);
        if (parentSubscriberId != null)
            url += String.format("&parentSubscriberId=%s", parentSubscriberId);
        if (parentSubscribedId != null)
            url += String.format("&parentSubscribedId=%s", parentSubscribedId);
        if (topParentId != null)
            url += String.format("&topParentId=%s", topParentId);
        // Coordinates go in only as complete pairs, so a missing half drops both. %s prints a
        // Double through toString, e.g. 48.5 as 48.5 regardless of device locale.
        if (latitude != null && longitude != null)
            url += String.format("&latitude=%s&longitude=%s", latitude, longitude);
        if (myLatitude != null && myLongitude != null)
            url += String.format("&myLatitude=%s&myLongitude=%s", myLatitude, myLongitude);
        if (distanceMax != null)
            url += String.format("&distanceMax=%s", distanceMax);
        // Paging is likewise sent only when both start and count are given.
        if (startIndex != null && nbResults != null)
            url += String.format("&startIndex=%d&nbResults=%d", startIndex, nbResults);
        if (allZones != null)
            url += String.format("&allZones=%s", allZones);
        if (parent2Id != null)
            url += String.format("&parent2Id=%s", parent2Id);
        if (parent2Key != null)
            url += String.format("&parent2Key=%s", parent2Key);
        // Enum arguments are written with their toString value.
        if (sortField != null)
            url += String.format("&sortField=%s", sortField);
        if (sortOrder != null)
            url += String.format("&sortOrder=%s", sortOrder);
        if (subscribedIds != null)
            url += String.format("&subscribedIds=%s", subscribedIds);

        client.setUrl(url);
        client.setAuthorization(session);
        try {
            return client.execute();
        } catch (GalrolixClientException exc) {
            if (exc.getStatusCode() == 400) {
                throw exc;
            } else {
                throw new GalrolixClientDefaultException();
            }
        }
    }

    /**
     * PUT of the file data to the v1 media path of the profile, returning the created MediaRO.
     */
    public static MediaRO uploadMedia(FileDataRO fileData, long profileLong, String session) throws Exception {
        GalrolixPutClient<MediaRO> client = new GalrolixPutClient<>(MediaRO.class);
        client.setUrl(String.format("v1/profile/%d/media", Long.valueOf(profileLong)));
        client.setAuthorization(session);
        client.setEntity(fileData);
        try {
            return client.execute();
        } catch (GalrolixClientException exc) {
            if (exc.getStatusCode() == 400) {
                throw exc;
            } else {
                throw new GalrolixClientDefaultException();
            }
        }
    }

    /**
     * The int arguments are primitives, so paging is always sent; e.g. startIndex 0 and nbResults
     * 20 produce startIndex=0&nbResults=20.
     */
    public static List<MediaRO> getMedia(String session, long profileId, int startIndex, int nbResults) throws Exception {
        Type listType = new TypeToken<List<MediaRO>>() {
        }.getType();
        GalrolixGetClient<List<MediaRO>> client = new GalrolixGetClient<>(listType);

        client.setUrl(String.format("v2/profile/%d/media?startIndex=%d&nbResults=%d", profileId, startIndex, nbResults));
        client.setAuthorization(session);
        try {
            return client.execute();
        } catch (GalrolixClientException exc) {
            if (exc.getStatusCode() == 400) {
                throw exc;
            } else {
                throw new GalrolixClientDefaultException();
            }
        }
    }

    /**
     * Latest media across the application with the same paging parameters and no profile in the
     * path.
     */
    public static List<MediaRO> getLastMedias(String session, int startIndex, int nbResults) throws Exception {
        Type listType = new TypeToken<List<MediaRO>>() {
        }.getType();
        GalrolixGetClient<List<MediaRO>> client = new GalrolixGetClient<>(listType);

        client.setUrl(String.format("v2/media/last?startIndex=%d&nbResults=%d", startIndex, nbResults));
        client.setAuthorization(session);
        try {
            return client.execute();
        } catch (GalrolixClientException exc) {
            if (exc.getStatusCode() == 400) {
                throw exc;
            } else {
                throw new GalrolixClientDefaultException();
            }
        }
    }

    /**
     * Profile-scoped v1 deletion: the profile id comes first and the media id second in the path.
     */
    public static void deleteMedia(long profileLong, long idServer, String session) throws Exception {
        GalrolixDeleteClient<Void> client = new GalrolixDeleteClient<>(Void.class);
        client.setUrl(String.format("v1/profile/%d/media/%d", profileLong, idServer));
        client.setAuthorization(session);
        try {
            client.execute();
        } catch (GalrolixClientException exc) {
            if (exc.getStatusCode() == 400) {
                throw exc;
            } else {
                throw new GalrolixClientDefaultException();
            }
        }
    }

    /**
     * Overload that deletes by media id alone through the v2 media path.
     */
    public static void deleteMedia(long idServer, String session) throws Exception {
        GalrolixDeleteClient<Void> client = new GalrolixDeleteClient<>(Void.class);
        client.setUrl(String.format("v2/media/%d", idServer));
        client.setAuthorization(session);
        try {
            client.execute();
        } catch (GalrolixClientException exc) {
            if (exc.getStatusCode() == 400) {
                throw exc;
            } else {
                throw new GalrolixClientDefaultException();
            }
        }
    }

    /**
     * DELETE on the feed item; a null id would be formatted as the text null.
     */
    public static void deleteFeed(Long feedId, String session) throws Exception {
        GalrolixDeleteClient<Void> client = new GalrolixDeleteClient<>(Void.class);
        client.setUrl(String.format("v2/feed/%d", feedId));
        client.setAuthorization(session);
        try {
            client.execute();
        } catch (GalrolixClientException exc) {
            if (exc.getStatusCode() == 400) {
                throw exc;
            } else {
                throw new GalrolixClientDefaultException();
            }
        }
    }

    /**
     * DELETE on the comment by id, with 400 passed through.
     */
    public static void deleteComment(Long commentId, String session) throws Exception {
        GalrolixDeleteClient<Void> client = new GalrolixDeleteClient<>(Void.class);
        client.setUrl(String.format("v2/comment/%d", commentId));
        client.setAuthorization(session);
        try {
            client.execute();
        } catch (GalrolixClientException exc) {
            if (exc.getStatusCode() == 400) {
                throw exc;
            } else {
                throw new GalrolixClientDefaultException();
            }
        }
    }

    /**
     * Posts a DateRO and returns the full lists. A null dateModification still sends a DateRO,
     * only without its date set.
     */
    public static List<ProfileFullListRO> synchronizeProfileLists(Date dateModification, String session) throws Exception {
        Type listType = new TypeToken<List<ProfileFullListRO>>() {
        }.getType();
        GalrolixPostClient<List<ProfileFullListRO>> client = new GalrolixPostClient<List<ProfileFullListRO>>(listType);
        client.setUrl("v2/list/sync");
        client.setAuthorization(session);
        DateRO date = new DateRO();
        if (dateModification != null) {
            date.setDate(dateModification);
        }
        client.setEntity(date);
        try {
            return client.execute();
        } catch (GalrolixClientException e) {
            throw new GalrolixClientDefaultException();
        }
    }

    /**
     * GET on v2/profile/sync, the same path that synchronizeProfiles uses on v1 with POST,
     * returning a list of ids.
     */
    public static List<Long> getProfileIdsModifiedSinceLastAccess(String session) throws Exception {
        Type modelType = new TypeToken<List<Long>>() {
        }.getType();
        GalrolixGetClient<List<Long>> client = new GalrolixGetClient<>(modelType);
        client.setUrl("v2/profile/sync");
        client.setAuthorization(session);
        try {
            return client.execute();
        } catch (GalrolixClientException e) {
            throw new GalrolixClientDefaultException();
        }
    }

    /**
     * A null profileId returns null without a request. isTab, subscriptionStatusRO, indexStart and
     * indexEnd must be non-null because toString is called on each. A null profileType leaves out
     * profileTypeKey. For example, id 7, true, 0 and 20 give
     * v2/profile/7/friendship/subscribed?displaySections=true&subscriptionStatus=...&startIndex=0&nbResult=20.
     * Any client failure becomes the default exception.
     */
    public static ProfileListRO getProfileSubscribed(Long profileId, Boolean isTab, String profileType, Long parentId, FriendshipRO.SubscriptionStatusRO subscriptionStatusRO, Integer indexStart, Integer indexEnd, SubscriptionModel.SortField sortField, String session)
            throws Exception {
        if (profileId == null) {
            return null;
        } else {
            GalrolixGetClient<ProfileListRO> client = new GalrolixGetClient<>(ProfileListRO.class);
            String server = "";
            if (profileType == null) {
                server = String.format("v2/profile/%d/friendship/subscribed?displaySections=%s&subscriptionStatus=%s&startIndex=%s&nbResult=%s", profileId, isTab.toString(), subscriptionStatusRO.toString(), indexStart.toString(), indexEnd.toString());
            } else {
                server = String.format("v2/profile/%d/friendship/subscribed?displaySections=%s&profileTypeKey=%s&subscriptionStatus=%s&startIndex=%s&nbResult=%s", profileId, isTab.toString(), profileType, subscriptionStatusRO.toString(), indexStart.toString(), indexEnd.toString());
            }
            // The base string always already has a '?', so the optional parentId and sortField can
            // be appended with '&'.
            if (parentId != null)
                server += "&parentId=" + parentId;
            if (sortField != null) {
                server += "&sortField=" + sortField.toString();
            }
            client.setUrl(server);
            client.setAuthorization(session);
            try {
                return client.execute();
            } catch (GalrolixClientException e) {
                throw new GalrolixClientDefaultException();
            }
        }
    }

    /**
     * Same null and non-null rules as getProfileSubscribed, but the id is formatted with %s
     * through String.valueOf, and no parent or sort options exist.
     */
    public static ProfileListRO getChildrenProfiles(Long profileId, Boolean isTab, String profileType, Integer indexStart, Integer indexEnd, String session)
            throws Exception {
        if (profileId == null) {
            return null;
        } else {
            GalrolixGetClient<ProfileListRO> client = new GalrolixGetClient<>(ProfileListRO.class);

            if (profileType == null)
                client.setUrl(String.format("v2/profile/%s/children?displaySections=%s&startIndex=%s&nbResult=%s", String.valueOf(profileId), isTab.toString(), indexStart.toString(), indexEnd.toString()));
            else
                client.setUrl(String.format("v2/profile/%s/children?displaySections=%s&profileTypeKey=%s&startIndex=%s&nbResult=%s", String.valueOf(profileId), isTab.toString(), profileType, indexStart.toString(), indexEnd.toString()));
            client.setAuthorization(session);
            try {
                return client.execute();
            } catch (GalrolixClientException e) {
                throw new GalrolixClientDefaultException();
            }
        }
    }

    /**
     * Both paging arguments must be non-null, since their toString is called; indexEnd is sent as
     * nbResult.
     */
    public static ProfileListRO getSuggestedProfiles(Integer indexStart, Integer indexEnd, String session) throws Exception {
        GalrolixGetClient<ProfileListRO> client = new GalrolixGetClient<>(ProfileListRO.class);

        client.setUrl(String.format("v2/recommendation/list?startIndex=%s&nbResult=%s", indexStart.toString(), indexEnd.toString()));
        client.setAuthorization(session);
        try {
            return client.execute();
        } catch (GalrolixClientException e) {
            throw new GalrolixClientDefaultException();
        }
    }

    /**
     * Owned profiles of a profile, with the same URL rules as getProfileSubscribed except that
     * there is no subscription status or sort field.
     */
    public static ProfileListRO getProfileOwned(Long profileId, Boolean isTab, String profileType, Long parentId, Integer indexStart, Integer indexEnd, String session)
            throws Exception {
        if (profileId == null) {
            return null;
        } else {
            GalrolixGetClient<ProfileListRO> client = new GalrolixGetClient<>(ProfileListRO.class);
            String server = "";
            if (profileType == null) {
                server = String.format("v2/profile/%d/owned?displaySections=%s&startIndex=%s&nbResult=%s", profileId, isTab.toString(), indexStart.toString(), indexEnd.toString());
            } else {
                server = String.format("v2/profile/%d/owned?displaySections=%s&profileTypeKey=%s&startIndex=%s&nbResult=%s", profileId, isTab.toString(), profileType, indexStart.toString(), indexEnd.toString());
            }
            if (parentId != null)
                server += "&parentId=" + parentId;
            client.setUrl(server);
            client.setAuthorization(session);
            try {
                return client.execute();
            } catch (GalrolixClientException e) {
                throw new GalrolixClientDefaultException();
            }
        }
    }

    /**
     * Mirror of getProfileSubscribed on the subscribers path, with the same parameters in the same
     * order.
     */
    public static ProfileListRO getProfileSubscribers(Long profileId, Boolean isTab, String profileType, Long parentId, FriendshipRO.SubscriptionStatusRO subscriptionStatusRO, Integer indexStart, Integer indexEnd, SubscriptionModel.SortField sortField, String session)
            throws Exception {
        if (profileId == null) {
            return null;
        } else {
            GalrolixGetClient<ProfileListRO> client = new GalrolixGetClient<>(ProfileListRO.class);
            String server = "";
            if (profileType == null) {
                server = String.format("v2/profile/%d/friendship/subscribers?displaySections=%s&subscriptionStatus=%s&startIndex=%s&nbResult=%s", profileId, isTab.toString(), subscriptionStatusRO.toString(), indexStart.toString(), indexEnd.toString());
            } else {
                server = String.format("v2/profile/%d/friendship/subscribers?displaySections=%s&profileTypeKey=%s&subscriptionStatus=%s&startIndex=%s&nbResult=%s", profileId, isTab.toString(), profileType, subscriptionStatusRO.toString(), indexStart.toString(), indexEnd.toString());
            }
            if (parentId != null)
                server += "&parentId=" + parentId;
            if (sortField != null) {
                server += "&sortField=" + sortField.toString();
            }
            client.setUrl(server);
            client.setAuthorization(session);
            try {
                return client.execute();
            } catch (GalrolixClientException e) {
                throw new GalrolixClientDefaultException();
            }
        }
    }

    /**
     * No profile id is needed, because the session identifies the user. The profileType presence
     * again picks between the two URL forms.
     */
    public static ProfileListRO getSearchedContacts(Integer indexStart, Integer indexEnd, Boolean isTab, String profileType, String session)
            throws Exception {
        GalrolixGetClient<ProfileListRO> client = new GalrolixGetClient<>(ProfileListRO.class);
        if (profileType == null)
            client.setUrl(String.format("v2/contact/profiles?displaySections=%s&startIndex=%s&nbResult=%s", isTab.toString(), indexStart.toString(), indexEnd.toString()));
        else
            client.setUrl(String.format("v2/contact/profiles?displaySections=%s&profileTypeKey=%s&startIndex=%s&nbResult=%s", isTab.toString(), profileType, indexStart.toString(), indexEnd.toString()));
        client.setAuthorization(session);
        try {
            return client.execute();
        } catch (GalrolixClientException e) {
            throw new GalrolixClientDefaultException();
        }
    }

    /**
     * Paging is sent only when both bounds are given. Otherwise the URL ends in a bare '?' with no
     * parameters.
     */
    public static List<ProfileInfoRO> getScoringProfile(Integer startRequest, Integer endRequest, String session)
            throws Exception {
        Type listType = new TypeToken<List<ProfileInfoRO>>() {
        }.getType();
        GalrolixGetClient<List<ProfileInfoRO>> client = new GalrolixGetClient<>(listType);
        if (startRequest != null && endRequest != null)
            client.setUrl(String.format("v2/profile/scoring?startIndex=%s&nbResults=%s", startRequest.toString(), endRequest.toString()));
        else
            client.setUrl("v2/profile/scoring?");

        client.setAuthorization(session);
        try {
            return client.execute();
        } catch (GalrolixClientException e) {
            throw new GalrolixClientDefaultException();
        }
    }

    /**
     * POST with no body. As in the login calls, both 400 and 403 pass through unchanged.
     */
    public static List<ProfileInfoRO> getFacebookFriendsProfile(String session) throws Exception {
        Type listType = new TypeToken<List<ProfileInfoRO>>() {
        }.getType();
        GalrolixPostClient<List<ProfileInfoRO>> client = new GalrolixPostClient<>(listType);
        client.setUrl("v2/contact/search/facebook");
        client.setAuthorization(session);

        try {
            return client.execute();
        } catch (GalrolixClientException exc) {
            if (exc.getStatusCode() == 400 || exc.getStatusCode() == 403)
                throw exc;
            throw new GalrolixClientDefaultException();
        }
    }

    /**
     * Like and dislike listings share one shape: a null id returns null without a request, and
     * isTab must be non-null because it is turned into displaySections with toString.
     */
    public static ProfileListRO getFeedLiker(Long feedId, Boolean isTab, String session) throws Exception {
        if (feedId == null) {
            return null;
        } else {
            GalrolixGetClient<ProfileListRO> client = new GalrolixGetClient<>(ProfileListRO.class);
            client.setUrl(String.format("v2/feed/%d/like/profiles?displaySections=%s", feedId, isTab.toString()));
            client.setAuthorization(session);
            try {
                return client.execute();
            } catch (GalrolixClientException e) {
                throw new GalrolixClientDefaultException();
            }
        }
    }

    /**
     * Profiles that liked a post; same rules as getFeedLiker.
     */
    public static ProfileListRO getPostLiker(Long postId, Boolean isTab, String session) throws Exception {
        if (postId == null) {
            return null;
        } else {
            GalrolixGetClient<ProfileListRO> client = new GalrolixGetClient<>(ProfileListRO.class);
            client.setUrl(String.format("v2/post/%d/like/profiles?displaySections=%s", postId, isTab.toString()));
            client.setAuthorization(session);
            try {
                return client.execute();
            } catch (GalrolixClientException e) {
                throw new GalrolixClientDefaultException();
            }
        }
    }

    /**
     * Profiles that liked a media item.
     */
    public static ProfileListRO getMediaLiker(Long mediaId, Boolean isTab, String session) throws Exception {
        if (mediaId == null) {
            return null;
        } else {
            GalrolixGetClient<ProfileListRO> client = new GalrolixGetClient<>(ProfileListRO.class);
            client.setUrl(String.format("v2/media/%d/like/profiles?displaySections=%s", mediaId, isTab.toString()));
            client.setAuthorization(session);
            try {
                return client.execute();
            } catch (GalrolixClientException e) {
                throw new GalrolixClientDefaultException();
            }
        }
    }

    /**
     * Profiles that liked an album.
     */
    public static ProfileListRO getAlbumLiker(Long albumId, Boolean isTab, String session) throws Exception {
        if (albumId == null) {
            return null;
        } else {
            GalrolixGetClient<ProfileListRO> client = new GalrolixGetClient<>(ProfileListRO.class);
            client.setUrl(String.format("v2/album/%d/like/profiles?displaySections=%s", albumId, isTab.toString()));
            client.setAuthorization(session);
            try {
                return client.execute();
            } catch (GalrolixClientException e) {
                throw new GalrolixClientDefaultException();
            }
        }
    }

    /**
     * Profiles that disliked a feed item.
     */
    public static ProfileListRO getFeedDisliker(Long feedId, Boolean isTab, String session) throws Exception {
        if (feedId == null) {
            return null;
        } else {
            GalrolixGetClient<ProfileListRO> client = new GalrolixGetClient<>(ProfileListRO.class);
            client.setUrl(String.format("v2/feed/%d/dislike/profiles?displaySections=%s", feedId, isTab.toString()));
            client.setAuthorization(session);
            try {
                return client.execute();
            } catch (GalrolixClientException e) {
                throw new GalrolixClientDefaultException();
            }
        }
    }

    /**
     * Profiles that disliked a post.
     */
    public static ProfileListRO getPostDisliker(Long postId, Boolean isTab, String session) throws Exception {
        if (postId == null) {
            return null;
        } else {
            GalrolixGetClient<ProfileListRO> client = new GalrolixGetClient<>(ProfileListRO.class);
            client.setUrl(String.format("v2/post/%d/dislike/profiles?displaySections=%s", postId, isTab.toString()));
            client.setAuthorization(session);
            try {
                return client.execute();
            } catch (GalrolixClientException e) {
                throw new GalrolixClientDefaultException();
            }
        }
    }

    /**
     * Profiles that disliked a media item.
     */
    public static ProfileListRO getMediaDisliker(Long mediaId, Boolean isTab, String session) throws Exception {
        if (mediaId == null) {
            return null;
        } else {
            GalrolixGetClient<ProfileListRO> client = new GalrolixGetClient<>(ProfileListRO.class);
            client.setUrl(String.format("v2/media/%d/dislike/profiles?displaySections=%s", mediaId, isTab.toString()));
            client.setAuthorization(session);
            try {
                return client.execute();
            } catch (GalrolixClientException e) {
                throw new GalrolixClientDefaultException();
            }
        }
    }

    /**
     * Profiles that disliked an album.
     */
    public static ProfileListRO getAlbumDisliker(Long albumId, Boolean isTab, String session) throws Exception {
        if (albumId == null) {
            return null;
        } else {
            GalrolixGetClient<ProfileListRO> client = new GalrolixGetClient<>(ProfileListRO.class);
            client.setUrl(String.format("v2/album/%d/dislike/profiles?displaySections=%s", albumId, isTab.toString()));
            client.setAuthorization(session);
            try {
                return client.execute();
            } catch (GalrolixClientException e) {
                throw new GalrolixClientDefaultException();
            }
        }
    }

    /**
     * Returns the post types for the profile id; all failures become the default exception.
     */
    public static List<PostTypeRO> getPostType(Long idServer, String session) throws Exception {
        Type listType = new TypeToken<List<PostTypeRO>>() {
        }.getType();
        GalrolixGetClient<List<PostTypeRO>> client = new GalrolixGetClient<>(listType);
        client.setUrl(String.format("v2/profile/%d/posttypes", idServer));
        client.setAuthorization(session);
        try {
            return client.execute();
        } catch (GalrolixClientException e) {
            throw new GalrolixClientDefaultException();
        }
    }

    /**
     * The key is inserted as a path segment with %s, so a null key yields the segment null.
     */
    public static ProfileRO getProfileFromKey(String key, String session) throws Exception {
        GalrolixGetClient<ProfileRO> client = new GalrolixGetClient<>(ProfileRO.class);
        client.setUrl(String.format("v2/profile/key/%s", key));
        client.setAuthorization(session);
        try {
            return client.execute();
        } catch (GalrolixClientException e) {
            throw new GalrolixClientDefaultException();
        }
    }

    /**
     * Badge lookup, built the same way as getProfileFromKey.
     */
    public static ProfileRO getProfileFromBadge(String badge, String session) throws Exception {
        GalrolixGetClient<ProfileRO> client = new GalrolixGetClient<>(ProfileRO.class);
        client.setUrl(String.format("v2/profile/badge/%s", badge));
        client.setAuthorization(session);
        try {
            return client.execute();
        } catch (GalrolixClientException e) {
            throw new GalrolixClientDefaultException();
        }
    }

    /**
     * Only a page index is sent, without a page size.
     */
    public static List<MessageProfileRO> getMessagesProfiles(int pageIndex, String session) throws Exception {
        Type listType = new TypeToken<List<MessageProfileRO>>() {
        }.getType();
        GalrolixGetClient<List<MessageProfileRO>> client = new GalrolixGetClient<>(listType);
        client.setUrl(String.format("v2/message?pageIndex=%d", pageIndex));
        client.setAuthorization(session);
        try {
            return client.execute();
        } catch (GalrolixClientException e) {
            throw new GalrolixClientDefaultException();
        }
    }

    /**
     * The date is set on the DateRO even when null, unlike synchronizeProfileLists, which skips
     * the setter for null.
     */
    public static List<MessageRO> getMessagesForProfile(Long myProfileLongId, Date dateOfLastSync, String session) throws Exception {
        Type listType = new TypeToken<List<MessageRO>>() {
        }.getType();
        GalrolixPostClient<List<MessageRO>> client = new GalrolixPostClient<>(listType);
        client.setUrl(String.format("v2/message/profile/%d", myProfileLongId));
        client.setAuthorization(session);
        DateRO dateRO = new DateRO();
        dateRO.setDate(dateOfLastSync);
        client.setEntity(dateRO);
        try {
            return client.execute();
        } catch (GalrolixClientException e) {
            throw new GalrolixClientDefaultException();
        }
    }

    /**
     * DELETE on the same path that getMessagesForProfile posts to.
     */
    public static void deleteMessageProfile(Long myProfileLongId, String session) throws Exception {
        GalrolixDeleteClient<Void> client = new GalrolixDeleteClient<>(Void.class);
        client.setUrl(String.format("v2/message/profile/%d", myProfileLongId));
        client.setAuthorization(session);
        try {
            client.execute();
        } catch (GalrolixClientException e) {
            throw new GalrolixClientDefaultException();
        }
    }

    /**
     * The EventDataRO body carries every filter, and the answer is a single ProfileListRO.
     */
    public static ProfileListRO getEventList(EventDataRO eventDataRO, String session) throws Exception {
        GalrolixPostClient<ProfileListRO> client = new GalrolixPostClient<>(ProfileListRO.class);
        client.setUrl("v2/event/list");
        client.setAuthorization(session);
        client.setEntity(eventDataRO);
        try {
            return client.execute();
        } catch (GalrolixClientException e) {
            throw new GalrolixClientDefaultException();
        }
    }

    /**
     * Returns the context for the session. getContextApplication fetches the same type without a
     * session.
     */
    public static ContextRO getContextRO(String session) throws Exception {
        GalrolixGetClient<ContextRO> client = new GalrolixGetClient<>(ContextRO.class);
        client.setUrl("v2/context");
        client.setAuthorization(session);
        try {
            return client.execute();
        } catch (GalrolixClientException e) {
            throw new GalrolixClientDefaultException();
        }
    }

    /**
     * A null profileTypeKey returns null without a request. isTab, indexStart and indexEnd must be
     * non-null because toString is called on them. Some query names differ from the argument
     * names: parentProfileId goes out as locationProfileId, profileListKey as
     * parentProfileListKey, headerKey as headerProfileListKey and
     * subscribedSubcriberProfileTypeKey as mySubscribedSubscriberTypeKey.
     */
    public static ProfileListRO getProfileListForProfileTypeKey(String profileTypeKey, String ownerProfileTypeKey, Boolean isTab, String profileListKey, Integer indexStart, Integer indexEnd, String session, Long parentProfileId, Long parentId, String headerKey, Long parent2Id, String subscribedSubcriberProfileTypeKey, Long subscribedID, Long subscriberID, ProfileSearchResultRO.SortFieldRO sortField, ProfileSearchResultRO.SortOrderRO sortOrder, Date subscribersEventAfter, Date subscribedEventAfter)
            throws Exception {
        if (profileTypeKey == null) {
            return null;
        } else {
            String server = String.format("v2/profile/type/%s/list?displaySections=%s&startIndex=%s&nbResult=%s", profileTypeKey, isTab.toString(), indexStart.toString(), indexEnd.toString());

            // The two keys tested with TextUtils.isEmpty are skipped when empty as well as when
            // null; the other optional arguments are only null-checked.
            if (!TextUtils.isEmpty(profileListKey))
                server += String.format("&parentProfileListKey=%s", profileListKey);
            if (!TextUtils.isEmpty(ownerProfileTypeKey))
                server += String.format("&ownerProfileTypeKey=%s", ownerProfileTypeKey);
            if (parentProfileId != null)
                server += String.format("&locationProfileId=%s", parentProfileId);
            if (parentId != null)
                server += String.format("&parentId=%s", parentId);
            if (headerKey != null)
                server += String.format("&headerProfileListKey=%s", headerKey);
            if (parent2Id != null) {
                server += String.format("&parent2Id=%s", parent2Id);
            }
            if (subscribedID != null) {
                server += String.format("&subscribedId=%s", subscribedID);
            }
            if (subscriberID != null) {
                server += String.format("&subscriberId=%s", subscriberID);
            }
            if (subscribedSubcriberProfileTypeKey != null) {
                server += String.format("&mySubscribedSubscriberTypeKey=%s", subscribedSubcriberProfileTypeKey);
            }
            if (sortField != null) {
                server += String.format("&sortField=%s", sortField);
            }
            if (sortOrder != null) {
                server += String.format("&sortOrder=%s", sortOrder);
            }
            // Both event-after dates use the same offset-bearing format as searchProfiles and are
            // URL encoded, so the '+' of the offset is preserved.
            if (subscribersEventAfter != null) {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.ENGLISH);
                server += String.format("&subscribersEventAfter=%s", URLEncoder.encode(sdf.format(subscribersEventAfter), "UTF8"));
            }
            if (subscribedEventAfter != null) {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.ENGLISH);
                server += String.format("&subscribedEventAfter=%s", URLEncoder.encode(sdf.format(subscribedEventAfter), "UTF8"));
            }
            GalrolixGetClient<ProfileListRO> profileListROGalrolixGetClient = new GalrolixGetClient<>(ProfileListRO.class);
            profileListROGalrolixGetClient.setUrl(server);
            profileListROGalrolixGetClient.setAuthorization(session);
            try {
                return profileListROGalrolixGetClient.execute();
            } catch (GalrolixClientException e) {
                throw new GalrolixClientDefaultException();
            }
        }
    }

    /**
     * Returns null without a request when either argument is null or empty. No authorization is
     * set, so this works before any login.
     */
    public static ContextRO getContextApplication(String applicationKey, String locale) throws Exception {
        if (TextUtils.isEmpty(applicationKey) || TextUtils.isEmpty(locale))
            return null;

        GalrolixGetClient<ContextRO> client = new GalrolixGetClient<>(ContextRO.class);
        client.setUrl(String.format("v2/application/%s/%s", applicationKey, locale));
        try {
            return client.execute();
        } catch (GalrolixClientException e) {
            throw new GalrolixClientDefaultException();
        }
    }

    /**
     * Session-based lookup of a list by key; a null key returns null.
     */
    public static ProfileListRO getProfileListFromKey(String profileListKey, String session) throws Exception {
        if (profileListKey == null) {
            return null;
        } else {
            String server = String.format("v2/list/%s", profileListKey);
            GalrolixGetClient<ProfileListRO> client = new GalrolixGetClient<>(ProfileListRO.class);
            client.setUrl(server);
            client.setAuthorization(session);
            try {
                return client.execute();
            } catch (GalrolixClientException e) {
                throw new GalrolixClientDefaultException();
            }
        }
    }

    /**
     * Sessionless overload: the application, locale and device take the place of authorization as
     * query parameters. A null key or device type returns null. deviceTypeRO.name() writes the
     * enum constant's declared name.
     */
    public static ProfileListRO getProfileListFromKey(String profileListKey, String applicationKey, String locale, LoginDataRO.DeviceTypeRO deviceTypeRO, String deviceVersion) throws Exception {
        if (profileListKey == null || deviceTypeRO == null) {
            return null;
        } else {
            String server = String.format("v2/list/%s?applicationKey=%s&locale=%s&deviceType=%s&deviceVersion=%s", profileListKey, applicationKey, locale, deviceTypeRO.name(), deviceVersion);
            GalrolixGetClient<ProfileListRO> client = new GalrolixGetClient<>(ProfileListRO.class);
            client.setUrl(server);
            try {
                return client.execute();
            } catch (GalrolixClientException e) {
                throw new GalrolixClientDefaultException();
            }
        }
    }

    /**
     * Sessionless search using application and device parameters. The coordinates are added only
     * as a pair and nbResults only when given. A 400 passes through.
     */
    public static List<ProfileSearchResultRO> searchProfiles(String profileTypeKey, Double lat, Double lng, Integer nbResults, String applicationKey, String locale, LoginDataRO.DeviceTypeRO deviceTypeRO, String deviceVersion) throws Exception {
        if (profileTypeKey == null || deviceTypeRO == null) {
            return null;
        } else {
            Type listType = new TypeToken<List<ProfileSearchResultRO>>() {
            }.getType();
            GalrolixGetClient<List<ProfileSearchResultRO>> client = new GalrolixGetClient<>(listType);
            StringBuilder sb = new StringBuilder(String.format("v2/profile/search?applicationKey=%s&locale=%s&deviceType=%s&deviceVersion=%s&profileTypeKey=%s", applicationKey, locale, deviceTypeRO.name(), deviceVersion, profileTypeKey));
            if (lat != null && lng != null)
                sb.append(String.format("&latitude=%s&longitude=%s", lat, lng));
            if (nbResults != null)
                sb.append(String.format("&nbResults=%d", nbResults));
            client.setUrl(sb.toString());

            try {
                return client.execute();
            } catch (GalrolixClientException exc) {
                if (exc.getStatusCode() == 400) {
                    throw exc;
                } else {
                    throw new GalrolixClientDefaultException();
                }
            }
        }
    }

    /**
     * Returns null without a request when passId is empty or pass_type is null. Both values are
     * URL encoded into the query.
     */
    public static PassRO getPass(String passId, String pass_type, String session) throws Exception {
        if (TextUtils.isEmpty(passId) || pass_type == null) {
            return null;
        } else {
            GalrolixGetClient<PassRO> client = new GalrolixGetClient<>(PassRO.class);
            StringBuilder sb = new StringBuilder("v2/pass?");
            sb.append("provider=");
            sb.append(URLEncoder.encode(pass_type, "UTF-8"));
            sb.append("&");
            sb.append("id=");
            sb.append(URLEncoder.encode(passId, "UTF-8"));
            // Without a session, the application key, the ANDROID device type, the framework
            // version and the locale are added to the query. With a session, only the
            // authorization header is added.
            if (session == null) {
                sb.append("&");
                sb.append("applicationKey=");
                sb.append(GalrolixApp.getInstance().getApplicationKey());
                sb.append("&");
                sb.append("deviceType=");
                sb.append(LoginDataRO.DeviceTypeRO.ANDROID);
                sb.append("&");
                sb.append("deviceVersion=");
                sb.append(GalrolixApp.getInstance().getFrameworkVersion());
                sb.append("&");
                sb.append("locale=");
                sb.append(Resources.StringResources.LOCALE());
            }
            client.setUrl(sb.toString());
            if (session != null)
                client.setAuthorization(session);

            try {
                return client.execute();
            } catch (GalrolixClientException exc) {
                if (exc.getStatusCode() == 400) {
                    throw exc;
                } else {
                    throw new GalrolixClientDefaultException();
                }
            }
        }
    }

    /**
     * A null type returns null. The type is appended to the path as given.
     */
    public static List<PassRO> getPassList(String pass_type, String session) throws Exception {
        if (pass_type == null) {
            return null;
        } else {
            Type listType = new TypeToken<List<PassRO>>() {
            }.getType();
            GalrolixGetClient<List<PassRO>> client = new GalrolixGetClient<>(listType);
            client.setUrl("v2/pass/" + pass_type);
            client.setAuthorization(session);
            try {
                return client.execute();
            } catch (GalrolixClientException exc) {
                if (exc.getStatusCode() == 400) {
                    throw exc;
                } else {
                    throw new GalrolixClientDefaultException();
                }
            }
        }
    }

    /**
     * A null or zero id returns silently without a request. The Long is unboxed for the comparison
     * with 0, so the null check must come first.
     */
    public static void requestOwnerAccess(Long idServer, String email, String message, String session) throws Exception {
        if (idServer == null || idServer == 0)
            return;

        GalrolixPutClient<Void> client = new GalrolixPutClient<>(Void.class);
        client.setUrl("v2/profile/" + idServer + "/request");
        client.setAuthorization(session);
        RequestOwnerDataRO requestOwnerData = new RequestOwnerDataRO(email, message);
        client.setEntity(requestOwnerData);
        try {
            client.execute();
        } catch (GalrolixClientException exc) {
            if (exc.getStatusCode() == 400) {
                throw exc;
            } else {
                throw new GalrolixClientDefaultException();
            }
        }
    }

    /**
     * The guard tests only the parent id: null or zero returns silently. profileType goes into the
     * path as given, and the other values are packed into one RequestOwnerCreationDataRO.
     */
    public static void requestCreatePage(String profileType, String email, String message, String pageName, Long idServerParent, LocationRO location, String session) throws Exception {
        if (idServerParent == null || idServerParent == 0)
            return;

        GalrolixPutClient<Void> client = new GalrolixPutClient<>(Void.class);
        client.setUrl("v2/profile/type/" + profileType + "/request");
        client.setAuthorization(session);
        RequestOwnerCreationDataRO requestOwnerCreationData = new RequestOwnerCreationDataRO(email, message, pageName, idServerParent, location);
        client.setEntity(requestOwnerCreationData);
        try {
            client.execute();
        } catch (GalrolixClientException exc) {
            if (exc.getStatusCode() == 400) {
                throw exc;
            } else {
                throw new GalrolixClientDefaultException();
            }
        }
    }

    /**
     * Returns null for a null URL without a request; a 400 passes through unchanged.
     */
    public static ShareContentRO getMetadata(String metadataUrl, String session) throws Exception {
        if (metadataUrl == null) {
            return null;
        } else {
            GalrolixGetClient<ShareContentRO> client = new GalrolixGetClient<>(ShareContentRO.class);
            // metadataUrl is URL encoded, so any '&' or '#' inside it stays part of the url
            // parameter.
            client.setUrl("v2/post/share?url=" + URLEncoder.encode(metadataUrl, "UTF-8"));
            client.setAuthorization(session);
            try {
                return client.execute();
            } catch (GalrolixClientException exc) {
                if (exc.getStatusCode() == 400) {
                    throw exc;
                } else {
                    throw new GalrolixClientDefaultException();
                }
            }
        }
    }

    /**
     * A null id returns null. The id is appended to the query as given.
     */
    public static ShareContentRO getMetadataForInternalFeed(String feedID, String session) throws Exception {
        if (feedID == null) {
            return null;
        } else {
            GalrolixGetClient<ShareContentRO> client = new GalrolixGetClient<>(ShareContentRO.class);
            client.setUrl("v2/post/share?feedId=" + feedID);
            client.setAuthorization(session);
            try {
                return client.execute();
            } catch (GalrolixClientException exc) {
                if (exc.getStatusCode() == 400) {
                    throw exc;
                } else {
                    throw new GalrolixClientDefaultException();
                }
            }
        }
    }

    /**
     * A null profileTypeKey returns null without a request. When only coordinates are given, the
     * query starts with '?'. The date and the coordinates are each optional. A 400 passes through.
     */
    public static ProfileListRO getSuggestedProfiles(String profileTypeKey, Date date, Double latitude, Double longitude, String session) throws Exception {
        if (profileTypeKey == null) {
            return null;
        } else {
            GalrolixGetClient<ProfileListRO> client = new GalrolixGetClient<>(ProfileListRO.class);


            String url = String.format("v2/profile/type/%s/suggested", profileTypeKey);

            if (date != null) {
                url += "?";
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.ENGLISH);
                url += String.format("&date=%s", URLEncoder.encode(sdf.format(date), "UTF8"));
            }

            if (latitude != null && longitude != null) {
                // the query string may not have been started by the date parameter
                if (!url.contains("?"))
                    url += "?";
                url += String.format("&latitude=%s&longitude=%s", latitude, longitude);
            }
            client.setUrl(url);
            client.setAuthorization(session);
            try {
                return client.execute();
            } catch (GalrolixClientException exc) {
                if (exc.getStatusCode() == 400) {
                    throw exc;
                } else {
                    throw new GalrolixClientDefaultException();
                }
            }
        }
    }

    /**
     * PUT of the Media2DataRO to the media2 path of the profile; there is no result, and a 400
     * passes through.
     */
    public static void createMediaPost(Media2DataRO media2DataRO, long myProfileLongId, String session) throws Exception {
        GalrolixPutClient<Void> client = new GalrolixPutClient<>(Void.class);
        client.setUrl(String.format("v2/profile/%d/media2", Long.valueOf(myProfileLongId)));
        client.setAuthorization(session);
        client.setEntity(media2DataRO);
        try {
            client.execute();
        } catch (GalrolixClientException exc) {
            if (exc.getStatusCode() == 400) {
                throw exc;
            } else {
                throw new GalrolixClientDefaultException();
            }
        }
    }

    /**
     * The file is sent as a multipart part named fileOne. The JSON streamer is off because binary
     * parts need a multipart body. The call
     * is asynchronous and results arrive through the callback. A null file returns without calling
     * it.
     */
    public static void uploadMultiImages(File file, String accessToken, AsyncHttpResponseHandler callback) throws Exception {
        if (file == null)
            return;

        RequestParams requestParams = new RequestParams();
        requestParams.put("fileOne", file, "application/octet-stream");
        requestParams.setUseJsonStreamer(false);

        // The media paths are built from the application key and go through GalrolixAsyncService
        // with an access token, not through the session-based clients.
        String url = String.format("image/%s?preset=regular-image",
                GalrolixApp.getInstance().getApplicationKey());

        GalrolixAsyncService.put(url, requestParams, callback, accessToken);
    }

    /**
     * Same as uploadMultiImages, with a video path and no preset parameter; a null file returns
     * before the callback is ever used.
     */
    public static void uploadVideo(File file, String accessToken, AsyncHttpResponseHandler callback) throws Exception {
        if (file == null)
            return;

        RequestParams requestParams = new RequestParams();
        requestParams.put("fileOne", file, "application/octet-stream");
        requestParams.setUseJsonStreamer(false);

        String url = String.format("video/%s",
                GalrolixApp.getInstance().getApplicationKey());

        GalrolixAsyncService.put(url, requestParams, callback, accessToken);
    }

    /**
     * Returns without calling the callback when imageID is null. Otherwise it sends a GET with no
     * parameters to the image status path under the application key.
     */
    public static void getImageStatus(String imageID, String accessToken, AsyncHttpResponseHandler callback) {
        if (imageID == null)
            return;

        String url = String.format("image/%s/%s/status",
                GalrolixApp.getInstance().getApplicationKey(), imageID);

        GalrolixAsyncService.get(url, null, callback, accessToken);
    }

    /**
     * POST with no parameters to the image path with the commit flag. A null id skips the call and
     * the callback.
     */
    public static void commitImageToMediaServer(String imageID, String accessToken, AsyncHttpResponseHandler callback) {
        if (imageID == null)
            return;

        String url = String.format("image/%s/%s?commit",
                GalrolixApp.getInstance().getApplicationKey(), imageID);

        GalrolixAsyncService.post(url, null, callback, accessToken);

    }

    /**
     * %s formats the Long profileId, so a null id gives the segment null. The String answer is
     * returned unchanged.
     */
    public static String getUrlBookingYuflowString(Long profileId, String session) throws Exception {
        GalrolixGetClient<String> client = new GalrolixGetClient<>(String.class);
        String url = String.format("v2/profile/%s/yuflow/detail", profileId);
        client.setUrl(url);
        client.setAuthorization(session);
        try {
            return client.execute();
        } catch (GalrolixClientException exc) {
            if (exc.getStatusCode() == 400) {
                throw exc;
            } else {
                throw new GalrolixClientDefaultException();
            }
        }
    }

    /**
     * Account-level counterpart of getUrlBookingYuflowString, with no id in the path.
     */
    public static String getAccountYuflowString(String session) throws Exception {
        GalrolixGetClient<String> client = new GalrolixGetClient<>(String.class);
        client.setUrl("v2/account/me/yuflow/detail");
        client.setAuthorization(session);
        try {
            return client.execute();
        } catch (GalrolixClientException exc) {
            if (exc.getStatusCode() == 400) {
                throw exc;
            } else {
                throw new GalrolixClientDefaultException();
            }
        }
    }

    /**
     * indexEnd is sent as nbResults, so the server reads it as a count; the full URL is written to
     * the debug log before the request.
     */
    public static List<NotificationRO> getNotificationList(String session, int indexStart, int indexEnd) throws Exception {
        Type listType = new TypeToken<List<NotificationRO>>() {
        }.getType();
        GalrolixGetClient<List<NotificationRO>> client = new GalrolixGetClient<>(listType);
        String url = String.format("v2/notification/list?startIndex=%d&nbResults=%d", indexStart, indexEnd);
        Log.d(TAG, "NotificationListView getNotificationList url : " + url);
        client.setUrl(url);
        client.setAuthorization(session);
        try {
            return client.execute();
        } catch (GalrolixClientException e) {
            throw new GalrolixClientDefaultException();
        }
    }

    /**
     * The Integer result is unboxed to int on return.
     */
    public static int getUnreadNotificationCount(String session) throws Exception {
        GalrolixGetClient<Integer> client = new GalrolixGetClient<>(Integer.class);
        client.setUrl("/v2/notification/count");
        client.setAuthorization(session);
        try {
            return client.execute();
        } catch (GalrolixClientException e) {
            throw new GalrolixClientDefaultException();
        }
    }

    /**
     * PUT on the read path of the notification, logged at debug level first; the Void result is
     * returned to the caller.
     */
    public static Void markNotificationRead(long id, String session) throws Exception {
        String url = String.format("/v2/notification/%d/read", id);
        Log.d(TAG, " markNotificationRead() // url : " + url);
        GalrolixPutClient<Void> galrolixPutClientVoid = new GalrolixPutClient<>(Void.class);
        galrolixPutClientVoid.setUrl(url);
        galrolixPutClientVoid.setAuthorization(session);
        galrolixPutClientVoid.setEntity(url);
        try {
            return galrolixPutClientVoid.execute();
        } catch (GalrolixClientException exc) {
            if (exc.getStatusCode() == 400) {
                throw exc;
            } else {
                throw new GalrolixClientDefaultException();
            }
        }
    }

    public static void deleteNotification(long id, String session) throws Exception {
        RequestParams requestParams = new RequestParams();
        requestParams.setUseJsonStreamer(false);
        String url = String.format("/v2/notification/%d", id);
    }

    /**
     * PUT of the answers to the qcm path of the list, returning the QCMResultRO; a 400 passes
     * through.
     */
    public static QCMResultRO fillQCM(String session, String profileListKey, QCMDataRO qcm) throws Exception {
        String url = String.format("/v2/list/%s/qcm", profileListKey);
        Log.d(TAG, " fillQCM() // profileListKey : " + profileListKey);
        GalrolixPutClient<QCMResultRO> galrolixPutClientVoid = new GalrolixPutClient<QCMResultRO>(QCMResultRO.class);
        galrolixPutClientVoid.setUrl(url);
        galrolixPutClientVoid.setAuthorization(session);
        galrolixPutClientVoid.setEntity(qcm);
        try {
            return galrolixPutClientVoid.execute();
        } catch (GalrolixClientException exc) {
            if (exc.getStatusCode() == 400) {
                throw exc;
            } else {
                throw new GalrolixClientDefaultException();
            }
        }
    }

    /**
     * GET on the same path fillQCM writes to. Unlike fillQCM, it turns every failure, 400
     * included, into the default exception.
     */
    public static QCMResultRO getQCMResult(String session, String profileListKey) throws Exception {
        String url = String.format("/v2/list/%s/qcm", profileListKey);
        Log.d(TAG, " getQCMResult() // profileListKey : " + profileListKey);
        GalrolixGetClient<QCMResultRO> client = new GalrolixGetClient<>(QCMResultRO.class);
        client.setUrl(url);
        client.setAuthorization(session);
        try {
            return client.execute();
        } catch (GalrolixClientException e) {
            throw new GalrolixClientDefaultException();
        }
    }
}
