/*
 * Adds pinch zoom, drag, fling and double-tap zoom to an ImageView by driving its image matrix.
 * The drawn matrix is mBaseMatrix, which fits the drawable into the view by mScaleType, followed
 * by mSuppMatrix, which holds the user's zoom and pan. Gestures change only mSuppMatrix;
 * checkMatrixBounds then pulls the image back into view and the result is set on the view.
 * ScaleDragDetector turns touches into onDrag, onFling and onScale, the platform GestureDetector
 * turns them into taps, and FlingRunnable animates flings frame by frame. onGlobalLayout refits
 * when the view's bounds change, and cleanup ends it all.
 */
package com.galrolix.framework.component.photoview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.OverScroller;

import com.galrolix.framework.component.photoview.gestures.GestureDetector;
import com.galrolix.framework.component.photoview.gestures.OnGestureListener;
import com.galrolix.framework.component.photoview.log.Logger;

/**
 * Makes the image of an ImageView zoomable: pinch to zoom between the minimum and maximum scale,
 * drag and fling the zoomed image, double tap to step through the zoom levels, and taps reported
 * to the photo and view tap listeners. The image is fitted with the chosen scale type and moved
 * through the view's image matrix. Inside a ViewPager, a drag at the image's edge is left to the
 * pager. When zoom is off, the view shows the image with the scale type and handles touches itself.
 */
