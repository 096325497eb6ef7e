package com.galrolix.myrse.menu;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.galrolix.framework.activity.BaseActivity;
import com.galrolix.framework.component.SlidingTabLayout;
import com.galrolix.myrse.AppTest;
import com.galrolix.myrse.R;

import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static com.galrolix.myrse.AppTest.idleUntil;

/** Test helpers of the menu area: the home's More tab, its sections and the lists they show. */
public final class Menus {

	private Menus() {
	}

	/** The fragment shown in the activity's main frame. */
	public static android.support.v4.app.Fragment shown(BaseActivity base) {
		return base.getSupportFragmentManager().findFragmentById(R.id.flMain);
	}

	/** Taps the home's last tab (More), then the menu row titled title, as a user does. */
	public static void open(BaseActivity base, String title) {
		View home = shown(base).getView();
		ViewGroup strip = strip((ViewGroup) home.findViewById(R.id.slidingTabs));
		strip.getChildAt(strip.getChildCount() - 1).performClick();
		idleUntil(() -> row(home, title) != null);
		row(home, title).performClick();
	}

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

	/** Lets the main looper and the frames it draws run for a while (layouts, posted work). */
	public static void settle() {
		for (int i = 0; i < 10; i++)
			ShadowLooper.idleMainLooper(20, java.util.concurrent.TimeUnit.MILLISECONDS);
	}

	/** The rows of the visible lists under root, as their adapters build them for the screen. */
	public static List<View> rows(View root) {
		List<View> out = new ArrayList<>();
		for (AbsListView list : lists(root)) {
			ListAdapter adapter = list.getAdapter();
			if (adapter == null)
				continue;
			for (int i = 0; i < adapter.getCount(); i++)
				out.add(adapter.getView(i, null, list));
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
				View row = adapter.getView(i, null, list);
				if (!AppTest.texts(row).contains(text))
					continue;
				if (!row.performClick())
					list.performItemClick(row, i, adapter.getItemId(i));
				return;
			}
		}
		throw new AssertionError("no row " + text + " in " + rowTexts(root));
	}

	/** The visible lists under root. */
	public static List<AbsListView> lists(View root) {
		List<AbsListView> out = new ArrayList<>();
		collect(root, out);
		return out;
	}

	private static void collect(View v, List<AbsListView> out) {
		if (v.getVisibility() != View.VISIBLE)
			return;
		if (v instanceof AbsListView)
			out.add((AbsListView) v);
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				collect(((ViewGroup) v).getChildAt(i), out);
	}
}
