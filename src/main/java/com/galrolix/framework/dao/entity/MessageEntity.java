/*
 * Maps one row of the message table through ORMLite: a chat message with its text, date,
 * direction, read flag and type, linked to the ProfileEntity it was exchanged with. The profile
 * link may be null. When only the profile's id was loaded, getProfile fills in the rest from the
 * profile DAO on first access.
 */
package com.galrolix.framework.dao.entity;

import com.galrolix.framework.dao.DatabaseHelper;
import com.galrolix.framework.dao.MessageDaoImpl;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.sql.SQLException;
import java.util.Date;

/**
 * A chat message stored on the device.
 */
@DatabaseTable(tableName = "message", daoClass = MessageDaoImpl.class)
public class MessageEntity {

    @DatabaseField(generatedId = true)
    private Integer id;

    /**
     * The raw chat text, "[#tag]payload" for the special message kinds.
     */
    @DatabaseField
    private String message;

    @DatabaseField
    private Date date;

    /**
     * True for a message the current user sent.
     */
    @DatabaseField
    private boolean sent;

    @DatabaseField
    private boolean read;

    /**
     * Stored by its constant name, ORMLite's default for enums, so renaming a MessageType constant
     * breaks older rows.
     */
    @DatabaseField
    private MessageType type;

    /**
     * The other party of the conversation; stored in the profile_id column.
     */
    @DatabaseField(canBeNull = true, foreign = true)
    private ProfileEntity profile;

    public Integer getId() {
        return id;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public boolean getSent() {
        return sent;
    }

    public void setSent(boolean sent) {
        this.sent = sent;
    }

    public boolean getRead() {
        return read;
    }

    public void setRead(boolean read) {
        this.read = read;
    }

    public void setType(MessageType type) {
        this.type = type;
    }

    /**
     * A row read with only its profile_id column (MessageDao.selectProfiles) holds a profile with
     * just its id, so the profile is loaded on first access.
     */
    public ProfileEntity getProfile() {
        // The profile's type serves as the marker of a loaded profile: a foreign profile read from
        // the profile_id column has only its id set, so its type is null.
        if (this.profile != null && this.profile.getType() == null) {
            try {
                // Reloads every column into the same profile object, so the field keeps its
                // reference and later calls find the type set and skip the query.
                DatabaseHelper.getInstance().getProfileDao().refresh(this.profile);
            } catch (SQLException e) {
                // Wrapping keeps the getter free of checked exceptions; callers get a
                // RuntimeException whose cause is the SQLException.
                throw new RuntimeException(e);
            }
        }
        return profile;
    }

    public void setProfile(ProfileEntity profile) {
        this.profile = profile;
    }
}
