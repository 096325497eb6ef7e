package com.galrolix.myrse.chat;

import com.galrolix.framework.activity.BaseActivity;
import com.galrolix.myrse.AppTest;
import com.galrolix.myrse.R;
import com.galrolix.myrse.menu.Menus;

import org.junit.BeforeClass;
import org.junit.Test;

public class ChatTest extends AppTest {

	@BeforeClass
	public static void startProsody() throws Exception {
		Prosody.start();
	}

	@Test
	public void probe() throws Exception {
		BaseActivity base = home();
		Menus.open(base, "MY MESSAGES");
		for (int i = 0; i < 100; i++) { idleUntil(() -> true); Thread.sleep(20); }
		System.out.println(base.getSupportFragmentManager().findFragmentById(R.id.flMain));
		System.out.println(texts(base.getWindow().getDecorView()));
	}
}
