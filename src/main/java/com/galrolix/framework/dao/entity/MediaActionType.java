/*
 * Kinds of action a user can take on a media item.
 */
package com.galrolix.framework.dao.entity;

public enum MediaActionType {
    COMMENT,
    LIKE,
    DISLIKE,
    SHARE,
    INTERNAL_SHARE
}
