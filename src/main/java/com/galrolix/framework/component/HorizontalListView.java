/*
 * Adapter view that places items in a row and keeps attached only those overlapping the viewport.
 * All placing happens in onLayout: it takes the scroll from a running fling or from drags, clamps
 * it, and detaches children that left the viewport into recycledViews. It then adds items on
 * either side through obtainView and lays the row out. The gesture listener only changes scrollPos
 * or starts a fling and requests a layout; while a fling runs, each layout posts the next one.
 */
package com.galrolix.framework.component;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

import java.util.LinkedList;
import java.util.Queue;

/**
 * List of adapter views laid out side by side and scrolled horizontally by dragging or flinging.
 * Only the visible items are attached; views leaving the screen are offered back to the adapter
 * as convert views. A tap on an item goes to the OnItemClickListener.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

	private ListAdapter adapter;

	/** Adapter position of the first attached child. */
	private int firstPosition = 0;
	/** Left edge of the first attached child, in content coordinates. */
	private int firstLeft = 0;
	/** Horizontal scroll of the content. */
	private int scrollPos = 0;
	/** Largest scroll, known once the last item has been laid out. */
	private int maxScroll = Integer.MAX_VALUE;
	private boolean dataChanged = false;

	/**
	 * Detached children; obtainView and onMeasure offer the head of this queue to the adapter as
	 * its convert view, and the adapter may use it or return a new view.
	 */
	private final Queue<View> recycledViews = new LinkedList<View>();
	private final Scroller scroller;
	private final GestureDetector gestureDetector;

	private final DataSetObserver dataObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			dataChanged = true;
			invalidate();
			requestLayout();
		}

		@Override
		public void onInvalidated() {
			reset();
			invalidate();
			requestLayout();
		}
	};

	public HorizontalListView(Context context) {
		this(context, null);
	}

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		scroller = new Scroller(context);
		gestureDetector = new GestureDetector(context, new GestureListener());
	}

	@Override
	public ListAdapter getAdapter() {
		return adapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (this.adapter != null) {
			this.adapter.unregisterDataSetObserver(dataObserver);
		}
		this.adapter = adapter;
		if (adapter != null) {
			adapter.registerDataSetObserver(dataObserver);
		}
		reset();
		requestLayout();
	}

	@Override
	public View getSelectedView() {
		// No selection in this list.
		return null;
	}

	@Override
	public void setSelection(int position) {
		// No selection in this list.
	}

	/**
	 * Detaches every child into recycledViews and forgets the scroll and the end, so the next
	 * layout refills from position 0; onLayout puts scrollPos back itself when only the data
	 * changed.
	 */
	private synchronized void reset() {
		for (int i = 0; i < getChildCount(); i++) {
			recycledViews.offer(getChildAt(i));
		}
		removeAllViewsInLayout();
		firstPosition = 0;
		firstLeft = 0;
		scrollPos = 0;
		maxScroll = Integer.MAX_VALUE;
		scroller.forceFinished(true);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// A wrap_content height takes the height of the first item.
		if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY && adapter != null && adapter.getCount() > 0) {
			// The first item is measured with the offered width and no height limit, then returned
			// to recycledViews so the first layout can reuse it.
			View child = adapter.getView(0, recycledViews.poll(), this);
			measureItem(child, MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			recycledViews.offer(child);
			int height = child.getMeasuredHeight() + getPaddingTop() + getPaddingBottom();
			if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST) {
				height = Math.min(height, MeasureSpec.getSize(heightMeasureSpec));
			}
			setMeasuredDimension(getMeasuredWidth(), height);
		}
	}

	/**
	 * A fixed width is exact, match_parent takes parentWidth once it is known, and anything else
	 * measures unconstrained. E.g. width 120 gives EXACTLY 120; match_parent with parentWidth 0,
	 * before the first layout, falls to UNSPECIFIED.
	 */
	private void measureItem(View child, int parentWidth, int heightSpec) {
		ViewGroup.LayoutParams params = child.getLayoutParams();
		if (params == null) {
			params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
			child.setLayoutParams(params);
		}
		int widthSpec;
		if (params.width > 0) {
			widthSpec = MeasureSpec.makeMeasureSpec(params.width, MeasureSpec.EXACTLY);
		} else if (params.width == ViewGroup.LayoutParams.MATCH_PARENT && parentWidth > 0) {
			widthSpec = MeasureSpec.makeMeasureSpec(parentWidth, MeasureSpec.EXACTLY);
		} else {
			widthSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		}
		child.measure(widthSpec, heightSpec);
	}

	/**
	 * Height inside the padding: a fixed height is exact, wrap_content may use up to the inner
	 * height, and match_parent or no params fill it. E.g. a 200 tall list with padding 10 and 10
	 * gives a wrap_content item AT_MOST 180.
	 */
	private int childHeightSpec(View child) {
		int height = getHeight() - getPaddingTop() - getPaddingBottom();
		ViewGroup.LayoutParams params = child.getLayoutParams();
		if (params != null && params.height > 0) {
			return MeasureSpec.makeMeasureSpec(params.height, MeasureSpec.EXACTLY);
		}
		if (params != null && params.height == ViewGroup.LayoutParams.WRAP_CONTENT) {
			return MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST);
		}
		return MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
	}

	private View obtainView(int position) {
		View child = adapter.getView(position, recycledViews.poll(), this);
		ViewGroup.LayoutParams params = child.getLayoutParams();
		if (params == null) {
			params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
		}
		child.setLayoutParams(params);
		measureItem(child, getWidth(), childHeightSpec(child));
		return child;
	}

	@Override
	protected synchronized void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);

		if (adapter == null) {
			return;
		}

		if (dataChanged) {
			// Rebuilt from the same scroll position; the end is measured again.
			int oldScroll = scrollPos;
			reset();
			scrollPos = oldScroll;
			dataChanged = false;
		}

		// A running fling sets the scroll; drags have already changed scrollPos in onScroll.
		if (scroller.computeScrollOffset()) {
			scrollPos = scroller.getCurrX();
		}
		if (scrollPos < 0) {
			scrollPos = 0;
			scroller.forceFinished(true);
		}
		// maxScroll stays at MAX_VALUE until the last item has been placed, so until then only the
		// left edge clamps.
		if (scrollPos > maxScroll) {
			scrollPos = maxScroll;
			scroller.forceFinished(true);
		}

		int width = getWidth() - getPaddingLeft() - getPaddingRight();
		int count = adapter.getCount();

		// Drop the children that left the viewport on either side.
		while (getChildCount() > 0 && firstLeft + getChildAt(0).getMeasuredWidth() <= scrollPos) {
			View child = getChildAt(0);
			firstLeft += child.getMeasuredWidth();
			firstPosition++;
			recycledViews.offer(child);
			removeViewInLayout(child);
		}
		int lastRight = firstLeft;
		for (int i = 0; i < getChildCount(); i++) {
			lastRight += getChildAt(i).getMeasuredWidth();
		}
		// A last child whose left edge is at or past the viewport's right edge is out of sight.
		while (getChildCount() > 0 && lastRight - getChildAt(getChildCount() - 1).getMeasuredWidth() >= scrollPos + width) {
			View child = getChildAt(getChildCount() - 1);
			lastRight -= child.getMeasuredWidth();
			recycledViews.offer(child);
			removeViewInLayout(child);
		}
		if (getChildCount() == 0) {
			if (firstPosition >= count) {
				firstPosition = 0;
				firstLeft = 0;
				scrollPos = 0;
			}
			lastRight = firstLeft;
		}

		// Fill to the right, then to the left.
		int nextPosition = firstPosition + getChildCount();
		while (lastRight < scrollPos + width && nextPosition < count) {
			View child = obtainView(nextPosition);
			addViewInLayout(child, -1, child.getLayoutParams(), true);
			lastRight += child.getMeasuredWidth();
			nextPosition++;
		}
		// Scrolling back: each item added before the first moves firstLeft left by its width,
		// until firstLeft reaches scrollPos or position 0 is attached.
		while (firstLeft > scrollPos && firstPosition > 0) {
			View child = obtainView(firstPosition - 1);
			addViewInLayout(child, 0, child.getLayoutParams(), true);
			firstPosition--;
			firstLeft -= child.getMeasuredWidth();
		}

		// Every item up to the last is placed, so the end is known: maxScroll is how far the row
		// runs past the inner width, or 0 when it fits. E.g. lastRight 900, width 600: maxScroll
		// 300.
		if (nextPosition >= count) {
			maxScroll = Math.max(0, lastRight - width);
			if (scrollPos > maxScroll) {
				scrollPos = maxScroll;
				scroller.forceFinished(true);
			}
		}

		// Content coordinates become view coordinates by subtracting the scroll and adding the
		// left padding.
		int x = firstLeft - scrollPos + getPaddingLeft();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			int childWidth = child.getMeasuredWidth();
			child.layout(x, getPaddingTop(), x + childWidth, getPaddingTop() + child.getMeasuredHeight());
			x += childWidth;
		}

		// The Scroller only advances when computeScrollOffset is called, so a layout is posted
		// while it runs; each layout reads the next offset.
		if (!scroller.isFinished()) {
			post(new Runnable() {
				@Override
				public void run() {
					requestLayout();
				}
			});
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// The detector sees every event, including those a child consumes, so drags and taps over
		// children still scroll and click the list.
		boolean handled = gestureDetector.onTouchEvent(ev);
		return super.dispatchTouchEvent(ev) || handled;
	}

	private class GestureListener extends GestureDetector.SimpleOnGestureListener {

		@Override
		public boolean onDown(MotionEvent e) {
			scroller.forceFinished(true);
			return true;
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			// A horizontal drag belongs to this list, not to a scrolling parent.
			if (Math.abs(distanceX) > Math.abs(distanceY) && getParent() != null) {
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			synchronized (HorizontalListView.this) {
				// distanceX is the previous x minus the current one, so dragging left raises the
				// scroll; onLayout clamps the result.
				scrollPos += (int) distanceX;
			}
			requestLayout();
			return true;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			synchronized (HorizontalListView.this) {
				int max = maxScroll == Integer.MAX_VALUE ? Integer.MAX_VALUE / 2 : maxScroll;
				// The velocity is negated because a leftward fling moves forward through the
				// items; the range is 0 to max, which is a large bound while the end is unknown.
				scroller.fling(scrollPos, 0, (int) -velocityX, 0, 0, max, 0, 0);
			}
			requestLayout();
			return true;
		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			Rect rect = new Rect();
			for (int i = 0; i < getChildCount(); i++) {
				View child = getChildAt(i);
				child.getHitRect(rect);
				if (rect.contains((int) e.getX(), (int) e.getY())) {
					// Children are attached in adapter order from firstPosition, so the child
					// index gives the position.
					int position = firstPosition + i;
					performItemClick(child, position, adapter.getItemId(position));
					return true;
				}
			}
			return false;
		}
	}
}
