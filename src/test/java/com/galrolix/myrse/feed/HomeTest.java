package com.galrolix.myrse.feed;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Spinner;

import com.galrolix.framework.activity.BaseActivity;
import com.galrolix.framework.component.SlidePageView;
import com.galrolix.framework.component.SlidingTabLayout;
import com.galrolix.framework.fragment.SlidePagerFragment;
import com.galrolix.framework.main.GalrolixApp;
import com.galrolix.myrse.AppTest;
import com.galrolix.myrse.R;
import com.galrolix.myrse.fragment.HomeFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home screen's tabs and the right drawer's filters. */
@Config(qualifiers = "w360dp-h1400dp")
public class HomeTest extends AppTest {

	// ////////////////////////////////////////////////////////////////////////////
	// / Helpers (the feed tests share them)

	static HomeFragment homeFragment(BaseActivity base) {
		return (HomeFragment) base.getSupportFragmentManager().findFragmentById(R.id.flMain);
	}

	static ViewPager pager(BaseActivity base) {
		return homeFragment(base).getView().findViewById(R.id.viewPager);
	}

	/** Taps the home tab at this index, as a user does. */
	static void tab(BaseActivity base, int index) {
		SlidingTabLayout tabs = homeFragment(base).getView().findViewById(R.id.slidingTabs);
		tabs.getmTabStrip().getChildAt(index).performClick();
		idleUntil(() -> pager(base).getCurrentItem() == index);
	}

	/** The page the tab at this index shows (its current sub-page). */
	static SlidePageView page(BaseActivity base, int index) {
		return ((SlidePagerFragment.SlidePagerAdapter) pager(base).getAdapter()).getPageElement(index).getPageView();
	}

	/** The frame around a page: its sub-page spinner and filter button. */
	static View frame(SlidePageView page) {
		return (View) page.getView().getParent().getParent();
	}

	/** Picks a sub-page in the spinner above a page, as a user does. */
	static void subPage(BaseActivity base, int index, int position) {
		Spinner spinner = frame(page(base, index)).findViewById(R.id.spinnerFilter);
		spinner.setSelection(position);
		idleUntil(() -> ((SlidePagerFragment.SlidePagerAdapter) pager(base).getAdapter()).getPageElement(index).getListSlidePageView()
				.get(position) == page(base, index) && frame(page(base, index)).isShown());
	}

	/** Opens the right drawer with the filter button above a page; returns the drawer's list. */
	static ListView openFilters(BaseActivity base, SlidePageView page) {
		ViewGroup menu = base.findViewById(R.id.sv_right_menu);
		touch(frame(page).findViewById(R.id.ll_filter_button));
		idleUntil(() -> menu.getChildAt(0) == page.getRightMenuContentView()
				&& ((ViewGroup) menu.findViewById(R.id.ll_content)).getChildCount() > 0);
		// The drawer slides in as it is drawn; Robolectric draws no frame, so the slide is completed at once.
		DrawerLayout drawer = base.findViewById(R.id.drawer_layout);
		drawer.openDrawer(Gravity.RIGHT, false);
		idleUntil(() -> drawer.isDrawerOpen(Gravity.RIGHT));
		return (ListView) ((ViewGroup) menu.findViewById(R.id.ll_content)).getChildAt(0);
	}

	/** Taps the filter entry with this label in the drawer's list, once the page has loaded. */
	static void pick(ListView filters, String label) {
		atRest();
		for (int i = 0; i < filters.getChildCount(); i++) {
			View row = filters.getChildAt(i);
			if (texts(row).contains(label)) {
				filters.performItemClick(row, filters.getFirstVisiblePosition() + i, filters.getItemIdAtPosition(i));
				// the drawer slides out as frames are drawn (the host draws none)
				DrawerLayout drawer = filters.getRootView().findViewById(R.id.drawer_layout);
				idleUntil(() -> {
					drawer.computeScroll();
					return !drawer.isDrawerVisible(Gravity.RIGHT);
				});
				return;
			}
		}
		throw new AssertionError("no filter " + label + " in " + texts(filters));
	}

