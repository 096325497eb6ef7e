/*
 * Pull-to-refresh list that exposes its inner ListView and forwards common list calls to it. At
 * construction it reads the divider and divider height from the XML attributes and adds one
 * vertical LinearLayout as a list header. addHeaderView then stacks headers inside that container
 * instead of adding them to the list. When autoScrollDown is set, each size change selects the end
 * of the list. scrollToFirst combines a temporary friction change with a jump to a nearby row to
 * reach the top quickly.
 */
package com.galrolix.framework.component.pulltorefresh;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

public class GalrolixPullToRefreshListView extends PullToRefreshListView {

	/**
	 * Multiplier applied to the platform scroll friction while scrollToFirst runs.
	 */
	private static final int SCROLL_FRICTION_RATIO = 100000;
	/**
	 * Row that scrollToFirst jumps to before its smooth scroll, used when the first visible row is
	 * further down than this.
	 */
	private static final int SCROLL_GAP = 12;

	/**
	 * When true, onSizeChanged selects the end of the list on every size change.
	 */
	private boolean autoScrollDown = false;
	private boolean autoScrollDownOnce = false;

	/**
	 * Vertical container added once as a list header; every view passed to addHeaderView goes
	 * inside it.
	 */
	private LinearLayout mainHeaderView;

	public GalrolixPullToRefreshListView(Context context) {
		super(context);
		init(null);
	}

	public GalrolixPullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(attrs);
	}

	public GalrolixPullToRefreshListView(Context context, PullToRefreshBase.Mode mode) {
		super(context, mode);
		init(null);
	}

	public GalrolixPullToRefreshListView(Context context, PullToRefreshBase.Mode mode,
			PullToRefreshBase.AnimationStyle style) {
		super(context, mode, style);
		init(null);
	}

	public ListView getListView() {
		return getRefreshableView();
	}

	/**
	 * Values are read by their index in the int array: index 0 is the divider and index 1 its
	 * height. With null attrs the height falls back to 0 and the drawable to null.
	 */
	private void init(AttributeSet attrs) {
		TypedArray arr = getContext().obtainStyledAttributes(attrs, new int[] {
				android.R.attr.divider,
				android.R.attr.dividerHeight
			});

		int dividerHeight = arr.getDimensionPixelSize(1, 0);
		getRefreshableView().setDividerHeight(dividerHeight);

		Drawable dividerDrawable = arr.getDrawable(0);
		getRefreshableView().setDivider(dividerDrawable);

		mainHeaderView = new LinearLayout(getContext());
		mainHeaderView.setOrientation(LinearLayout.VERTICAL);
		mainHeaderView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
				AbsListView.LayoutParams.WRAP_CONTENT));
		getListView().addHeaderView(mainHeaderView);

		// The TypedArray must be recycled once its values are read; nothing reads it after this
		// line.
		arr.recycle();
	}

	public int getCount() {
		return getListView().getCount();
	}

	public void setSelection(int position) {
		getListView().setSelection(position);
	}

	public void setDivider(Drawable divider) {
		getListView().setDivider(divider);
	}

	public int getFirstVisiblePosition() {
		return getListView().getFirstVisiblePosition();
	}

	public int getLastVisiblePosition() {
		return getListView().getLastVisiblePosition();
	}

	public ListAdapter getAdapter() {
		return getListView().getAdapter();
	}

	/**
	 * Layout params of another type are rebuilt as AbsListView.LayoutParams from their width and
	 * height before the view enters the list. A view with no params is passed on unchanged.
	 */
	public void addFooterView(View footer) {
		if (footer.getLayoutParams() != null && !(footer.getLayoutParams() instanceof AbsListView.LayoutParams)) {
			AbsListView.LayoutParams newParams = new AbsListView.LayoutParams(footer.getLayoutParams());
			footer.setLayoutParams(newParams);
		}
		getListView().addFooterView(footer);
	}

	/**
	 * Uses the same params conversion, but the header is added to mainHeaderView. All headers
	 * therefore share one list row and stack vertically in call order.
	 */
	public void addHeaderView(View header) {
		if (header.getLayoutParams() != null && !(header.getLayoutParams() instanceof AbsListView.LayoutParams)) {
			AbsListView.LayoutParams newParams = new AbsListView.LayoutParams(header.getLayoutParams());
			header.setLayoutParams(newParams);
		}
		mainHeaderView.addView(header);
	}

	/**
	 * Converts the footer's params the same way as addFooterView before asking the list to remove
	 * it.
	 */
	public void removeFooterView(View footer) {
		if (footer.getLayoutParams() != null && !(footer.getLayoutParams() instanceof AbsListView.LayoutParams)) {
			AbsListView.LayoutParams newParams = new AbsListView.LayoutParams(footer.getLayoutParams());
			footer.setLayoutParams(newParams);
		}
		getListView().removeFooterView(footer);
	}

	public int getFooterViewsCount() {
		return getListView().getFooterViewsCount();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		Log.d("TEST", "GalrolixPullToRefreshListView.onSizeChanged");
		// Selects getCount() - 1 and then getCount(). getCount includes header and footer rows, so
		// with 11 counted rows it selects 10, then 11.
		if (autoScrollDown) {
			Log.d("TEST", "GalrolixPullToRefreshListView.onSizeChanged : autoScrollDown");
			setSelection(getCount() - 1);
			setSelection(getCount());
			if (autoScrollDownOnce) {
				setAutoScrollDown(false, false);
			}
		}
		if (!autoScrollDown && autoScrollDownOnce) {
			setAutoScrollDown(true, false);
		}

	}

	public boolean isAutoScrollDown() {
		return autoScrollDown;
	}

	/**
	 * Stores the flag that onSizeChanged reads on each later size change.
	 */
	public void setAutoScrollDown(boolean autoScrollDown, boolean once) {
		this.autoScrollDown = autoScrollDown;
	}

	public void setSelectionFromTop(int position, int y) {
		getListView().setSelectionFromTop(position, y);
	}

	/**
	 * Shows the text as the last-updated label of the refresh indicator, through the loading
	 * layout proxy.
	 */
	public void setDefaultText(String text) {
		getLoadingLayoutProxy().setLastUpdatedLabel(text);
	}

	/**
	 * Friction is raised SCROLL_FRICTION_RATIO times above the platform value during the scroll
	 * calls and then set back to the platform value. If the first visible row is beyond
	 * SCROLL_GAP, the selection first jumps to row SCROLL_GAP so the smooth scroll to 0 starts
	 * near the top. For example, with the first visible row at 40 it starts a scroll toward 38,
	 * jumps to row 12, then scrolls from there to row 0.
	 */
	public void scrollToFirst() {
		if (getListView() != null) {
			getListView().setFriction(SCROLL_FRICTION_RATIO *
					ViewConfiguration.getScrollFriction());
			int first = getListView().getFirstVisiblePosition();
			if (first > SCROLL_GAP) {
				getListView().smoothScrollToPosition(first - 2);
				getListView().setSelection(SCROLL_GAP);
			}
			getListView().smoothScrollToPosition(0);
			getListView().setFriction(ViewConfiguration.getScrollFriction());
			getListView().smoothScrollToPosition(0);
		}
	}

}
