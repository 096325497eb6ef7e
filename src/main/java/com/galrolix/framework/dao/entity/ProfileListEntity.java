/*
 * Maps one row of the profile_list table through ORMLite: a stored list of profiles found by its
 * key, with its name, description, display setting, the server's last update date and its
 * sections. The sections are a lazy child collection of ProfileListSectionEntity rows, sorted by
 * their orderNum column, so reading them always queries the database.
 */
package com.galrolix.framework.dao.entity;

import com.galrolix.framework.dao.ProfileListDaoImpl;
import com.j256.ormlite.dao.ForeignCollection;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

/**
 * A profile list kept on the device (synchronised lists), identified by its key.
 */
@DatabaseTable(tableName = "profile_list", daoClass = ProfileListDaoImpl.class)
public class ProfileListEntity {

    /**
     * Local key generated on insert, separate from the key the list is found by.
     */
    @DatabaseField(generatedId = true)
    private Integer id;

    @DatabaseField
    private String key;

    @DatabaseField
    private String name;

    @DatabaseField
    private String description;

    /**
     * Primitive, so it reads false until set.
     */
    @DatabaseField
    private boolean displayFastscroll;

    /**
     * The server's date of the list; the most recent one is the date of the next synchronisation.
     */
    @DatabaseField
    private Date lastUpdated;

    /**
     * Lazy collection of sections, ascending by their orderNum.
     */
    @ForeignCollectionField(orderColumnName = "orderNum", eager = false)
    private ForeignCollection<ProfileListSectionEntity> sections;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public boolean getDisplayFastscroll() {
        return displayFastscroll;
    }

    public void setDisplayFastscroll(boolean displayFastscroll) {
        this.displayFastscroll = displayFastscroll;
    }

    public Date getLastUpdated() {
        return lastUpdated;
    }

    public void setLastUpdated(Date lastUpdated) {
        this.lastUpdated = lastUpdated;
    }

    /**
     * Null on an entity made with new, since ORMLite only fills it when it loads the row; each
     * iteration runs a new query.
     */
    public ForeignCollection<ProfileListSectionEntity> getSections() {
        return sections;
    }
}
