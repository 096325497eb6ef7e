package com.galrolix.framework.dao;

import com.galrolix.framework.dao.entity.MediaEntity;
import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.DatabaseTableConfig;

import java.sql.SQLException;

/**
 * OrmLiteMediaDaoImpl
 * 
 */
public class MediaDaoImpl extends BaseDaoImpl<MediaEntity, Long> implements MediaDao {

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
	public MediaDaoImpl(ConnectionSource connectionSource, Class<MediaEntity> dataClass) throws SQLException {
		// Used by DaoManager.createDao; DatabaseHelper casts its result to MediaDao.
		super(connectionSource, dataClass);
	}

	/**
	 * Builds the dao from a given table config instead of the annotations.
	 */
	public MediaDaoImpl(ConnectionSource connectionSource, DatabaseTableConfig<MediaEntity> tableConfig) throws SQLException {
		super(connectionSource, tableConfig);
	}

	/**
	 * No connection source is given, so one must be set before use.
	 */
	public MediaDaoImpl(Class<MediaEntity> dataClass) throws SQLException {
		super(dataClass);
	}

	@Override
	public MediaEntity selectByMediaId(Long mediaId) {
		try {
			// A null id returns null without a query; with several matches only the first row is
			// returned.
			return mediaId == null ? null : queryBuilder().where().eq("mediaId", mediaId).queryForFirst();
		} catch (SQLException e) {
			throw new RuntimeException(e);
		}
	}

}
