/*
 * Drives a pending account from login to the activation waiting screen, then checks its two ways
 * out. One way is to ask for the activation e-mail again and log out; the other is to have the
 * account activated on the server and be let into home. Both tests start with waiting(), which
 * launches the login, logs in and waits until the waiting screen has fetched the account, then
 * returns that activity for the clicks. Server state is read back through GalrolixService with the
 * session id that LoginModel keeps.
 */
package com.galrolix.myrse.account;

import android.widget.TextView;

import com.galrolix.framework.activity.BaseActivity;
import com.galrolix.framework.activity.LoginActivity;
import com.galrolix.framework.fragment.SubscriptionFour;
import com.galrolix.framework.model.LoginModel;
import com.galrolix.framework.service.GalrolixService;
import com.galrolix.framework.service.ro.AccountRO;
import com.galrolix.framework.utils.Resources;
import com.galrolix.myrse.AppTest;
import com.galrolix.myrse.R;
import com.galrolix.myrse.fragment.HomeFragment;

import org.junit.Test;

import java.io.InputStream;
import java.net.URL;

import static com.galrolix.myrse.account.Account.expectAlert;
import static com.galrolix.myrse.account.Account.follow;
import static com.galrolix.myrse.account.Account.fragment;
import static com.galrolix.myrse.account.Account.reach;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** A pending account (sam) waits for its activation, can have the e-mail sent again, and gets in once activated. */
public class ActivationTest extends AppTest {

	/** Sam logs in and lands on the waiting screen, which shows his e-mail once it checked his account. */
	private BaseActivity waiting() throws Exception {
		LoginActivity login = launch();
		logIn(login, "sam@example.org", "sam123");
		BaseActivity waiting = reach(login, SubscriptionFour.class);
		TextView email = (TextView) fragment(waiting).getView().findViewById(R.id.tvEmail);
		// The e-mail field matches only once the screen's account check has come back, so waiting
		// on it means the buttons and status below belong to a settled screen.
		idleUntil(() -> "sam@example.org".equals(email.getText().toString()));
		return waiting;
	}

	@Test
	public void pendingAccountWaitsAndResendsTheEmail() throws Exception {
		BaseActivity waiting = waiting();
		assertEquals(AccountRO.AccountStatusRO.PENDING, LoginModel.getInstance().getStatus());
		assertEquals("Send the activation e-mail again", ((TextView) fragment(waiting).getView().findViewById(R.id.btSendMail)).getText().toString());
		assertEquals("Log out", ((TextView) fragment(waiting).getView().findViewById(R.id.btLogout)).getText().toString());
		fragment(waiting).getView().findViewById(R.id.btSendMail).performClick();
		expectAlert(Resources.StringResources.SUBSCRIPTION_EMAIL_SENT);
		// The server's status is read fresh by session id and has moved from PENDING to
		// PENDING_1_ATTEMPT after one resend. LoginModel's copy was checked before the click.
		assertEquals(AccountRO.AccountStatusRO.PENDING_1_ATTEMPT, GalrolixService.getMyAccount(LoginModel.getInstance().getSessionId()).getStatus());

		// logging out from the waiting screen goes back to the start
		fragment(waiting).getView().findViewById(R.id.btLogout).performClick();
		// Logging out both clears the login model and finishes the waiting activity.
		assertFalse(LoginModel.getInstance().isLogged());
		assertTrue(waiting.isFinishing());
	}

	@Test
	public void activatedAccountGetsIn() throws Exception {
		BaseActivity waiting = waiting();
		// sam opens the link of his activation mail
		try (InputStream page = new URL(System.getProperty("galrolix.media.host") + "activation/sam-activation").openStream()) {
			// The whole page is read so that the activation request completes before the test goes
			// on. The host comes from the galrolix.media.host system property.
			page.readAllBytes();
		}
		// the waiting screen checks the account every 15 s; the next check lets sam in
		BaseActivity home = (BaseActivity) follow(waiting, a -> Account.shows(a, HomeFragment.class), 30000);
		assertEquals(AccountRO.AccountStatusRO.ACTIVATED, LoginModel.getInstance().getStatus());
		assertTrue(waiting.isFinishing());
		// Once activated, LoginModel carries the account's profile id, which is compared here as a
		// string.
		assertEquals("103", LoginModel.getInstance().getProfileId());
		assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.flMain) instanceof HomeFragment);
	}
}
