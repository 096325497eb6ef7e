/*
 * Draws and drops a dragged grid cell, acting as the DragListener of the grid's DragController. It
 * needs setDragController and setGridView before use, and must be registered as the controller's
 * listener. onDragStart snapshots the cell into a bitmap and hides the cell. Touches intercepted
 * during the drag feed the controller, whose moves update where the bitmap is drawn. On release,
 * onDrop searches the grid for the cell under the point, and onDragEnd shows the source again and
 * drops the bitmap.
 */
package com.galrolix.framework.component.dragndrop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Layer holding the drag-and-drop grid: while a cell of the grid is dragged it takes the finger's
 * moves from the cells under it, draws a picture of the cell under the finger over the grid, and on
 * release drops the cell on the grid cell under the finger.
 */
public class DragLayer extends FrameLayout implements DragDropGridView.DragController.DragListener {

	/**
	 * Out of 255, so the dragged picture is drawn partly transparent.
	 */
	private static final int DRAG_ALPHA = 180;

	private DragDropGridView.DragController dragController;
	private DragDropGridView gridView;

	private final Paint dragPaint = new Paint();
	/**
	 * Reused buffer for getLocationOnScreen, shared by onDragMove and findCellAt.
	 */
	private final int[] location = new int[2];
	private Bitmap dragBitmap;
	private float dragX;
	private float dragY;

	public DragLayer(Context context) {
		this(context, null);
	}

	public DragLayer(Context context, AttributeSet attrs) {
		super(context, attrs);
		dragPaint.setAlpha(DRAG_ALPHA);
	}

	public void setDragController(DragDropGridView.DragController dragController) {
		this.dragController = dragController;
	}

	public void setGridView(DragDropGridView gridView) {
		this.gridView = gridView;
	}

	// ///////////////////////////
	// Touches
	// ///////////////////////////

	/**
	 * Once a drag has started, the rest of the gesture comes here rather than to the grid and its
	 * cells (which the grid re-lays out as it enters edit mode), and no parent takes it over.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (dragController != null && dragController.isDragging()) {
			if (getParent() != null) {
				// Stops scrolling parents from taking the gesture over partway through the drag.
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			// A down event is intercepted but not passed to the controller, which acts only on
			// move, up and cancel.
			if (ev.getActionMasked() != MotionEvent.ACTION_DOWN) {
				dragController.onTouchEvent(ev);
			}
			return true;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (dragController != null && dragController.isDragging()) {
			return dragController.onTouchEvent(ev);
		}
		return super.onTouchEvent(ev);
	}

	// ///////////////////////////
	// DragListener
	// ///////////////////////////

	@Override
	public void onDragStart(DragDropGridViewCell source) {
		// A cell with no size yet gets no picture, but it is still hidden and the drag goes on.
		if (source.getWidth() > 0 && source.getHeight() > 0) {
			dragBitmap = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
			source.draw(new Canvas(dragBitmap));
		}
		source.setVisibility(View.INVISIBLE);
	}

	@Override
	public void onDragMove(float rawX, float rawY) {
		getLocationOnScreen(location);
		// Turns the raw screen point into layer coordinates: a finger at x 300 with the layer at x
		// 100 on screen gives 200.
		dragX = rawX - location[0];
		dragY = rawY - location[1];
		invalidate();
	}

	@Override
	public void onDrop(DragDropGridViewCell source, float rawX, float rawY) {
		DragDropGridViewCell target = findCellAt(gridView, rawX, rawY);
		if (target != null) {
			target.onDrop(source);
		}
	}

	@Override
	public void onDragEnd(DragDropGridViewCell source) {
		if (source != null) {
			source.setVisibility(View.VISIBLE);
		}
		dragBitmap = null;
		invalidate();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (dragBitmap != null && dragController != null && dragController.isDragging()) {
			// The picture is centred on the finger: a 200 px wide picture at dragX 200 starts at x
			// 100.
			canvas.drawBitmap(dragBitmap, dragX - dragBitmap.getWidth() / 2f, dragY - dragBitmap.getHeight() / 2f, dragPaint);
		}
	}

	/**
	 * The cell under the screen point, searched in the views of the group.
	 */
	private DragDropGridViewCell findCellAt(ViewGroup group, float rawX, float rawY) {
		if (group == null) {
			return null;
		}
		for (int i = 0; i < group.getChildCount(); i++) {
			View child = group.getChildAt(i);
			// Gone children are skipped. Invisible ones, like the hidden source, are still
			// searched, and onDrop ignores a cell dropped on itself.
			if (child.getVisibility() == View.GONE) {
				continue;
			}
			child.getLocationOnScreen(location);
			boolean under = rawX >= location[0] && rawX < location[0] + child.getWidth()
					&& rawY >= location[1] && rawY < location[1] + child.getHeight();
			if (!under) {
				continue;
			}
			if (child instanceof DragDropGridViewCell) {
				return (DragDropGridViewCell) child;
			}
			// Groups that are not cells are searched into, so cells wrapped in other layouts are
			// still found.
			if (child instanceof ViewGroup) {
				DragDropGridViewCell cell = findCellAt((ViewGroup) child, rawX, rawY);
				if (cell != null) {
					return cell;
				}
			}
		}
		return null;
	}
}
