/*
 * Bridges the local chat tables and the view objects the chat screens use, and keeps messages
 * fetched from the server in step with the database. Rows are read and written through the
 * DatabaseHelper DAOs. convertMessageEntityToVO turns each stored row into a typed TalkMessage by
 * its bracketed tag prefix, and convertProfileEntityToVO fills a TalkProfile with its last message
 * and unread count. Server messages arrive as MessageRO objects and pass through
 * getMessageEntityFromRO, which reuses a stored row with the same content and profile within five
 * seconds of the server time before inserting one. The singleton also holds the TalkNotification
 * list and can bring the XMPP session up and logged in.
 */
package com.galrolix.framework.model;

import android.util.Log;

import com.galrolix.framework.dao.DatabaseHelper;
import com.galrolix.framework.dao.entity.MessageEntity;
import com.galrolix.framework.dao.entity.MessageType;
import com.galrolix.framework.dao.entity.ProfileEntity;
import com.galrolix.framework.main.GalrolixApp;
import com.galrolix.framework.model.vo.TalkMessage;
import com.galrolix.framework.model.vo.TalkMessageFile;
import com.galrolix.framework.model.vo.TalkMessageGPS;
import com.galrolix.framework.model.vo.TalkMessageRecommendation;
import com.galrolix.framework.model.vo.TalkMessageRecommendationLocale;
import com.galrolix.framework.model.vo.TalkMessageString;
import com.galrolix.framework.model.vo.TalkMessageUndefined;
import com.galrolix.framework.model.vo.TalkProfile;
import com.galrolix.framework.service.XmppService;
import com.galrolix.framework.service.ro.MessageProfileRO;
import com.galrolix.framework.service.ro.MessageRO;
import com.crashlytics.android.Crashlytics;
import com.j256.ormlite.misc.TransactionManager;

import io.fabric.sdk.android.Fabric;

