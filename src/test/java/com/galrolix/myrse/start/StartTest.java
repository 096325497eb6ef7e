package com.galrolix.myrse.start;

import android.content.Intent;

import com.galrolix.framework.activity.LoginActivity;
import com.galrolix.framework.activity.SplashScreenActivity;
import com.galrolix.myrse.AppTest;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;

public class StartTest extends AppTest {

	@Test
	public void launchWithoutSessionOpensLogin() throws Exception {
		SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
		final Intent[] login = new Intent[1];
		idleUntil(() -> (login[0] = next(splash)) != null);
		assertEquals(LoginActivity.class.getName(), login[0].getComponent().getClassName());
		LoginActivity activity = start(login[0]);
		System.out.println(texts(activity.getWindow().getDecorView()));
	}
}
