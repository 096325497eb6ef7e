/*
 * A ListView with a scroll-to-top that first jumps near the top and then smooth-scrolls the rest.
 */
package com.galrolix.framework.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewConfiguration;
import android.widget.ListView;

public class GalrolixListView extends ListView{
	private static final int SCROLL_GAP = 12;
	private static final int SCROLL_FRICTION_RATIO = 1000000;
	
	public GalrolixListView(Context context){
		super(context);
	}
	
	public GalrolixListView(Context context, AttributeSet attrs){
		super(context, attrs);
	}
	
	public GalrolixListView(Context context, AttributeSet attrs, int defStyle){
		super(context, attrs, defStyle);
	}
	
	public void displayFooter(boolean display){
	}
	
	/**
	 * From far down the list, the view jumps to row 12 and smooth-scrolls only from there. For
	 * example, with row 40 first visible, it selects 12 and then scrolls to 0. Friction is raised
	 * for the scroll calls and then reset to the system default, not to any earlier value.
	 */
	public void scrollToFirst(){
		setFriction(ViewConfiguration.getScrollFriction() * SCROLL_FRICTION_RATIO);
		int firstVisiblePosition = getFirstVisiblePosition();
		if (firstVisiblePosition > SCROLL_GAP){
			smoothScrollToPosition(firstVisiblePosition - 2);
			setSelection(SCROLL_GAP);
		}
		smoothScrollToPosition(0);
		setFriction(ViewConfiguration.getScrollFriction());
	}

}
