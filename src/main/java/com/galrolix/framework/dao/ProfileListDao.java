/*
 * Declares ORMLite access to profile lists with Integer keys, adding a lookup by key and a fetch
 * of the newest list.
 */
package com.galrolix.framework.dao;

import com.galrolix.framework.dao.entity.ProfileListEntity;
import com.j256.ormlite.dao.Dao;

public interface ProfileListDao extends Dao<ProfileListEntity, Integer>
{
	ProfileListEntity selectByKey(String key);
	
	ProfileListEntity selectMostRecent();
}
