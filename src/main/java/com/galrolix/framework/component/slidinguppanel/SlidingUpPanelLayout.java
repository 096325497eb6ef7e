/*
 * Positions a main view and a sliding panel, and reduces drags, programmatic requests and
 * measurement to one panel top, stored as mSlideOffset. onMeasure fixes the slide range, which is
 * the panel height minus its collapsed part, and onLayout places the panel from the stored offset.
 * Every move goes through onPanelMoved, which updates the offset and the main view's parallax
 * translation; this covers drags, settles run by the ViewDragHelper and layout passes.
 * onInterceptTouchEvent decides per gesture whether the helper may capture the panel, while the
 * callback clamps the drag and picks a rest target on release. Once the helper is idle,
 * dispatchRestState tells the listener where the panel rests; requests made before the first
 * layout are stored and dispatched after it.
 */
package com.galrolix.framework.component.slidinguppanel;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.galrolix.framework.R;

/**
 * Layout with a main view (first child) and a panel (second child) that slides up over it from the
 * bottom. Collapsed, only the panel's top "panel height" shows; expanded, the whole panel shows;
 * anchored, it rests in between. The slide offset runs from 0 (expanded) to 1 (collapsed); the
 * anchor point is an offset on that scale. The panel is dragged vertically (when sliding is
 * enabled) and settles expanded, anchored or collapsed; the listener hears each move and where it
 * comes to rest. Attribute paralaxOffset: how far the main view moves up as the panel opens.
 */
public class SlidingUpPanelLayout extends ViewGroup {

	/**
	 * Converted to pixels in the constructor; setPanelHeight takes pixels directly, without this
	 * conversion.
	 */
	private static final int DEFAULT_PANEL_HEIGHT = 68; // dp
	/**
	 * Converted to pixels and given to the drag helper as its minimum fling velocity; the helper
	 * reports slower releases to onViewReleased as a velocity of 0, which sends the panel to the
	 * nearest rest position.
	 */
	private static final int DEFAULT_MIN_FLING_VELOCITY = 400; // dp per second

	public interface PanelSlideListener {
		void onPanelSlide(View panel, float slideOffset);

		void onPanelCollapsed(View panel);

		void onPanelExpanded(View panel);

		void onPanelAnchored(View panel);
	}

	private enum SlideState {
		EXPANDED, COLLAPSED, ANCHORED
	}

	private int mPanelHeight;
	/**
	 * Pixels from the layout attribute; 0 means onPanelMoved never touches the main view's
	 * translation.
	 */
	private final int mParallaxOffset;
	private boolean mOverlayContent = false;
	private boolean mCanSlide = true;
	private boolean mIsUsingDragViewTouchEvents = false;
	private View mScrollableView;
	/**
	 * Pixels the scrollable view may be scrolled down and still count as being at its top.
	 */
	private int mScrollableViewOffset = 0;
	/**
	 * 0 means no anchor; setAnchorPoint only stores values strictly between 0 and 1.
	 */
	private float mAnchorPoint = 0f;

	/**
	 * Starts at 1, which matches the initial COLLAPSED state.
	 */
	private float mSlideOffset = 1f;
	/**
	 * Measured panel height minus mPanelHeight, in pixels; set by onMeasure.
	 */
	private int mSlideRange;
	private SlideState mSlideState = SlideState.COLLAPSED;

	/**
	 * True until the first onLayout after attaching; children have no sizes yet, so slideTo can
	 * only store the offset.
	 */
	private boolean mFirstLayout = true;
	/**
	 * Set by slideTo before the first layout; onLayout then posts dispatchRestState once.
	 */
	private boolean mPendingDispatch = false;
	/**
	 * Set while a slideTo animation may be running; the helper's idle callback clears it after
	 * doing the dispatch itself.
	 */
	private boolean mDispatchOnIdle = false;

	private final ViewDragHelper mDragHelper;
	private final int mTouchSlop;
	private PanelSlideListener mPanelSlideListener;
	private float mInitialMotionX;
	private float mInitialMotionY;
	/**
	 * True for the rest of a gesture that began off the panel or was left to the children; reset
	 * at the next ACTION_DOWN.
	 */
	private boolean mIsUnableToDrag;

