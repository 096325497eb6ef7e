package com.galrolix.framework.dao;

import com.galrolix.framework.dao.entity.FunctionEntity;
import com.j256.ormlite.dao.Dao;

/**
 * ORMLiteFunctionDao
 * 
 */
public interface FunctionDao extends Dao<FunctionEntity, Integer> {

}
