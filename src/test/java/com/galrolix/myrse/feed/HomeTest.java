package com.galrolix.myrse.feed;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import com.galrolix.framework.activity.BaseActivity;
import com.galrolix.framework.component.SlidePageView;
import com.galrolix.framework.component.SlidingTabLayout;
import com.galrolix.framework.fragment.SlidePagerFragment;
import com.galrolix.myrse.AppTest;
import com.galrolix.myrse.R;
import com.galrolix.myrse.fragment.HomeFragment;

import org.junit.Test;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class HomeTest extends AppTest {

	/** The home fragment of the home screen. */
	static HomeFragment homeFragment(BaseActivity base) {
		return (HomeFragment) base.getSupportFragmentManager().findFragmentById(R.id.flMain);
	}

	static ViewPager pager(BaseActivity base) {
		return homeFragment(base).getView().findViewById(R.id.viewPager);
	}

	/** Taps the home tab at the given index, as a user does. */
	static void tab(BaseActivity base, int index) {
		SlidingTabLayout tabs = homeFragment(base).getView().findViewById(R.id.slidingTabs);
		tabs.getmTabStrip().getChildAt(index).performClick();
		idleUntil(() -> pager(base).getCurrentItem() == index);
	}

	/** The page the tab at this index shows (its current sub-page). */
	static SlidePageView page(BaseActivity base, int index) {
		return ((SlidePagerFragment.SlidePagerAdapter) pager(base).getAdapter()).getPageElement(index).getPageView();
	}

	/** Opens the right drawer of a page with its filter button; returns the drawer's list. */
	static ListView openFilters(BaseActivity base, SlidePageView page) {
		((View) page.getView().getParent().getParent()).findViewById(R.id.ll_filter_button).performClick();
		idleUntil(() -> base.findViewById(R.id.sv_right_menu).findViewById(R.id.ll_content) != null
				&& ((android.view.ViewGroup) base.findViewById(R.id.sv_right_menu).findViewById(R.id.ll_content)).getChildCount() > 0);
		return (ListView) ((android.view.ViewGroup) base.findViewById(R.id.sv_right_menu).findViewById(R.id.ll_content)).getChildAt(0);
	}

	static void printTree(View v, String indent) {
		System.out.println(indent + v.getClass().getSimpleName() + " " + v.getWidth() + "x" + v.getHeight() + " vis=" + v.getVisibility()
				+ (v instanceof android.widget.TextView ? " '" + ((android.widget.TextView) v).getText() + "'" : "")
				+ (v.getId() > 0 ? " id=" + v.getResources().getResourceEntryName(v.getId()) : ""));
		if (v instanceof android.view.ViewGroup)
			for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++)
				printTree(((android.view.ViewGroup) v).getChildAt(i), indent + "  ");
	}

	@Test
	public void tabsAndFilters() throws Exception {
		BaseActivity base = home();
		SlidingTabLayout tabs = homeFragment(base).getView().findViewById(R.id.slidingTabs);
		assertEquals(5, tabs.getmTabStrip().getChildCount());
		// News
		idleUntil(() -> texts(page(base, 0).getView()).contains("Le forum RSE ouvre ses inscriptions"));

		// Good practices, filtered by sector (THEMES)
		tab(base, 1);
		idleUntil(() -> texts(page(base, 1).getView()).contains("Vélos de service"));
		System.out.println("GP " + texts(page(base, 1).getView()));
		ListView sectors = openFilters(base, page(base, 1));
		org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(1000));
		printTree(base.findViewById(R.id.sv_right_menu), "D ");
		idleUntil(() -> texts(base.findViewById(R.id.sv_right_menu)).contains("Mobilité"));
		System.out.println("GP filters " + texts(base.findViewById(R.id.sv_right_menu)));
		View gpList = page(base, 1).getView();
		System.out.println("GP list " + gpList.getClass() + " " + gpList.getWidth() + "x" + gpList.getHeight());
		printTree(gpList, "");
	}
}