	public SlidingUpPanelLayout(Context context) {
		this(context, null);
	}

	public SlidingUpPanelLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = context.getResources().getDisplayMetrics().density;
		// Rounds to the nearest pixel, e.g. 68 dp at density 2.625 is 178.5, plus 0.5 gives 179.
		mPanelHeight = (int) (DEFAULT_PANEL_HEIGHT * density + 0.5f);

		int parallaxOffset = 0;
		if (attrs != null) {
			TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.SlidingUpPanelLayout);
			parallaxOffset = ta.getDimensionPixelSize(R.styleable.SlidingUpPanelLayout_paralaxOffset, 0);
			ta.recycle();
		}
		mParallaxOffset = parallaxOffset;

		// A sensitivity of 0.5, where 1.0 is normal, makes the helper need a longer move than
		// usual before it starts a drag.
		mDragHelper = ViewDragHelper.create(this, 0.5f, new DragHelperCallback());
		mDragHelper.setMinVelocity(DEFAULT_MIN_FLING_VELOCITY * density);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	// ///////////////////////////
	// Settings
	// ///////////////////////////

	public void setPanelSlideListener(PanelSlideListener listener) {
		mPanelSlideListener = listener;
	}

	/**
	 * Height of the panel part shown when collapsed.
	 */
	public void setPanelHeight(int panelHeight) {
		// onMeasure uses this both for the main view's height and for the slide range.
		mPanelHeight = panelHeight;
		requestLayout();
	}

	/**
	 * Offset (0 expanded .. 1 collapsed) where the panel may rest between the two.
	 */
	public void setAnchorPoint(float anchorPoint) {
		// A value of 0, 1 or outside that range is ignored and leaves the previous anchor in
		// place.
		if (anchorPoint > 0 && anchorPoint < 1) {
			mAnchorPoint = anchorPoint;
		}
	}

	/**
	 * True: the main view takes the whole height, under the collapsed panel; false: it ends where
	 * the collapsed panel begins.
	 */
	public void setOverlayed(boolean overlayed) {
		mOverlayContent = overlayed;
		requestLayout();
	}

	/**
	 * Whether the user can drag the panel; expandPane and collapsePane work either way.
	 */
	public void setSlidingEnabled(boolean enabled) {
		mCanSlide = enabled;
	}

	/**
	 * True: horizontal gestures and taps on the panel stay with its children; only vertical drags
	 * move it.
	 */
	public void setEnableDragViewTouchEvents(boolean enabled) {
		mIsUsingDragViewTouchEvents = enabled;
	}

	/**
	 * The scrolling view inside the panel: when the panel is expanded, a drag scrolls it unless it
	 * is scrolled to its top (no further than offset pixels) and the drag goes down.
	 */
	public void setScrollableView(View scrollableView, int offset) {
		mScrollableView = scrollableView;
		mScrollableViewOffset = offset;
	}

	// ///////////////////////////
	// State
	// ///////////////////////////

	public boolean isExpanded() {
		return mSlideState == SlideState.EXPANDED;
	}

	public float getCurrentSlideOffset() {
		return mSlideOffset;
	}

	/**
	 * How far the main view is moved (negative: up) at the current slide offset.
	 */
	public int getCurrentParalaxOffset() {
		// Example: a parallax of 100 px at offset 0.25 gives (int) 75, returned as -75; collapsed
		// gives 0.
		int offset = (int) (mParallaxOffset * (1 - mSlideOffset));
		return -offset;
	}

	public void expandPane() {
		expandPane(0f);
	}

	/**
	 * Slides the panel to the given offset (0 expanded .. 1 collapsed).
	 */
	public void expandPane(float slideOffset) {
		slideTo(slideOffset);
	}

	public void collapsePane() {
		slideTo(1f);
	}

	private View getMainView() {
		return getChildCount() > 0 ? getChildAt(0) : null;
	}

	private View getPanel() {
		return getChildCount() > 1 ? getChildAt(1) : null;
	}

	/**
	 * Every request ends with the listener told where the panel rests, also when it is there already.
	 */
	private void slideTo(float slideOffset) {
		View panel = getPanel();
		if (panel == null) {
			return;
		}
		// Without measured sizes no target top exists; onLayout places the panel from mSlideOffset
		// and, seeing the pending flag, posts the dispatch.
		if (mFirstLayout) {
			mSlideOffset = slideOffset;
			mPendingDispatch = true;
			requestLayout();
			return;
		}
		// Set before sliding: if the helper goes idle during the call, its idle callback
		// dispatches and clears the flag, so the branch below does not dispatch a second time.
		mDispatchOnIdle = true;
		// True means an animation has started, which computeScroll drives frame by frame; false
		// means there is nothing to animate.
		if (mDragHelper.smoothSlideViewTo(panel, panel.getLeft(), computePanelTop(slideOffset))) {
			ViewCompat.postInvalidateOnAnimation(this);
		} else if (mDispatchOnIdle) {
			mDispatchOnIdle = false;
			// The panel is already at the target, so the offset is synced and the listener is told
			// at once.
			onPanelMoved(panel.getTop());
			dispatchRestState();
		}
	}

	private int getSlidingTop() {
		View panel = getPanel();
		int panelHeight = panel != null ? panel.getMeasuredHeight() : 0;
		// The expanded top, where the panel's bottom sits on the bottom padding edge.
		return getMeasuredHeight() - getPaddingBottom() - panelHeight;
	}

	private int computePanelTop(float slideOffset) {
		// Example: height 1000, no padding and a 600 px panel give a sliding top of 400; with 136
		// px showing the range is 464, so offset 1 gives 864 and offset 0.5 gives 632.
		return getSlidingTop() + (int) (slideOffset * mSlideRange);
	}

	private float computeSlideOffset(int top) {
		// A zero range returns 0 rather than dividing by zero. Otherwise, for example, top 632
		// with sliding top 400 and range 464 gives 0.5.
		return mSlideRange == 0 ? 0 : (float) (top - getSlidingTop()) / mSlideRange;
	}

	private void onPanelMoved(int top) {
		mSlideOffset = computeSlideOffset(top);
		View main = getMainView();
		// Only done when a parallax is set, so otherwise the main view's translationY is left as
		// it is.
		if (main != null && mParallaxOffset > 0) {
			main.setTranslationY(getCurrentParalaxOffset());
		}
	}

	/**
	 * Top: expanded; bottom: collapsed; anywhere else: anchored.
	 */
	private void dispatchRestState() {
		View panel = getPanel();
		if (panel == null) {
			return;
		}
		int top = panel.getTop();
		// Exact pixel matches; when the range is 0 both tops are equal and EXPANDED wins.
		if (top == computePanelTop(0f)) {
			mSlideState = SlideState.EXPANDED;
			if (mPanelSlideListener != null) {
				mPanelSlideListener.onPanelExpanded(panel);
			}
		} else if (top == computePanelTop(1f)) {
			mSlideState = SlideState.COLLAPSED;
			if (mPanelSlideListener != null) {
				mPanelSlideListener.onPanelCollapsed(panel);
			}
		} else {
			mSlideState = SlideState.ANCHORED;
			if (mPanelSlideListener != null) {
				mPanelSlideListener.onPanelAnchored(panel);
			}
		}
	}

	// ///////////////////////////
	// Measure, layout
	// ///////////////////////////

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// getDefaultSize gives the spec's size for EXACTLY and AT_MOST, and 0 for UNSPECIFIED.
		int width = getDefaultSize(0, widthMeasureSpec);
		int height = getDefaultSize(0, heightMeasureSpec);
		setMeasuredDimension(width, height);

		int childWidth = width - getPaddingLeft() - getPaddingRight();
		int childHeight = height - getPaddingTop() - getPaddingBottom();
		int childWidthSpec = MeasureSpec.makeMeasureSpec(Math.max(0, childWidth), MeasureSpec.EXACTLY);

		View main = getMainView();
		if (main != null) {
			// Not overlaid, the main view stops where the collapsed panel begins.
			int mainHeight = mOverlayContent ? childHeight : childHeight - mPanelHeight;
			main.measure(childWidthSpec, MeasureSpec.makeMeasureSpec(Math.max(0, mainHeight), MeasureSpec.EXACTLY));
		}
		View panel = getPanel();
		if (panel != null) {
			LayoutParams lp = panel.getLayoutParams();
			int panelHeightSpec;
			// WRAP_CONTENT lets the panel be at most the inner height; a fixed size is used
			// exactly; anything else, or no params, fills the inner height.
			if (lp != null && lp.height == LayoutParams.WRAP_CONTENT) {
				panelHeightSpec = MeasureSpec.makeMeasureSpec(Math.max(0, childHeight), MeasureSpec.AT_MOST);
			} else if (lp != null && lp.height >= 0) {
				panelHeightSpec = MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY);
			} else {
				panelHeightSpec = MeasureSpec.makeMeasureSpec(Math.max(0, childHeight), MeasureSpec.EXACTLY);
			}
			panel.measure(childWidthSpec, panelHeightSpec);
			// Example: a 600 px panel with 136 px showing gives 464. A panel no taller than its
			// collapsed part gives 0 and cannot slide.
			mSlideRange = Math.max(0, panel.getMeasuredHeight() - mPanelHeight);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int left = getPaddingLeft();
		View main = getMainView();
		if (main != null) {
			// The main view always sits at the top padding; parallax moves it only through
			// translation.
			main.layout(left, getPaddingTop(), left + main.getMeasuredWidth(), getPaddingTop() + main.getMeasuredHeight());
		}
		View panel = getPanel();
		if (panel != null) {
			// Placing the panel from the stored offset keeps it where it was across relayouts,
			// because every move has updated mSlideOffset.
			int top = computePanelTop(mSlideOffset);
			panel.layout(left, top, left + panel.getMeasuredWidth(), top + panel.getMeasuredHeight());
			onPanelMoved(top);
		}
		mFirstLayout = false;
		if (mPendingDispatch) {
			mPendingDispatch = false;
			// Posted so that the listener hears of the rest state after this layout pass, not from
			// inside onLayout.
			post(new Runnable() {
				@Override
				public void run() {
					dispatchRestState();
				}
			});
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// After reattaching, slideTo waits for a layout again before it animates.
		mFirstLayout = true;
	}

	@Override
	public void computeScroll() {
		// Steps the settle animation; true means the target is not yet reached, so another frame
		// is requested.
		if (mDragHelper.continueSettling(true)) {
			ViewCompat.postInvalidateOnAnimation(this);
		}
	}

	// ///////////////////////////
	// Touch
	// ///////////////////////////

	private boolean isPanelUnder(float x, float y) {
		View panel = getPanel();
		// Right and bottom edges are exclusive.
		return panel != null && x >= panel.getLeft() && x < panel.getRight() && y >= panel.getTop() && y < panel.getBottom();
	}

	/**
	 * How far the scrollable view is scrolled from its top.
	 */
	private int getScrollableViewScrollPosition() {
		if (mScrollableView instanceof AbsListView) {
			AbsListView listView = (AbsListView) mScrollableView;
			// An empty list counts as being at its top.
			if (listView.getChildCount() == 0) {
				return 0;
			}
			if (listView.getFirstVisiblePosition() > 0) {
				// With the first row off screen the list counts as far from its top, so a downward
				// drag scrolls the list.
				return Integer.MAX_VALUE;
			}
			// Example: top padding 10 and a first child at top -20 give 30 px scrolled.
			return listView.getPaddingTop() - listView.getChildAt(0).getTop();
		}
		return mScrollableView.getScrollY();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		int action = ev.getActionMasked();
		// With sliding off, or a gesture already ruled out, the children keep every event; a new
		// ACTION_DOWN always gets through to start over.
		if (!mCanSlide || (mIsUnableToDrag && action != MotionEvent.ACTION_DOWN)) {
			mDragHelper.cancel();
			return false;
		}
		float x = ev.getX();
		float y = ev.getY();
		switch (action) {
			case MotionEvent.ACTION_DOWN:
				mInitialMotionX = x;
				mInitialMotionY = y;
				// A gesture that starts outside the panel never drags it.
				mIsUnableToDrag = !isPanelUnder(x, y);
				break;
			case MotionEvent.ACTION_MOVE: {
				float dx = x - mInitialMotionX;
				float dy = y - mInitialMotionY;
				// A mostly horizontal move past the slop gives the whole gesture to the children.
				if (mIsUsingDragViewTouchEvents && Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(dy)) {
					mIsUnableToDrag = true;
					mDragHelper.cancel();
					return false;
				}
				// Expanded, the panel can't go higher, and going down waits for the list's top.
				if (Math.abs(dy) > mTouchSlop && mSlideState == SlideState.EXPANDED && mScrollableView != null
						&& (dy < 0 || getScrollableViewScrollPosition() > mScrollableViewOffset)) {
					mIsUnableToDrag = true;
					mDragHelper.cancel();
					return false;
				}
				break;
			}
			// The gesture is over, so the helper's state is dropped and nothing is intercepted.
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				mDragHelper.cancel();
				return false;
		}
		// The helper intercepts once a move passes its slop and tryCaptureView accepts the panel.
		return mDragHelper.shouldInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!mCanSlide) {
			return super.onTouchEvent(ev);
		}
		// Returning true keeps the rest of the gesture coming here, so the helper sees every move.
		mDragHelper.processTouchEvent(ev);
		return true;
	}

	private class DragHelperCallback extends ViewDragHelper.Callback {

		@Override
		public boolean tryCaptureView(View child, int pointerId) {
			return mCanSlide && !mIsUnableToDrag && child == getPanel();
		}

		@Override
		public void onViewDragStateChanged(int state) {
			if (state == ViewDragHelper.STATE_IDLE) {
				// Cleared so that slideTo's fallback branch does not dispatch the same rest state
				// again.
				mDispatchOnIdle = false;
				View panel = getPanel();
				if (panel != null) {
					onPanelMoved(panel.getTop());
					dispatchRestState();
				}
			}
		}

		@Override
		public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
			onPanelMoved(top);
			if (mPanelSlideListener != null) {
				mPanelSlideListener.onPanelSlide(changedView, mSlideOffset);
			}
			invalidate();
		}

		/**
		 * A fling goes to the next rest position that way (anchor included); a slow release to the
		 * nearest one.
		 */
		@Override
		public void onViewReleased(View releasedChild, float xvel, float yvel) {
			float target;
			boolean hasAnchor = mAnchorPoint > 0;
			// A negative velocity is upward, toward expanded. Example: with anchor 0.4, a fling up
			// from 0.7 stops at 0.4, while one from 0.3 goes to 0.
			if (yvel < 0) {
				target = hasAnchor && mSlideOffset > mAnchorPoint ? mAnchorPoint : 0f;
			} else if (yvel > 0) {
				target = hasAnchor && mSlideOffset < mAnchorPoint ? mAnchorPoint : 1f;
			} else {
				// Example: offset 0.45 with anchor 0.3 first picks 0, but the anchor is 0.15 away
				// against 0.45, so it wins.
				target = mSlideOffset < 0.5f ? 0f : 1f;
				if (hasAnchor) {
					float toAnchor = Math.abs(mSlideOffset - mAnchorPoint);
					if (toAnchor < Math.abs(mSlideOffset - target)) {
						target = mAnchorPoint;
					}
				}
			}
			// Settles by animation driven by computeScroll; the rest state is dispatched when the
			// helper goes idle.
			mDragHelper.settleCapturedViewAt(releasedChild.getLeft(), computePanelTop(target));
			invalidate();
		}

		@Override
		public int getViewVerticalDragRange(View child) {
			// A range of 0 keeps the helper from starting a vertical drag at all.
			return mSlideRange;
		}

		@Override
		public int clampViewPositionVertical(View child, int top, int dy) {
			int expandedTop = computePanelTop(0f);
			int collapsedTop = computePanelTop(1f);
			// Example: with tops 400 and 864, a request for 300 returns 400 and one for 900
			// returns 864.
			return Math.min(Math.max(top, expandedTop), collapsedTop);
		}
	}
}
