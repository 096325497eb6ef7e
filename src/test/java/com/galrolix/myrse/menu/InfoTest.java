package com.galrolix.myrse.menu;

import android.view.View;

import com.galrolix.framework.activity.BaseActivity;
import com.galrolix.myrse.AppTest;
import com.galrolix.myrse.fragment.ContactFragment;
import com.galrolix.myrse.fragment.FAQFragment;

import org.junit.Test;

import static com.galrolix.myrse.menu.Menus.*;

public class InfoTest extends AppTest {

	@Test
	public void practicalInformation() throws Exception {
		BaseActivity base = home();
		open(base, "PRACTICAL INFORMATION");
		idleUntil(() -> shown(base) instanceof ContactFragment);
		for (int k = 0; k < 60; k++) { settle(); Thread.sleep(50); }
		View v = shown(base).getView();
		System.out.println("CONTACT " + texts(v) + rowTexts(v));
	}

	@Test
	public void faq() throws Exception {
		BaseActivity base = home();
		open(base, "FAQ");
		idleUntil(() -> shown(base) instanceof FAQFragment);
		View v = shown(base).getView();
		idleUntil(() -> rowTexts(v).contains("Qu'est-ce que la RSE ?"));
		System.out.println("FAQ " + texts(v) + rowTexts(v));
	}
}
