/*
 * Checks the social login buttons on the login screen. With the app's settings, none of the three
 * labels appear under llSocialNetworks. When all three are switched on in the shared Configuration
 * before launch, pressing each one leaves the user logged out on the login screen. Facebook and
 * Google+ are pressed and left to run, while LinkedIn opens a web page in a dialog that the test
 * answers with a cancelled-login redirect. After each press the test checks again that next(login)
 * returns null and nobody is logged in.
 */
package com.galrolix.myrse.account;

import android.app.Dialog;
import android.webkit.WebView;

import com.galrolix.framework.activity.LoginActivity;
import com.galrolix.framework.activity.SocialNetworkActivityDialog;
import com.galrolix.framework.configuration.Configuration;
import com.galrolix.framework.main.GalrolixApp;
import com.galrolix.framework.model.LoginModel;
import com.galrolix.myrse.AppTest;
import com.galrolix.myrse.R;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import static com.galrolix.myrse.account.Account.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The social-network login buttons the framework offers (MyApp turns them off): through the sign-in
 * stand-ins nobody is signed in, and the user stays on the login screen.
 */
public class SocialLoginTest extends AppTest {

	@Test
	public void myAppOffersNoSocialButton() throws Exception {
		LoginActivity login = launch();
		// The labels are read from string resources, so the check follows the app's own wording.
		for (int label : new int[]{R.string.settings_section_facebook, R.string.settings_section_linkedin, R.string.settings_section_googleplus})
			assertFalse(texts(login.findViewById(R.id.llSocialNetworks)).contains(login.getString(label)));
	}

	@Test
	public void socialButtonsSignNobodyIn() throws Exception {
		Configuration configuration = GalrolixApp.getInstance().getConfiguration();
		// All three switches are set before launch(), so the login screen is created with them on.
		configuration.getFacebookConfiguration().setConnectEnabled(true);
		configuration.getLinkedinConfiguration().setConnectEnabled(true);
		configuration.getGooglePlusConfiguration().setConnectEnabled(true);
		LoginActivity login = launch();

		// Facebook: the sign-in fails; the login screen stays
		tap(login.getWindow().getDecorView(), login.getString(R.string.settings_section_facebook));
		idleUntil(() -> true);
		assertNull(next(login));
		assertFalse(LoginModel.getInstance().isLogged());

		// LinkedIn: its sign-in page opens in a dialog; the user declines, the dialog closes, nobody is signed in
		tap(login.getWindow().getDecorView(), login.getString(R.string.settings_section_linkedin));
		idleUntil(() -> ShadowDialog.getLatestDialog() instanceof SocialNetworkActivityDialog);
		Dialog dialog = ShadowDialog.getLatestDialog();
		WebView page = (WebView) dialog.findViewById(R.id.webview);
		ShadowWebView shadow = Shadows.shadowOf(page);
		idleUntil(() -> shadow.getLastLoadedUrl() != null);
		// The loaded URL is passed as the message so that a failure shows what actually loaded.
		assertTrue(shadow.getLastLoadedUrl(), shadow.getLastLoadedUrl().startsWith("https://www.linkedin.com/"));
		// The dialog's WebViewClient is handed a redirect that carries error=user_cancelled_login,
		// and the dialog is expected to close on it.
		shadow.getWebViewClient().shouldOverrideUrlLoading(page, "http://localhost/?error=user_cancelled_login");
		idleUntil(() -> !dialog.isShowing());
		assertNull(next(login));
		assertFalse(LoginModel.getInstance().isLogged());

		// Google+: the framework's sign-in does nothing
		tap(login.getWindow().getDecorView(), login.getString(R.string.settings_section_googleplus));
		idleUntil(() -> true);
		assertNull(next(login));
		assertFalse(LoginModel.getInstance().isLogged());
		// After all three attempts, the login activity is still the framework's current activity.
		assertEquals(login, com.galrolix.framework.utils.Util.getCurrentActivity());
	}
}
