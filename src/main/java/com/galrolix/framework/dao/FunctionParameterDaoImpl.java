package com.galrolix.framework.dao;

import com.galrolix.framework.dao.entity.FunctionParameterEntity;
import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.DatabaseTableConfig;

import java.sql.SQLException;

/**
 * OrmLiteFunctionParameterDaoImpl
 * 
 */
public class FunctionParameterDaoImpl extends BaseDaoImpl<FunctionParameterEntity, Integer> implements FunctionParameterDao {

	/**
	 * <p>
	 * Constructor for our daos. Most people won't need to use this constructor but instead will use
	 * {@link DaoManager#createDao(ConnectionSource, Class)}.
	 * </p>
	 * 
	 * @param connectionSource
	 *            Our connection source which should be already established.
	 * @param dataClass
	 *            Entity class handled by this dao.
	 * @throws SQLException
	 */
	public FunctionParameterDaoImpl(ConnectionSource connectionSource, Class<FunctionParameterEntity> dataClass) throws SQLException {
		// Used by DaoManager.createDao; DatabaseHelper casts its result to FunctionParameterDao.
		super(connectionSource, dataClass);
	}

	/**
	 * Builds the dao from a given table config instead of reading the entity annotations.
	 */
	public FunctionParameterDaoImpl(ConnectionSource connectionSource, DatabaseTableConfig<FunctionParameterEntity> tableConfig) throws SQLException {
		super(connectionSource, tableConfig);
	}

	/**
	 * No connection source is given, so one must be set before the dao runs queries.
	 */
	public FunctionParameterDaoImpl(Class<FunctionParameterEntity> dataClass) throws SQLException {
		super(dataClass);
	}

}
