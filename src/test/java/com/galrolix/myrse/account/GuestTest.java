/*
 * Covers guest mode. With the app's own settings, no guest entry is offered and nobody is a guest.
 * With guest mode and automatic guest login switched on in the shared LoginConfiguration, the
 * splash screen leads to home as a guest, and there the profile button raises a prompt whose first
 * item leads to the login activity. The second test changes the app-wide configuration before
 * building the splash activity, so the settings are in place when setup() runs.
 */
package com.galrolix.myrse.account;

import android.app.AlertDialog;
import android.view.View;

import com.galrolix.framework.activity.BaseActivity;
import com.galrolix.framework.activity.LoginActivity;
import com.galrolix.framework.activity.SplashScreenActivity;
import com.galrolix.framework.configuration.LoginConfiguration;
import com.galrolix.framework.main.GalrolixApp;
import com.galrolix.framework.model.LoginModel;
import com.galrolix.framework.utils.Resources;
import com.galrolix.myrse.AppTest;
import com.galrolix.myrse.R;
import com.galrolix.myrse.fragment.HomeFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;

import static com.galrolix.myrse.account.Account.follow;
import static com.galrolix.myrse.account.Account.reach;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The "you must be connected" prompt AuthenticateTask shows when a guest asks for what needs a login.
 * MyApp turns guest mode off: its login screen offers no guest entry and nobody becomes a guest; with the
 * framework's guest mode on, a guest at home asking for his profile gets the prompt, which leads to the login.
 */
public class GuestTest extends AppTest {

	@Test
	public void myAppOffersNoGuestSession() throws Exception {
		LoginActivity login = launch();
		// GONE rather than INVISIBLE: the guest entry takes no room on the login screen at all.
		assertEquals(View.GONE, login.findViewById(R.id.pvGuestCancel).getVisibility());
		assertFalse(LoginModel.getInstance().isGuest());
		assertFalse(LoginModel.getInstance().isLogged());
	}

	@Test
	public void guestIsPromptedToConnect() throws Exception {
		LoginConfiguration configuration = GalrolixApp.getInstance().getConfiguration().getLoginConfiguration();
		configuration.setAllowGuestMode(true);
		configuration.setAutoLoginGuest(true);
		// setup() takes the splash through create, start and resume, so its routing toward home
		// begins at once.
		SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
		BaseActivity home = reach(splash, HomeFragment.class);
		assertTrue(LoginModel.getInstance().isGuest());

		// the guest asks for his profile
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		home.getRightButtonTwo().performClick();
		idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != before);
		ShadowAlertDialog prompt = Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals(Resources.StringResources.GUEST_TITLE, prompt.getTitle().toString());
		// The items are CharSequences, so they are turned into strings before the list comparison,
		// which also checks their order: connect first, continue second.
		assertEquals(Arrays.asList(Resources.StringResources.GUEST_CONNECT, Resources.StringResources.GUEST_CONTINUE),
				Arrays.asList(Arrays.stream(prompt.getItems()).map(CharSequence::toString).toArray()));
		// Item 0 is the connect choice, and choosing it must lead on to a LoginActivity.
		prompt.clickOnItem(0);
		follow(home, a -> a instanceof LoginActivity);
	}
}
