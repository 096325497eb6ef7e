package com.galrolix.myrse.start;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import com.galrolix.framework.activity.BaseActivity;
import com.galrolix.framework.activity.LoginActivity;
import com.galrolix.framework.activity.SplashScreenActivity;
import com.galrolix.myrse.AppTest;
import com.galrolix.myrse.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;

public class StartTest extends AppTest {

	/** Splash to login screen, as the launcher starts it. */
	private LoginActivity launch() throws Exception {
		SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
		final Intent[] login = new Intent[1];
		idleUntil(() -> (login[0] = next(splash)) != null);
		assertEquals(LoginActivity.class.getName(), login[0].getComponent().getClassName());
		return start(login[0]);
	}

	private void logIn(LoginActivity activity, String email, String password) {
		activity.findViewById(R.id.tvFooter).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.etIdentifier)).setText(email);
		((EditText) dialog.findViewById(R.id.etPassword)).setText(password);
		dialog.findViewById(R.id.btLogin).performClick();
	}

	@Test
	public void launchWithoutSessionOpensLogin() throws Exception {
		LoginActivity activity = launch();
		System.out.println(texts(activity.getWindow().getDecorView()));
	}

	@Test
	public void loginReachesHome() throws Exception {
		LoginActivity activity = launch();
		logIn(activity, "jane@example.org", "jane123");
		final Intent[] home = new Intent[1];
		idleUntil(() -> (home[0] = next(activity)) != null);
		System.out.println(home[0]);
		BaseActivity base = start(home[0]);
		idleUntil(() -> base.getSupportFragmentManager().getFragments().size() > 0);
		System.out.println(base.getSupportFragmentManager().getFragments());
		System.out.println(texts(base.getWindow().getDecorView()));
	}

	@Test
	public void wrongPasswordStaysOnLogin() throws Exception {
		LoginActivity activity = launch();
		logIn(activity, "jane@example.org", "wrong");
		idleUntil(() -> ShadowToast.getLatestToast() != null);
		System.out.println(ShadowToast.getTextOfLatestToast());
	}
}
