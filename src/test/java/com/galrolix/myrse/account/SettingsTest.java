/*
 * Goes through the settings screen reached from the own profile's menu: it shows the framework and
 * app versions, lets the password be changed, and logs out. changePassword() opens the password
 * screen from settings, fills old, new and confirmation, presses save and returns that screen so
 * each test can read the outcome. The first test chains change, log out and log in again, and each
 * step relies on the server state the one before left. The second test checks that a mismatched
 * confirmation or a wrong old password leaves the password unchanged.
 */
package com.galrolix.myrse.account;

import android.app.Activity;
import android.view.View;

import com.galrolix.framework.activity.BaseActivity;
import com.galrolix.framework.activity.LoginActivity;
import com.galrolix.framework.fragment.MyPasswordFragment;
import com.galrolix.framework.fragment.SettingsFragment;
import com.galrolix.framework.main.GalrolixApp;
import com.galrolix.framework.model.LoginModel;
import com.galrolix.framework.service.GalrolixService;
import com.galrolix.framework.utils.Resources;
import com.galrolix.myrse.AppTest;
import com.galrolix.myrse.R;
import com.galrolix.myrse.fragment.HomeFragment;

import org.junit.Test;

import static com.galrolix.myrse.account.Account.expectAlert;
import static com.galrolix.myrse.account.Account.expectToast;
import static com.galrolix.myrse.account.Account.follow;
import static com.galrolix.myrse.account.Account.myProfile;
import static com.galrolix.myrse.account.Account.profileMenu;
import static com.galrolix.myrse.account.Account.reach;
import static com.galrolix.myrse.account.Account.serverAccepts;
import static com.galrolix.myrse.account.Account.shown;
import static com.galrolix.myrse.account.Account.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/** Settings (from the own profile's header menu), change password, log out. */
public class SettingsTest extends AppTest {

	private BaseActivity settings() throws Exception {
		return profileMenu(myProfile(home()), Resources.StringResources.SETTINGS, SettingsFragment.class);
	}

	/**
	 * Clicks the change-password button once settings shows it, waits for MyPasswordFragment,
	 * fills the three fields and saves. It does not wait for the result; callers check that with
	 * an alert or a toast.
	 */
	private static BaseActivity changePassword(BaseActivity settings, String old, String now, String confirm) {
		shown(settings, R.id.btChangePass).findViewById(R.id.btChangePass).performClick();
		BaseActivity screen = reach(settings, MyPasswordFragment.class);
		View form = shown(screen, R.id.etOldPassword);
		type(form, R.id.etOldPassword, old);
		type(form, R.id.etNewPassword, now);
		type(form, R.id.etConfirmPassword, confirm);
		screen.getRightButtonOne().performClick();
		return screen;
	}

	@Test
	public void changePasswordThenLogOutAndInWithTheNewOne() throws Exception {
		BaseActivity settings = settings();
		// The expected label is built from the app's client and framework version getters, so the
		// check follows whatever versions are installed.
		assertTrue(texts(shown(settings, R.id.txtFrameworkVer)).contains(Resources.StringResources.VERSION_FRAMEWORK(
				GalrolixApp.getInstance().getClientFrameworkVersion(), GalrolixApp.getInstance().getFrameworkVersion())));
		assertTrue(texts(shown(settings, R.id.txtAppVer)).stream().anyMatch(t -> t.startsWith("App version 2.5.9")));
		BaseActivity screen = changePassword(settings, "jane123", "jane456", "jane456");
		expectToast(Resources.StringResources.CHANGE_PASSWORD_SUCCESS);
		// After a successful change, the app returns to the settings screen.
		reach(screen, SettingsFragment.class);
		assertTrue(serverAccepts("jane@example.org", "jane456"));
		assertFalse(serverAccepts("jane@example.org", "jane123"));
		// The password kept locally in LoginModel is updated as well, not only the server's.
		assertEquals("jane456", LoginModel.getInstance().getPassword());

		// log out: back to the splash and the login screen, the stored session gone and closed on the server
		String session = LoginModel.getInstance().getSessionId();
		View logOut = shown(settings, R.id.btDisconnect).findViewById(R.id.btDisconnect);
		assertEquals("[Log out]", texts(logOut).toString());
		touch(logOut);
		LoginActivity login = (LoginActivity) follow(settings, a -> a instanceof LoginActivity);
		assertFalse(LoginModel.getInstance().isLogged());
		// The SessionId preference is removed, not only the in-memory login.
		assertNull(GalrolixApp.getInstance().getSharedPreferences().getString("SessionId", null));
		// Any exception counts as the server refusing the closed session, while a normal return
		// fails the test.
		try {
			GalrolixService.getMyAccount(session);
			fail("the server still knows the session");
		} catch (Exception expected) {
		}

		// the old password no longer works, the new one does
		logIn(login, "jane@example.org", "jane123");
		// The old password gets the wrong-password toast and the login screen stays, ready for the
		// second attempt.
		expectToast(Resources.StringResources.SUBSCRIPTION_WRONG_PASSWORD);
		logIn(login, "jane@example.org", "jane456");
		reach(login, HomeFragment.class);
	}

	@Test
	public void changePasswordRefusals() throws Exception {
		BaseActivity settings = settings();
		BaseActivity screen = changePassword(settings, "jane123", "jane456", "jane789");
		// New password and confirmation differ, so an alert stops the save. The form stays open
		// and is reused below.
		expectAlert(Resources.StringResources.CHANGE_PASSWORD_CONFIRM_ERROR);

		View form = shown(screen, R.id.etOldPassword);
		// Only the old password and the confirmation are retyped. The new-password field still
		// holds jane456, so new and confirmation now match and the wrong old password is what
		// fails.
		type(form, R.id.etOldPassword, "wrong");
		type(form, R.id.etConfirmPassword, "jane456");
		screen.getRightButtonOne().performClick();
		expectToast("Wrong password");
		assertTrue(Account.fragment(screen) instanceof MyPasswordFragment);
		// Neither refusal changed the password on the server.
		assertTrue(serverAccepts("jane@example.org", "jane123"));
	}
}
