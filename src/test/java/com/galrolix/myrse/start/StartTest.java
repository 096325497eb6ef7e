package com.galrolix.myrse.start;

import com.galrolix.framework.activity.BaseActivity;
import com.galrolix.framework.activity.LoginActivity;
import com.galrolix.myrse.AppTest;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class StartTest extends AppTest {

	@Test
	public void launchWithoutSessionOpensLogin() throws Exception {
		LoginActivity activity = launch();
		System.out.println(texts(activity.getWindow().getDecorView()));
	}

	@Test
	public void loginReachesHome() throws Exception {
		BaseActivity base = home();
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
