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
			if (System.getProperty("dump") != null) for (java.util.Map.Entry<Thread, StackTraceElement[]> e : Thread.getAllStackTraces().entrySet()) { System.out.println("THREAD " + e.getKey().getName()); for (StackTraceElement el : e.getValue()) System.out.println("    " + el); }
			if (System.getProperty("tree") != null) tree(f.getView(), "");
			System.out.println("PROBE " + id + " -> " + f.getClass().getSimpleName() + " " + texts(f.getView()));
		}
	}

	static void tree(android.view.View v, String ind) {
		String id = "";
		try { if (v.getId() > 0) id = v.getResources().getResourceEntryName(v.getId()); } catch (Exception e) { }
		System.out.println("TREE " + ind + v.getClass().getSimpleName() + " " + id + " vis=" + v.getVisibility() + " " + v.getWidth() + "x" + v.getHeight() + (v instanceof android.widget.TextView ? " '" + ((android.widget.TextView) v).getText() + "'" : "") + (v instanceof android.widget.AdapterView ? " count=" + ((android.widget.AdapterView) v).getCount() : ""));
		if (v instanceof android.view.ViewGroup) for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) tree(((android.view.ViewGroup) v).getChildAt(i), ind + "  ");
	}
}
