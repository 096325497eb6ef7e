/*
 * Builds a popup menu of text entries. The constructor wraps one LinearLayout in a scroll view
 * that matches its orientation and puts that in a focusable PopupWindow. addActionItem appends one
 * TextView per QuickActionItem, and show drops the popup under an anchor view. The item list and
 * the layout's children grow together, so an item's index in actionItems equals its child index
 * and the position passed to the listener.
 */
package com.galrolix.framework.component.quickaction3d;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Popup list of action items shown under an anchor view, its items in a column (orientation 1) or
 * in a row (0). A click on an item closes the popup and reports the item's position and action id.
 */
public class QuickAction {

	/**
	 * @see #setOnActionItemClickListener(OnActionItemClickListener)
	 */
	public interface OnActionItemClickListener {
		void onItemClick(QuickAction source, int pos, int actionId);
	}

	private final Context context;
	private final PopupWindow popupWindow;
	private final LinearLayout tracks;
	/**
	 * Kept in step with the children of tracks; only its size is read, and that size gives the
	 * next item's position.
	 */
	private final List<QuickActionItem> actionItems = new ArrayList<QuickActionItem>();
	private OnActionItemClickListener listener;

	/**
	 * @param orientation LinearLayout.HORIZONTAL (0) or LinearLayout.VERTICAL (1)
	 */
	public QuickAction(Context context, int orientation) {
		this.context = context;

		tracks = new LinearLayout(context);
		tracks.setOrientation(orientation);
		tracks.setBackgroundColor(Color.WHITE);

		ViewGroup scroller;
		// A row scrolls sideways and a column scrolls vertically; any orientation other than 0
		// gets the vertical ScrollView.
		if (orientation == LinearLayout.HORIZONTAL) {
			scroller = new HorizontalScrollView(context);
		} else {
			scroller = new ScrollView(context);
		}
		scroller.addView(tracks);

		// The last argument makes the popup focusable, so it takes key events such as back while
		// it is open.
		popupWindow = new PopupWindow(scroller, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// A background lets a touch outside the popup close it.
		popupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
		popupWindow.setOutsideTouchable(true);
	}

	public void setOnActionItemClickListener(OnActionItemClickListener listener) {
		this.listener = listener;
	}

	/**
	 * Adds the item at the end; its position is the number of items added before it.
	 */
	public void addActionItem(final QuickActionItem actionItem) {
		// Read before the add, so the first item gets 0, the second 1, and so on; the click
		// listener captures this value.
		final int pos = actionItems.size();
		actionItems.add(actionItem);

		// 12 dp converted to pixels for the current screen, e.g. 24 px at density 2.
		int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, context.getResources().getDisplayMetrics());
		TextView itemView = new TextView(context);
		itemView.setText(actionItem.getTitle());
		itemView.setTextColor(Color.BLACK);
		itemView.setGravity(Gravity.CENTER_VERTICAL);
		itemView.setPadding(padding, padding, padding, padding);
		itemView.setClickable(true);
		itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The popup closes first, so the listener runs with it already dismissed; with no
				// listener, a click only closes it.
				popupWindow.dismiss();
				if (listener != null) {
					listener.onItemClick(QuickAction.this, pos, actionItem.getActionId());
				}
			}
		});
		tracks.addView(itemView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	/**
	 * Shows the popup below the anchor, as wide as the anchor at least.
	 */
	public void show(View anchor) {
		// Set on every show because the anchor's width may change; an anchor not yet laid out has
		// width 0 and sets no minimum.
		tracks.setMinimumWidth(anchor.getWidth());
		popupWindow.showAsDropDown(anchor);
	}
}
