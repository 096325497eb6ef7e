package com.galrolix.myrse.media;

import android.view.View;
import android.view.ViewGroup;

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
}
