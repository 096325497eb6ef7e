/*
 * Declares the profile queries layered on ORMLite's generic Dao with Long primary keys, covering
 * single lookups by an identifying field, filtered lists and the children of a parent profile.
 */
package com.galrolix.framework.dao;

import com.galrolix.framework.dao.entity.ProfileEntity;
import com.j256.ormlite.dao.Dao;

import java.util.List;

public interface ProfileDao extends Dao<ProfileEntity, Long>
{
	List<ProfileEntity> selectAll();
	
	ProfileEntity selectById(Long id);
	
	ProfileEntity selectByTalkId(String talkId);
	
	ProfileEntity selectByKey(String key);
	
	List<ProfileEntity> selectByPhone(String phone);
	
	List<ProfileEntity> selectByType(String type);
	
	List<ProfileEntity> selectAllChildren(Long profileId, String childType);

	List<ProfileEntity> selectWithoutLastUpdated();
}
