/*
 * Binds the profile list item DAO to ORMLite's base implementation. Its constructors only hand
 * their arguments to BaseDaoImpl, which supplies every query and update this type offers.
 */
package com.galrolix.framework.dao;

import com.galrolix.framework.dao.entity.ProfileListItemEntity;
import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.DatabaseTableConfig;

import java.sql.SQLException;

public class ProfileListItemDaoImpl extends BaseDaoImpl<ProfileListItemEntity, Integer> implements ProfileListItemDao
{
	public ProfileListItemDaoImpl(ConnectionSource connectionSource, Class<ProfileListItemEntity> dataClass) throws SQLException
	{
		super(connectionSource, dataClass);
	}

	public ProfileListItemDaoImpl(ConnectionSource connectionSource, DatabaseTableConfig<ProfileListItemEntity> tableConfig) throws SQLException
	{
		super(connectionSource, tableConfig);
	}

	/**
	 * With no connection source, ORMLite's base DAO has to be given one before any of its queries
	 * can run.
	 */
	public ProfileListItemDaoImpl(Class<ProfileListItemEntity> dataClass) throws SQLException
	{
		super(dataClass);
	}
}
