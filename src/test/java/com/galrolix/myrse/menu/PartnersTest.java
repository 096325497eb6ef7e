package com.galrolix.myrse.menu;

import android.view.View;

import com.galrolix.framework.activity.BaseActivity;
import com.galrolix.myrse.AppTest;
import com.galrolix.myrse.fragment.CompanyFragment;
import com.galrolix.myrse.fragment.PartnersFragment;

import org.junit.Test;

import static com.galrolix.myrse.menu.Menus.*;

public class PartnersTest extends AppTest {

	@Test
	public void partnersListOpensAPartner() throws Exception {
		BaseActivity base = home();
		open(base, "PARTNERS");
		idleUntil(() -> shown(base) instanceof PartnersFragment);
		View partners = shown(base).getView();
		idleUntil(() -> rowTexts(partners).contains("Région"));
		System.out.println("PARTNERS " + rowTexts(partners) + texts(partners));
		row(partners, "Région").findViewById(com.galrolix.myrse.R.id.ivCover).performClick();
		idleUntil(() -> shown(base) instanceof CompanyFragment);
		for (int k = 0; k < 30; k++) { settle(); Thread.sleep(50); }
		System.out.println("PARTNER " + texts(shown(base).getView()) + rowTexts(shown(base).getView()));
	}
}
