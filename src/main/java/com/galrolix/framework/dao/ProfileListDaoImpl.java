/*
 * Implements the profile list lookups on ORMLite's base DAO. A blank key returns null without a
 * query, and every SQLException is rethrown as a RuntimeException.
 */
package com.galrolix.framework.dao;

import com.galrolix.framework.dao.entity.ProfileListEntity;
import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.DatabaseTableConfig;

import java.sql.SQLException;

public class ProfileListDaoImpl extends BaseDaoImpl<ProfileListEntity, Integer> implements ProfileListDao
{
	public ProfileListDaoImpl(ConnectionSource connectionSource, Class<ProfileListEntity> dataClass) throws SQLException
	{
		super(connectionSource, dataClass);
	}

	public ProfileListDaoImpl(ConnectionSource connectionSource, DatabaseTableConfig<ProfileListEntity> tableConfig) throws SQLException
	{
		super(connectionSource, tableConfig);
	}

	public ProfileListDaoImpl(Class<ProfileListEntity> dataClass) throws SQLException
	{
		super(dataClass);
	}

	@Override
	public ProfileListEntity selectByKey(String key)
	{
		try
		{
			// A key that is null or only whitespace returns null. Otherwise the first row with
			// that key is returned.
			return key == null || key.trim().equals("") ? null : queryBuilder().where().eq("key", key).queryForFirst();
		}
		catch (SQLException e)
		{
			throw new RuntimeException(e);
		}
	}

	@Override
	public ProfileListEntity selectMostRecent()
	{
		try
		{
			// Sorting by lastUpdated descending and taking the first row returns the most recently
			// updated list, or null when the table is empty.
			return queryBuilder().orderBy("lastUpdated", false).queryForFirst();
		}
		catch (SQLException e)
		{
			throw new RuntimeException(e);
		}
	}
}
