/*
 * Maps one row of the ORMLite "calllog" table: a call's date, length and IN/OUT direction, tied to
 * a required profile through the profileId foreign-key column. The profile getter loads that
 * profile's remaining columns on demand through the shared DatabaseHelper's profile DAO.
 */
package com.galrolix.framework.dao.entity;

import com.galrolix.framework.dao.CallLogDaoImpl;
import com.galrolix.framework.dao.DatabaseHelper;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.sql.SQLException;
import java.util.Date;

@DatabaseTable(tableName = "calllog", daoClass = CallLogDaoImpl.class)
public class CallLogEntity {

    @DatabaseField(generatedId = true)
    private Integer id;

    @DatabaseField(canBeNull = false, foreign = true, columnName = "profileId")
    private ProfileEntity profile;

    @DatabaseField
    private Date date;

    @DatabaseField
    private int length;

    @DatabaseField
    private CallLogType type;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public int getLength() {
        return length;
    }

    public void setLength(int length) {
        this.length = length;
    }

    public ProfileEntity getProfile() {

        // A foreign field read by ORMLite holds only the profile id, so a null type is taken to
        // mean the profile is not yet loaded; refresh fills this same object in place, and later
        // calls skip the query once type is set.
        if (this.profile != null && this.profile.getType() == null){

            try {
                DatabaseHelper.getInstance().getProfileDao().refresh(this.profile);
            } catch (SQLException e){
                // SQLException is checked, so it is wrapped to keep the getter's plain signature;
                // callers see a RuntimeException whose cause is the database error.
                throw new RuntimeException(e);
            }

        }

        return profile;
    }

    public void setProfile(ProfileEntity profile) {
        this.profile = profile;
    }

    public CallLogType getType() {
        return type;
    }

    public void setType(CallLogType type) {
        this.type = type;
    }
}
