package com.galrolix.framework.dao;

import com.galrolix.framework.dao.entity.CallLogEntity;
import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.DatabaseTableConfig;

import java.sql.SQLException;
import java.util.List;

/**
 * OrmLiteCallLogDaoImpl
 * 
 */
public class CallLogDaoImpl extends BaseDaoImpl<CallLogEntity, Integer> implements CallLogDao {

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
	public CallLogDaoImpl(ConnectionSource connectionSource, Class<CallLogEntity> dataClass) throws SQLException {
		// Used by DaoManager.createDao, which DatabaseHelper relies on when it casts the result to
		// CallLogDao.
		super(connectionSource, dataClass);
	}

	/**
	 * Builds the dao from an explicit table config instead of the entity's annotations.
	 */
	public CallLogDaoImpl(ConnectionSource connectionSource, DatabaseTableConfig<CallLogEntity> tableConfig) throws SQLException {
		super(connectionSource, tableConfig);
	}

	/**
	 * No connection source is given here, so one must be set on the dao before any query.
	 */
	public CallLogDaoImpl(Class<CallLogEntity> dataClass) throws SQLException {
		super(dataClass);
	}
	
	/**
	 * Wraps queryForAll so callers need not handle SQLException; a failure becomes a
	 * RuntimeException.
	 */
	@Override
	public List<CallLogEntity> selectAll() {
		try {
			return queryForAll();
		} catch (SQLException e) {
			throw new RuntimeException(e);
		}
	}

}
