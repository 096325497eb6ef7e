/*
 * Binds the profile list section DAO to ORMLite's base implementation. Each constructor only
 * forwards its arguments to BaseDaoImpl, which provides all reading, writing and deleting for this
 * type.
 */
package com.galrolix.framework.dao;

import com.galrolix.framework.dao.entity.ProfileListSectionEntity;
import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.DatabaseTableConfig;

import java.sql.SQLException;

public class ProfileListSectionDaoImpl extends BaseDaoImpl<ProfileListSectionEntity, Integer> implements ProfileListSectionDao
{
	public ProfileListSectionDaoImpl(ConnectionSource connectionSource, Class<ProfileListSectionEntity> dataClass) throws SQLException
	{
		super(connectionSource, dataClass);
	}

	public ProfileListSectionDaoImpl(ConnectionSource connectionSource, DatabaseTableConfig<ProfileListSectionEntity> tableConfig) throws SQLException
	{
		super(connectionSource, tableConfig);
	}

	/**
	 * With no connection source, ORMLite's base DAO has to be given one before any of its queries
	 * can run.
	 */
	public ProfileListSectionDaoImpl(Class<ProfileListSectionEntity> dataClass) throws SQLException
	{
		super(dataClass);
	}
}
