/*
 * Turns touches on grid cells into clicks, long clicks and drags. Cells forward their touches to
 * onTouch, which remembers the cell touched on ACTION_DOWN and feeds the gesture detector. The
 * detector reports a tap or long press to the DragDropGridViewListener by cell index, and a long
 * press also starts the nested DragController. From then on the controller, fed by the drag layer,
 * holds the dragged cell and reports start, move, drop and end to its single DragListener.
 * isDragging is the state that both the grid and the layer check.
 */
package com.galrolix.framework.component.dragndrop;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;

import com.galrolix.framework.adapter.GalrolixListAdapter;

/**
 * Grid whose cells ({@link DragDropGridViewCell}, with this grid as their touch listener) are
 * clicked, long clicked and dragged: a tap reports a click, a long press reports a long click and
 * starts dragging the cell until the finger is lifted. The drag is drawn and dropped by the
 * {@link DragLayer} that listens to the grid's drag controller.
 */
public class DragDropGridView extends GridView implements View.OnTouchListener {

	public interface DragDropGridViewListener {
		void onClick(int position);

		void onLongClick(int position);

		/**
		 * The grid's size changed.
		 */
		void onResized();
	}

	/**
	 * Follows one drag, from a long press on a cell to the finger's release, and tells its
	 * listener where the dragged cell is.
	 */
	public static class DragController {

		/**
		 * Raw (screen) coordinates of the finger.
		 */
		public interface DragListener {
			void onDragStart(DragDropGridViewCell source);

			void onDragMove(float rawX, float rawY);

			void onDrop(DragDropGridViewCell source, float rawX, float rawY);

			void onDragEnd(DragDropGridViewCell source);
		}

		private DragListener dragListener;
		/**
		 * Non-null exactly while a drag runs.
		 */
		private DragDropGridViewCell dragSource;

		public void setDragListener(DragListener dragListener) {
			this.dragListener = dragListener;
		}

		public boolean isDragging() {
			return dragSource != null;
		}

		public void startDrag(DragDropGridViewCell source, float rawX, float rawY) {
			// The source is set even without a listener, so isDragging turns true either way. A
			// listener gets the start and a first move at the press point, so the picture appears
			// under the finger at once.
			dragSource = source;
			if (dragListener != null) {
				dragListener.onDragStart(source);
				dragListener.onDragMove(rawX, rawY);
			}
		}

		/**
		 * Moves or drops the dragged cell; returns false when no drag is going on.
		 */
		public boolean onTouchEvent(MotionEvent ev) {
			if (dragSource == null) {
				return false;
			}
			// ACTION_UP sends a last move before the drop, so the drop uses the release point.
			// ACTION_CANCEL ends the drag with no drop. Other actions are consumed with no effect.
			switch (ev.getActionMasked()) {
				case MotionEvent.ACTION_MOVE:
					if (dragListener != null) {
						dragListener.onDragMove(ev.getRawX(), ev.getRawY());
					}
					break;
				case MotionEvent.ACTION_UP:
					if (dragListener != null) {
						dragListener.onDragMove(ev.getRawX(), ev.getRawY());
						dragListener.onDrop(dragSource, ev.getRawX(), ev.getRawY());
					}
					endDrag();
					break;
				case MotionEvent.ACTION_CANCEL:
					endDrag();
					break;
			}
			return true;
		}

		private void endDrag() {
			// The source is cleared before onDragEnd, so isDragging is already false inside the
			// listener.
			DragDropGridViewCell source = dragSource;
			dragSource = null;
			if (dragListener != null) {
				dragListener.onDragEnd(source);
			}
		}
	}

	private final DragController dragController = new DragController();
	private final GestureDetector gestureDetector;
	private DragDropGridViewListener listener;
	private DragDropGridViewCell touchedCell;

	public DragDropGridView(Context context) {
		this(context, null);
	}

	public DragDropGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				return true;
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				if (touchedCell != null && listener != null) {
					listener.onClick(touchedCell.getCellIndex());
				}
				return true;
			}

			@Override
			public void onLongPress(MotionEvent e) {
				// A long press with no remembered cell does nothing.
				if (touchedCell == null) {
					return;
				}
				if (listener != null) {
					listener.onLongClick(touchedCell.getCellIndex());
				}
				// The rest of the gesture goes to the drag layer, which takes it from the cells.
				dragController.startDrag(touchedCell, e.getRawX(), e.getRawY());
			}
		});
	}

	public DragController getDragController() {
		return dragController;
	}

	public void setListener(DragDropGridViewListener listener) {
		this.listener = listener;
	}

	@Override
	public GalrolixListAdapter getAdapter() {
		return (GalrolixListAdapter) super.getAdapter();
	}

	/**
	 * Touches of the cells: taps and long presses. While a cell is dragged the drag layer moves and
	 * drops it; what still reaches a cell then (the cancel of its touch when the layer takes over) is
	 * left out.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (dragController.isDragging()) {
			return true;
		}
		// Touches from views other than cells return false, so those views handle them themselves.
		if (!(v instanceof DragDropGridViewCell)) {
			return false;
		}
		if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
			// The cell is captured only on down. Later events of the same gesture keep that cell
			// even if the finger moves over another.
			touchedCell = (DragDropGridViewCell) v;
		}
		gestureDetector.onTouchEvent(event);
		return true;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Lets the listener react to each change of the grid's size.
		if (listener != null) {
			listener.onResized();
		}
	}
}
