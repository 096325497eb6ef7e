/*
 * Answers profile queries through ORMLite and turns each SQLException into a RuntimeException.
 * Lookups by id go first to a static map shared by every instance of the class, and the map is
 * filled on the first database read. The text lookups treat a null or blank argument as no match
 * and skip the query. They then return null for single results, or an empty list for phone.
 */
package com.galrolix.framework.dao;

import com.galrolix.framework.dao.entity.ProfileEntity;
import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.DatabaseTableConfig;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProfileDaoImpl extends BaseDaoImpl<ProfileEntity, Long> implements ProfileDao
{
	/**
	 * Keyed by profile id. Nothing in this class removes entries, so once an id is cached its
	 * entity is returned without reading the row again.
	 */
	public static Map<Long, ProfileEntity> loadedProfiles = Collections.synchronizedMap(new HashMap<Long, ProfileEntity>());

	public ProfileDaoImpl(ConnectionSource connectionSource, Class<ProfileEntity> dataClass) throws SQLException
	{
		super(connectionSource, dataClass);
	}

	public ProfileDaoImpl(ConnectionSource connectionSource, DatabaseTableConfig<ProfileEntity> tableConfig) throws SQLException
	{
		super(connectionSource, tableConfig);
	}

	public ProfileDaoImpl(Class<ProfileEntity> dataClass) throws SQLException
	{
		super(dataClass);
	}

	@Override
	public ProfileEntity selectById(Long id)
	{
		ProfileEntity profile = loadedProfiles.get(id);

		// queryForId can return null, and that null is stored too. get then gives null again, so
		// an id that has no row is queried on every call.
		if (profile == null)
		{
			try
			{
				profile = queryForId(id);
				loadedProfiles.put(id, profile);
			}
			catch (SQLException e)
			{
				throw new RuntimeException(e);
			}
		}

		return profile;
	}

	@Override
	public ProfileEntity selectByTalkId(String talkId)
	{
		try
		{
			// A talk id that is null or only whitespace returns null without a query. Otherwise
			// the first matching row is returned.
			return talkId == null || talkId.trim().equals("") ? null : queryBuilder().where().eq("talkId", talkId).queryForFirst();
		}
		catch (SQLException e)
		{
			throw new RuntimeException(e);
		}
	}

	@Override
	public List<ProfileEntity> selectAll()
	{
		try
		{
			return queryForAll();
		}
		catch (SQLException e)
		{
			throw new RuntimeException(e);
		}
	}

	@Override
	public List<ProfileEntity> selectWithoutLastUpdated()
	{
		try
		{
			// Selects profiles whose lastUpdated column is SQL NULL.
			return queryBuilder().where().isNull("lastUpdated").query();
		}
		catch (SQLException e)
		{
			throw new RuntimeException(e);
		}
	}

	@Override
	public List<ProfileEntity> selectByPhone(String phone)
	{
		try
		{
			// Several profiles can share one phone. They come back sorted by id ascending, while a
			// blank phone gives an empty list.
			return (phone == null || phone.trim().equals("") ? new ArrayList<ProfileEntity>() : queryBuilder().orderBy("id", true).where().eq("phone", phone).query());
		}
		catch (SQLException e)
		{
			throw new RuntimeException(e);
		}
	}

	@Override
	public List<ProfileEntity> selectByType(String type)
	{
		try
		{
			return queryBuilder()
											.where()
											.eq("type", type)
											.query();
		}
		catch (SQLException e)
		{
			throw new RuntimeException(e);
		}
	}

	@Override
	public List<ProfileEntity> selectAllChildren(Long profileId, String childrenProfileType)
	{
		// A null parent id returns an empty list before any query is built.
		if (profileId == null) return new ArrayList<ProfileEntity>();

		try
		{
			Where<ProfileEntity, Long> where = queryBuilder().orderBy("name", true).where();

			// With a child type, both conditions are joined with and. Without one, children of
			// every type are returned, sorted by name ascending in both cases.
			return childrenProfileType != null ?
															where.and(where.eq("parentId", profileId), where.eq("type", childrenProfileType)).query() :
															where.eq("parentId", profileId).query();
		}
		catch (SQLException e)
		{
			throw new RuntimeException(e);
		}
	}

	@Override
	public ProfileEntity selectByKey(String key)
	{
		try
		{
			// A blank or null key returns null; otherwise the first profile with that key is
			// returned.
			return key == null || key.trim().equals("") ? null : queryBuilder().where().eq("key", key).queryForFirst();
		}
		catch (SQLException e)
		{
			throw new RuntimeException(e);
		}
	}
}
