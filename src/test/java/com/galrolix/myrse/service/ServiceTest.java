/*
 * Calls the REST client directly, without any screen, against the backend the tests run with. The
 * first test signs in, then reads the feed and a profile with the returned session. The second
 * checks how HTTP statuses surface: a refused sign-in and a missing profile as
 * GalrolixClientException carrying the code, and a call without a session as
 * GalrolixClientAuthException.
 */
package com.galrolix.myrse.service;

import com.galrolix.framework.model.LoginModel;
import com.galrolix.framework.service.GalrolixService;
import com.galrolix.framework.service.galrolix.GalrolixClientAuthException;
import com.galrolix.framework.service.galrolix.GalrolixClientException;
import com.galrolix.framework.service.galrolix.GalrolixGetClient;
import com.galrolix.framework.service.ro.FeedWebRO;
import com.galrolix.framework.service.ro.ProfileRO;
import com.galrolix.myrse.AppTest;

import org.junit.Test;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;

/** The REST client against the backend replacement: a session, reads, and the status codes. */
public class ServiceTest extends AppTest {

	@Test
	public void loginThenReadFeedAndProfile() throws Exception {
		// The session string returned by login is the token that every later call passes.
		String session = GalrolixService.login(LoginModel.getInstance().login("jane@example.org", "jane123"));
		assertNotNull(session);
		// Only the session matters here; the test asserts nothing about the other arguments and
		// only checks that some feed comes back.
		List<FeedWebRO> feeds = GalrolixService.getFeeds(null, session, false, false, true, true, false, false,
				null, null, false, null, null, null, null, false, null);
		assertFalse(feeds.isEmpty());
		ProfileRO paul = GalrolixService.getProfileFromIdServer(101L, session);
		assertEquals(Long.valueOf(101), paul.getProfileId());
	}

	@Test
	public void statusCodesBecomeTheClientExceptions() throws Exception {
		try {
			GalrolixService.login(LoginModel.getInstance().login("jane@example.org", "wrong"));
			fail();
		} catch (GalrolixClientException e) {
			// The status code and the server's message are both carried on the exception.
			assertEquals(400, e.getStatusCode());
			assertEquals("Wrong password", e.getMessage());
		}
		GalrolixGetClient<ProfileRO> client = new GalrolixGetClient<>(ProfileRO.class);
		// No authorization has been set on this client yet, so the request goes out without a
		// session.
		client.setUrl("v1/profile/101");
		try {
			client.execute();
			fail();
		} catch (GalrolixClientAuthException e) {
			// no session: 401
		}
		client.setUrl("/v1/profile/999999");
		// The same client is reused with a valid session, so the 404 comes from the unknown
		// profile id and not from authentication.
		client.setAuthorization(GalrolixService.login(LoginModel.getInstance().login("jane@example.org", "jane123")));
		try {
			client.execute();
			fail();
		} catch (GalrolixClientException e) {
			assertEquals(404, e.getStatusCode());
		}
	}
}
