/*
 * ORMLite DAO for media rows with Long ids, plus lookup by mediaId.
 */
package com.galrolix.framework.dao;

import com.galrolix.framework.dao.entity.MediaEntity;
import com.j256.ormlite.dao.Dao;

/**
 * ORMLiteMediaDao
 * 
 */
public interface MediaDao extends Dao<MediaEntity, Long> {

	public MediaEntity selectByMediaId(Long mediaId);

}
