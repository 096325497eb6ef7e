/*
 * Lays out a menu view and a content view at the same place and moves only the content, by
 * translationX. That translation is kept in mAboveOffset, between 0 (closed) and the width minus
 * the behind offset (open). showAbove and showBehind set the target state and call slideTo, which
 * jumps or animates through setAboveOffset, and onLayout applies the target again after size
 * changes. onInterceptTouchEvent decides from the first moves whether a gesture is a drag.
 * onTouchEvent then moves the content and, on release, picks open or closed from fling speed or
 * position.
 */
package com.galrolix.framework.component.slidingmenu.lib;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * Sliding menu: its first child is the menu (behind), its second the content (above). The content
 * slides right to show the menu, keeping a strip of "behind offset" pixels of it on screen, and back
 * to hide it. With sliding enabled, the content is dragged horizontally (from anywhere in full
 * screen touch mode, from its left margin in margin mode), unless the touched view scrolls that
 * way itself; while the menu shows, a tap on the content strip hides it.
 */
public class SlidingMenu extends ViewGroup {

	private static final int TOUCHMODE_MARGIN = 0;
	private static final int TOUCHMODE_FULLSCREEN = 1;

	private static final int ANIMATION_DURATION = 250;
	private static final int MARGIN_DP = 48;

	private int mBehindOffset = 0;
	private int mShadowWidth = 0;
	private Drawable mShadowDrawable;
	private int mTouchModeAbove = TOUCHMODE_MARGIN;
	private boolean mSlidingEnabled = true;

	/**
	 * The target state, set when a slide begins, so during an animation it tells where the content
	 * is heading.
	 */
	private boolean mBehindShowing = false;
	private float mAboveOffset = 0;
	/**
	 * Non-null only while a slide runs; while it is set, onLayout leaves the offset alone and
	 * startDrag cancels the slide.
	 */
	private ValueAnimator mAnimator;

	private final int mTouchSlop;
	private final int mMinimumVelocity;
	/**
	 * 48 dp in pixels, e.g. 96 at density 2; in margin mode a closed menu can be dragged open only
	 * from this strip.
	 */
	private final int mTouchMargin;
	private VelocityTracker mVelocityTracker;
	private float mInitialX, mInitialY, mLastX;
	private boolean mIsBeingDragged;
	/**
	 * Set when a gesture must not become a drag; it changes only at the next down event or in
	 * endDrag.
	 */
	private boolean mIsUnableToDrag;

	public SlidingMenu(Context context) {
		this(context, null);
	}

