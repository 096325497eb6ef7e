package com.galrolix.myrse.profile;

import android.support.v4.app.Fragment;

import com.galrolix.framework.activity.BaseActivity;
import com.galrolix.framework.controller.ShowProfileTask;
import com.galrolix.myrse.AppTest;
import com.galrolix.myrse.R;

import org.junit.Test;

public class ProbeTest extends AppTest {

	@Test
	public void probe() throws Exception {
		BaseActivity base = home();
		for (String ids : System.getProperty("ids", "400").split(",")) { long id = Long.parseLong(ids);
			Fragment before = base.getSupportFragmentManager().findFragmentById(R.id.flMain);
			new ShowProfileTask(id, null, base).executeAsync(null);
			try {
				idleUntil(() -> base.getSupportFragmentManager().findFragmentById(R.id.flMain) != before);
			} catch (Throwable t) { System.out.println(id + " no change " + t); t.printStackTrace(System.out); continue; }
			for (int i = 0; i < 150; i++) { idleUntil(() -> true); Thread.sleep(20); }
			Fragment f = base.getSupportFragmentManager().findFragmentById(R.id.flMain);
			System.out.println("PROBE " + id + " -> " + f.getClass().getSimpleName() + " " + texts(f.getView()));
		}
	}
}
