package com.galrolix.framework.dao;

import com.galrolix.framework.dao.entity.LocationEntity;
import com.j256.ormlite.dao.Dao;

/**
 * ORMLiteLocationDao
 * 
 */
public interface LocationDao extends Dao<LocationEntity, Integer> {

}
