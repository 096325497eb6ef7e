/*
 * Grid cell that holds its adapter index. When another cell is dropped on it, it reports the move
 * from the source's index to its own through its DragDropListener. DragLayer finds the cell under
 * the finger and calls onDrop, and the grid reads the index for clicks.
 */
package com.galrolix.framework.component.dragndrop;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * A cell of a {@link DragDropGridView}: it can be dragged, and another cell can be dropped on it.
 * Its index is the adapter position it shows.
 */
public class DragDropGridViewCell extends RelativeLayout {

	/**
	 * A cell was dropped on another: the item at startIndex goes to endIndex.
	 */
	public interface DragDropListener {
		void onDrop(int startIndex, int endIndex);
	}

	/**
	 * Stays -1 until setCellIndex is called. The cell never sets it itself, so whoever binds the
	 * cell must keep it in step with the adapter position.
	 */
	private int cellIndex = -1;
	private DragDropListener dragDropListener;

	public DragDropGridViewCell(Context context) {
		super(context);
	}

	public DragDropGridViewCell(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public DragDropGridViewCell(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setCellIndex(int cellIndex) {
		this.cellIndex = cellIndex;
	}

	public int getCellIndex() {
		return cellIndex;
	}

	public void setDragDropListener(DragDropListener dragDropListener) {
		this.dragDropListener = dragDropListener;
	}

	/**
	 * The source cell was dropped on this one; dropping a cell on itself changes nothing.
	 */
	public void onDrop(DragDropGridViewCell source) {
		// For example, dragging cell 2 onto cell 5 gives onDrop(2, 5). With no listener the drop
		// is ignored.
		if (dragDropListener != null && source.getCellIndex() != cellIndex) {
			dragDropListener.onDrop(source.getCellIndex(), cellIndex);
		}
	}
}