	public SlidingMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
		ViewConfiguration configuration = ViewConfiguration.get(context);
		mTouchSlop = configuration.getScaledTouchSlop();
		mMinimumVelocity = configuration.getScaledMinimumFlingVelocity();
		mTouchMargin = (int) (MARGIN_DP * context.getResources().getDisplayMetrics().density);
	}

	// ///////////////////////////
	// Settings
	// ///////////////////////////

	/**
	 * 1: drag the content from anywhere; 0: only from its left margin.
	 */
	public void setTouchModeAbove(int touchMode) {
		mTouchModeAbove = touchMode;
	}

	public void setShadowWidthRes(int resId) {
		mShadowWidth = getResources().getDimensionPixelSize(resId);
		invalidate();
	}

	/**
	 * Drawn left of the content while it slides.
	 */
	public void setShadowDrawable(int resId) {
		mShadowDrawable = getContext().getDrawable(resId);
		invalidate();
	}

	/**
	 * Width of the content strip left on screen while the menu shows.
	 */
	public void setBehindOffsetRes(int resId) {
		mBehindOffset = getResources().getDimensionPixelSize(resId);
		requestLayout();
	}

	/**
	 * Turns dragging by touch on or off; showAbove and showBehind still work.
	 */
	public void setSlidingEnabled(boolean slidingEnabled) {
		mSlidingEnabled = slidingEnabled;
	}

	// ///////////////////////////
	// Open and close
	// ///////////////////////////

	public Boolean isBehindShowing() {
		return Boolean.valueOf(mBehindShowing);
	}

	/**
	 * Hides the menu.
	 */
	public void showAbove(boolean animate) {
		mBehindShowing = false;
		slideTo(0, animate);
	}

	/**
	 * Shows the menu.
	 */
	public void showBehind(boolean animate) {
		mBehindShowing = true;
		slideTo(getMaxOffset(), animate);
	}

	private int getMaxOffset() {
		// A 1080-pixel width with a 120-pixel behind offset gives an open offset of 960; a behind
		// offset wider than the view gives 0.
		return Math.max(0, getWidth() - mBehindOffset);
	}

	private void slideTo(float offset, boolean animate) {
		if (mAnimator != null) {
			mAnimator.cancel();
			mAnimator = null;
		}
		// Before the first layout the width is 0 and the offset clamps to 0; onLayout later moves
		// it to the target.
		if (!animate || getWidth() == 0) {
			setAboveOffset(offset);
			return;
		}
		// Starting from the current offset, a slide that interrupts a drag or another slide
		// continues from where the content is.
		mAnimator = ValueAnimator.ofFloat(mAboveOffset, offset);
		mAnimator.setDuration(ANIMATION_DURATION);
		mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				setAboveOffset((Float) animation.getAnimatedValue());
			}
		});
		mAnimator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				mAnimator = null;
			}
		});
		mAnimator.start();
	}

	private void setAboveOffset(float offset) {
		// Clamped to 0..max: with a max of 960, 1000 becomes 960 and -20 becomes 0.
		mAboveOffset = Math.max(0, Math.min(offset, getMaxOffset()));
		View above = getAbove();
		if (above != null) {
			above.setTranslationX(mAboveOffset);
		}
		View behind = getBehind();
		if (behind != null) {
			// The menu is hidden while fully closed, so it isn't drawn beneath the content.
			behind.setVisibility(mAboveOffset > 0 ? View.VISIBLE : View.INVISIBLE);
		}
		invalidate();
	}

	private View getBehind() {
		return getChildCount() > 1 ? getChildAt(0) : null;
	}

	private View getAbove() {
		// With a single child, that child is the content and there is no menu; with no children,
		// getChildAt returns null and callers skip it.
		return getChildCount() > 1 ? getChildAt(1) : getChildAt(0);
	}

	// ///////////////////////////
	// Measure, layout, draw
	// ///////////////////////////

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = getDefaultSize(0, widthMeasureSpec);
		int height = getDefaultSize(0, heightMeasureSpec);
		setMeasuredDimension(width, height);
		int heightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
		View behind = getBehind();
		if (behind != null) {
			// The menu is exactly as wide as the part the open content uncovers; the content takes
			// the full width.
			behind.measure(MeasureSpec.makeMeasureSpec(Math.max(0, width - mBehindOffset), MeasureSpec.EXACTLY), heightSpec);
		}
		View above = getAbove();
		if (above != null) {
			above.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightSpec);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		View behind = getBehind();
		if (behind != null) {
			// Both children sit at 0,0; the slide is only translationX, so layout never undoes it.
			behind.layout(0, 0, behind.getMeasuredWidth(), behind.getMeasuredHeight());
		}
		View above = getAbove();
		if (above != null) {
			above.layout(0, 0, above.getMeasuredWidth(), above.getMeasuredHeight());
		}
		// The open menu follows the new width; a drag or a slide under way keeps its place.
		if (!mIsBeingDragged && mAnimator == null) {
			setAboveOffset(mBehindShowing ? getMaxOffset() : 0);
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		// Drawn after the children, over the menu's right edge, in the band just left of the
		// content: at offset 960 with a 20-pixel shadow, it spans x 940 to 960.
		if (mShadowDrawable != null && mShadowWidth > 0 && mAboveOffset > 0) {
			int left = (int) mAboveOffset;
			mShadowDrawable.setBounds(left - mShadowWidth, 0, left, getHeight());
			mShadowDrawable.draw(canvas);
		}
	}

	// ///////////////////////////
	// Touch
	// ///////////////////////////

	private boolean isOnAboveStrip(float x) {
		return mBehindShowing && x >= mAboveOffset;
	}

	private boolean canStartDragAt(float x) {
		// An open menu can always be dragged; a closed one needs full screen mode or a touch
		// within the margin.
		return mBehindShowing || mTouchModeAbove == TOUCHMODE_FULLSCREEN || x <= mTouchMargin;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (!mSlidingEnabled) {
			return false;
		}
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				mInitialX = mLastX = ev.getX();
				mInitialY = ev.getY();
				mIsBeingDragged = false;
				mIsUnableToDrag = !canStartDragAt(mInitialX);
				if (isOnAboveStrip(mInitialX)) {
					// The content strip of an open menu only closes it.
					return true;
				}
				break;
			case MotionEvent.ACTION_MOVE: {
				if (mIsUnableToDrag) {
					break;
				}
				float x = ev.getX();
				float dx = x - mInitialX;
				float dy = ev.getY() - mInitialY;
				// A move becomes a drag once it passes the slop horizontally and is more
				// horizontal than vertical: with a slop of 16, dx 20 and dy 5 start a drag, while
				// dx 10 and dy 30 rule one out for the rest of the gesture.
				if (Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(dy)) {
					// The touch point is shifted by the offset into the content's coordinates; if
					// a child of the closed content can scroll that way, the gesture stays with
					// it.
					if (!mBehindShowing && canScroll(getAbove(), (int) dx, (int) mInitialX - (int) mAboveOffset, (int) mInitialY)) {
						mIsUnableToDrag = true;
					} else {
						startDrag(x);
					}
				} else if (Math.abs(dy) > mTouchSlop) {
					mIsUnableToDrag = true;
				}
				break;
			}
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				mIsBeingDragged = false;
				break;
		}
		// Returning true takes the rest of the gesture from the children and sends it to
		// onTouchEvent.
		return mIsBeingDragged;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!mSlidingEnabled) {
			return false;
		}
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(ev);

		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				mInitialX = mLastX = ev.getX();
				mInitialY = ev.getY();
				mIsUnableToDrag = !canStartDragAt(mInitialX);
				// Claiming the down event brings the later moves here when no child took the
				// touch.
				return !mIsUnableToDrag;
			case MotionEvent.ACTION_MOVE: {
				float x = ev.getX();
				if (!mIsBeingDragged && !mIsUnableToDrag && Math.abs(x - mInitialX) > mTouchSlop) {
					startDrag(x);
				}
				if (mIsBeingDragged) {
					// Moves by the change since the last event, not since the down event, so
					// clamping at an edge doesn't delay the way back.
					setAboveOffset(mAboveOffset + x - mLastX);
					mLastX = x;
				}
				break;
			}
			case MotionEvent.ACTION_UP:
				if (mIsBeingDragged) {
					mVelocityTracker.computeCurrentVelocity(1000);
					float velocity = mVelocityTracker.getXVelocity();
					boolean open;
					if (Math.abs(velocity) > mMinimumVelocity) {
						open = velocity > 0;
					} else {
						// Without a fling the nearer end wins: with a max of 960, an offset of 500
						// opens and 480 closes.
						open = mAboveOffset > getMaxOffset() / 2f;
					}
					if (open) {
						showBehind(true);
					} else {
						showAbove(true);
					}
				} else if (isOnAboveStrip(ev.getX())) {
					showAbove(true);
				}
				endDrag();
				break;
			case MotionEvent.ACTION_CANCEL:
				// A cancelled drag slides back to the state it started from, since mBehindShowing
				// is unchanged during a drag.
				if (mIsBeingDragged) {
					if (mBehindShowing) {
						showBehind(true);
					} else {
						showAbove(true);
					}
				}
				endDrag();
				break;
		}
		return true;
	}

	private void startDrag(float x) {
		mIsBeingDragged = true;
		mLastX = x;
		if (mAnimator != null) {
			mAnimator.cancel();
			mAnimator = null;
		}
		if (getParent() != null) {
			// Keeps parents such as a scrolling list from taking the gesture once the drag has
			// started.
			getParent().requestDisallowInterceptTouchEvent(true);
		}
	}

	private void endDrag() {
		mIsBeingDragged = false;
		mIsUnableToDrag = false;
		if (mVelocityTracker != null) {
			mVelocityTracker.recycle();
			mVelocityTracker = null;
		}
	}

	/**
	 * Whether a view under the point (in v's coordinates) scrolls horizontally against dx itself.
	 */
	private boolean canScroll(View v, int dx, int x, int y) {
		if (v == null) {
			return false;
		}
		if (v instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) v;
			int scrollX = v.getScrollX();
			int scrollY = v.getScrollY();
			// Children are checked from the last drawn, the top-most, downward, with the point
			// moved into each child's coordinates using the parent's scroll.
			for (int i = group.getChildCount() - 1; i >= 0; i--) {
				View child = group.getChildAt(i);
				if (child.getVisibility() == View.VISIBLE
						&& x + scrollX >= child.getLeft() && x + scrollX < child.getRight()
						&& y + scrollY >= child.getTop() && y + scrollY < child.getBottom()
						&& canScroll(child, dx, x + scrollX - child.getLeft(), y + scrollY - child.getTop())) {
					return true;
				}
			}
		}
		// A finger moving right (dx > 0) asks whether v can scroll toward its start, the way that
		// gesture would scroll it.
		return v.canScrollHorizontally(-dx);
	}
}
