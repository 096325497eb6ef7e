/*
 * Detects when a list has been scrolled near its end and asks a listener for more. onScroll only
 * records the positions; the decision is made in onScrollStateChanged, using a loading flag that
 * stays set until the item count grows past the last recorded total.
 */
package com.galrolix.framework.component;

import android.widget.AbsListView;

public class EndlessScrollListener implements AbsListView.OnScrollListener {

    private int visibleThreshold = 5;
    private int currentPage = 0;
    private int previousTotal = 0;
    private boolean loading = true;
    private int scrollState;

    private int firstVisibleItem;

    private int visibleItemCount;

    private int totalItemCount;

    private Listener	listener;

    /**
     * Leaves listener null, so no callbacks fire.
     */
    public EndlessScrollListener(int visibleThreshold) {
        this.visibleThreshold = visibleThreshold;
    }

    /**
     * Keeps the default threshold of five items.
     */
    public EndlessScrollListener(Listener listener) {
        this.listener = listener;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    @Override public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        this.firstVisibleItem = firstVisibleItem;
        this.visibleItemCount = visibleItemCount;
        this.totalItemCount = totalItemCount;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && listener != null) {
            listener.scrollEnded();
        }

        // A larger total means the previous page has arrived, so the flag is cleared and one more
        // page is counted.
        if (loading) {
            if (totalItemCount > previousTotal) {
                loading = false;
                previousTotal = totalItemCount;
                setCurrentPage(getCurrentPage() + 1);
            }
        }
        // With threshold 5, 20 items, 8 visible and the first visible at 8: 20 - 8 = 12 < 13, so
        // end() is called and loading stays set until the total grows.
        if (!loading && (totalItemCount - visibleItemCount) < (firstVisibleItem + visibleThreshold) && scrollState == SCROLL_STATE_IDLE) {
            if(listener != null){
                listener.end();
            }
            loading = true;
        }
    }

    protected int getCurrentPage() {
        return currentPage;
    }

    protected void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    protected int getScrollState() {
        return scrollState;
    }

    protected void setScrollState(int scrollState) {
        this.scrollState = scrollState;
    }
    public interface Listener{
        public void end();
        public void scrollEnded();
    }
}
