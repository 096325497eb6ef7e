/*
 * Gives profile list items ORMLite's generic Dao operations with Integer keys, adding nothing
 * further.
 */
package com.galrolix.framework.dao;

import com.galrolix.framework.dao.entity.ProfileListItemEntity;
import com.j256.ormlite.dao.Dao;

public interface ProfileListItemDao extends Dao<ProfileListItemEntity, Integer>
{

}
