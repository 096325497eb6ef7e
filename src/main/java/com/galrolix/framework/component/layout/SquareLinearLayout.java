/*
 * LinearLayout that measures itself with its width spec in place of its height spec.
 */
package com.galrolix.framework.component.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * LinearLayout as high as it is wide.
 */
public class SquareLinearLayout extends LinearLayout {

	public SquareLinearLayout(Context context) {
		super(context);
	}

	public SquareLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SquareLinearLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * The height spec from the parent is ignored: with a width of 300 px the layout is measured as
	 * 300 by 300.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The width spec is given for both sides, so the children are measured in a square.
		super.onMeasure(widthMeasureSpec, widthMeasureSpec);
	}
}
