/*
 * ORMLite DAO contract for message rows with Integer ids, adding lookups by id, by profile, and by
 * content within a date range, plus per-profile deletion and unread counts.
 */
package com.galrolix.framework.dao;

import com.galrolix.framework.dao.entity.MessageEntity;
import com.galrolix.framework.dao.entity.ProfileEntity;
import com.j256.ormlite.dao.Dao;

import java.util.Date;
import java.util.List;

/**
 * ORMLiteMessageDao
 * 
 */
public interface MessageDao extends Dao<MessageEntity, Integer> {
	 
	/**
	 * Takes a primitive int, so callers cannot pass null, unlike the Integer id type of the DAO.
	 */
	public MessageEntity selectById(int id);
	
	public MessageEntity selectLastMessageForProfile(ProfileEntity profile);
	
	public List<MessageEntity> selectMessageForProfile(ProfileEntity profile);
	
	/**
	 * Finds one message with this content, exchanged with this profile, between the two dates.
	 */
	public MessageEntity selectMessageForContentAndDate(String messageContent, Long profileId, Date fromDate, Date toDate);
	
	public List<MessageEntity> selectProfiles();
	
	public long getUnreadMessagesCountForProfile(ProfileEntity profile);

	public void deleteMessageForProfile(ProfileEntity profile);

	public long getUnreadMessagesCount();


}