public class PhotoViewAttacher implements View.OnTouchListener, OnGestureListener,
		ViewTreeObserver.OnGlobalLayoutListener {

	private static final String LOG_TAG = "PhotoViewAttacher";

	/**
	 * The debug lines from cleanup and onFling go through this logger.
	 */
	private static final Logger LOG = new LogcatLogger();

	private static final float DEFAULT_MAX_SCALE = 3.0f;
	/**
	 * Double tap steps through the minimum, this value and the maximum. It stays 1.75 whatever
	 * setMinimumScale and setMaximumScale are given.
	 */
	private static final float DEFAULT_MID_SCALE = 1.75f;
	private static final float DEFAULT_MIN_SCALE = 1.0f;

	/**
	 * Which side of an image wider than the view touches the view's edge. checkMatrixBounds sets
	 * it, and onDrag reads it to hand drags to the parent.
	 */
	private static final int EDGE_NONE = -1;
	private static final int EDGE_LEFT = 0;
	private static final int EDGE_RIGHT = 1;
	private static final int EDGE_BOTH = 2;

	/**
	 * A tap on the image; x and y are fractions (0 to 1) of the displayed image's width and height.
	 */
	public interface OnPhotoTapListener {
		void onPhotoTap(View view, float x, float y);
	}

	/**
	 * A tap on the view outside the image; x and y in view pixels.
	 */
	public interface OnViewTapListener {
		void onViewTap(View view, float x, float y);
	}

	private float mMinScale = DEFAULT_MIN_SCALE;
	private float mMidScale = DEFAULT_MID_SCALE;
	private float mMaxScale = DEFAULT_MAX_SCALE;

	private ImageView mImageView;
	private android.view.GestureDetector mTapDetector;
	private GestureDetector mScaleDragDetector;

	/**
	 * The drawable's fit to the view at scale 1, rebuilt by updateBaseMatrix.
	 */
	private final Matrix mBaseMatrix = new Matrix();
	/**
	 * Reused result of getDrawMatrix: mBaseMatrix followed by mSuppMatrix.
	 */
	private final Matrix mDrawMatrix = new Matrix();
	/**
	 * The user's zoom and pan, in view pixels; identity means the fitted image.
	 */
	private final Matrix mSuppMatrix = new Matrix();
	/**
	 * Returned by getDisplayRect and overwritten on every call, so callers must read it before the
	 * next call.
	 */
	private final RectF mDisplayRect = new RectF();
	private final float[] mMatrixValues = new float[9];

	private OnPhotoTapListener mPhotoTapListener;
	private OnViewTapListener mViewTapListener;

	/**
	 * The last view bounds seen by onGlobalLayout. Starting at 0 makes the first real layout fit
	 * the image.
	 */
	private int mIvTop, mIvRight, mIvBottom, mIvLeft;
	private FlingRunnable mCurrentFlingRunnable;
	private int mScrollEdge = EDGE_BOTH;

	private boolean mZoomEnabled;
	private ScaleType mScaleType = ScaleType.FIT_CENTER;

	public PhotoViewAttacher(ImageView imageView) {
		mImageView = imageView;
		imageView.setOnTouchListener(this);
		ViewTreeObserver observer = imageView.getViewTreeObserver();
		if (observer != null) {
			observer.addOnGlobalLayoutListener(this);
		}
		// The attacher draws through the image matrix, which the view uses only with MATRIX.
		imageView.setScaleType(ScaleType.MATRIX);

		// No detectors are made in the layout editor; onTouch and the drag code check them for
		// null.
		if (!imageView.isInEditMode()) {
			Context context = imageView.getContext();
			mScaleDragDetector = new ScaleDragDetector(context);
			mScaleDragDetector.setOnGestureListener(this);

			// A SimpleOnGestureListener feeds the detector, and the double-tap listener set below
			// is what reports the taps.
			mTapDetector = new android.view.GestureDetector(context, new android.view.GestureDetector.SimpleOnGestureListener());
			mTapDetector.setOnDoubleTapListener(new android.view.GestureDetector.OnDoubleTapListener() {
				@Override
				public boolean onSingleTapConfirmed(MotionEvent e) {
					// A confirmed tap means no second tap followed, so a double tap never also
					// fires a single tap.
					return onSingleTap(e.getX(), e.getY());
				}

				@Override
				public boolean onDoubleTap(MotionEvent e) {
					onDoubleTapAt(e.getX(), e.getY());
					return true;
				}

				@Override
				public boolean onDoubleTapEvent(MotionEvent e) {
					return false;
				}
			});
		}
		// This calls update, which can fit only once the view is laid out; until then
		// onGlobalLayout does it.
		setZoomable(true);
	}

	// ///////////////////////////
	// Settings
	// ///////////////////////////

	public void setOnPhotoTapListener(OnPhotoTapListener listener) {
		mPhotoTapListener = listener;
	}

	public void setOnViewTapListener(OnViewTapListener listener) {
		mViewTapListener = listener;
	}

	public void setMinimumScale(float minimumScale) {
		mMinScale = minimumScale;
	}

	public void setMaximumScale(float maximumScale) {
		mMaxScale = maximumScale;
	}

	/**
	 * How the image is fitted in the view at scale 1; MATRIX is not a fitting and is ignored.
	 */
	public void setScaleType(ScaleType scaleType) {
		// A real change refits through update, which drops the current zoom and pan.
		if (scaleType != ScaleType.MATRIX && scaleType != mScaleType) {
			mScaleType = scaleType;
			update();
		}
	}

	public void setZoomable(boolean zoomable) {
		mZoomEnabled = zoomable;
		// Turning zoom off clears the zoom and hands mScaleType to the view. Turning it on refits
		// through the matrix.
		update();
	}

	/**
	 * Fits the current drawable again at scale 1; call it after the drawable changed.
	 */
	public void update() {
		ImageView imageView = mImageView;
		if (imageView == null) {
			return;
		}
		if (mZoomEnabled) {
			imageView.setScaleType(ScaleType.MATRIX);
			updateBaseMatrix(imageView.getDrawable());
		} else {
			mSuppMatrix.reset();
			imageView.setScaleType(mScaleType);
		}
	}

	/**
	 * Detaches from the view; the attacher does nothing afterwards.
	 */
	public void cleanup() {
		if (mImageView == null) {
			return;
		}
		LOG.d(LOG_TAG, "cleanup");
		ViewTreeObserver observer = mImageView.getViewTreeObserver();
		// removeOnGlobalLayoutListener may not be called on an observer that is no longer alive.
		if (observer != null && observer.isAlive()) {
			observer.removeOnGlobalLayoutListener(this);
		}
		mImageView.setOnTouchListener(null);
		cancelFling();
		if (mTapDetector != null) {
			mTapDetector.setOnDoubleTapListener(null);
		}
		mPhotoTapListener = null;
		mViewTapListener = null;
		// With the view gone every other method returns early, so the attacher goes quiet.
		mImageView = null;
	}

	// ///////////////////////////
	// Touch
	// ///////////////////////////

	@Override
	public boolean onTouch(View v, MotionEvent ev) {
		boolean handled = false;
		// Without zoom or a drawable nothing is handled here, and the view gets the touch as
		// usual.
		if (mZoomEnabled && mImageView != null && mImageView.getDrawable() != null) {
			ViewParent parent = v.getParent();
			switch (ev.getActionMasked()) {
				case MotionEvent.ACTION_DOWN:
					// The pager gets the gesture back in onDrag once the image is at its edge.
					if (parent != null) {
						parent.requestDisallowInterceptTouchEvent(true);
					}
					cancelFling();
					break;
				case MotionEvent.ACTION_CANCEL:
				case MotionEvent.ACTION_UP:
					// Zoomed out below the minimum: back to the minimum around the image's centre.
					if (getScale() < mMinScale) {
						RectF rect = getDisplayRect(getDrawMatrix());
						if (rect != null) {
							setScale(mMinScale, rect.centerX(), rect.centerY());
							handled = true;
						}
					}
					break;
			}
			// Both detectors see every event. ScaleDragDetector always returns true, so handled is
			// true throughout a gesture while zoom is on, which keeps the later events of that
			// gesture coming here.
			if (mScaleDragDetector != null && mScaleDragDetector.onTouchEvent(ev)) {
				handled = true;
			}
			if (mTapDetector != null && mTapDetector.onTouchEvent(ev)) {
				handled = true;
			}
		}
		return handled;
	}

	@Override
	public void onDrag(float dx, float dy) {
		// A moving focus during a pinch would also read as a drag, so drags are ignored while
		// scaling.
		if (mScaleDragDetector.isScaling() || mImageView == null) {
			return;
		}
		mSuppMatrix.postTranslate(dx, dy);
		// This runs before the edge test below, so mScrollEdge reflects the position after this
		// move.
		checkAndDisplayMatrix();

		ViewParent parent = mImageView.getParent();
		// The parent may take the gesture when the image is narrower than the view, or when it
		// sits at its left edge and the finger moves right by at least a pixel, or at its right
		// edge while moving left. A pager, for example, then turns the page.
		if (parent != null && (mScrollEdge == EDGE_BOTH
				|| (mScrollEdge == EDGE_LEFT && dx >= 1f)
				|| (mScrollEdge == EDGE_RIGHT && dx <= -1f))) {
			parent.requestDisallowInterceptTouchEvent(false);
		}
	}

	@Override
	public void onFling(float startX, float startY, float velocityX, float velocityY) {
		LOG.d(LOG_TAG, "onFling sX " + startX + " sY " + startY + " vX " + velocityX + " vY " + velocityY);
		ImageView imageView = mImageView;
		if (imageView == null) {
			return;
		}
		// A new runnable is made for each fling. ACTION_DOWN cancels the current one through
		// cancelFling, so touching the image stops the motion.
		mCurrentFlingRunnable = new FlingRunnable(imageView.getContext());
		mCurrentFlingRunnable.fling(getImageViewWidth(imageView), getImageViewHeight(imageView), (int) velocityX, (int) velocityY);
		imageView.post(mCurrentFlingRunnable);
	}

	@Override
	public void onScale(float scaleFactor, float focusX, float focusY) {
		// Zooming in is allowed while below the maximum, so one step can pass it: 2.9 times 1.1 is
		// 3.19. Zooming out is never blocked here.
		if (getScale() < mMaxScale || scaleFactor < 1f) {
			mSuppMatrix.postScale(scaleFactor, scaleFactor, focusX, focusY);
			checkAndDisplayMatrix();
		}
	}

	private boolean onSingleTap(float x, float y) {
		ImageView imageView = mImageView;
		if (imageView == null) {
			return false;
		}
		if (mPhotoTapListener != null) {
			RectF rect = getDisplayRect(getDrawMatrix());
			if (rect != null && rect.contains(x, y)) {
				// Fractions of the displayed image: with the image at left 100 and 400 wide, a tap
				// at x 300 gives 0.5.
				mPhotoTapListener.onPhotoTap(imageView, (x - rect.left) / rect.width(), (y - rect.top) / rect.height());
				return true;
			}
		}
		// Reached for taps outside the image, or for any tap when there is no photo listener.
		if (mViewTapListener != null) {
			mViewTapListener.onViewTap(imageView, x, y);
		}
		return false;
	}

	/**
	 * Steps minimum, middle, maximum, then back to minimum, around the tapped point.
	 */
	private void onDoubleTapAt(float x, float y) {
		float scale = getScale();
		if (scale < mMidScale) {
			// setScale replaces the whole supp matrix with a scale about the tap point, dropping
			// the earlier pan. With the defaults 1 goes to 1.75, 1.75 to 3, and 3 back to 1.
			setScale(mMidScale, x, y);
		} else if (scale < mMaxScale) {
			setScale(mMaxScale, x, y);
		} else {
			setScale(mMinScale, x, y);
		}
	}

	@Override
	public void onGlobalLayout() {
		ImageView imageView = mImageView;
		if (imageView != null && mZoomEnabled) {
			int top = imageView.getTop();
			int right = imageView.getRight();
			int bottom = imageView.getBottom();
			int left = imageView.getLeft();
			// The fitting follows the view's size, so it is redone when the view moved or resized.
			if (top != mIvTop || bottom != mIvBottom || left != mIvLeft || right != mIvRight) {
				updateBaseMatrix(imageView.getDrawable());
				mIvTop = top;
				mIvRight = right;
				mIvBottom = bottom;
				mIvLeft = left;
			}
		}
	}

	// ///////////////////////////
	// Matrix
	// ///////////////////////////

	private float getScale() {
		mSuppMatrix.getValues(mMatrixValues);
		// Length of the matrix's first column, which equals the zoom for a plain scale. Since only
		// the supp matrix is read, 1 is the fitted size.
		return (float) Math.sqrt(Math.pow(mMatrixValues[Matrix.MSCALE_X], 2) + Math.pow(mMatrixValues[Matrix.MSKEW_Y], 2));
	}

	private void setScale(float scale, float focalX, float focalY) {
		mSuppMatrix.setScale(scale, scale, focalX, focalY);
		checkAndDisplayMatrix();
	}

	private Matrix getDrawMatrix() {
		mDrawMatrix.set(mBaseMatrix);
		// postConcat applies the base fit first, so supp's scale focus and translations are in
		// view pixels.
		mDrawMatrix.postConcat(mSuppMatrix);
		return mDrawMatrix;
	}

	private RectF getDisplayRect(Matrix matrix) {
		ImageView imageView = mImageView;
		if (imageView == null) {
			return null;
		}
		Drawable d = imageView.getDrawable();
		if (d == null) {
			return null;
		}
		// The drawable's bounds mapped into view coordinates, with any zoom and pan.
		mDisplayRect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		matrix.mapRect(mDisplayRect);
		return mDisplayRect;
	}

	private void checkAndDisplayMatrix() {
		if (checkMatrixBounds()) {
			setImageViewMatrix(getDrawMatrix());
		}
	}

	/**
	 * Keeps the image on screen: centred (or at the fitted side) when smaller than the view,
	 * otherwise with no gap at its edges; records which edge the image touches.
	 */
	private boolean checkMatrixBounds() {
		ImageView imageView = mImageView;
		if (imageView == null) {
			return false;
		}
		RectF rect = getDisplayRect(getDrawMatrix());
		if (rect == null) {
			return false;
		}
		float height = rect.height();
		float width = rect.width();
		float deltaX = 0;
		float deltaY = 0;

		int viewHeight = getImageViewHeight(imageView);
		// Example with a view height of 1000 and an image 600 high at top 100: centring gives
		// deltaY = 200 - 100 = 100, which moves the top to 200.
		if (height <= viewHeight) {
			switch (mScaleType) {
				case FIT_START:
					deltaY = -rect.top;
					break;
				case FIT_END:
					deltaY = viewHeight - height - rect.top;
					break;
				default:
					deltaY = (viewHeight - height) / 2 - rect.top;
					break;
			}
		} else if (rect.top > 0) {
			deltaY = -rect.top;
		} else if (rect.bottom < viewHeight) {
			deltaY = viewHeight - rect.bottom;
		}

		int viewWidth = getImageViewWidth(imageView);
		if (width <= viewWidth) {
			switch (mScaleType) {
				case FIT_START:
					deltaX = -rect.left;
					break;
				case FIT_END:
					deltaX = viewWidth - width - rect.left;
					break;
				default:
					deltaX = (viewWidth - width) / 2 - rect.left;
					break;
			}
			// The image is narrower than the view, so a drag in either direction may be handed on.
			mScrollEdge = EDGE_BOTH;
		} else if (rect.left > 0) {
			mScrollEdge = EDGE_LEFT;
			deltaX = -rect.left;
		} else if (rect.right < viewWidth) {
			deltaX = viewWidth - rect.right;
			mScrollEdge = EDGE_RIGHT;
		} else {
			mScrollEdge = EDGE_NONE;
		}

		// Only the supp matrix moves here; checkAndDisplayMatrix then sets the view's matrix.
		mSuppMatrix.postTranslate(deltaX, deltaY);
		// True whenever there is a view and a drawable, so the matrix is then always displayed.
		return true;
	}

	private void setImageViewMatrix(Matrix matrix) {
		ImageView imageView = mImageView;
		if (imageView != null) {
			imageView.setImageMatrix(matrix);
		}
	}

	private void resetMatrix() {
		// Drops all zoom and pan, and the view shows the fitted image.
		mSuppMatrix.reset();
		setImageViewMatrix(getDrawMatrix());
		checkMatrixBounds();
	}

	/**
	 * Fits the drawable in the view with the scale type; waits for a view with a size and a
	 * drawable with one.
	 */
	private void updateBaseMatrix(Drawable d) {
		ImageView imageView = mImageView;
		if (imageView == null || d == null) {
			return;
		}
		float viewWidth = getImageViewWidth(imageView);
		float viewHeight = getImageViewHeight(imageView);
		int drawableWidth = d.getIntrinsicWidth();
		int drawableHeight = d.getIntrinsicHeight();
		// Zero sizes before layout, or a drawable without an intrinsic size, leave the fit as it
		// was.
		if (viewWidth <= 0 || viewHeight <= 0 || drawableWidth <= 0 || drawableHeight <= 0) {
			return;
		}

		mBaseMatrix.reset();
		float widthScale = viewWidth / drawableWidth;
		float heightScale = viewHeight / drawableHeight;

		// CENTER keeps the drawable's pixel size and only centres it.
		if (mScaleType == ScaleType.CENTER) {
			mBaseMatrix.postTranslate((viewWidth - drawableWidth) / 2F, (viewHeight - drawableHeight) / 2F);
		} else if (mScaleType == ScaleType.CENTER_CROP) {
			// Example with a 1000x800 view and a 500x500 drawable: widthScale is 2 and heightScale
			// 1.6. CENTER_CROP uses 2, giving 1000x1000 shifted up by 100.
			float scale = Math.max(widthScale, heightScale);
			mBaseMatrix.postScale(scale, scale);
			mBaseMatrix.postTranslate((viewWidth - drawableWidth * scale) / 2F, (viewHeight - drawableHeight * scale) / 2F);
		} else if (mScaleType == ScaleType.CENTER_INSIDE) {
			// Never enlarges: for the same example min(1, 1.6) is 1, so the drawable stays 500x500
			// at 250, 150.
			float scale = Math.min(1.0f, Math.min(widthScale, heightScale));
			mBaseMatrix.postScale(scale, scale);
			mBaseMatrix.postTranslate((viewWidth - drawableWidth * scale) / 2F, (viewHeight - drawableHeight * scale) / 2F);
		} else {
			RectF tempSrc = new RectF(0, 0, drawableWidth, drawableHeight);
			RectF tempDst = new RectF(0, 0, viewWidth, viewHeight);
			switch (mScaleType) {
				case FIT_START:
					mBaseMatrix.setRectToRect(tempSrc, tempDst, Matrix.ScaleToFit.START);
					break;
				case FIT_END:
					mBaseMatrix.setRectToRect(tempSrc, tempDst, Matrix.ScaleToFit.END);
					break;
				case FIT_XY:
					mBaseMatrix.setRectToRect(tempSrc, tempDst, Matrix.ScaleToFit.FILL);
					break;
				default:
					// FIT_CENTER and any other type: for the example a scale of 1.6, giving
					// 800x800 at x 100.
					mBaseMatrix.setRectToRect(tempSrc, tempDst, Matrix.ScaleToFit.CENTER);
					break;
			}
		}
		// Refitting always clears the user's zoom and pan.
		resetMatrix();
	}

	private static int getImageViewWidth(ImageView imageView) {
		// Content width with padding excluded; the bounds checks, fits and flings all use it.
		return imageView.getWidth() - imageView.getPaddingLeft() - imageView.getPaddingRight();
	}

	private static int getImageViewHeight(ImageView imageView) {
		return imageView.getHeight() - imageView.getPaddingTop() - imageView.getPaddingBottom();
	}

	private void cancelFling() {
		if (mCurrentFlingRunnable != null) {
			// forceFinished makes the next run return at once, so no further frame is posted.
			mCurrentFlingRunnable.cancelFling();
			mCurrentFlingRunnable = null;
		}
	}

	// ///////////////////////////
	// Fling
	// ///////////////////////////

	private class FlingRunnable implements Runnable {

		private final OverScroller mScroller;
		private int mCurrentX, mCurrentY;

		FlingRunnable(Context context) {
			mScroller = new OverScroller(context);
		}

		void cancelFling() {
			mScroller.forceFinished(true);
		}

		/**
		 * Works in scroll offsets: x is how far the image's left edge lies left of the view, so 0
		 * is the left edge and width - viewWidth the right edge. Example: a 2000-wide image at
		 * left -300 in a 1000-wide view starts at 300 and can run from 0 to 1000. An axis where
		 * the image fits gets min = max = start and does not move.
		 */
		void fling(int viewWidth, int viewHeight, int velocityX, int velocityY) {
			RectF rect = getDisplayRect(getDrawMatrix());
			if (rect == null) {
				return;
			}
			int startX = Math.round(-rect.left);
			int minX, maxX, minY, maxY;
			if (viewWidth < rect.width()) {
				minX = 0;
				maxX = Math.round(rect.width() - viewWidth);
			} else {
				minX = maxX = startX;
			}
			int startY = Math.round(-rect.top);
			if (viewHeight < rect.height()) {
				minY = 0;
				maxY = Math.round(rect.height() - viewHeight);
			} else {
				minY = maxY = startY;
			}
			mCurrentX = startX;
			mCurrentY = startY;
			// When the start already equals the maximum on both axes no fling is started, and run
			// returns as soon as it finds the scroller finished.
			if (startX != maxX || startY != maxY) {
				mScroller.fling(startX, startY, velocityX, velocityY, minX, maxX, minY, maxY, 0, 0);
			}
		}

		@Override
		public void run() {
			if (mScroller.isFinished()) {
				return;
			}
			ImageView imageView = mImageView;
			if (imageView != null && mScroller.computeScrollOffset()) {
				int newX = mScroller.getCurrX();
				int newY = mScroller.getCurrY();
				// Offsets grow as the image moves left, so the matrix moves by old minus new. The
				// scroller's limits keep the image within its edges without a bounds check.
				mSuppMatrix.postTranslate(mCurrentX - newX, mCurrentY - newY);
				setImageViewMatrix(getDrawMatrix());
				mCurrentX = newX;
				mCurrentY = newY;
				// The next step runs on the next animation frame, for as long as the scroller
				// runs.
				imageView.postOnAnimation(this);
			}
		}
	}

	// ///////////////////////////
	// Drag, fling and pinch detection
	// ///////////////////////////

	/**
	 * Reports one-finger drags (past the touch slop), the fling that ends a drag, and pinches.
	 */
	private static class ScaleDragDetector implements GestureDetector {

		private static final int INVALID_POINTER_ID = -1;

		private final ScaleGestureDetector mScaleDetector;
		private final float mTouchSlop;
		private final float mMinimumVelocity;
		private OnGestureListener mListener;
		private VelocityTracker mVelocityTracker;
		private boolean mIsDragging;
		private float mLastTouchX;
		private float mLastTouchY;
		private int mActivePointerId = INVALID_POINTER_ID;
		/**
		 * Index of the followed pointer in the current event, refreshed at the end of each
		 * onTouchEvent.
		 */
		private int mActivePointerIndex = 0;

		ScaleDragDetector(Context context) {
			ViewConfiguration configuration = ViewConfiguration.get(context);
			mMinimumVelocity = configuration.getScaledMinimumFlingVelocity();
			mTouchSlop = configuration.getScaledTouchSlop();
			mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
				@Override
				public boolean onScale(ScaleGestureDetector detector) {
					float scaleFactor = detector.getScaleFactor();
					// A NaN or infinite factor would spoil mSuppMatrix for good, so such steps are
					// dropped.
					if (Float.isNaN(scaleFactor) || Float.isInfinite(scaleFactor)) {
						return false;
					}
					mListener.onScale(scaleFactor, detector.getFocusX(), detector.getFocusY());
					return true;
				}
			});
		}

		@Override
		public void setOnGestureListener(OnGestureListener listener) {
			mListener = listener;
		}

		@Override
		public boolean isScaling() {
			return mScaleDetector.isInProgress();
		}

		private float getActiveX(MotionEvent ev) {
			// Falls back to the first pointer when the stored index is past this event's pointers.
			return mActivePointerIndex < ev.getPointerCount() ? ev.getX(mActivePointerIndex) : ev.getX();
		}

		private float getActiveY(MotionEvent ev) {
			return mActivePointerIndex < ev.getPointerCount() ? ev.getY(mActivePointerIndex) : ev.getY();
		}

		@Override
		public boolean onTouchEvent(MotionEvent ev) {
			// The scale detector gets every event first, so isScaling is current for the drag code
			// below.
			mScaleDetector.onTouchEvent(ev);

			switch (ev.getActionMasked()) {
				case MotionEvent.ACTION_DOWN:
					mActivePointerId = ev.getPointerId(0);
					mActivePointerIndex = 0;
					mVelocityTracker = VelocityTracker.obtain();
					mVelocityTracker.addMovement(ev);
					mLastTouchX = getActiveX(ev);
					mLastTouchY = getActiveY(ev);
					// Each new gesture must pass the slop again before it drags.
					mIsDragging = false;
					break;

				case MotionEvent.ACTION_MOVE: {
					float x = getActiveX(ev);
					float y = getActiveY(ev);
					float dx = x - mLastTouchX;
					float dy = y - mLastTouchY;
					if (!mIsDragging) {
						// Until the slop is passed the last position does not move, so the first
						// drag carries the whole distance: with a slop of 24, a 30-pixel move
						// gives onDrag(30, 0).
						mIsDragging = Math.sqrt((dx * dx) + (dy * dy)) >= mTouchSlop;
					}
					if (mIsDragging) {
						mListener.onDrag(dx, dy);
						mLastTouchX = x;
						mLastTouchY = y;
						if (mVelocityTracker != null) {
							mVelocityTracker.addMovement(ev);
						}
					}
					break;
				}

				case MotionEvent.ACTION_CANCEL:
					mActivePointerId = INVALID_POINTER_ID;
					if (mVelocityTracker != null) {
						mVelocityTracker.recycle();
						mVelocityTracker = null;
					}
					break;

				case MotionEvent.ACTION_UP:
					mActivePointerId = INVALID_POINTER_ID;
					// A fling needs a drag first, so a tap or a pinch without one never flings.
					if (mIsDragging && mVelocityTracker != null) {
						mLastTouchX = getActiveX(ev);
						mLastTouchY = getActiveY(ev);
						mVelocityTracker.addMovement(ev);
						// Velocities in pixels per second.
						mVelocityTracker.computeCurrentVelocity(1000);
						float vX = mVelocityTracker.getXVelocity();
						float vY = mVelocityTracker.getYVelocity();
						if (Math.max(Math.abs(vX), Math.abs(vY)) >= mMinimumVelocity) {
							// Negated so that a finger moving left gives a positive scroll
							// velocity, which FlingRunnable turns into the image moving left with
							// it.
							mListener.onFling(mLastTouchX, mLastTouchY, -vX, -vY);
						}
					}
					if (mVelocityTracker != null) {
						mVelocityTracker.recycle();
						mVelocityTracker = null;
					}
					break;

				case MotionEvent.ACTION_POINTER_UP: {
					// The lifted finger was the one followed: follow another one from here.
					int pointerIndex = ev.getActionIndex();
					if (ev.getPointerId(pointerIndex) == mActivePointerId) {
						// With two pointers the remaining one is index 1 or 0.
						int newPointerIndex = pointerIndex == 0 ? 1 : 0;
						mActivePointerId = ev.getPointerId(newPointerIndex);
						mLastTouchX = ev.getX(newPointerIndex);
						mLastTouchY = ev.getY(newPointerIndex);
					}
					break;
				}
			}

			// Looked up by id because indices shift as fingers go down and up. A missing id gives
			// -1, which becomes 0.
			int index = ev.findPointerIndex(mActivePointerId != INVALID_POINTER_ID ? mActivePointerId : ev.getPointerId(0));
			mActivePointerIndex = index < 0 ? 0 : index;
			return true;
		}
	}

	// ///////////////////////////
	// Log output
	// ///////////////////////////

	/**
	 * The attacher's log goes to logcat.
	 */
	private static class LogcatLogger implements Logger {
		@Override
		public int v(String tag, String msg) {
			// Each method passes tag, message and throwable unchanged to the same android.util.Log
			// level and returns its result.
			return Log.v(tag, msg);
		}

		@Override
		public int v(String tag, String msg, Throwable tr) {
			return Log.v(tag, msg, tr);
		}

		@Override
		public int d(String tag, String msg) {
			return Log.d(tag, msg);
		}

		@Override
		public int d(String tag, String msg, Throwable tr) {
			return Log.d(tag, msg, tr);
		}

		@Override
		public int i(String tag, String msg) {
			return Log.i(tag, msg);
		}

		@Override
		public int i(String tag, String msg, Throwable tr) {
			return Log.i(tag, msg, tr);
		}

		@Override
		public int w(String tag, String msg) {
			return Log.w(tag, msg);
		}

		@Override
		public int w(String tag, String msg, Throwable tr) {
			return Log.w(tag, msg, tr);
		}

		@Override
		public int e(String tag, String msg) {
			return Log.e(tag, msg);
		}

		@Override
		public int e(String tag, String msg, Throwable tr) {
			return Log.e(tag, msg, tr);
		}
	}
}
