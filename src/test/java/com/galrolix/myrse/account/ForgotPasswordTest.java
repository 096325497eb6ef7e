/*
 * Checks the forgot-password screen reached from the login dialog. A known e-mail gets a new
 * password sent and closes the screen, while an empty or unknown e-mail is refused and the old
 * password keeps working. openForgotPassword walks the UI in order (login activity, footer link,
 * dialog, forgot link) and returns the activity showing ForgotPasswordFragment. Both tests type
 * into that fragment's view and read the outcome from alerts, toasts and a direct credential check
 * against the server.
 */
package com.galrolix.myrse.account;

import android.app.Dialog;
import android.view.View;

import com.galrolix.framework.activity.BaseActivity;
import com.galrolix.framework.activity.LoginActivity;
import com.galrolix.framework.fragment.ForgotPasswordFragment;
import com.galrolix.framework.utils.Resources;
import com.galrolix.myrse.AppTest;
import com.galrolix.myrse.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static com.galrolix.myrse.account.Account.expectAlert;
import static com.galrolix.myrse.account.Account.expectToast;
import static com.galrolix.myrse.account.Account.fragment;
import static com.galrolix.myrse.account.Account.serverAccepts;
import static com.galrolix.myrse.account.Account.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Forgot password, from the login dialog's link. */
public class ForgotPasswordTest extends AppTest {

	/** The login dialog's "forgot password" link opens the forgot password screen. */
	private BaseActivity openForgotPassword() throws Exception {
		LoginActivity login = launch();
		login.findViewById(R.id.tvFooter).performClick();
		// The footer click shows the login dialog, and getLatestDialog picks it up so that its
		// forgot-password link can be clicked.
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.tvForgotPassword).performClick();
		return Account.reach(login, ForgotPasswordFragment.class);
	}

	@Test
	public void forgotPasswordSendsANewOne() throws Exception {
		BaseActivity screen = openForgotPassword();
		View view = fragment(screen).getView();
		assertTrue(texts(view).contains(Resources.StringResources.FORGOT_PASSWORD_HEADER(false)));
		type(view, R.id.etEmail, "jane@example.org");
		view.findViewById(R.id.btValid).performClick();
		expectToast(Resources.StringResources.FORGOT_PASSWORD_EMAIL_SENT);
		// A known e-mail ends the flow: the screen finishes right after the toast.
		assertTrue(screen.isFinishing());
		// the server replaced the password (the new one goes out by mail)
		assertFalse(serverAccepts("jane@example.org", "jane123"));
	}

	@Test
	public void emptyOrUnknownEmailIsRefused() throws Exception {
		BaseActivity screen = openForgotPassword();
		View view = fragment(screen).getView();
		// With the field left empty the refusal comes as an alert, while the unknown e-mail below
		// comes back as a toast.
		view.findViewById(R.id.btValid).performClick();
		expectAlert(Resources.StringResources.SUBSCRIPTION_EMAIL_EMPTY);

		type(view, R.id.etEmail, "nobody@example.org");
		view.findViewById(R.id.btValid).performClick();
		expectToast("Unknown account");
		// A refused e-mail keeps the screen open and leaves the existing account's password as it
		// was.
		assertFalse(screen.isFinishing());
		assertTrue(serverAccepts("jane@example.org", "jane123"));
	}
}
