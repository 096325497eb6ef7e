/*
 * Four Robolectric tests of the app's start path, all built on AppTest helpers: launch() gives the
 * LoginActivity, home() a BaseActivity after logging in, logIn fills and sends the dialog, and
 * idleUntil, next and start follow activity changes. Each test checks both the screen (texts,
 * fragment, dialog) and LoginModel's session state.
 */
package com.galrolix.myrse.start;

import android.app.Dialog;
import android.content.Intent;
import android.text.Html;

import com.galrolix.framework.activity.BaseActivity;
import com.galrolix.framework.activity.LoginActivity;
import com.galrolix.framework.activity.SplashScreenActivity;
import com.galrolix.framework.main.GalrolixApp;
import com.galrolix.framework.model.LoginModel;
import com.galrolix.framework.service.GalrolixService;
import com.galrolix.framework.utils.Resources;
import com.galrolix.myrse.AppTest;
import com.galrolix.myrse.R;
import com.galrolix.myrse.fragment.HomeFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The start: launch to the login screen, log in to home, a refused login, a second launch. */
public class StartTest extends AppTest {

	@Test
	public void launchWithoutSessionOpensLogin() throws Exception {
		LoginActivity activity = launch();
		List<String> texts = texts(activity.getWindow().getDecorView());
		// The expected title comes from the app configuration rather than a literal, and
		// texts.toString() as the message lists what the screen did show when the check fails.
		assertTrue(texts.toString(), texts.contains(GalrolixApp.getInstance().getConfiguration().getLoginConfiguration().getLoginTitle()));
		// The resource holds HTML, so it is rendered and flattened to plain text to match what the
		// view displays.
		assertTrue(texts.toString(), texts.contains(Html.fromHtml(Resources.StringResources.YOU_ALREADY_HAVE_AN_ACCOUNT).toString()));
		assertTrue(texts.toString(), texts.contains(Resources.StringResources.LOGIN_BUTTON_EMAIL));
		assertFalse(LoginModel.getInstance().isLogged());
	}

	@Test
	public void loginReachesHome() throws Exception {
		BaseActivity base = home();
		assertTrue(base.getSupportFragmentManager().findFragmentById(R.id.flMain) instanceof HomeFragment);
		assertEquals("100", LoginModel.getInstance().getProfileId());
		// the stored session is the server's session of jane
		assertEquals("jane@example.org", GalrolixService.getMyAccount(LoginModel.getInstance().getSessionId()).getEmail());
	}

	@Test
	public void wrongPasswordStaysOnLogin() throws Exception {
		LoginActivity activity = launch();
		logIn(activity, "jane@example.org", "wrong");
		// LoginTask turns any failure into a null session, which the dialog shows as a wrong password
		idleUntil(() -> ShadowToast.showedToast(Resources.StringResources.SUBSCRIPTION_WRONG_PASSWORD));
		// the login dialog stays open for another try
		Dialog dialog = ShadowDialog.getShownDialogs().stream().filter(d -> d.findViewById(R.id.btLogin) != null).findFirst().get();
		assertTrue(dialog.isShowing());
		// Null means the login activity asked for no further activity.
		assertNull(next(activity));
		assertFalse(LoginModel.getInstance().isLogged());
	}

	@Test
	public void secondLaunchWithStoredSessionGoesHome() throws Exception {
		// Called only for the state it leaves behind, the stored session, before a fresh splash is
		// built.
		home();
		SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
		Intent[] next = new Intent[1];
		// The same one-element-array capture as in Start, so the found intent survives the wait.
		idleUntil(() -> (next[0] = next(splash)) != null);
		// With a session present, the splash goes straight to BaseActivity and skips the login
		// screen.
		assertEquals(BaseActivity.class.getName(), next[0].getComponent().getClassName());
		BaseActivity base = start(next[0]);
		idleUntil(() -> base.getSupportFragmentManager().findFragmentById(R.id.flMain) instanceof HomeFragment);
	}
}
