/*
 * Maps one row of the media_action table through ORMLite: the type, link and count of one action
 * on a stored media, plus whether the current user has already done it. Each row belongs to one
 * MediaEntity, which reaches its rows through its lazy actions collection.
 */
package com.galrolix.framework.dao.entity;

import com.galrolix.framework.dao.MediaActionDaoImpl;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * An action (like, comment, share...) of a stored MediaEntity: its action link, its count and
 * whether the user has already done it.
 */
@DatabaseTable(tableName = "media_action", daoClass = MediaActionDaoImpl.class)
public class MediaActionEntity {

    @DatabaseField(generatedId = true)
    private Integer id;

    /**
     * ORMLite stores an enum by its constant name by default, so renaming a MediaActionType
     * constant leaves older rows unreadable.
     */
    @DatabaseField
    private MediaActionType type;

    @DatabaseField
    private String url;

    /**
     * Boxed, so a count that was never given stays null rather than 0.
     */
    @DatabaseField
    private Integer count;

    @DatabaseField
    private boolean executed;

    /**
     * Required owner; call setMedia before the row is created, since the column cannot be null.
     */
    @DatabaseField(canBeNull = false, foreign = true)
    private MediaEntity media;

    public MediaActionType getType() {
        return type;
    }

    public void setType(MediaActionType type) {
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public Integer getCount() {
        return count;
    }

    public void setCount(Integer count) {
        this.count = count;
    }

    public boolean isExecuted() {
        return executed;
    }

    public void setExecuted(boolean executed) {
        this.executed = executed;
    }

    public void setMedia(MediaEntity media) {
        this.media = media;
    }
}
