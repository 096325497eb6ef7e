/*
 * Reads, counts and removes message rows through ORMLite, mostly filtered by the profile_id column
 * or by the read flag being false. Every method wraps the checked SQLException in an unchecked
 * RuntimeException, so callers see database failures without declaring them.
 * deleteMessageForProfile depends on selectMessageForProfile to pick the rows it then deletes. The
 * other queries each build a new statement from queryBuilder on every call and share no state.
 */
package com.galrolix.framework.dao;

import com.galrolix.framework.dao.entity.MessageEntity;
import com.galrolix.framework.dao.entity.ProfileEntity;
import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.stmt.SelectArg;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.DatabaseTableConfig;

import java.sql.SQLException;
import java.util.Date;
import java.util.List;

public class MessageDaoImpl extends BaseDaoImpl<MessageEntity, Integer> implements MessageDao
{
	/**
	 * These constructors only pass their arguments on to the ORMLite base class and add no setup
	 * of their own.
	 */
	public MessageDaoImpl(ConnectionSource connectionSource, Class<MessageEntity> dataClass) throws SQLException
	{
		super(connectionSource, dataClass);
	}

	public MessageDaoImpl(ConnectionSource connectionSource, DatabaseTableConfig<MessageEntity> tableConfig) throws SQLException
	{
		super(connectionSource, tableConfig);
	}

	public MessageDaoImpl(Class<MessageEntity> dataClass) throws SQLException
	{
		super(dataClass);
	}

	/**
	 * Looks up by primary key, giving null when no row has that id.
	 */
	@Override
	public MessageEntity selectById(int id)
	{
		try
		{
			return queryForId(id);
		}
		catch (SQLException e)
		{
			throw new RuntimeException(e);
		}
	}

	/**
	 * Only profile_id is selected and duplicates are dropped, so each returned entity stands for
	 * one profile and its other fields are left unset.
	 */
	@Override
	public List<MessageEntity> selectProfiles()
	{
		try
		{
			return queryBuilder()
									.selectColumns("profile_id")
									.distinct()
									.query();
		}
		catch (SQLException e)
		{
			throw new RuntimeException(e);
		}
	}

	@Override
	public List<MessageEntity> selectMessageForProfile(ProfileEntity profile)
	{
		try
		{
			return queryBuilder()
					.where()
					.eq("profile_id", profile.getId())
					.query();
		}
		catch (SQLException e)
		{
			throw new RuntimeException(e);
		}
	}

	/**
	 * The matching rows are loaded first and then deleted as a collection, so this takes two round
	 * trips.
	 */
	@Override
	public void deleteMessageForProfile(ProfileEntity profile)
	{
		try
		{
			List<MessageEntity> messageEntities = selectMessageForProfile(profile);
			this.delete(messageEntities);
		}
		catch (SQLException e)
		{
			throw new RuntimeException(e);
		}
	}

	/**
	 * Sorting by date descending with a limit of one keeps only the newest message: of messages
	 * dated 10:00 and 11:00, the 11:00 one is returned.
	 */
	@Override
	public MessageEntity selectLastMessageForProfile(ProfileEntity profile)
	{
		try
		{
			List<MessageEntity> result = queryBuilder()
															.orderBy("date", false)
															.limit(1L)
															.where()
															.eq("profile_id", profile.getId())
															.query();

			// A profile with no messages yields null rather than an exception.
			return result == null || result.isEmpty() ? null : result.get(0);
		}
		catch (SQLException e)
		{
			throw new RuntimeException(e);
		}
	}

	@Override
	public long getUnreadMessagesCount()
	{
		try
		{
			// setCountOf turns the select into a COUNT query, which is the form countOf expects
			// for a prepared statement.
			return this.countOf(queryBuilder().setCountOf(true).where().eq("read", false).prepare());
		}
		catch (SQLException e)
		{
			throw new RuntimeException(e);
		}
	}

	@Override
	public long getUnreadMessagesCountForProfile(ProfileEntity profile)
	{
		try
		{
			// A null profile counts as having no unread messages, and no query runs.
			if (profile == null) return 0;

			return this.countOf(queryBuilder().setCountOf(true).where().eq("profile_id", profile.getId()).and().eq("read", false).prepare());
		}
		catch (SQLException e)
		{
			throw new RuntimeException(e);
		}
	}

    /**
     * Matches on text and profile, with a date range that includes both dateMin and dateMax
     * because SQL BETWEEN is inclusive.
     */
    @Override
    public MessageEntity selectMessageForContentAndDate(String content, Long profileId, Date dateMin, Date dateMax) 
    {
        try
        {
			// The text is written into the query between quotes, so its own quotes are doubled.
			Where<MessageEntity, Integer> where = queryBuilder()
					.where()
					.eq("message", content.replace("'", "''"))
					.and()
					.eq("profile_id", new SelectArg(profileId))
					.and()
					.between("date", dateMin, dateMax);
			// Several rows can match, and only the first returned is used. This query sets no
			// order, so which one comes first is left to the database.
			List<MessageEntity> messageEntities = where.query();
            return messageEntities.isEmpty() ? null : messageEntities.get(0);
        }
        catch (SQLException e)
        {
            throw new RuntimeException(e);
        }
    }

}
