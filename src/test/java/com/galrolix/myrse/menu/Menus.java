package com.galrolix.myrse.menu;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.galrolix.framework.activity.BaseActivity;
import com.galrolix.framework.component.SlidingTabLayout;
import com.galrolix.myrse.R;

import java.util.ArrayList;
import java.util.List;

import static com.galrolix.myrse.AppTest.idleUntil;

/** Test helpers of the menu area: the home's More tab and its sections. */
public final class Menus {

	private Menus() {
	}

	/** Taps the home's last tab (More), then the menu row titled title, as a user does. */
	public static void open(BaseActivity base, String title) {
		View home = base.getSupportFragmentManager().findFragmentById(R.id.flMain).getView();
		SlidingTabLayout tabs = (SlidingTabLayout) home.findViewById(R.id.slidingTabs);
		ViewGroup strip = strip(tabs);
		strip.getChildAt(strip.getChildCount() - 1).performClick();
		idleUntil(() -> row(home, title) != null);
		row(home, title).performClick();
	}

	private static ViewGroup strip(ViewGroup tabs) {
		for (int i = 0; i < tabs.getChildCount(); i++) {
			View child = tabs.getChildAt(i);
			if (child instanceof ViewGroup && child.getClass().getSimpleName().equals("SlidingTabStrip"))
				return (ViewGroup) child;
			if (child instanceof ViewGroup) {
				ViewGroup inner = strip((ViewGroup) child);
				if (inner != null)
					return inner;
			}
		}
		return null;
	}

	/** The row of the More menu titled title, built as the menu list builds it. */
	private static View row(View home, String title) {
		for (int id : new int[]{R.id.lvMenuSlide1, R.id.lvMenuSlide2}) {
			for (ListView lv : lists(home, id)) {
				ListAdapter adapter = lv.getAdapter();
				if (adapter == null)
					continue;
				for (int i = 0; i < adapter.getCount(); i++) {
					View row = adapter.getView(i, null, lv);
					if (AppTestTexts.contains(row, title))
						return row;
				}
			}
		}
		return null;
	}

	private static List<ListView> lists(View root, int id) {
		List<ListView> out = new ArrayList<>();
		collect(root, id, out);
		return out;
	}

	private static void collect(View v, int id, List<ListView> out) {
		if (v.getId() == id && v instanceof ListView)
			out.add((ListView) v);
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				collect(((ViewGroup) v).getChildAt(i), id, out);
	}

	private static final class AppTestTexts {
		static boolean contains(View v, String text) {
			return com.galrolix.myrse.AppTest.texts(v).contains(text);
		}
	}
}