import java.sql.SQLException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TalkModel {
    private static TalkModel _instance;

    /**
     * Tolerance in milliseconds, five seconds either way. TalkNotification.equals, isEquals and
     * getMessageEntityFromRO use it to treat two timestamps as the same moment.
     */
    private final static int DELTA_DATE = 5000;
    /**
     * Static, but created in the private constructor, so it stays null until getInstance has run
     * once. getTalkNotifications hands out this same list, and hasTalkNotification scans it.
     */
    private static List<TalkNotification> talkNotifications;

    /**
     * Identifies a notification by talk id and a timestamp string. Equality is fuzzy on the time,
     * so two notifications for the same talk within DELTA_DATE of each other count as one.
     */
    public class TalkNotification {
        public String talkId;
        public String date;

        public TalkNotification(String talkId, String date) {
            this.talkId = talkId;
            this.date = date;
        }

        @Override
        public boolean equals(Object o) {
            boolean result = false;
            if (o == null)
                return false;

            if (!(o instanceof TalkNotification))
                return  false;

            TalkNotification talkNotification = (TalkNotification)o;

            // The other notification's talkId must not be null, or this call throws before any
            // date is compared.
            if (!talkNotification.talkId.equals(this.talkId))
                return  false;

            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.ENGLISH);
            Long newDate = null;
            Long lastDate = null;
            // If either string fails to parse, the exception is only printed and both values
            // cannot be set, so the result stays false.
            try {
                newDate = simpleDateFormat.parse(talkNotification.date).getTime();
                lastDate = simpleDateFormat.parse(date).getTime();
            } catch (ParseException e) {
                e.printStackTrace();
            }
            if (newDate != null && lastDate != null) {
                // The window is inclusive at both ends. With lastDate at 10000 ms, any newDate
                // from 5000 to 15000 matches, and 15001 does not.
                if (lastDate - DELTA_DATE <= newDate && newDate <= lastDate + DELTA_DATE) {
                    result = true;
                }
            }

            return result;
        }
    }

    private TalkModel() {
        talkNotifications = new ArrayList<TalkNotification>();
    }

    /**
     * Synchronized so that concurrent first calls share one instance. Creating that instance also
     * creates the static notification list.
     */
    public static synchronized TalkModel getInstance() {
        if (_instance == null) {
            _instance = new TalkModel();
        }
        return _instance;
    }

    /**
     * A non-null profile costs extra queries, because convertProfileEntityToVO also loads the last
     * message and the unread count.
     */
    public TalkProfile getTalkProfileFromProfileEntity(ProfileEntity profile) {
        return profile != null ? convertProfileEntityToVO(profile) : null;
    }

    /**
     * Inserts one message row linked to the profile looked up by id. A missing profile is only
     * logged to Crashlytics, and the row is still created with a null profile. An SQLException is
     * logged and rethrown unchecked. The return value is the same entity object that was passed to
     * create.
     */
    private MessageEntity saveMessageEntity(String message, Long profileId, Date date, boolean sent, boolean read, MessageType type) {
        MessageEntity entity = new MessageEntity();
        entity.setDate(date);
        entity.setMessage(message);
        entity.setSent(sent);
        entity.setRead(read);

        ProfileEntity profileEntity = DatabaseHelper.getInstance().getProfileDao().selectById(profileId);
        if (profileEntity == null)
            Crashlytics.log("TALKMODEL, ProfileEntity is null --> Profile id :" + profileId);


        entity.setProfile(profileEntity);

        entity.setType(type);

        try {
            DatabaseHelper.getInstance().getMessageDao().create(entity);
        } catch (SQLException e) {
            Crashlytics.logException(e);
            throw new RuntimeException(e);
        }

        return entity;
    }

    /**
     * Builds one TalkProfile per row from selectProfiles and skips rows without a profile. It then
     * sorts with TalkProfile's natural ordering. Each profile adds queries for its last message
     * and unread count.
     */
    public List<TalkProfile> getProfilesInBook()
    {
        List<MessageEntity> messagesSQL = DatabaseHelper.getInstance().
                getMessageDao().
                selectProfiles();

        List<TalkProfile> profiles = new ArrayList<>();

        for(MessageEntity messageSQL : messagesSQL)
        {
            TalkProfile                  talkProfile    = getTalkProfileFromProfileEntity(messageSQL.getProfile());

            if(talkProfile != null)
                profiles.add(talkProfile);
        }

        Collections.sort(profiles);

        return profiles;
    }

    /**
     * Marks the profile's unread messages as read inside one ORMLite transaction, so the updates
     * commit together or roll back together on an exception. The SQLException is logged to
     * Crashlytics only when Fabric is initialized, and it is rethrown unchecked in every case.
     */
    public void setMessagesReadFromProfile(final TalkProfile profile) {
        try {
            final List<TalkMessage> messages = new ArrayList<TalkMessage>();
            final DatabaseHelper helper = DatabaseHelper.getInstance();

            TransactionManager.callInTransaction(helper.getConnectionSource(),
                    new Callable<Void>() {
                        @Override
                        public Void call() throws Exception {

                            List<MessageEntity> messagesSQL = DatabaseHelper.getInstance().
                                    getMessageDao().
                                    selectMessageForProfile(DatabaseHelper.getInstance().
                                            getProfileDao().
                                            selectById(profile.getProfileId()));

                            for(MessageEntity messageSQL : messagesSQL)
                            {
                                // Rows that are already read are skipped, which saves one UPDATE
                                // per such message.
                                if(!messageSQL.getRead()) {

                                    messageSQL.setRead(true);
                                    helper.getMessageDao().update(messageSQL);
                                }

                                messages.add(            convertMessageEntityToVO(messageSQL,profile));
                            }



                            return null;
                        }
                    });

        } catch (SQLException e) {
            if(Fabric.isInitialized())
                Crashlytics.logException(e);
            throw new RuntimeException(e);
        }

    }

    /**
     * Deletes through deleteMessageForProfile, passing the ProfileEntity loaded by id. If no
     * profile has that id, the DAO receives null.
     */
    public void deleteMessageFromProfile(long profileId)
    {
        DatabaseHelper.getInstance().
                getMessageDao().
                deleteMessageForProfile(DatabaseHelper.getInstance().
                        getProfileDao().
                        selectById(profileId));
    }

    /**
     * The row for the view object's id must exist, since setRead is called on the lookup result
     * with no null check. Here the SQLException is rethrown unchecked without Crashlytics logging.
     */
    public void setMessagesAsRead(final TalkMessage message) {

        MessageEntity messageEntity = DatabaseHelper.getInstance().getMessageDao().selectById(message.getId());
        messageEntity.setRead(true);
        try {
            DatabaseHelper.getInstance().getMessageDao().update(messageEntity);

        } catch (SQLException e) {
            throw new RuntimeException(e);
        }

    }

    /**
     * Looks the profile up by id. The TalkProfile overload below does the same lookup via
     * getProfileId, and the no-argument form asks the DAO for a total with no profile filter.
     */
    public long getUnreadMessagesCount(Long profileId) {
        return DatabaseHelper.getInstance().getMessageDao
                ().getUnreadMessagesCountForProfile(DatabaseHelper.getInstance().
                getProfileDao().                        selectById(profileId));
    }

    public long getUnreadMessagesCount(TalkProfile profile) {
        return DatabaseHelper.getInstance().getMessageDao().
                getUnreadMessagesCountForProfile(DatabaseHelper.getInstance().
                        getProfileDao().
                        selectById(profile.getProfileId()));
    }

    public long getUnreadMessagesCount() {
        return DatabaseHelper.getInstance().
                getMessageDao().
                getUnreadMessagesCount();
    }

    /**
     * Returns null for a missing, null or blank message. Otherwise the "[#tag]payload" prefix
     * picks the subtype. The tag must be 3 to 10 lowercase letters, which covers the 10 letters
     * of "[#vcardlocal]". An unknown tag gives TalkMessageUndefined. The full raw text is stored
     * as the message regardless of subtype.
     */
    private TalkMessage convertMessageEntityToVO(MessageEntity messageEntity, TalkProfile profile) {

        TalkMessage message = null;

        if ((messageEntity == null) || (messageEntity.getMessage() == null) || (messageEntity.getMessage().trim().equals(""))) {
            return message;
        }

        // The pattern is compiled again on every call. Group 1 is the bracketed tag and group 2 is
        // the rest. Because (.+) needs at least one character and does not match line breaks,
        // "[#geo]" on its own, or a tag followed by a newline, falls through to a plain
        // TalkMessageString.
        Pattern pattern = Pattern.compile("^(\\[#[a-z]{3,10}\\])(.+)");
        Matcher matcher = pattern.matcher(messageEntity.getMessage());

        if (matcher.matches() && matcher.groupCount() > 1) {
            if ("[#vcardlocal]".equals(matcher.group(1))) {
                message = new TalkMessageRecommendationLocale(matcher.group(2));
            } else if ("[#geo]".equals(matcher.group(1))) {
                message = new TalkMessageGPS(matcher.group(2));
            } else if ("[#file]".equals(matcher.group(1))) {
                message = new TalkMessageFile(matcher.group(2));
            } else if ("[#vcard]".equals(matcher.group(1))) {
                message = new TalkMessageRecommendation(matcher.group(2));
            } else {
                message = new TalkMessageUndefined(matcher.group(2));
            }
        } else {
            message = new TalkMessageString(messageEntity.getMessage());
        }

        // Only the id, sent flag, date, text and owner profile are copied to the view object. The
        // row's read flag is not copied.
        message.setId(messageEntity.getId());
        message.setSent(messageEntity.getSent());
        message.setDate(messageEntity.getDate());
        message.setMessage(messageEntity.getMessage());
        message.setProfile(profile);

        return message;
    }

    /**
     * Fills the summary fields through ProfileModel, then runs two more queries. The first loads
     * the last message, converted with this profile as owner, which is null when the profile has
     * none. The second loads the unread count.
     */
    private TalkProfile convertProfileEntityToVO(ProfileEntity profileEntity) {
        TalkProfile profile = new TalkProfile();
        ProfileModel.getInstance().updateProfileSummaryFromEntity(profile, profileEntity);
        MessageEntity lastMessage = DatabaseHelper.getInstance().getMessageDao().selectLastMessageForProfile(profileEntity);
        profile.setLastMessage(convertMessageEntityToVO(lastMessage, profile));
        profile.setUnreadMessagesCount(getUnreadMessagesCount(profile));
        return profile;
    }

    /**
     * Sets the summary fields only. Callers that already have the last message, such as
     * getTalkProfileFromMessageROs, attach it themselves and skip one query.
     */
    private TalkProfile convertProfileEntityToVoWithoutLastMessage(ProfileEntity profileEntity) {
        TalkProfile profile = new TalkProfile();
        ProfileModel.getInstance().updateProfileSummaryFromEntity(profile, profileEntity);
        return profile;
    }

    /**
     * An incoming message is stored unsent and unread with the caller's date. An outgoing one,
     * below, is stored sent and read with the current time. Both are typed STRING whatever their
     * tag, while the returned view object's class is still chosen from the text.
     */
    public TalkMessage saveMessageIn(String message, TalkProfile from, Date date) {
        MessageEntity entity = saveMessageEntity(message, from.getProfileId(), date, false, false, MessageType.STRING);
        return convertMessageEntityToVO(entity, from);
    }

    public TalkMessage saveMessageOut(String message, TalkProfile to) {
        MessageEntity entity = saveMessageEntity(message, to.getProfileId(), new Date(), true, true, MessageType.STRING);
        return convertMessageEntityToVO(entity, to);
    }

    /**
     * Deduplicates server messages by identical content exchanged with the same profile within
     * plus or minus DELTA_DATE of the server date. New rows are stored read, with a null type.
     */
    public MessageEntity getMessageEntityFromRO(MessageRO messageRO, Long profileId) {

        // Example: a server date at 10000 ms gives a search window from 5000 to 15000 ms. A stored
        // row for that profile with identical content in the window is returned instead of a new
        // insert.
        Calendar calendarMin = Calendar.getInstance();
        calendarMin.setTime(messageRO.getDate());
        calendarMin.add(Calendar.MILLISECOND, - DELTA_DATE);

        Calendar calendarMax = Calendar.getInstance();
        calendarMax.setTime(messageRO.getDate());
        calendarMax.add(Calendar.MILLISECOND, DELTA_DATE);

        MessageEntity messageEntity = DatabaseHelper.getInstance().getMessageDao().
                selectMessageForContentAndDate(messageRO.getContent(), profileId, calendarMin.getTime(), calendarMax.getTime());

        if (messageEntity == null) {
            // The sent flag comes from the server object, so the same path serves both directions.
            messageEntity = saveMessageEntity(messageRO.getContent(), profileId, messageRO.getDate(), messageRO.isSent(), true, null);
        }
        return messageEntity;
    }

    /**
     * For each server summary, the stored profile is first refreshed through ProfileListModel, and
     * a summary-only TalkProfile is built. The last message is then stored or reused through
     * getMessageEntityFromRO, which accepts a MessageProfileRO as a MessageRO. That message and
     * the local unread count are attached. The output keeps the input order.
     */
    public List<TalkProfile> getTalkProfileFromMessageROs(List<MessageProfileRO> messageProfileROs) {
        List<TalkProfile> talkProfiles = new ArrayList<TalkProfile>();
        for (MessageProfileRO messageProfileRO : messageProfileROs) {
            ProfileListModel.getInstance().checkEntityAndUpdate(messageProfileRO.getProfile(), DatabaseHelper.getInstance());
            TalkProfile talkProfile = convertProfileEntityToVoWithoutLastMessage(ProfileModel.getInstance().getProfileEntity(messageProfileRO.getProfile().getProfileId()));
            MessageEntity messageEntity = getMessageEntityFromRO(messageProfileRO, messageProfileRO.getProfile().getProfileId());
            TalkMessage talkMessage = convertMessageEntityToVO(messageEntity, talkProfile);
            talkProfile.setLastMessage(talkMessage);
            talkProfile.setUnreadMessagesCount(getUnreadMessagesCount(talkProfile));
            talkProfiles.add(talkProfile);
        }
        return talkProfiles;
    }

    /**
     * Marks the profile's stored messages read before storing or reusing each server message. Rows
     * inserted here are stored read, so the whole conversation ends up read. The result is sorted
     * by TalkMessage's natural ordering.
     */
    public List<TalkMessage> getTalkMessageFromMessageROs(List<MessageRO> messageROs, Long profileId) {
        List<TalkMessage> talkMessages = new ArrayList<TalkMessage>();
        TalkProfile talkProfile = convertProfileEntityToVoWithoutLastMessage(ProfileModel.getInstance().getProfileEntity(profileId));
        setMessagesReadFromProfile(talkProfile);
        for (MessageRO messageRo : messageROs) {
            MessageEntity messageEntity = getMessageEntityFromRO(messageRo, profileId);
            TalkMessage talkMessage = convertMessageEntityToVO(messageEntity, talkProfile);
            talkMessages.add(talkMessage);
        }

        Collections.sort(talkMessages);

        return talkMessages;
    }

    /**
     * Message counterpart of TalkNotification.equals. It returns true only when both date strings
     * parse, lie within DELTA_DATE of each other, the texts are equal and the profile ids compare
     * equal.
     */
    public static boolean isEquals(TalkMessage newTalkMessage, TalkMessage lastTalkMessage, boolean delta) {
        boolean result = false;

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.ENGLISH);
        Long newDate = null;
        Long lastDate = null;
        try {
            newDate = simpleDateFormat.parse(newTalkMessage.getDate()).getTime();
            lastDate = simpleDateFormat.parse(lastTalkMessage.getDate()).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        if (newDate != null && lastDate != null) {
            if (lastDate - DELTA_DATE <= newDate && newDate <= lastDate + DELTA_DATE) {
                if (newTalkMessage.getMessage().equals(lastTalkMessage.getMessage())) {
                    if (newTalkMessage.getProfile().getProfileId() == lastTalkMessage.getProfile().getProfileId()) {
                        result = true;
                    }
                }
            }
        }
        return result;
    }

    /**
     * Linear scan that uses the fuzzy equals, so a notification for the same talk within five
     * seconds of a stored one counts as present.
     */
    public boolean hasTalkNotification(TalkNotification talkNotification) {
        for (TalkNotification notif : talkNotifications) {
            if (notif.equals(talkNotification)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Each step runs only when needed, and connect comes first because XMPP authentication takes
     * place over an open connection. The credentials come from LoginModel.
     */
    public void checkLoginXMPP() {
        XmppService xmppService = GalrolixApp.getInstance().getXmppService();
        // connect to XMPP
        if (!xmppService.isConnected()) {
            Log.d("Galrolix", "checkLoginXmpp : not connected");
            Log.d("Galrolix", "checkLoginXmpp : connect..");
            xmppService.connect();
            Log.d("Galrolix", "checkLoginXmpp : connect end");
        } else {
            Log.d("Galrolix", "checkLoginXmpp : connected");
        }

        // login in XMPP
        if (!xmppService.isAuthenticated()) {
            Log.d("Galrolix", "checkLoginXmpp : not authenticated");
            Log.d("Galrolix", "checkLoginXmpp : login..");
            xmppService.login(LoginModel.getInstance().getTalkId(), LoginModel.getInstance().getPassword());
            Log.d("Galrolix", "checkLoginXmpp : login end");
        } else {
            Log.d("Galrolix", "checkLoginXmpp : authenticated");
        }
    }

    public static List<TalkNotification> getTalkNotifications() {
        return talkNotifications;
    }
}
