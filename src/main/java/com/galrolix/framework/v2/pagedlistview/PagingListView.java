package com.galrolix.framework.v2.pagedlistview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.galrolix.framework.R;

import java.util.List;

/**
 * Display more items when the user scroll to the end of the list.
 * The adapter of the list needs to extend PagingListBaseAdapter.
 * To display a nice footer a loading view it can be customized.
 * If the customized view does not exist, the default one is display.
 * When a new page arrives, call onFinishLoading with the new items.
 */
public class PagingListView extends ListView {  
    private boolean isLoading;
    
    /**
     * True from the moment a page is requested until onFinishLoading is called.
     */
    public boolean isLoading() {
        return isLoading;
    }
    
    public void setIsLoading(boolean isLoading) {
        this.isLoading = isLoading;
    }
    
    /**
     * Starts false, so no page is ever requested until setHasMoreItems(true) is called.
     */
    private boolean hasMoreItems;
    
    public boolean hasMoreItems() {
        return hasMoreItems;
    }
    
    public void setHasMoreItems(boolean hasMoreItems) {
        this.hasMoreItems = hasMoreItems;
        
        // The footer is only removed here, never added back when more items return.
        if(!this.hasMoreItems) {
            this.removeFooterView(this.loadingView);
        }
    }
    
    private Pagingable pagingableListener;
    private View loadingView;
    
    /**
     * When we need load new item this interface is invoke.
     *
     */
    public interface Pagingable{
        void onLoadMoreItems();
    }
    
    public void setPagingableListener(Pagingable pagingableListener)
    {
        this.pagingableListener = pagingableListener;
    }
    
    /**
     * This method uses custom loading view
     * @param loadingLayout Layout ID to inflate
     */
    public void setLoadingLayout(int loadingLayout) {
        // Zero or negative IDs are ignored and the current footer is kept.
        if(loadingLayout > 0) {
            this.setLoadingView(this.inflate(this.getContext(), loadingLayout, null));
        }
    }
    
    /**
     * This method uses custom loading view
     * @param loadingView Custom loading view
     */
    public void setLoadingView(View loadingView) {
        // A null view is ignored; a new one replaces the previous footer instead of stacking.
        if(loadingView != null) {  
            if(this.loadingView != null) {
                this.removeFooterView(this.loadingView);
            }
            
            this.loadingView = loadingView;
            this.addFooterView(this.loadingView);
        }
    }
    
    private OnScrollListener onScrollListener;

    /**
     * The caller's listener is only stored; the internal listener set through super forwards to
     * it.
     */
    @Override
    public void setOnScrollListener(OnScrollListener onScrollListener)
    {
        this.onScrollListener = onScrollListener;
    }

    public PagingListView(Context context)
    {
        this(context, null);
    }

    public PagingListView(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public PagingListView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        this.initFromAttributes(context, attrs);
        this.initializeListView();
    }
    
    private void initFromAttributes(Context context, AttributeSet attrs) {
        // Only the XML path gets a footer, falling back to the default layout when the attribute
        // is missing.
        if (attrs != null) {
            TypedArray styledAttributes = context.obtainStyledAttributes(attrs,
                    R.styleable.PagingListView);
            
            int loadingLayout = styledAttributes.getResourceId(R.styleable.PagingListView_loading_Layout, 
                    R.layout.control_paginglist_loading_view);
            this.setLoadingLayout(loadingLayout);
            
            styledAttributes.recycle();
        }
    }
    
    private void initializeListView()
    {
        this.isLoading = false;

        super.setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (onScrollListener != null) {
                    onScrollListener.onScrollStateChanged(view, scrollState);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                    int totalItemCount) {
                if (onScrollListener != null) {
                    onScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
                }

                // Position just past the last visible row; totalItemCount includes the footer.
                int lastItem = firstVisibleItem + visibleItemCount;

                if (!isLoading && hasMoreItems) {
                    // Fires once the last row is on screen: first 10, visible 5, total 15 gives
                    // 15.
                    if (lastItem == totalItemCount) {
                        if (pagingableListener != null) {
                            // Set before the callback so the repeated onScroll events do not
                            // request the same page again.
                            isLoading = true;
                            pagingableListener.onLoadMoreItems();
                        }
                    }
                }
            }
        });
    }

    public void onFinishLoading(boolean hasMoreItems, List<? extends Object> newItems)
    {
        // Both flags are reset before the items are appended.
        this.setHasMoreItems(hasMoreItems);
        this.setIsLoading(false);

        if (newItems != null && newItems.size() > 0) {
            // The adapter is wrapped only when a header or footer view was added.
            ListAdapter adapter = getAdapter();
            if (adapter instanceof HeaderViewListAdapter) {
                adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
            }
            // New items are only appended when the wrapped adapter extends PagingListBaseAdapter.
            if (adapter instanceof PagingListBaseAdapter<?>) {
                ((PagingListBaseAdapter) adapter).addMoreItems(newItems);
            }
        }
    }
}
