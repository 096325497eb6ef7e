package com.galrolix.myrse.menu;

import android.view.View;

import com.galrolix.framework.activity.BaseActivity;
import com.galrolix.framework.fragment.NotificationFragment;
import com.galrolix.myrse.AppTest;

import org.junit.Test;

import static com.galrolix.myrse.menu.Menus.*;

public class NotificationsTest extends AppTest {

	@Test
	public void probe() throws Exception {
		BaseActivity base = home();
		for (int k = 0; k < 40; k++) { settle(); Thread.sleep(50); }
		System.out.println("BADGE " + base.getNavBadge().getText() + " " + base.getNavBadge().getVisibility() + " one " + texts(base.getRightButtonOne()) + " two " + texts(base.getRightButtonTwo()));
		base.getRightButtonOne().performClick();
		idleUntil(() -> shown(base) instanceof NotificationFragment);
		View list = shown(base).getView();
		idleUntil(() -> !rowTexts(list).isEmpty());
		System.out.println("LIST " + rowTexts(list) + texts(list));
		tap(list, "Paul Martin vous suit");
		for (int k = 0; k < 60; k++) { settle(); Thread.sleep(50); }
		System.out.println("AFTER " + shown(base) + " " + texts(shown(base).getView()) + " BADGE " + base.getNavBadge().getText() + " " + base.getNavBadge().getVisibility());
		System.out.println("COUNT " + com.galrolix.framework.service.GalrolixService.class);
	}
}
