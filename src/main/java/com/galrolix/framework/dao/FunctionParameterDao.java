package com.galrolix.framework.dao;

import com.galrolix.framework.dao.entity.FunctionParameterEntity;
import com.j256.ormlite.dao.Dao;

/**
 * ORMLiteFunctionParameterDao
 * 
 */
public interface FunctionParameterDao extends Dao<FunctionParameterEntity, Integer> {
	
}
