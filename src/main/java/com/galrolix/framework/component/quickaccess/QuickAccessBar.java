/*
 * Bar of quick-access tiles laid out inside ll_main. addQuickItemAccess sizes each tile to an
 * equal share of the width and records it. Tiles are placed and bound only when bind(profile)
 * runs. If more tiles are visible than nbMaxDisplayedItems, the last slot holds a more-items tile
 * that collects the overflow. The color, size and padding setters act on ll_main rather than on
 * the bar itself.
 */
package com.galrolix.framework.component.quickaccess;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.galrolix.framework.R;
import com.galrolix.framework.model.vo.Profile;
import com.galrolix.framework.utils.Resources;

import java.util.ArrayList;
import java.util.List;

public class QuickAccessBar extends LinearLayout {

	/**
	 * Number of slots that bind fills; when the visible tiles exceed it, the last slot goes to the
	 * more-items tile.
	 */
	private int nbMaxDisplayedItems = 3;
	private LinearLayout ll_main;
	/**
	 * Every registered tile, visible or not, in the order it was added.
	 */
	private List<QuickItemAccess> items;

	public QuickAccessBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Inflates into this view first, so that ll_main can then be found inside it.
		LayoutInflater.from(context).inflate(getLayoutId(), this, true);

		items = new ArrayList<QuickItemAccess>();
		ll_main = (LinearLayout) findViewById(R.id.ll_main_quick_access_bar);
		ll_main.setBackgroundColor(Color.TRANSPARENT);
	}

	public QuickAccessBar(Context context) {
		this(context, null);
	}

	private int getLayoutId() {
		return R.layout.quick_access_bar;
	}

	public void addQuickItemAccess(QuickItemAccess quickItemAccess) {
		// Width 0 with weight 1 gives every tile an equal share of the width. Rounded tiles also
		// get margins of 5 px at the sides and 10 px at top and bottom.
		LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1);
		if (quickItemAccess.isRounded()) {
			llp.setMargins(5, 10, 5, 10);
		}
		quickItemAccess.setLayoutParams(llp);
		// Only records the tile; it appears after the next bind.
		items.add(quickItemAccess);
	}

	public void bind(Profile profile) {
		bindItems(profile);
	}

	/**
	 * Rebuilds ll_main on each call and hides it when no tiles are registered. Otherwise it counts
	 * the visible tiles. For example, with the maximum at 3 and 5 visible tiles, tiles 0 and 1 are
	 * shown, and tiles 2, 3 and 4 go into the more-items tile in the third slot.
	 */
	private void bindItems(Profile profile) {
		if (items == null || items.isEmpty()) {
			ll_main.setVisibility(GONE);
		} else if (items.size() > 0) {
			// Clears the tiles left by a previous bind before they are added again.
			ll_main.removeAllViewsInLayout();
			int totalCount = items.size();
			int visibleCount = 0;

			// Find the true count of visible items
			List<QuickItemAccess> visiblesItems = new ArrayList<QuickItemAccess>();
			for (QuickItemAccess item : items) {
				if (item.isVisible()) {
					visibleCount++;
					visiblesItems.add(item);
				}
			}
			if (visibleCount > nbMaxDisplayedItems) {
				int currentItem;
				for (currentItem = 0; currentItem < nbMaxDisplayedItems - 1; currentItem++) {
					QuickItemAccess quickItemAccess = visiblesItems.get(currentItem);
					ll_main.addView(quickItemAccess);
					quickItemAccess.bind(profile, this);
				}
				QuickItemAccessMoreItems quickItemAccessMoreItems = new QuickItemAccessMoreItems(getContext());
				quickItemAccessMoreItems.setBackgroundColors(Color.WHITE, Resources.ColorResources.GRAY_DARK);
				quickItemAccessMoreItems.setContentColors(Color.BLACK, Color.WHITE);
				quickItemAccessMoreItems.getTv_title().setTextSize(20);
				quickItemAccessMoreItems.setLayoutParams(new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
				// currentItem continues from nbMaxDisplayedItems - 1, so every visible tile that
				// did not get its own slot joins the more-items tile.
				do {
					quickItemAccessMoreItems.addQuickItemAccess(visiblesItems.get(currentItem++));
				} while (currentItem < visibleCount);
				ll_main.addView(quickItemAccessMoreItems);
				quickItemAccessMoreItems.bind(profile, this);
			} else {
				// Adds every tile here, including invisible ones; their bind sets them GONE, so
				// they take no space.
				for (QuickItemAccess quickItemAccess : items) {
					ll_main.addView(quickItemAccess);
					quickItemAccess.bind(profile, this);
				}
			}
		}
	}

	public int getNbMaxDisplayedItems() {
		return nbMaxDisplayedItems;
	}

	public void setNbMaxDisplayedItems(int nbMaxDisplayedItems) {
		this.nbMaxDisplayedItems = nbMaxDisplayedItems;
	}

	public LinearLayout getLl_main() {
		return ll_main;
	}

	public void setLl_main(LinearLayout ll_main) {
		this.ll_main = ll_main;
	}

	/**
	 * Colors ll_main instead of the bar; the constructor starts ll_main transparent.
	 */
	@Override
	public void setBackgroundColor(int backgroundColor) {
		ll_main.setBackgroundColor(backgroundColor);
	}

	/**
	 * Edits ll_main's existing layout params in place, so ll_main must already have params.
	 */
	public void setHeight(int height) {
		this.ll_main.getLayoutParams().height = height;
	}

	public void setWidth(int width) {
		this.ll_main.getLayoutParams().width = width;
	}

	/********************************************************************************
	 * Setup the border of the main layout 
	 */
	public void setBorder(boolean hasBorder) {
		setBorder(hasBorder, hasBorder, hasBorder, hasBorder);
	}

	/**
	 * Each chosen side gets Resources.NumberResources.PADDING_BORDER of padding on ll_main and
	 * every other side gets 0, so each call replaces all four sides.
	 */
	public void setBorder(boolean borderLeft, boolean borderTop, boolean borderRight, boolean borderBottom) {
		ll_main.setPadding(
				borderLeft ? Resources.NumberResources.PADDING_BORDER : 0,
				borderTop ? Resources.NumberResources.PADDING_BORDER : 0,
				borderRight ? Resources.NumberResources.PADDING_BORDER : 0,
				borderBottom ? Resources.NumberResources.PADDING_BORDER : 0);
	}

}
