package com.galrolix.myrse.feed;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.galrolix.framework.activity.BaseActivity;
import com.galrolix.framework.component.SlidingTabLayout;
import com.galrolix.myrse.AppTest;
import com.galrolix.myrse.R;
import com.galrolix.myrse.fragment.HomeFragment;

import org.junit.Test;

public class HomeTest extends AppTest {

	@Test
	public void explore() throws Exception {
		long t0 = System.currentTimeMillis();
		Thread tick = new Thread(() -> { try { while (true) { Thread.sleep(2000); System.out.println("TICK " + (System.currentTimeMillis() - t0)); } } catch (InterruptedException e) { } });
		tick.setDaemon(true);
		tick.start();
		BaseActivity base = home();
		System.out.println("T home " + (System.currentTimeMillis() - t0));
		HomeFragment home = (HomeFragment) base.getSupportFragmentManager().findFragmentById(R.id.flMain);
		SlidingTabLayout tabs = home.getView().findViewById(R.id.slidingTabs);
		ViewPager pager = home.getView().findViewById(R.id.viewPager);
		System.out.println("tabs " + tabs.getmTabStrip().getChildCount() + " pages " + pager.getAdapter().getCount());
		try { idleUntil(() -> texts(pager).toString().contains("forum")); } catch (AssertionError e) { }
		View lv = pager.findViewById(R.id.lvFeeds);
		System.out.println("pager " + pager.getWidth() + "x" + pager.getHeight() + " lv " + lv.getWidth() + "x" + lv.getHeight() + " shown " + lv.isShown());
		for (View v = lv; v != null && v.getParent() instanceof View; v = (View) v.getParent()) System.out.println("  " + v.getClass().getSimpleName() + " " + v.getWidth() + "x" + v.getHeight() + " vis " + v.getVisibility());
		System.out.println("T news " + (System.currentTimeMillis() - t0));
		System.out.println(texts(pager));
	}
}
