/*
 * Makes the grid report the height of all its rows, so it never scrolls itself inside a parent
 * that scrolls.
 */
package com.galrolix.framework.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * Grid view that takes the full height of all its rows, so it can sit inside a scrolling
 * container (profile sections) and show every item without scrolling itself.
 */
public class GalrolixGridView extends GridView {

	public GalrolixGridView(Context context) {
		super(context);
	}

	public GalrolixGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public GalrolixGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The largest AT_MOST height lets the grid measure every row.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		// Width keeps the parent's spec. The height size is shifted right by two because
		// MeasureSpec keeps its top two bits for the mode.
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
