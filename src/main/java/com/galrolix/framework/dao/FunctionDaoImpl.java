package com.galrolix.framework.dao;

import com.galrolix.framework.dao.entity.FunctionEntity;
import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.DatabaseTableConfig;

import java.sql.SQLException;

/**
 * OrmLiteFunctionDaoImpl
 * 
 */
public class FunctionDaoImpl extends BaseDaoImpl<FunctionEntity, Integer> implements FunctionDao {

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
	public FunctionDaoImpl(ConnectionSource connectionSource, Class<FunctionEntity> dataClass) throws SQLException {
		// Used by DaoManager.createDao; DatabaseHelper casts its result to FunctionDao.
		super(connectionSource, dataClass);
	}

	/**
	 * Builds the dao from a given table config instead of the entity's annotations.
	 */
	public FunctionDaoImpl(ConnectionSource connectionSource, DatabaseTableConfig<FunctionEntity> tableConfig) throws SQLException {
		super(connectionSource, tableConfig);
	}

	/**
	 * No connection source is given, so one must be set before the dao is used.
	 */
	public FunctionDaoImpl(Class<FunctionEntity> dataClass) throws SQLException {
		super(dataClass);
	}

}
