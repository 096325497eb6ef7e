package com.galrolix.myrse.menu;

import android.support.v4.app.Fragment;

import com.galrolix.framework.activity.BaseActivity;
import com.galrolix.myrse.AppTest;
import com.galrolix.myrse.R;
import com.galrolix.myrse.fragment.AgendaFragment;

import org.junit.Test;

public class AgendaTest extends AppTest {

	@Test
	public void probe() throws Exception {
		long t0=System.currentTimeMillis();
		BaseActivity base = home();
		System.out.println("home at "+(System.currentTimeMillis()-t0));
		Menus.open(base, "AGENDA");
		idleUntil(() -> base.getSupportFragmentManager().findFragmentById(R.id.flMain) instanceof AgendaFragment);
		System.out.println("agenda at "+(System.currentTimeMillis()-t0));
		Fragment f = base.getSupportFragmentManager().findFragmentById(R.id.flMain);
		for (int i = 0; i < 100; i++) { idleUntil(() -> true); Thread.sleep(20); }
		System.out.println(texts(base.getWindow().getDecorView()));
	}
}
