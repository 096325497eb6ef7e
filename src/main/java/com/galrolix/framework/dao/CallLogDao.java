/*
 * ORMLite DAO contract for call log rows with Integer ids, plus a fetch of every row.
 */
package com.galrolix.framework.dao;

import com.galrolix.framework.dao.entity.CallLogEntity;
import com.j256.ormlite.dao.Dao;

import java.util.List;

/**
 * ORMLiteCallLogDao
 * 
 */
public interface CallLogDao extends Dao<CallLogEntity, Integer> {
	
	public List<CallLogEntity> selectAll();
}
