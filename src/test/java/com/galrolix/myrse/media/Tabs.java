package com.galrolix.myrse.media;

import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

final class Tabs {
	static ViewGroup strip(ViewGroup tabs) {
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

	static <T extends View> T find(View v, Class<T> type) {
		if (type.isInstance(v) && v.isShown())
			return type.cast(v);
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				T t = find(((ViewGroup) v).getChildAt(i), type);
				if (t != null)
					return t;
			}
		return null;
	}

	/** A list header of the given type in a shown list under v. */
	static <T extends View> T header(View v, Class<T> type) {
		if (v instanceof ListView && v.isShown() && ((ListView) v).getAdapter() instanceof HeaderViewListAdapter) {
			ListView lv = (ListView) v;
			for (int i = 0; i < lv.getHeaderViewsCount(); i++) {
				View h = lv.getAdapter().getView(i, null, lv);
				if (type.isInstance(h))
					return type.cast(h);
			}
		}
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				T t = header(((ViewGroup) v).getChildAt(i), type);
				if (t != null)
					return t;
			}
		return null;
	}
}
