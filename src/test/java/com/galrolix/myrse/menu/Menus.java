/*
 * Static test helpers shared by the menu tests. Most start from shown(), the fragment in
 * R.id.flMain. open taps the last tab of the home's sliding strip, then a menu row. rows,
 * rowTexts, row and tap search the visible AbsListViews that lists and collect gather, building
 * rows through the adapter when not all of them are laid out. waitFor and choose wrap AppTest's
 * idling so that frames and pending work run before a check or a spinner change.
 */
package com.galrolix.myrse.menu;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.Spinner;

import com.galrolix.framework.activity.BaseActivity;
import com.galrolix.framework.activity.LoginActivity;
import com.galrolix.myrse.AppTest;
import com.galrolix.myrse.R;
import com.galrolix.myrse.fragment.HomeFragment;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import static com.galrolix.myrse.AppTest.atRest;
import static com.galrolix.myrse.AppTest.idleUntil;

/** Test helpers of the menu area: the home's More tab, its sections and the lists they show. */
public final class Menus {

	/**
	 * No instances: every helper is static.
	 */
	private Menus() {
	}

	/**
	 * As AppTest.home(), keeping the home activity's controller so that a test can send the app to the
	 * background and bring it back as the system does.
	 */
	public static ActivityController<BaseActivity> homeController(String email, String password) throws Exception {
		// Logs in through the real login screen and builds the home activity from the intent it
		// starts, so the caller can later pause and stop it through the controller.
		LoginActivity login = AppTest.launch();
		AppTest.logIn(login, email, password);
		final Intent[] home = new Intent[1];
		idleUntil(() -> (home[0] = AppTest.next(login)) != null);
		ActivityController<BaseActivity> controller = Robolectric.buildActivity(BaseActivity.class, home[0]).setup();
		// atRest runs once the home fragment shows, so the caller starts from a settled screen.
		idleUntil(() -> shown(controller.get()) instanceof HomeFragment);
		atRest();
		return controller;
	}

	/** The fragment shown in the activity's main frame. */
	public static Fragment shown(BaseActivity base) {
		return base.getSupportFragmentManager().findFragmentById(R.id.flMain);
	}

	/** Taps the home's last tab (More), then the menu row titled title, as a user does. */
	public static void open(BaseActivity base, String title) {
		View home = shown(base).getView();
		ViewGroup strip = strip((ViewGroup) home.findViewById(R.id.slidingTabs));
		// The strip's last child is the More tab.
		strip.getChildAt(strip.getChildCount() - 1).performClick();
		// The home view is kept from before the tab click, so the menu rows must appear under that
		// same fragment view.
		waitFor(() -> row(home, title) != null);
		// row() is called again because the waitFor condition kept no reference to the row it
		// found.
		row(home, title).performClick();
	}

	/**
	 * Depth-first search for a child whose class simple name is SlidingTabStrip, so any class of
	 * that name matches. It returns null when there is none, and open then fails with a
	 * NullPointerException.
	 */
	private static ViewGroup strip(ViewGroup tabs) {
		for (int i = 0; i < tabs.getChildCount(); i++) {
			View child = tabs.getChildAt(i);
			if (!(child instanceof ViewGroup))
				continue;
			if (child.getClass().getSimpleName().equals("SlidingTabStrip"))
				return (ViewGroup) child;
			ViewGroup inner = strip((ViewGroup) child);
			if (inner != null)
				return inner;
		}
		return null;
	}

	/** As AppTest.idleUntil, letting the frames run too (layouts, list rows, spinner selections). */
	public static void waitFor(BooleanSupplier condition) {
		idleUntil(() -> {
			// Each poll advances the main looper by 20 ms before testing the condition.
			ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
			return condition.getAsBoolean();
		});
	}

	/** Picks entry i of the spinner under root, as a user does in its drop-down once the screen has loaded. */
	public static void choose(View root, int spinnerId, int i) {
		// Pending work is drained first, so the selection is applied to a settled screen.
		atRest();
		((Spinner) root.findViewById(spinnerId)).setSelection(i);
	}

	/**
	 * The rows of the visible lists under root: those on screen when the whole list is, else as their
	 * adapters build them (as the list does when the user scrolls to them).
	 */
	public static List<View> rows(View root) {
		List<View> out = new ArrayList<>();
		for (AbsListView list : lists(root)) {
			ListAdapter adapter = list.getAdapter();
			if (adapter == null)
				continue;
			// Laid-out children are used only when the list starts at position 0 and shows at
			// least every item; for example, 5 items with 3 children falls to the adapter branch.
			if (list.getFirstVisiblePosition() == 0 && list.getChildCount() >= adapter.getCount()) {
				for (int i = 0; i < list.getChildCount(); i++)
					out.add(list.getChildAt(i));
			} else {
				// Views built here are new and not attached to the list, so a click on one may do
				// nothing; tap handles that case.
				for (int i = 0; i < adapter.getCount(); i++)
					out.add(adapter.getView(i, null, list));
			}
		}
		return out;
	}

	/** The texts of the rows of the visible lists under root. */
	public static List<String> rowTexts(View root) {
		List<String> out = new ArrayList<>();
		for (View row : rows(root))
			out.addAll(AppTest.texts(row));
		return out;
	}

	/** The first row of a visible list under root that shows text, or null. */
	public static View row(View root, String text) {
		// Lists are searched in tree order and the first matching row wins.
		for (View row : rows(root))
			if (AppTest.texts(row).contains(text))
				return row;
		return null;
	}

	/** Taps the row showing text: its own click listener, else the list's item click. */
	public static void tap(View root, String text) {
		for (AbsListView list : lists(root)) {
			ListAdapter adapter = list.getAdapter();
			if (adapter == null)
				continue;
			for (int i = 0; i < adapter.getCount(); i++) {
				// Position relative to the first visible item; for example, item 7 with first
				// visible 5 is child 2.
				int shown = i - list.getFirstVisiblePosition();
				View row = shown >= 0 && shown < list.getChildCount() ? list.getChildAt(shown) : adapter.getView(i, null, list);
				if (!AppTest.texts(row).contains(text))
					continue;
				// performClick returns false when the row has no click listener, so the list's
				// item click runs instead with the row's position and id.
				if (!row.performClick())
					list.performItemClick(row, i, adapter.getItemId(i));
				return;
			}
		}
		// Reached when no list row shows text; the message lists every row text to help find the
		// cause.
		throw new AssertionError("no row " + text + " in " + rowTexts(root));
	}

	/** The visible lists under root. */
	public static List<AbsListView> lists(View root) {
		List<AbsListView> out = new ArrayList<>();
		collect(root, out);
		return out;
	}

	private static void collect(View v, List<AbsListView> out) {
		// Hidden or gone subtrees are skipped whole, along with every list inside them.
		if (v.getVisibility() != View.VISIBLE)
			return;
		if (v instanceof AbsListView)
			out.add((AbsListView) v);
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				collect(((ViewGroup) v).getChildAt(i), out);
	}
}
