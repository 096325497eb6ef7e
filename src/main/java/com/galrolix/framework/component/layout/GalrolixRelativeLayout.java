/*
 * RelativeLayout subclass whose three constructors pass straight to RelativeLayout. Nothing is
 * overridden, so it lays out exactly like RelativeLayout.
 */
package com.galrolix.framework.component.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * The framework's RelativeLayout, used in layouts by its class name.
 */
public class GalrolixRelativeLayout extends RelativeLayout {

	public GalrolixRelativeLayout(Context context) {
		super(context);
	}

	/**
	 * This is the constructor that inflation from XML calls.
	 */
	public GalrolixRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public GalrolixRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
