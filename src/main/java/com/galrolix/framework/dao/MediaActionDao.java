package com.galrolix.framework.dao;

import com.galrolix.framework.dao.entity.MediaActionEntity;
import com.j256.ormlite.dao.Dao;

/**
 * ORMLiteMediaActionDao
 * 
 */
public interface MediaActionDao extends Dao<MediaActionEntity, Integer> {

}
