/*
 * Lays out a RecyclerView as a vertically scrolling grid whose items may cover several columns and
 * rows. computeFrames places every item in content coordinates up front. fill then attaches only
 * the items whose frames cross the window from scrollOffset to scrollOffset plus the visible
 * height, shifting them up by scrollOffset. onLayoutChildren and scrollVerticallyBy both go
 * through fill, and the offset is kept between 0 and the content height minus the visible height.
 */
package com.galrolix.framework.album;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical grid of square-based cells where an item may cover several columns and rows, as its
 * GridSpanLookup says. Items are packed in order into the first free place, scanning row by row.
 * Cell width is the available width divided by the column count; cell height is the width divided
 * by the cell aspect ratio.
 */
public class SpannedGridLayoutManager extends RecyclerView.LayoutManager {

    /**
     * Tells how many columns and rows the item at a position covers.
     */
    public interface GridSpanLookup {
        /**
         * Called once per position on each layout pass. Spans below 1 are raised to 1, and column
         * spans above the column count are cut down to it.
         */
        SpanInfo getSpanInfo(int position);
    }

    public static class SpanInfo {
        public int columnSpan;
        public int rowSpan;

        public SpanInfo(int columnSpan, int rowSpan) {
            this.columnSpan = columnSpan;
            this.rowSpan = rowSpan;
        }
    }

    private final GridSpanLookup spanLookup;
    private final int columns;
    /**
     * Cell width over cell height: 1 gives square cells, and 2 gives cells half as tall as they
     * are wide.
     */
    private final float cellAspectRatio;

    /** Item frames in content coordinates, by position. */
    private final List<Rect> itemFrames = new ArrayList<Rect>();
    /**
     * Height of all placed rows in pixels, set by computeFrames.
     */
    private int contentHeight = 0;
    /**
     * Pixels scrolled from the top of the content, kept between 0 and getMaxScroll().
     */
    private int scrollOffset = 0;

    public SpannedGridLayoutManager(GridSpanLookup spanLookup, int columns, float cellAspectRatio) {
        this.spanLookup = spanLookup;
        this.columns = columns;
        this.cellAspectRatio = cellAspectRatio;
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT, RecyclerView.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Places every item for the given width and records the content height.
     */
    private void computeFrames(int availableWidth, int itemCount) {
        itemFrames.clear();
        contentHeight = 0;
        // Before the view has a width, or with no columns, nothing is placed and fill attaches
        // nothing.
        if (availableWidth <= 0 || columns <= 0) {
            return;
        }
        // Integer division: 1000 px over 3 columns gives 333 px cells and leaves 1 px unused at
        // the right; with ratio 1.5 the cell height is 222.
        int cellWidth = availableWidth / columns;
        int cellHeight = (int) (cellWidth / cellAspectRatio);

        // Occupied cells, one boolean row per grid row.
        List<boolean[]> grid = new ArrayList<boolean[]>();
        // Rows above firstFreeRow are full, so searches start there rather than at row 0.
        int firstFreeRow = 0;
        int rowCount = 0;

        for (int position = 0; position < itemCount; position++) {
            SpanInfo span = spanLookup.getSpanInfo(position);
            int colSpan = Math.max(1, Math.min(span.columnSpan, columns));
            int rowSpan = Math.max(1, span.rowSpan);

            int row = firstFreeRow;
            int col = 0;
            boolean placed = false;
            // The loop always ends: rows past the grid's end are empty and colSpan never exceeds
            // the column count, so at worst the item fits at column 0 of a new row.
            while (!placed) {
                // Columns are scanned left to right within a row before moving down, so an item
                // takes the topmost, then leftmost, free place; a small item can fill a gap beside
                // an earlier tall one.
                for (col = 0; col + colSpan <= columns; col++) {
                    if (isFree(grid, row, col, colSpan, rowSpan)) {
                        placed = true;
                        break;
                    }
                }
                if (!placed) {
                    row++;
                }
            }

            // Grid rows are added as needed, then the covered cells are marked.
            for (int r = row; r < row + rowSpan; r++) {
                while (grid.size() <= r) {
                    grid.add(new boolean[columns]);
                }
                for (int c = col; c < col + colSpan; c++) {
                    grid.get(r)[c] = true;
                }
            }
            // A tall item can end lower than the items after it, so the row count keeps the lowest
            // bottom seen.
            rowCount = Math.max(rowCount, row + rowSpan);

            // Rows completely filled are not scanned again.
            while (firstFreeRow < grid.size() && isRowFull(grid.get(firstFreeRow))) {
                firstFreeRow++;
            }

            // Example with 3 columns of 333 px and 222 px rows: a 2x2 item at row 0, column 0 gets
            // (0, 0, 666, 444), and a following 1x1 item goes to row 0, column 2, at (666, 0, 999,
            // 222).
            itemFrames.add(new Rect(col * cellWidth, row * cellHeight, (col + colSpan) * cellWidth, (row + rowSpan) * cellHeight));
        }
        contentHeight = rowCount * cellHeight;
    }

    private boolean isFree(List<boolean[]> grid, int row, int col, int colSpan, int rowSpan) {
        for (int r = row; r < row + rowSpan; r++) {
            // Rows not yet created hold nothing, so they count as free.
            if (r >= grid.size()) {
                continue;
            }
            for (int c = col; c < col + colSpan; c++) {
                if (grid.get(r)[c]) {
                    return false;
                }
            }
        }
        return true;
    }

    private boolean isRowFull(boolean[] row) {
        for (boolean cell : row) {
            if (!cell) {
                return false;
            }
        }
        return true;
    }

    private int getAvailableWidth() {
        return getWidth() - getPaddingLeft() - getPaddingRight();
    }

    private int getAvailableHeight() {
        return getHeight() - getPaddingTop() - getPaddingBottom();
    }

    @Override
    public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
        int width = chooseSize(widthSpec, getPaddingLeft() + getPaddingRight(), getMinimumWidth());
        int height;
        if (View.MeasureSpec.getMode(heightSpec) == View.MeasureSpec.EXACTLY) {
            height = View.MeasureSpec.getSize(heightSpec);
        } else {
            // A height that is not fixed wraps all the rows.
            computeFrames(width - getPaddingLeft() - getPaddingRight(), state.getItemCount());
            // Asks for the content height plus vertical padding; chooseSize lets a bounded spec
            // cap it.
            height = chooseSize(heightSpec, contentHeight + getPaddingTop() + getPaddingBottom(), getMinimumHeight());
        }
        setMeasuredDimension(width, height);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        int itemCount = state.getItemCount();
        // An empty adapter removes every view and resets the scroll to the top.
        if (itemCount == 0) {
            removeAndRecycleAllViews(recycler);
            itemFrames.clear();
            contentHeight = 0;
            scrollOffset = 0;
            return;
        }
        computeFrames(getAvailableWidth(), itemCount);
        // The offset is clamped again because the content may have shrunk, so the view never shows
        // blank space below the last row.
        scrollOffset = Math.max(0, Math.min(scrollOffset, getMaxScroll()));
        fill(recycler);
    }