	static List<String> drawerTexts(BaseActivity base) {
		return texts(base.findViewById(R.id.sv_right_menu));
	}

	// ////////////////////////////////////////////////////////////////////////////
	// / Tests

	@Test
	public void tabsAndTheirFilters() throws Exception {
		BaseActivity base = home();
		SlidingTabLayout tabs = homeFragment(base).getView().findViewById(R.id.slidingTabs);
		// News, Good practices, Companies, Groups, More
		assertEquals(5, tabs.getmTabStrip().getChildCount());
		idleUntil(() -> texts(page(base, 0).getView()).contains("Le forum RSE ouvre ses inscriptions"));

		// Good practices, newest first, filtered by sector (list THEMES)
		tab(base, 1);
		idleUntil(() -> texts(page(base, 1).getView()).containsAll(Arrays.asList("Vélos de service", "Panneaux solaires sur le toit")));
		ListView sectors = openFilters(base, page(base, 1));
		assertEquals(Arrays.asList("Select sector", "All good practices", "Énergie", "Mobilité"), drawerTexts(base));
		pick(sectors, "Mobilité");
		idleUntil(() -> !texts(page(base, 1).getView()).contains("Panneaux solaires sur le toit"));
		assertTrue(texts(page(base, 1).getView()).contains("Vélos de service"));

		// Companies around me, filtered by sector (list CATEGORIES_COMPANIES)
		tab(base, 2);
		ListView companies = openFilters(base, page(base, 2));
		assertEquals(Arrays.asList("Select sector", "All companies", "Industrie", "Services"), drawerTexts(base));
		pick(companies, "All companies");

		// Groups: the feed of the groups Jane follows, filtered by one of them (list GROUPS)
		tab(base, 3);
		idleUntil(() -> texts(page(base, 3).getView()).contains("Qui vient à l'atelier compostage ?"));
		assertFalse(texts(page(base, 3).getView()).contains("Partagez vos retours sur le réemploi."));
		ListView groups = openFilters(base, page(base, 3));
		assertEquals(Arrays.asList("Select a group", "All groups", "Climat"), drawerTexts(base));
		pick(groups, "Climat");
		idleUntil(() -> texts(page(base, 3).getView()).contains("Qui vient à l'atelier compostage ?"));
		// ... and the actors, filtered by any group
		subPage(base, 3, 1);
		openFilters(base, page(base, 3));
		assertEquals(Arrays.asList("Select a group", "All groups", "Climat", "Économie circulaire"), drawerTexts(base));
	}

	@Test
	public void backGoesToNewsThenAsksBeforeLeaving() throws Exception {
		BaseActivity base = home();
		tab(base, 3);
		base.onBackPressed();
		idleUntil(() -> pager(base).getCurrentItem() == 0);
		assertFalse(base.isFinishing());
		// on the News tab, back asks before leaving; No stays
		base.onBackPressed();
		idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Do you want to leave the app?", shadowOf(ask).getMessage().toString());
		ask.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idleUntil(() -> !ask.isShowing());
		assertFalse(base.isFinishing());
		// Yes leaves for the launcher
		base.onBackPressed();
		idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != ask && ShadowAlertDialog.getLatestAlertDialog().isShowing());
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idleUntil(base::isFinishing);
		assertTrue(next(base).hasCategory(Intent.CATEGORY_HOME));
	}

	@Test
	public void aClosedScreenNoLongerHearsTheChat() throws Exception {
		ActivityController<BaseActivity> screen = Robolectric.buildActivity(BaseActivity.class, home().getIntent()).setup();
		List<?> listeners = ReflectionHelpers.getField(GalrolixApp.getInstance(), "xmppListeners");
		assertTrue(listeners.contains(screen.get()));
		screen.pause().stop().destroy();
		assertFalse(listeners.contains(screen.get()));
	}
}
