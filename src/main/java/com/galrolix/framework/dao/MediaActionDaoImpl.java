package com.galrolix.framework.dao;

import com.galrolix.framework.dao.entity.MediaActionEntity;
import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.DatabaseTableConfig;

import java.sql.SQLException;

/**
 * OrmLiteMediaActionDaoImpl
 * 
 */
public class MediaActionDaoImpl extends BaseDaoImpl<MediaActionEntity, Integer> implements MediaActionDao {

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
	public MediaActionDaoImpl(ConnectionSource connectionSource, Class<MediaActionEntity> dataClass) throws SQLException {
		// Used by DaoManager.createDao; DatabaseHelper casts its result to MediaActionDao.
		super(connectionSource, dataClass);
	}

	/**
	 * Builds the dao from a given table config instead of reading the entity annotations.
	 */
	public MediaActionDaoImpl(ConnectionSource connectionSource, DatabaseTableConfig<MediaActionEntity> tableConfig) throws SQLException {
		super(connectionSource, tableConfig);
	}

	/**
	 * No connection source is given, so one must be set before use.
	 */
	public MediaActionDaoImpl(Class<MediaActionEntity> dataClass) throws SQLException {
		super(dataClass);
	}

}