    private int getMaxScroll() {
        return Math.max(0, contentHeight - getAvailableHeight());
    }

    /**
     * Attaches the items that intersect the visible area and recycles the others.
     */
    private void fill(RecyclerView.Recycler recycler) {
        // All attached views are scrapped first and each visible one is then taken back from the
        // recycler, so each pass attaches exactly the visible set.
        detachAndScrapAttachedViews(recycler);

        int top = scrollOffset;
        int bottom = scrollOffset + getAvailableHeight();
        // Every frame is tested, so each pass costs time in proportion to the item count, not the
        // visible count.
        for (int position = 0; position < itemFrames.size(); position++) {
            Rect frame = itemFrames.get(position);
            // Frames that only touch the window at an edge are skipped.
            if (frame.bottom <= top || frame.top >= bottom) {
                continue;
            }
            View view = recycler.getViewForPosition(position);
            addView(view);

            int width = frame.width();
            int height = frame.height();
            Rect insets = new Rect();
            calculateItemDecorationsForChild(view, insets);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) view.getLayoutParams();
            // The child is measured to fill its frame exactly, less decoration insets and margins,
            // and never below 0.
            int widthSpec = View.MeasureSpec.makeMeasureSpec(Math.max(0, width - insets.left - insets.right - params.leftMargin - params.rightMargin), View.MeasureSpec.EXACTLY);
            int heightSpec = View.MeasureSpec.makeMeasureSpec(Math.max(0, height - insets.top - insets.bottom - params.topMargin - params.bottomMargin), View.MeasureSpec.EXACTLY);
            view.measure(widthSpec, heightSpec);

            int left = getPaddingLeft() + frame.left + params.leftMargin;
            int childTop = getPaddingTop() + frame.top - scrollOffset + params.topMargin;
            // Frame positions are shifted by the padding and up by the scroll offset into view
            // coordinates.
            layoutDecorated(view, left, childTop, left + getDecoratedMeasuredWidth(view), childTop + getDecoratedMeasuredHeight(view));
        }

        // Scrapped views not reused go back to the pool.
        List<RecyclerView.ViewHolder> scrap = recycler.getScrapList();
        for (int i = scrap.size() - 1; i >= 0; i--) {
            recycler.recycleView(scrap.get(i).itemView);
        }
    }

    @Override
    public boolean canScrollVertically() {
        return true;
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        // With no children there is no layout yet, so the scroll is refused.
        if (getChildCount() == 0 || dy == 0) {
            return 0;
        }
        // Returns the distance actually scrolled, which is less than dy at the ends. Example:
        // offset 100, maximum 150 and dy 80 give an offset of 150 and report 50.
        int newOffset = Math.max(0, Math.min(scrollOffset + dy, getMaxScroll()));
        int consumed = newOffset - scrollOffset;
        scrollOffset = newOffset;
        fill(recycler);
        return consumed;
    }

    @Override
    public int computeVerticalScrollOffset(RecyclerView.State state) {
        return scrollOffset;
    }

    /**
     * Offset, extent and range are all in pixels, so the scroll bar matches the content.
     */
    @Override
    public int computeVerticalScrollExtent(RecyclerView.State state) {
        return getAvailableHeight();
    }

    @Override
    public int computeVerticalScrollRange(RecyclerView.State state) {
        return contentHeight;
    }
}
