/*
 * Gives profile list sections ORMLite's generic Dao operations with Integer keys, adding nothing
 * further.
 */
package com.galrolix.framework.dao;

import com.galrolix.framework.dao.entity.ProfileListSectionEntity;
import com.j256.ormlite.dao.Dao;

public interface ProfileListSectionDao extends Dao<ProfileListSectionEntity, Integer>
{

}
