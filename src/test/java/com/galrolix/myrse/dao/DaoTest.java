/*
 * Robolectric tests of the message and profile-list DAOs, reached through the DatabaseHelper
 * singleton. The profile and message helpers save entities directly. The tests then check
 * per-profile queries, unread counts, deletion, how TalkModel merges server messages, and lookup
 * of lists by key and by last update. Each test uses its own profile ids.
 */
package com.galrolix.myrse.dao;

import com.galrolix.framework.dao.DatabaseHelper;
import com.galrolix.framework.dao.entity.MessageEntity;
import com.galrolix.framework.dao.entity.ProfileEntity;
import com.galrolix.framework.dao.entity.ProfileListEntity;
import com.galrolix.framework.model.TalkModel;
import com.galrolix.framework.service.ro.MessageRO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** The local cache as the chat and the list sync use it, through DatabaseHelper. */
@RunWith(RobolectricTestRunner.class)
public class DaoTest {

	private DatabaseHelper helper;

	@Before
	public void open() {
		helper = DatabaseHelper.getInstance();
	}

	private ProfileEntity profile(long id) throws Exception {
		ProfileEntity profile = new ProfileEntity();
		profile.setId(id);
		profile.setName("profile " + id);
		profile.setType("USER");
		// Saved at once, so messages created afterwards refer to a stored profile.
		helper.getProfileDao().create(profile);
		return profile;
	}

	private void message(ProfileEntity profile, String text, long time, boolean read) throws Exception {
		MessageEntity message = new MessageEntity();
		message.setProfile(profile);
		message.setMessage(text);
		// Times are milliseconds since the epoch; the tests rely on their order: 1000, 2000, 3000.
		message.setDate(new Date(time));
		message.setRead(read);
		helper.getMessageDao().create(message);
	}

	@Test
	public void messagesByProfileLastUnreadAndDelete() throws Exception {
		ProfileEntity paul = profile(101), claire = profile(102);
		message(paul, "hello", 1000, true);
		message(paul, "how are you", 3000, false);
		message(claire, "hi", 2000, false);

		// The message at 3000 is the newer of the first profile's two messages. The other
		// profile's message at 2000 is not considered.
		assertEquals("how are you", helper.getMessageDao().selectLastMessageForProfile(paul).getMessage());
		assertEquals(2, helper.getMessageDao().selectMessageForProfile(paul).size());
		// Only the unread message at 3000 counts for the first profile. Together with the second
		// profile's unread message, the total is 2.
		assertEquals(1, helper.getMessageDao().getUnreadMessagesCountForProfile(paul));
		assertEquals(2, helper.getMessageDao().getUnreadMessagesCount());
		// Two profiles have messages, and each is listed once even though the first has two
		// messages.
		assertEquals(2, helper.getMessageDao().selectProfiles().size());

		helper.getMessageDao().deleteMessageForProfile(paul);
		// After the delete, the first profile has no last message, and only the second profile's
		// unread message remains in the total.
		assertNull(helper.getMessageDao().selectLastMessageForProfile(paul));
		assertEquals(1, helper.getMessageDao().getUnreadMessagesCount());
	}

	/** The server's history is merged into the talks on the phone once per message, each with its own partner. */
	@Test
	public void serverMessagesAreMergedOncePerPartner() throws Exception {
		ProfileEntity paul = profile(103), claire = profile(104);
		MessageRO same = new MessageRO();
		ReflectionHelpers.setField(same, "content", "C'est noté");
		ReflectionHelpers.setField(same, "date", new Date());
		// The same server message is merged twice for profile 103 and once for 104. The counts
		// below show that the repeat adds nothing, while the other partner still gets its own
		// copy.
		TalkModel.getInstance().getMessageEntityFromRO(same, 103L);
		TalkModel.getInstance().getMessageEntityFromRO(same, 103L);
		TalkModel.getInstance().getMessageEntityFromRO(same, 104L);
		assertEquals(1, helper.getMessageDao().selectMessageForProfile(paul).size());
		assertEquals(1, helper.getMessageDao().selectMessageForProfile(claire).size());
	}

	@Test
	public void profileListsByKeyAndMostRecent() throws Exception {
		// No list exists yet, so the most-recent query gives null.
		assertNull(helper.getProfileListDao().selectMostRecent());
		for (String key : new String[] { "THEMES", "GROUPS" }) {
			ProfileListEntity list = new ProfileListEntity();
			list.setKey(key);
			list.setName(key.toLowerCase());
			// GROUPS gets the later date, 5000 against 1000, so it must come back as the most
			// recent.
			list.setLastUpdated(new Date(key.equals("GROUPS") ? 5000 : 1000));
			helper.getProfileListDao().create(list);
		}
		assertEquals("themes", helper.getProfileListDao().selectByKey("THEMES").getName());
		assertEquals("GROUPS", helper.getProfileListDao().selectMostRecent().getKey());
		// A key with no list gives null.
		assertNull(helper.getProfileListDao().selectByKey("PARTNERS"));
	}
}
